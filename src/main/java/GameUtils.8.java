import javax.microedition.lcdui.Graphics;

public final class GameUtils {
    public static short[][] shortTables;
    public static short[] shortBuffer;
    public static final int[] intTable;
    public static int counter2;
    public static final short[] bitReverse;
    public static String logPrefix;
    public static int counter;
    public static int[] blockSizes;
    public static final int[] flags;
    public static byte[][] chunkData;
    public static boolean loaded;
    public static byte[] byteBuffer;
    public static final int[] flags2;
    public static final int[] intTable2;
    public static byte[] byteBuffer2;
    public static short[] charMap;
    public static final int[] distBase;
    public static GameData gameData;

    public static void layoutBlock(ListView e, GameScreen3 h) {
        SpriteGroup k = (SpriteGroup) nodeAt(0, (SpriteGroup) e);
        SpriteGroup i = (SpriteGroup) nodeAt(1, (SpriteGroup) e);
        CheckBoxItem j = (CheckBoxItem) nodeAt(0, i);
        CheckBoxItem m = (CheckBoxItem) nodeAt(1, i);
        short s = e.width;
        short height = e.height;
        int r = height;
        short x = i.height;
        e.downButton = m;
        e.upButton = j;
        e.parent2 = k;
        Widget2 z = getNodeAt(e.itemCount - 1, e);
        short top = z.top;
        if (z.height + top > height) {
            r = height - (x + 4);
        }
        setOrigin(i.left, (short) (height - x), i);
        setPosition((short) s, (short) r, (Widget2) k);
        layoutContainer(e);
    }

