import java.io.IOException;
import java.io.InputStream;

public final class GameUtils
{
    public static short[][] shortTables;
    public static short[] shortBuffer;
    public static final int[] intTable;
    public static int counter;
    public static final short[] shortTable;
    public static String logPrefix;
    public static int mode;
    public static int[] intBuffer;
    public static boolean active;
    public static boolean changingLanguage;
    public static byte[] byteData;
    public static byte[] byteBuffer2;
    public static short[] charMap;
    public static boolean debugEnabled;
    public static byte defaultLanguage;
    public static byte[] chunkGroups;
    public static String[] labels;
    public static byte[] groupEncodings;
    public static byte[] chunkFlags;
    public static GameData gameData;

    public static ShortKey buildText(Slot3 slot)
    {
        ShortKey result = new ShortKey();

        if (slot.enabled && isAllowedSlot(slot, slot.source))
        {
            appendShortsToKey(getText(detachContext(-2143682462), 65).chars, result);
        }

        if (isSingle(slot))
        {
            appendShortsToKey(getText(detachContext(-2143682462), 63).chars, result);
        }
        else if (slot.owner.getMode() == 2)
        {
            appendShortsToKey(getText(detachContext(-2143682462), 61).chars, result);
        }
        else
        {
            if (!isAllowedSlot(slot, slot.source))
            {
                appendPair(0, (short) 8322, result);
                appendPair(1, (short) 32, result);
            }

            TileBoard tiles = getLabelTable();
            int index = slot.labelIndex;

            if (index == -1)
            {
                index = slot.owner.getDefaultLabel();
            }

            appendShortsToKey(tiles.entries[index].label.chars, result);
        }

        return result;
    }

    public static void setupScene(AbstractActor scene)
    {
        Component win = scene.panel;
        win.leftOffset = win.leftPointer.target.offsetX;
        win.rightOffset = win.rightPointer.target.offsetX;
        win.leftValue = win.leftPointer.target.value;
        win.rightValue = win.rightPointer.target.value;

        setPointer(0, win.leftPointer);
        setPointer(0, win.rightPointer);

        Widget2 bottomPanel = scene.bottomPanel;
        setLinkTarget(win.link, bottomPanel);
        alignWidget(bottomPanel, bottomPanel.alignment);
        clearWidget(bottomPanel);

        Widget2 leftChild = win.leftPointer.target;
        alignWidget(leftChild, leftChild.alignment);
        clearWidget(leftChild);

        Widget2 rightChild = win.rightPointer.target;
        alignWidget(rightChild, rightChild.alignment);
        clearWidget(rightChild);

        setVisibleState(true, bottomPanel);
        scene.state = 3;
        notifyEvent(scene);
        setSlotFlag(scene.group, 0);
    }

    public static ShortKey buildUrlParams(ShortKey key, MoreGamesScreen screen)
    {
        CharState controller = getScreen();
        ShortKey ampersand = new ShortKey(textOf("&"));
        ShortKey equal = new ShortKey(textOf("="));

        if (indexOfShortKey((short) 63, 0, key) < 0)
        {
            appendShortsToKey(textOf("?").chars, key);
        }
        else
        {
            appendShortsToKey(ampersand.chars, key);
        }

        appendShortsToKey(textOf("ctx").chars, key);
        appendShortsToKey(equal.chars, key);
        appendShortsToKey(controller.context.chars, key);
        appendShortsToKey(ampersand.chars, key);

        int lang = languageIndexOf(getCurrentId());
        appendShortsToKey(textOf("lng").chars, key);
        appendShortsToKey(equal.chars, key);
        appendShortsToKey(textOf(labels[lang]).chars, key);

        return key;
    }

    public static void prepareScreen(AbstractActor scene)
    {
        scene.state = 2;
        scene.beginLayout();

        Widget2 bottom = scene.bottomPanel;
        Widget2 header = scene.header;
        Widget2 right = scene.rightPanel;
        Widget2 left = scene.leftPanel;

        setBoundsX(bottom.width, (short)(header.height + left.height + 19), right);
        setPosition(bottom.x, (short)(320 - right.height), right);
        setPosition((short)0, (short)(301 - header.height - left.height), left);
        setFocusWidget(bottom, header);
        setPosition((short)(right.x + 2), (short)(left.y + left.height), header);

        scene.endLayout();
        notifyEvent(scene.group);
        scene.group.selection = 0;
        scene.group.enabled = true;
    }

    public static void sortByKey(BoardHolder board)
    {
        int i = 0;
        while (i < countShorts(board.entries))
        {
            int j = i + 1;
            while (j < countShorts(board.entries))
            {
                TileBoard tiles = getLabelTable();
                int idx1 = getEntryIndex(i, board);
                ActorState left = tiles.entries[idx1];

                tiles = getLabelTable();
                int idx2 = getEntryIndex(j, board);
                ActorState right = tiles.entries[idx2];

                ShortKey leftKey = left.label;
                ShortKey rightKey = right.label;

                int k = 0;
                int cmp = 0;
                int m = 0;

                while (k < countShorts(leftKey.chars))
                {
                    if (m >= countShorts(rightKey.chars))
                    {
                        break;
                    }

                    if (cmp != 0)
                    {
                        break;
                    }

                    int leftVal = leftKey.chars[k];
                    int rightVal = rightKey.chars[m];

                    if (leftVal < rightVal)
                    {
                        cmp = -1;
                    }
                    else if (leftVal > rightVal)
                    {
                        cmp = 1;
                    }

                    k++;
                    m++;
                }

                if (cmp == 1)
                {
                    int originalLeft = getEntryIndex(i, board);
                    int originalRight = getEntryIndex(j, board);
                    setEntryIndex(originalRight, i, board);
                    setEntryIndex(originalLeft, j, board);
                }

                j++;
            }

            i++;
        }
    }

    public static void loadMoreGames(int flag, CharState screen)
    {
        if (flag != 0)
        {
            ShortKey productsKey = new ShortKey(readAppProperty(textOf("MG_PRODUCTS")));

            if (countShorts(productsKey.chars) > 0)
            {
                ShortKey nullKey = textOf("NULL");
                if (!sameArray(nullKey, productsKey))
                {
                    ShortKey hdr = textOf("hdr");
                    releaseHandle(readResource(sliceOf(hdr, 0, countShorts(hdr.chars))));
                    setCurrentLanguage(0);
                    loadChunk(12);

                    ItemDefinition info = new ItemDefinition();
                    ShortKey itemName = textOf("moregames");
                    parseItemDefinition(readResource(sliceOf(itemName, 0, countShorts(itemName.chars))), info);
                    addItemToList(info);

                    boolean hasName = info.entries.length > 0;
                    clearSlotsCount(12);

                    if (hasName)
                    {
                        screen.moreGames = flag;
                    }
                }
            }
        }
    }

    public static void drawLine(
        short startX,
        short startY,
        short endX,
        short endY,
        short[] color,
        Particle canvas
    )
    {
        BorderPainter painter = (BorderPainter) canvas;
        painter.graphics.setClip(canvas.clipX, canvas.clipY, canvas.clipWidth, canvas.clipHeight);

        short drawStartX = (short)(startX + canvas.originX);
        short drawStartY = (short)(startY + canvas.originY);
        short drawEndX = (short)(endX + canvas.originX);
        short drawEndY = (short)(endY + canvas.originY);

        painter.graphics.setColor(color[0], color[1], color[2]);
        painter.graphics.drawLine(drawStartX, drawStartY, drawEndX, drawEndY);
    }

    public static int findSegmentValue(int dimension, int cursor, GameState2 state)
    {
        int segmentCount = state.segments.elements.size();
        int defaultValue = dimension == 0
            ? ((Offset)state.segments.elements.elementAt(segmentCount - 1)).x
            : ((Offset)state.segments.elements.elementAt(segmentCount - 1)).y;

        int i = 1;
        while (i < segmentCount)
        {
            Offset segment = (Offset)state.segments.elements.elementAt(i);
            if (segment.end > cursor)
            {
                defaultValue = dimension == 0
                    ? ((Offset)state.segments.elements.elementAt(segmentCount - 1)).x
                    : ((Offset)state.segments.elements.elementAt(segmentCount - 1)).y;
                break;
            }
            i++;
        }

        return defaultValue;
    }