    public static void scheduleNote(int i, int i2, Shared shared) {
        shared.cursor.index = -1;
        while (hasNextEntry(shared.cursor)) {
            Slot2 next = nextItem(shared.cursor);
            if (isInRange(i, next.event)) {
                HolderRef holderRef = shared.holder;
                if (!next.done && ((i2 != 0 && next.count > 0) || i2 == 2)) {
                    next.done = true;
                    holderRef.listener.onEvent(null, 30, next.event.id);
                }
                if (i2 != 1) {
                    next.count++;
                    if (next.count == next.event.limit && !next.done) {
                        holderRef.listener.onEvent(null, 29, 0);
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }

    public static void appendLabel(int i, int i2, RaceScene scene) {
        setText(getText(scene.strings.table, i), true, scene.titleText);
        ShortKey text = getText(scene.strings.table, i2);
        ShortKey shortKey = new ShortKey();
        appendText(text.chars, shortKey);
        if (scene.mode == 4 || scene.mode == 3) {
            appendText(new ShortKey(scene.label).chars, shortKey);
            appendText(new ShortKey(" ").chars, shortKey);
            appendText(getText(scene.strings.table, 9).chars, shortKey);
        }
        PaintedSprite bodyText = scene.bodyText;
        setText(new ShortKey(shortKey), true, bodyText);
    }

    private static void setSource(Holder source, ChannelState channelState) {
        stopAll();
        if (channelState.holder != null) {
            if (!isPlaying(channelState)) {
                stopAll();
                boolean f = channelState.active;
                flushQueue();
                if (f) {
                    if (!gameData.root.suspended) {
                        stopPlayback(channelState);
                    }
                }
            } else {
                stopPlayback(channelState);
            }
            if (channelState.source == source && channelState.holder.player != null) {
                flushQueue();
                return;
            }
            if (sumElementCounts(channelState.holder) != 300 && channelState.holder.player != null) {
                releaseDevice(channelState.holder);
            }
        }
        channelState.source = source;
        channelState.position = 0;
        if (channelState.source != null) {
            SoundPlayerHolder soundPlayerHolder = source.sound;
            channelState.holder = soundPlayerHolder;
            if (soundPlayerHolder.player == null) {
                createPlayer(soundPlayerHolder);
            }
            setLooping(channelState.loopCount, channelState);
        } else {
            channelState.holder = null;
        }
        flushQueue();
    }

    public static int scaleSample(int i, int i2, int i3, int i4, ItemSlot itemSlot) {
        return (int) ((long) (i2 - i3 << 10) * i >> 10) + (itemSlot.baseValues[i4] << 10) >> 10;
    }

    // Finds the token for s in text and writes replacement over it.
    public static void indexOfString(ShortKey text, short s, ShortKey replacement) {
        ShortKey token = new ShortKey(sameArray(s));
        short[] source = text.chars;
        short[] pattern = token.chars;
        int matched = 0;
        int index;
        search: {
            if (pattern[0] == 0) {
                index = 0;
            } else {
                for (int start = 0; source[start] != 0; start++) {
                    if (source[start] == pattern[0]) {
                        int pos = start;
                        do {
                            if (pattern[matched] == 0) {
                                index = start;
                                break search;
                            }
                        } while (source[pos++] == pattern[matched++]);
                        matched = 0;
                    }
                }
                index = -1;
            }
        }
        if (index != -1) {
            appendString(index, replacement, shortLength(token.chars), text);
        }
    }

    private static void refreshLines(ActorRef actorRef) {
        boolean blocked;
        if (!hasEnough(actorRef, actorRef.required)) {
            blocked = true;
        } else {
            blocked = false;
        }
        SlotList slotList = actorRef.slots;
        for (int i = 0; i < slotList.items.size(); i++) {
            boolean disabled;
            if (blocked) {
                disabled = true;
            } else {
                disabled = !isAllowed((Slot3) slotList.items.elementAt(i), actorRef);
            }
            Slot3 slot3 = (Slot3) slotList.items.elementAt(i);
            if (slot3.ref.kind() == 0) {
                Measure measure = getEnabled();
                setEnabled(slot3.ref.index(), disabled, measure);
            }
        }
    }

    public static void countHit(GameScreen3 gameScreen3) {
        Stage currentStage = getCurrentStage(getScreen());
        StatusData status = currentStage.status();
        int i2 = currentStage.levelIndex;
        Frame frame = ((MainController) gameData.root).state.stats;
        int i3 = status.score;
        if (i3 > frame.bestScores[i2]) {
            frame.bestScores[i2] = i3;
        }
        frame.playCounts[i2] = frame.playCounts[i2] + 1;
        frame.categoryCounts[currentStage.category] = frame.categoryCounts[currentStage.category] + 1;
    }

    public static void resetLevel(int i, LevelScreen screen) {
        if (!((MainController) gameData.root).state.options[28].isOn()) {
            int i2 = i << 1;
            for (int i3 = 0; i3 < 5; i3++) {
                setSfxState(screen.colors[i2 + 1], screen.leftParts[i3]);
                setSfxState(screen.colors[i2], screen.middleParts[i3]);
                setSfxState(screen.colors[i2], screen.rightParts[i3]);
            }
            for (int i4 = 0; i4 < 20; i4++) {
                ResourceHolder resourceHolder = screen.cells[i4];
                resourceHolder.frame = screen.frames[i];
                setSfxState(resourceHolder.target, resourceHolder);
            }
        }
    }

    // Writes source over slotLength chars of target at offset, shrinking or growing target to fit.
    public static void appendString(int offset, ShortKey source, int slotLength, ShortKey target) {
        int length = shortLength(source.chars);
        if (length < slotLength) {
            for (int i3 = 0; i3 < length; i3++) {
                target.chars[offset + i3] = source.chars[i3];
            }
            deleteChars(offset + length, slotLength - length, target);
            return;
        }
        for (int i3 = 0; i3 < slotLength; i3++) {
            target.chars[offset + i3] = source.chars[i3];
        }
        for (int i3 = slotLength; i3 < length; i3++) {
            appendByte(offset + i3, source.chars[i3], target);
        }
    }

    public static ShortKey readHuffmanNode(Slot3 slot3) {
        ShortKey shortKey = new ShortKey();
        boolean z = false;
        if (slot3.ref.kind() == 0) {
            z = true;
        }
        if (z || (slot3.ref.kind() == 1 && slot3.count != 0)) {
            Measure measure = getEnabled();
            int i = slot3.overrideIndex;
            if (i == -1) {
                i = slot3.ref.index();
            }
            appendText(measure.entries[i].title.chars, shortKey);
        }
        return shortKey;
    }

    public static void setOverlay(HolderRef holderRef, CompositeView compositeView) {
        attachLink(compositeView.panel, (Widget2) compositeView);
        Widget2 widget2 = compositeView.parent;
        short[] size = makePair(widget2.width, widget2.height);
        setPosition(size[0], size[1], (Widget2) compositeView);
        compositeView.holder = holderRef;
        compositeView.levelScreen = new LevelScreen();
        attachLink(compositeView.panel, (Widget2) compositeView.levelScreen);
        setPosition(compositeView.panel.width, compositeView.panel.height, (Widget2) compositeView.levelScreen);
        compositeView.levelScreen.init(compositeView.config);
        setVisible(false, compositeView.panel);
    }

    public static void layoutList(ListView listView) {
        int k = listView.itemCount;
        for (int i = 0; i < k; i++) {
            Widget2 first = getNodeAt(0, listView);
            setVisible(false, first);
            int i2 = listView.itemCount;
            short s = first.height;
            for (int i3 = 0; i3 < i2 - 1; i3++) {
                scaleLayer(i3, getNodeAt(i3 + 1, listView), listView);
                Widget2 node = getNodeAt(i3, listView);
                setOrigin(getNodeAt(i3, listView).left, (short) (getNodeAt(i3, listView).top - s - 0), node);
            }
            listView.itemCount = i2 - 1;
            clearFlags(listView);
            listView.invalidate();
        }
    }

    public static void updateTile(Cursor cursor) {
        Stage currentStage = getCurrentStage(getScreen());
        int i = cursor.selected;
        int i2 = currentStage.unlockMask;
        int o = getDirectionIndex(i);
        boolean z = true;
        if ((o & i2) != o) {
            z = false;
        }
        boolean z2 = z ^ true;
        for (int index = cursor.items.itemCount - 1; index > -1; index--) {
            CheckBoxItem item = entryAt(index, cursor.items);
            int i3 = currentStage.unlockMask;
            int o2 = getDirectionIndex(index);
            boolean z3 = false;
            if ((i3 & o2) == o2) {
                z3 = true;
            }
            setVisible(z3, item);
            if (z2 && z3) {
                cursor.selected = index;
            }
        }
    }

    private static void readShortTriple(Record record, short[] sArr) {
        sArr[0] = (short) (readByte(record.stream) & 255);
        sArr[1] = (short) (readByte(record.stream) & 255);
        sArr[2] = (short) (readByte(record.stream) & 255);
    }

    private static void stopPlayback(ChannelState channelState) {
        SoundPlayerHolder soundPlayerHolder = channelState.holder;
        if (soundPlayerHolder != null && soundPlayerHolder.player != null) {
            stopAll();
            if (isMuted((byte) 0, soundPlayerHolder)) {
                if (!isPlaying(channelState)) {
                    stopAll();
                    boolean f = channelState.active;
                    flushQueue();
                    if (!f) {
                        flushQueue();
                        return;
                    }
                }
                if (isMuted((byte) 1, soundPlayerHolder)) {
                    stopAll();
                    channelState.active = false;
                    SoundPlayerHolder soundPlayerHolder2 = channelState.holder;
                    stopAll();
                    releaseDevice(soundPlayerHolder2);
                    createPlayer(soundPlayerHolder2);
                    flushQueue();
                    resetPlayback(channelState);
                    setLooping(channelState.loopCount, channelState);
                    flushQueue();
                } else {
                    closeStream(soundPlayerHolder);
                    channelState.active = false;
                }
            } else {
                clearSlots(channelState);
                try {
                    channelState.active = false;
                    soundPlayerHolder.player.setMediaTime(0L);
                } catch (Throwable th) {
                }
            }
            flushQueue();
            return;
        }
    }

    private static void readHeader(Record record, ScriptNode scriptNode) {
        scriptNode.handler = (EventAdapter) readObject((byte) 0, true, false, record);
        scriptNode.value = readShort(record.stream);
        boolean z = false;
        boolean z2 = readByte(record.stream) != 0;
        if (scriptNode.state == 0) {
            z = true;
        }
        if (z2 != z) {
            scriptNode.state = !z2 ? (byte) 1 : 0;
            scriptNode.timer = 0;
        }
    }

    public static void setChannelVolume(boolean mute, int i, SoundPlayer soundPlayer) {
        try {
            if (soundPlayer.enabled && soundPlayer.ready && !((MainController) gameData.root).state.options[33].isOn()) {
                // 0xb0 is a MIDI control change; controller 7 is the channel volume
                if (mute) {
                    soundPlayer.midi.shortMidiEvent(0xb0 | i, 7, 0);
                    return;
                }
                soundPlayer.midi.shortMidiEvent(0xb0 | i, 7, 127);
            }
            return;
        } catch (Exception e) {
            ((MainController) gameData.root).state.errorLog.report(-68);
            return;
        }
    }

    public static void fillQueue(GameState2 gameState2, Shared shared) {
        shared.cursor = new Cursor2(shared.pool);
        EntryList entryList = gameState2.notes;
        for (int i = 0; i < entryList.items.size(); i++) {
            Slot2 slot2 = new Slot2((NoteOffEvent) entryList.items.elementAt(i));
            RecordPool recordPool = shared.pool;
            // ring buffer; entries beyond its capacity are dropped
            if (recordPool.count != recordPool.items.length) {
                recordPool.count++;
                recordPool.tail = (recordPool.tail + 1) % recordPool.items.length;
                recordPool.items[recordPool.tail] = slot2;
            }
        }
    }

    public static int countActive(Buffers buffers) {
        int i = 0;
        for (int i2 = 0; i2 < buffers.level.actors.items.size(); i2++) {
            ActorRef actorRef = (ActorRef) buffers.level.actors.items.elementAt(i2);
            for (int i3 = 0; i3 < actorRef.slots.items.size(); i3++) {
                if (slotAt(i3, actorRef).count != 0) {
                    i++;
                }
            }
        }
        return i;
    }

    public static int readBytes(byte[] buffer, int offset, int length, BitReader bitReader) {
        if (length < 0) {
            return -1;
        }
        if ((bitReader.bitCount & 7) != 0) {
            return -1;
        }
        int read = 0;
        // drain the bytes still held in the bit buffer first
        while (bitReader.bitCount > 0 && length > 0) {
            buffer[offset++] = (byte) bitReader.bitBuffer;
            bitReader.bitBuffer >>>= 8;
            bitReader.bitCount -= 8;
            length--;
            read++;
        }
        if (length == 0) {
            return read;
        }
        int available = bitReader.end - bitReader.pos;
        if (length > available) {
            length = available;
        }
        System.arraycopy(bitReader.data, bitReader.pos, buffer, offset, length);
        bitReader.pos += length;
        if ((bitReader.pos - bitReader.end & 1) != 0) {
            bitReader.bitBuffer = bitReader.data[bitReader.pos++] & 255;
            bitReader.bitCount = 8;
        }
        return read + length;
    }

    public static void setVisible(boolean z, CheckBoxItem checkBoxItem) {
        if (z != checkBoxItem.visible) {
            if (!z) {
                if (checkBoxItem.pressed) {
                    checkBoxItem.pressed = false;
                    notifyState(checkBoxItem, -125, 3, checkBoxItem);
                }
                setFlagsAt(false, false, true, checkBoxItem);
            }
            checkBoxItem.visible = z;
            int state;
            if (z) {
                state = 1;
            } else {
                state = 0;
            }
            notifyState(checkBoxItem, -126, state, checkBoxItem);
            if (!checkBoxItem.visible && containsNode(gameData.root.focusList, (Widget2) checkBoxItem)) {
                moveToFront((Widget2) checkBoxItem, gameData.root);
            }
        }
    }

    public static void resetBuffers(GameState2 gameState2, int i, ViewState viewState) {
        for (int i2 = 0; i2 < 3; i2++) {
            Cache cache = viewState.caches[i2];
            int segment = getSegment(i2, gameState2);
            int i3 = segment * 2;
            if (cache.state == 0) {
                i3 = 2;
            }
            IndexPool indexPool = cache.indices;
            int capacity = i3;
            int[] items = new int[i3];
            for (int i4 = 0; i4 < items.length; i4++) {
                items[i4] = 0;
            }
            int i5 = 0;
            while (true) {
                boolean empty = indexPool.count == 0;
                if (empty) {
                    break;
                }
                i5++;
                items[i5] = poll(indexPool);
            }
            indexPool.head = 1;
            indexPool.tail = i5;
            indexPool.count = i5;
            indexPool.capacity = capacity;
            indexPool.items = null;
            indexPool.items = items;
            cache.range = i;
        }
        viewState.current = -1;
    }

    public static void prepareLoop(int i, MenuPanel menuPanel) {
        if (!menuPanel.locked) {
            resetSlot(0, menuPanel);
            if (i >= 1) {
                clearMenu(menuPanel);
                resetMenu(menuPanel);
                if (i == 2) {
                    menuPanel.selection = 0;
                    startEffect((EventAdapter) menuPanel.effects[2]);
                    menuPanel.effects[2].active = false;
                } else {
                    menuPanel.selection = i;
                    startEffect((EventAdapter) menuPanel.effects[3]);
                    menuPanel.effects[3].active = false;
                }
            }
        }
        if (!menuPanel.closed) {
            setMusicState(true, menuPanel.background);
            ResourceHolder resourceHolder = menuPanel.background;
            resourceHolder.frame = menuPanel.frames[0];
            setSfxState(resourceHolder.target, resourceHolder);
            setPhase(menuPanel.effects[1], 0);
        }
        setCount(i, menuPanel);
    }

    public static void centerNode(boolean z, CursorState cursorState) {
        Widget2 bounds = getBounds(cursorState.view.root, 0);
        if (z && cursorState.centered) {
            layoutScreen((MainController) gameData.root, bounds);
            Widget2 widget2 = bounds.parent;
            short s = widget2.width;
            short s2 = (short) (widget2.height / 2 - bounds.height / 2);
            setOrigin((short) (s / 2 - bounds.width / 2), s2, bounds);
            return;
        }
        attachLink((SpriteGroup) null, bounds);
    }

    private static boolean isNear(int i, Channel channel, Cache cache) {
        boolean z = false;
        if (channel.released) {
            return false;
        }
        int i2 = (i - channel.note.time) - ((MainController) gameData.root).state.clock.offset;
        int i3 = i2;
        if (i2 < 0) {
            i3 = -i2;
        }
        if (i3 < cache.range) {
            z = true;
        }
        return z;
    }

    private static void releaseChannel(Channel channel, ObjectPool2 objectPool2, Cache cache) {
        EntityGroup entityGroup = cache.group;
        EntityGroup entityGroup2 = channel.group;
        entityGroup2.count = 0;
        entityGroup2.dirty = true;
        entityGroup.remove(channel.group);
        channel.group.remove(channel.bar);
        attachLink((SpriteGroup) null, (Widget2) channel.label);
        attachLink((SpriteGroup) null, (Widget2) channel.bar);
        BarSegment barSegment = channel.bar;
        barSegment.frame = 0;
        setBounds((short) 0, (short) 0, (short) 0, (short) 0, barSegment);
        barSegment.idle = true;
        barSegment.running = false;
        barSegment.ticks = 0;
        barSegment.startX = 0;
        barSegment.startY = 0;
        barSegment.value = 0;
        barSegment.delay = 0;
        Pool pool = objectPool2.pool;
        for (int i = 0; i < pool.size; i++) {
            if (channel == pool.items[i]) {
                pool.used[i] = false;
                return;
            }
        }
    }

    public static void readRect(Record record, Widget2 widget2) {
        widget2.left = readVarShort(record);
        widget2.top = readVarShort(record);
        widget2.width = readVarShort(record);
        widget2.height = readVarShort(record);
        boolean z = true;
        if ((readByte(record.stream) & 1) == 0) {
            z = false;
        }
        widget2.flag = z;
    }

    public static void refreshLayers(ViewState2 viewState2) {
        for (int i = 0; i < viewState2.actors.items.size(); i++) {
            refreshLines((ActorRef) viewState2.actors.items.elementAt(i));
        }
        Measure measure = getEnabled();
        BoardHolder boardHolder = viewState2.board;
        int c = readInt(boardHolder.data);
        for (int i2 = 0; i2 < c; i2++) {
            measure.entries[getSlotIndex(i2, boardHolder)].seen = true;
        }
    }

    public static int lookupLevel(int i, GameState2 gameState2) {
        int size = gameState2.marks.items.size();
        int i2 = ((TimeMark) gameState2.marks.items.elementAt(size - 1)).time;
        for (int i3 = 1; i3 < size; i3++) {
            if (((TimeMark) gameState2.marks.items.elementAt(i3)).time > i) {
                i2 = ((TimeMark) gameState2.marks.items.elementAt(i3 - 1)).time;
                return i2;
            }
        }
        return i2;
    }

    public static void toLowerCase(ShortKey shortKey) {
        int a = shortLength(shortKey.chars);
        for (int i = 0; i < a; i++) {
            short s = shortKey.chars[i];
            if (s >= 65 && s <= 90) {
                shortKey.chars[i] = (short) ((s - 65) + 97);
            } else if (s >= 192 && s <= 214) {
                shortKey.chars[i] = (short) ((s - 192) + 224);
            } else if (s >= 216 && s <= 222) {
                shortKey.chars[i] = (short) ((s - 216) + 248);
            }
        }
    }

    public static void toUpperCase(ShortKey shortKey) {
        int a = shortLength(shortKey.chars);
        for (int i = 0; i < a; i++) {
            short s = shortKey.chars[i];
            if (s >= 97 && s <= 122) {
                shortKey.chars[i] = (short) ((s - 97) + 65);
            } else if (s >= 224 && s <= 246) {
                shortKey.chars[i] = (short) ((s - 224) + 192);
            } else if (s >= 248 && s <= 254) {
                shortKey.chars[i] = (short) ((s - 248) + 216);
            }
        }
    }

    public static void setScale(int i, boolean z, Cell cell) {
        if (cell.ratio != i || z) {
            cell.ratio = i;
            if (!((MainController) gameData.root).state.options[28].isOn()) {
                setPosition((short) ((cell.bar.parent.width * cell.ratio) / 10000), cell.bar.height, cell.bar);
            }
        }
    }

    public static void fillClip(short s, short s2, short s3, short s4, BorderPainter borderPainter) {
        int i = borderPainter.clipX + borderPainter.clipWidth;
        int i2 = s + s3;
        int i3 = borderPainter.clipY + borderPainter.clipHeight;
        int i4 = s2 + s4;
        if (borderPainter.clipX > s) {
            s = borderPainter.clipX;
        }
        if (borderPainter.clipY > s2) {
            s2 = borderPainter.clipY;
        }
        if (i < i2) {
            i2 = i;
        }
        if (i3 < i4) {
            i4 = i3;
        }
        Graphics graphics = borderPainter.graphics;
        short i5 = (short) (i2 - s);
        short i6 = (short) (i4 - s2);
        graphics.setClip(s, s2, i5, i6);
        borderPainter.graphics.fillRect(s, s2, i5, i6);
    }

    // Up to three bytes; the low bit of each byte marks that another one follows.
    public static short readVarShort(Record record) {
        byte first = readByte(record.stream);
        int i = first >> 1;
        if ((first & 1) != 0) {
            byte second = readByte(record.stream);
            i = second << 6 & ~0x7f | i & 0x7f;
            if ((second & 1) != 0) {
                i = readByte(record.stream) << 13 & ~0x3fff | i & 0x3fff;
            }
        }
        return (short) i;
    }

    public static void setupCues(StatusWidget statusWidget) {
        UnitState[] states = new UnitState[2];
        UnitState normal = createUnit(detachContext(3375207), 14);
        UnitState pressed = createUnit(detachContext(3375207), 13);
        states[0] = normal;
        states[1] = pressed;
        setBuffers(states, (short) 2, statusWidget.sprite);
        PaintedSprite paintedSprite = statusWidget.sprite;
        setPosition(statusWidget.sprite.width, (short) ((short) measureHeight(statusWidget.sprite.content) - ((LevelData) statusWidget.sprite.content.style).insets[2]), paintedSprite);
    }

    public static void layoutPanel(MoreGamesScreen moreGamesScreen) {
        SelectList selectList = (SelectList) nodeAt(0, nodeAt(moreGamesScreen.list.index, moreGamesScreen.list));
        SpriteGroup arrows = (SpriteGroup) nodeAt(2, (SpriteGroup) selectList);
        ScrollArrow up = (ScrollArrow) nodeAt(0, arrows);
        ScrollArrow down = (ScrollArrow) nodeAt(1, arrows);
        int i = selectList.selectedIndex;
        CheckBoxItem item = entryAt(i, selectList);
        boolean z = i > 0;
        boolean z2 = i < selectList.itemCount - 1;
        setVisible(z, up);
        setVisible(z2, down);
        int offset = getRight(item) - getRight((Widget2) selectList);
        int gap;
        if (z) {
            gap = 0;
        } else {
            gap = 4;
        }
        setOrigin((short) 203, (short) (offset - gap), arrows);
    }

    private static void dispatchLayer(CheckBoxItem checkBoxItem, int count, UnitState startOfTile, UnitState endOfTile) {
        byte kind = checkBoxItem.kind;
        ScrollingLayer scrollingLayer = null;
        PaintedSprite sprite;
        if (kind == -10) {
            scrollingLayer = (ScrollingLayer) getEntity(count, checkBoxItem);
            sprite = (PaintedSprite) nodeAt(0, scrollingLayer);
        } else {
            sprite = (PaintedSprite) getEntity(count, checkBoxItem);
        }
        if (checkBoxItem.visible) {
            if (checkBoxItem.highlighted) {
                if (kind == -10 && scrollingLayer.scrolling) {
                    resetCounters(scrollingLayer);
                }
                releaseCanvas(endOfTile, sprite);
                return;
            }
            if (kind == -10 && scrollingLayer.scrolling) {
                scrollingLayer.offset = 0;
                resetDelay((EventAdapter) scrollingLayer);
                clearState(scrollingLayer);
            }
            releaseCanvas(startOfTile, sprite);
        }
    }

    public static void clearSequences(ViewState viewState) {
        for (int i = 0; i < 3; i++) {
            Cache cache = viewState.caches[i];
            ObjectPool2 objectPool2 = viewState.pool;
            while (true) {
                boolean empty = cache.channels.count == 0;
                if (empty) {
                    break;
                }
                Channel channel = getChannel(cache.channels);
                channel.released = true;
                setBarState(3, channel.bar);
                releaseChannel(channel, objectPool2, cache);
            }
            cache.state = 0;
            cache.index = 0;
            if (cache.indices != null) {
                while (true) {
                    boolean empty = cache.indices.count == 0;
                    if (empty) {
                        break;
                    }
                    poll(cache.indices);
                }
            }
            cache.time = 0;
            cache.elapsed = 0;
            cache.idle = true;
        }
        viewState.current = -1;
    }
}