    public static void setMenuKeys(
        boolean contextCap,
        boolean contextDoors,
        LevelScreen screen
    )
    {
        MainController controller = (MainController) gameData.controller;
        boolean inhibit = controller.frame.flags[28].isSet();

        if (inhibit)
        {
            return;
        }

        if (contextCap)
        {
            screen.keys[0] = 6;
            screen.keys[1] = 19;
            screen.keys[2] = 20;
            screen.keys[3] = 21;
            screen.keys[4] = 22;
            screen.keys[5] = 23;
            screen.keys[6] = 24;
            screen.keys[7] = 6;
            screen.keyCount = 7;
            updateLevelKeys(screen);
        }
        else if (contextDoors)
        {
            screen.keys[0] = 3;
            screen.keys[1] = 13;
            screen.keys[2] = 14;
            screen.keys[3] = 15;
            screen.keys[4] = 16;
            screen.keys[5] = 17;
            screen.keys[6] = 18;
            screen.keys[7] = 3;
            screen.keyCount = 7;
            updateLevelKeys(screen);
        }
        else
        {
            screen.keys[0] = 0;
            screen.keys[1] = 7;
            screen.keys[2] = 8;
            screen.keys[3] = 9;
            screen.keys[4] = 10;
            screen.keys[5] = 11;
            screen.keys[6] = 12;
            screen.keys[7] = 0;
            screen.keyCount = 7;
            updateLevelKeys(screen);
        }
    }

    public static void layoutItem(
        Widget2 item,
        Widget2 container,
        int rowIndex,
        int orientation,
        int scrollSpeed,
        int scrollArea,
        ScrollingLayer layer
    )
    {
        int i = item.width;
        int j = item.height;
        int k = container.width;
        int l = container.height;

        layer.startX = item.x;
        layer.itemHeight = heightOf(item);
        layer.orientation = orientation;
        layer.scrollSpeed = scrollSpeed;
        layer.rowIndex = rowIndex;
        layer.looping = false;
        layer.scrollArea = scrollArea;

        setBoundsX((short) k, (short) l, layer);
        setPosition(container.x, container.y, layer);

        layer.attached = true;
        layer.item = item;

        updateFlags(layer);

        if (layer.fitsInside)
        {
            layer.autoScroll = false;
        }

        int m = (layer.scrollSpeed * layer.rowIndex) / 1024;

        if (orientation == 0)
        {
            layer.offsetX = -(i + m);
        }
        else if (orientation == 1)
        {
            layer.offsetY = -(j + m);
        }

        refreshLayoutState(layer);
    }

    public static void updateKeyState(
        int key,
        boolean held,
        GameSession session
    )
    {
        switch (key)
        {
            case 0:
                break;

            case 11:
                if (!held)
                {
                    AnimState state = gameData.anim;
                    setAnimOffset((short)(state.offset + 51), state);
                }
                break;

            case 12:
                if (!held)
                {
                    AnimState state = gameData.anim;
                    setAnimOffset((short)(state.offset - 51), state);
                }
                break;

            default:
                int slot = findSegmentIndex(key, session);
                int mapped = session.keySlots[slot];
                int active = session.slotKeys[mapped];
                Widget2 focused = session.focus;

                if (held)
                {
                    if (active == key)
                    {
                        session.slotKeys[mapped] = 0;

                        if (session.currentKey == key)
                        {
                            session.currentKey = 0;
                        }

                        notifyChildrenKey(session.focus, -121, slot, session.focus);
                    }
                    else if (session.exclusive)
                    {
                        updateKeyState(active, true, session);
                    }
                }
                else if (active != 0)
                {
                    if (mapped == 0 || findSegmentIndex(active, session) != slot)
                    {
                        updateKeyState(active, true, session);

                        if (!session.exclusive)
                        {
                            updateKeyState(key, false, session);
                        }
                    }
                }
                else
                {
                    session.slotKeys[mapped] = (short) key;
                    session.currentKey = key;
                    session.repeatDelay = Integer.MAX_VALUE;
                    notifyChildrenKey(session.focus, -120, slot, session.focus);

                    if (session.focus == focused)
                    {
                        notifyChildrenKey(session.focus, -119, slot, session.focus);
                    }
                }
                break;
        }
    }

    public static byte[] readResource(String path)
    {
        String normalized = "/" + path;
        InputStream stream = System.out.getClass().getResourceAsStream(normalized);

        DataBuffer sink = new DataBuffer();
        int b;
        try
        {
            b = stream.read();
        }
        catch (IOException ex)
        {
            b = -1;
        }

        while (b != -1)
        {
            byte value = (byte) b;
            int index = sink.size;
            int newLen = index + 1;

            // grow by the buffer's increment, or to the exact length when that is not enough
            int capacity = sink.data == null ? 0 : sink.data.length;
            int newCapacity;

            if (capacity < newLen)
            {
                if (newLen - capacity < sink.increment)
                {
                    newCapacity = capacity + sink.increment;
                }
                else
                {
                    newCapacity = newLen;
                }

                byte[] grown = new byte[newCapacity];
                for (int i = 0; i < sink.size; i++)
                {
                    grown[i] = sink.data[i];
                }
                sink.data = grown;
            }

            sink.data[index] = value;
            sink.size = newLen;

            try
            {
                b = stream.read();
            }
            catch (IOException ex)
            {
                b = -1;
            }
        }

        byte[] out = new byte[sink.size];
        int i = 0;
        while (i < sink.size)
        {
            out[i] = sink.data[i];
            i++;
        }

        return out;
    }

    public static boolean setCurrentLanguage(int langIdx)
    {
        byte oldLang = defaultLanguage;

        if (labels != null && langIdx >= 0 && langIdx < labels.length)
        {
            if (debugEnabled)
            {
                log(logPrefix + "setCurrentLanguage.setting _langIndex: " + langIdx, 1);
            }
            defaultLanguage = (byte) langIdx;
        }
        else if (debugEnabled)
        {
            log(logPrefix + "setCurrentLanguage.invalid index: " + langIdx, 4);
        }

        if (defaultLanguage != oldLang)
        {
            changingLanguage = true;
            for (int i = 1; i < chunkGroups.length; i++)
            {
                if (debugEnabled)
                {
                    log(logPrefix + "setCurrentLanguage.checking storage for chunkID: " +
                        i + " ,groupID: " + chunkGroups[i], 1);
                }

                if (isChunkLoaded(i) && (chunkFlags[i] & 64) == 0)
                {
                    loadChunk(i);
                }
            }
            changingLanguage = false;

            if (groupEncodings[defaultLanguage] != groupEncodings[oldLang] &&
                groupEncodings[defaultLanguage] > 1)
            {
                loadCharMap(groupEncodings[defaultLanguage]);
            }
        }

        return defaultLanguage == langIdx;
    }

    private static void loadCharMap(byte lang) {
        if (debugEnabled) {
            if (lang < 2) {
                log(logPrefix + "loadCharMap.encoding: " + lang + " should not be searched in the charmap binary!", 4);
            } else {
                log(logPrefix + "loadCharMap.loading charmap for encoding: " + lang, 1);
            }
        }
        int chunkIndex = 0;
        for (int i = 1; i < lang; i++) {
            if ((counter & (1 << i)) != 0) {
                chunkIndex++;
            }
        }
        
        if (charMap == null) {
            charMap = new short[128]; // 128 short values to represent a charmap
        }
        
        try {
            InputStream stream = System.out.getClass().getResourceAsStream("/charmap");
            openResourceOffset(stream, chunkIndex << 8); // each charmap takes 256 bytes
            for (int i = 0; i < 128; i++) {
                byteBuffer2[0] = (byte) stream.read();
                byteBuffer2[1] = (byte) stream.read();
                charMap[i] = readShortBE(byteBuffer2, 0);
            }
            
            stream.close();
        } catch (IOException e) {
            if (debugEnabled) {
                log(logPrefix + "loadCharMap.IOException, e.msg: " + e.getMessage(), 4);
            }
        }
    }

    public static void ensureLoaded(PathNode node) {
        if (node.reader == null) {
            node.reader = new ArchiveReader(node.data);
            Record record = new Record();
            record.reader = node.reader;
            readInt(record.reader);
            readInt(record.reader);
            short size = readVarShort(record);
            node.offsets = new int[size + 1];
            for (int i = 0; i < size; i++) {
                int value = readInt(record.reader);
                node.offsets[i] = value;
            }
        }
    }

    public static void layoutSelectEntry(
        SelectList list,
        int index,
        MoreGamesScreen controller
    )
    {
        ScrollBar box = list.highlight;
        ScrollBar row = (ScrollBar) getBarAt(1, (ScrollBar) list);

        Widget2 entry = getEntryAt(index, list);
        Widget2 check = (CheckBoxItem) getBarAt(0, row);
        CheckBoxItem source = (CheckBoxItem) getBarAt(1, row);

        int parentW = list.width;
        int entryX = entry.width;
        int entryW = entry.height;
        int labelX = check.width;

        int alignCenter = (31 - check.height) / 2;
        int remainder = (parentW - entryX) / 2;

        boolean isEmpty = controller.model.itemStates[index] == 1;

        setPosition(
            (short) remainder,
            isEmpty ? (short) 0 : (short) 76,
            box
        );

        setBoundsX((short) entryX, (short) entryW, box);
        list.highlight = box;

        setBoundsX((short) parentW, (short) 29, row);
        setPosition((short) 0, (short) 0, row);

        setPosition((short) 10, (short) alignCenter, check);
        setPosition(
            (short) (parentW - labelX - 10),
            (short) alignCenter,
            source
        );
    }


    public static void createScreen(TileState state) {
        AbstractActor scene;
        if (state.count <= 0) {
            if (state.alternate) {
                scene = new AlternateActor(state.source, state.handler);
            } else {
                scene = new StatusWidget(state.source, state.handler);
            }
        } else {
            scene = new MultiBox(state.source, state.count, state.values, state.selected, state.handler);
        }

        scene.tag = state.tag;
        scene.flags = state.flags;
        scene.extra = state.extra;
        scene.anchor = state.anchor;
        scene.order = state.order;

        MainController controller = (MainController) gameData.controller;
        StatusPanel screen = controller.frame.statusPanel;

        attachScene(scene, screen.container);
        notifyEvent(screen);
        screen.refresh(0, 0);
    }


    public static void packPixels(
        int index,
        int value,
        int[] channels,
        short[] pixels
    )
    {
        setShortValue(value, pixels);
        pixels[8 + index] = (short)(value >> pixels[4]);

        for (int i = 0; i < pixels[1]; i++)
        {
            channels[i] >>= -pixels[3];
        }

        int base = 8 + pixels[0];
        int depth = pixels[2];
        int offset = index * (depth * pixels[1]);

        if (depth > 1)
        {
            offset = (offset >> 1) + base;
        }

        for (int i = 0; i < pixels[1]; i++)
        {
            int v = channels[i];

            if (depth == 4)
            {
                pixels[offset++] = (short)(v >> 16);
                pixels[offset] = (short)v;
            }
            else if (depth == 2)
            {
                pixels[offset] = (short)v;
            }
            else
            {
                int pos = base + (offset >> 1);
                int shift = (offset & 1) << 3;
                int invShift = (~offset & 1) << 3;

                pixels[pos] =
                    (short)(
                        (pixels[pos] & (0xFF << shift)) |
                        ((v & 0xFF) << invShift)
                    );
            }

            offset++;
        }
    }


    private static void updateFlags(ScrollingLayer l)
    {
        Widget2 p = l.item;
        int px = p.width;
        int py = p.height;

        if (l.orientation == 0 || l.orientation == 2)
        {
            byte flag1 = 0;
            if (l.looping && px + widthOf(l.item) <= l.width + widthOf(l))
            {
                flag1 = 1;
            }
            l.fitsInside = flag1 != 0;

            byte flag2 = 1;
            if (px <= l.width && !l.looping)
            {
                flag2 = 0;
            }
            l.scrollable = flag2 != 0;
        }
        else
        {
            int bh = l.height;
            int bx = py - l.itemHeight;
            int by = heightOf(l);

            byte flag1 = 0;
            if (bx <= bh - by && l.looping)
            {
                flag1 = 1;
            }
            l.fitsInside = flag1 != 0;

            byte flag2 = 1;
            if (bx <= bh - by && !l.looping)
            {
                flag2 = 0;
            }
            l.scrollable = flag2 != 0;
        }
    }


    public static void insertItem(
        ListView view,
        Widget2 item,
        int position,
        int offset
    )
    {
        setVisibleState(true, item);
        int idx = view.count++;

        int h = item.height;

        for (int i = idx; i > position; i--)
        {
            placeEntry(i, getEntryAtIndex(i - 1, view), view);

            Widget2 entry = getEntryAtIndex(i, view);

            setPosition(
                getEntryAtIndex(i, view).x,
                (short)(getEntryAtIndex(i, view).y + h + offset),
                entry
            );
        }

        if (position > 0)
        {
            Widget2 prev = getEntryAtIndex(position - 1, view);
            setPosition(item.x, (short)(prev.y + prev.height + offset), item);
        }
        else
        {
            setPosition(item.x, (short)offset, item);
        }

        placeEntry(position, item, view);
        refreshLayout(view);
        view.relayout();
    }


    private static void refreshLayout(ListView view)
    {
        boolean visible = false;

        if (view.prevIndicator != null)
        {
            ScrollBar bar;

            if (view.count > 0)
            {
                bar = view.scrollBar;
                short[] metrics = new short[2];
                measureBar(metrics, sizeOf(view), false, bar);

                boolean collapsedY = metrics[0] == 0;
                boolean collapsedX = metrics[1] == 0;

                bar = view.scrollBar;
                measureBar(metrics, countOf(view), true, bar);

                visible = !(collapsedY && collapsedX && metrics[0] == 0 && metrics[1] == 0);
            }

            setVisibleState(visible, view.prevIndicator);
            setVisibleState(visible, view.nextIndicator);
        }
    }


    public static int countItems(ViewState2 state)
    {
        int sum = 0;
        int cards = state.cards.elements.size();

        for (int i = 0; i < cards; i++)
        {
            ActorRef card = (ActorRef) state.cards.elements.elementAt(i);
            int cardSum = 0;

            Slots slots = card.slots;
            int slotCount = slots.elements.size();

            for (int j = 0; j < slotCount; j++)
            {
                Slot3 slot = (Slot3) slots.elements.elementAt(j);
                int slotSum = 0;

                for (int k = 0; k < 4; k++)
                {
                    slotSum += slot.counts[k];
                }

                cardSum += slotSum;
            }

            sum += cardSum;
        }

        return sum;
    }


    public static void addMenuEntries(boolean pause, GameScreen3 menu)
    {
        ScreenController controller = (ScreenController) getScreenOf(getActiveLayer());
        KeyState keys = controller.keys;

        int last = pause ? 12 : 11;

        for (int i = 0; i <= last; i++)
        {
            if (keys.active[i])
            {
                ShortKey key = new ShortKey();

                appendShortsToKey(
                    getText(detachContext(-2143682462), 175).chars,
                    key
                );

                appendEntryLabel(i, key, true);
                appendByteToKey(key, (byte) 0);

                ((MainController) gameData.controller).frame.menu.entryStates[i] = 2;
            }
        }
    }


    public static void formatNumber(short[] buffer, int num)
    {
        if (num == 0)
        {
            buffer[0] = (short)(0 + 48);
            return;
        }

        int divisor = 3;
        int i = 0;

        while (num > 0)
        {
            if (i > 0 && i % divisor == 0)
            {
                short id = getCurrentId();

                if (id == 11)
                {
                    buffer[i++] = (short)44;
                }
                else if (id == 14)
                {
                    buffer[i++] = (short)32;
                }
                else if (id == 9 || id == 19)
                {
                    buffer[i++] = (short)46;
                }

                divisor += 4;
            }

            buffer[i++] = (short)(48 + (num % 10));
            num /= 10;
        }

        int half = i / 2;

        for (int j = 0; j < half; j++)
        {
            short tmp = buffer[j];
            buffer[j] = buffer[i - 1 - j];
            buffer[i - 1 - j] = tmp;
        }
    }


    public static void updateScene(AbstractActor scene)
    {
        if (scene.state == 5)
        {
            EntityGroup group = scene.group;
            group.selection = scene.state == 3 ? 268 : -1;
            scene.refresh(0, 0);
            return;
        }

        if (scene.state != 6)
        {
            setPointerToRoot(
                (Widget2) (MainController) gameData.controller,
                gameData.controller
            );

            scene.state = 5;
            notifyEvent(scene);

            EntityGroup group = scene.group;
            notifyEvent(group);

            group.select(267);

            setGroupFlags(-65536, group);
            group.enabled = false;
            group.refresh(267, 0);

            compactGroup(group);
        }
    }


    public static void updateEntry(ScrollBar next, Scroller scroller)
    {
        if (scroller.content != null)
        {
            setEntryDelay(scroller.position, scroller);
        }

        boolean hasCurrent = scroller.content != null;

        if (hasCurrent || next != null)
        {
            updateScroll(next, scroller);
        }

        if (next != null)
        {
            Widget2 entry = getBarAt(0, scroller.content);

            scroller.position = entry.x;
            scroller.value = scroller.startValue;
            scroller.delta = -scroller.step;

            if (!scroller.reversed && !isDelayed(scroller) ||
                scroller.reversed && !isDelayedOther(scroller))
            {
                scroller.phase = 1;
                scroller.timer = scroller.pause;
                notifyEvent(scroller);
            }
        }
    }
}
