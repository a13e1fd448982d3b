import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class GameUtils {
    public static short[][] shortTables;
    public static short[] shortData;
    public static final int[] constInts;
    public static int state;
    public static final short[] constShorts;
    public static String logPrefix;
    public static int value;
    public static int[] intData;
    public static final int[] lookupInts;
    public static byte[][] chunkData;
    public static boolean flag;
    public static boolean active;
    public static byte[] byteData;
    public static final int[] offsets;
    public static final int[] limits;
    public static boolean debugEnabled;
    public static Particle particle;
    public static byte[] chunkGroups;
    public static GameData gameData;
    public static StringBuffer logBuffer;

    // Refills the bit buffer with two little-endian bytes when fewer than count bits are left.
    public static final int readBits(int count, BitReader reader) {
        if (reader.bitCount < count) {
            if (reader.position == reader.end) {
                return -1;
            }
            reader.bitBuffer |= (reader.data[reader.position++] & 0xff | (reader.data[reader.position++] & 0xff) << 8) << reader.bitCount;
            reader.bitCount += 16;
        }
        return reader.bitBuffer & (1 << count) - 1;
    }

    public static void setSizeMode(boolean compact, GameScreen3 screen) {
        int level = 4;
        if (compact) {
            level = 2;
        }
        setChannelVolume(level, false, ((Game) gameData.root).modules.sound);
    }

    public static void applyVisibility(ViewNode node) {
        advanceState((ScreenHolder) node);
        NumberParams params = ((Game) gameData.root).modules.numberParams;
        int selected = node.menu.selectedIndex;
        if (selected == 0) {
            params.enabled = false;
            return;
        }
        if (selected == 1) {
            params.enabled = true;
        }
    }

    public static void initSequence(int index, ListScreen screen) {
        SpriteGroup group = screen.items[index];
        WidgetGroup root = (WidgetGroup) nodeAt(0, (WidgetGroup) group);
        group.content = root;
        for (int i = 0; i < group.count; i++) {
            attachNode(root, (Widget2) itemAt(i, group));
        }
        prepareList(group);
        setAll(0, false, false, true, group);
    }

    public static void removeItem(ListView list, int index) {
        Widget2 removed = getNodeAt(index, list);
        setVisible(false, removed);
        int count = list.count;
        short rowHeight = removed.height;
        for (int i = index; i < count - 1; i++) {
            setNodeAt(i, getNodeAt(i + 1, list), list);
            setPosition((short) 0, (short) (i * rowHeight), getNodeAt(i, list));
        }
        list.count = count - 1;
        refreshLayout(list);
        list.invalidate();
    }

    public static int shiftBits(int bits, int fromScale, int toScale) {
        if (fromScale > toScale) {
            return bits >> fromScale - toScale;
        }
        return bits << toScale - fromScale;
    }

    public static int getLevelThreshold(int level) {
        int threshold = -1;
        switch (level) {
            case 1:
                threshold = 21;
                break;
            case 2:
                threshold = 46;
                break;
            case 3:
                threshold = 77;
                break;
            case 4:
                threshold = 185;
                break;
            case 5:
                threshold = 308;
                break;
            default:
                break;
        }
        return threshold;
    }

    public static boolean hasMatchingEntry(Slot slot, GameState2 sequence) {
        int time = slot.time;
        boolean found = false;
        int size = sequence.entries.items.size();
        for (int i = 0; i < size; i++) {
            if (inRange(time, (NoteOffEvent) sequence.entries.items.elementAt(i))) {
                found = true;
                break;
            }
        }
        return found;
    }

    public static void applyPanel(PanelHolder panel) {
        advanceState((ScreenHolder) panel);
        int selected = panel.menu.selectedIndex;
        if (selected == 0) {
            setSoundMode(false);
            return;
        }
        if (selected == 1) {
            setSoundMode(true);
            panel.list.open(null, 35, 0);
        }
    }

    public static void resetScene(SceneData scene) {
        scene.group.time = 1000;
        scene.group.tick(0, 0);
        scene.group.time = 0;
        scene.group.tick(0, 0);
        EntityGroup group = scene.group;
        group.time = 0;
        group.running = true;
        for (int i = 0; i < 6; i++) {
            ResourceHolder holder = scene.holders[i];
            holder.frames = scene.frames;
            setFrame(holder.frameIndex, holder);
        }
    }

    public static void spawnEntities(GameScene scene) {
        scene.count = randomRange(10, 15);
        for (int i = 0; i < scene.count; i++) {
            short x = (short) randomRange(0, 240);
            short y = (short) randomRange(8, 320);
            if (x >= 10 && x <= 99) {
                y = (short) randomRange(297, 320);
            } else {
                if (x >= 99 && x <= 185) {
                    x = (short) (185 + randomRange(0, 5) * 2);
                }
                if (x >= 185) {
                    y = (short) randomRange(8, 160);
                }
            }
            setOrigin(x, y, scene.slots[i]);
            resetSlot(0, scene.slots[i]);
        }
    }

    public static void drawSprite(ByteRecord record, short x, short y, short srcX, short srcY, short width, short height,
            boolean mirror, boolean flip, Particle target) {
        int flags;
        if (!mirror) {
            if (flip) {
                flags = 65536;
            } else {
                flags = 0;
            }
        } else if (flip) {
            flags = 196608;
        } else {
            flags = 131072;
        }
        drawClipped(record, x, y, srcX, srcY, width, height, 0xff | flags, target);
    }

    private static void clearSubgroups(EntityGroup group) {
        for (int i = 0; i < group.children.size(); i++) {
            EventAdapter child = (EventAdapter) group.children.elementAt(i);
            if (child != null && !(child instanceof ScriptNode) && child instanceof EntityGroup) {
                clearSubgroups((EntityGroup) child);
            }
        }
    }

    public static short[] getBounds(ScriptNode script) {
        int[] box = script.box;
        if (script.offsetMode != 0) {
            return make4Shorts((short) (box[0] + box[4]), (short) (box[1] + box[5]), (short) (box[2] + box[6]), (short) (box[3] + box[7]));
        }
        return make4Shorts((short) box[0], (short) box[1], (short) box[2], (short) box[3]);
    }

    public static void resetCounter(ThresholdCounter timer) {
        if (timer.pending) {
            AudioSettings audioSettings = ((Game) gameData.root).modules.audio;
            if (audioSettings.mode == 0) {
                timer.state = swapState(timer.state, audioSettings);
            }
            timer.pending = false;
        }
        timer.ticks = 0;
        forwardEvent((EventAdapter) timer.handler);
    }

    // Returns the entry with the given code, or the last entry when none matches.
    public static Slot3 findByCode(int code, ActorRef ref) {
        Slot3 entry = null;
        for (int i = 0; i < ref.list.items.size(); i++) {
            Slot3 candidate = (Slot3) ref.list.items.elementAt(i);
            entry = candidate;
            if (candidate.header.code == code) {
                return candidate;
            }
        }
        return entry;
    }

    public static int getDirectionIndex(int key) {
        int direction;
        if (key != 18 && key != 21 && key != 0 && key != 24 && key != 0 && key != 0 && key != 0) {
            if (key != 19 && key != 22 && key != 0 && key != 25 && key != 0 && key != 0 && key != 0) {
                if (key != 20 && key != 23 && key != 0 && key != 26 && key != 0 && key != 0 && key != 0) {
                    direction = -1;
                } else {
                    direction = 2;
                }
            } else {
                direction = 1;
            }
        } else {
            direction = 0;
        }
        return direction;
    }

    public static void setFrame(int frame, ResourceHolder holder) {
        SegmentData frames = holder.frames;
        if (frames != null) {
            int index = frame % (frames.data.length >> 3);
            holder.frameIndex = index;
            short x = getSlot6(index, frames);
            short y = getSlot7(index, frames);
            if (holder.lockX) {
                x = holder.lockedX;
            }
            if (holder.lockY) {
                y = holder.lockedY;
            }
            setOffset(x, y, holder);
        }
    }

    public static void freeChunk(int chunkId) {
        if (debugEnabled) {
            log(new StringBuffer().append(logPrefix).append("freeStringsChunk.freeing chunkID: ").append(chunkId).toString(), 1);
        }
        if (chunkId > 0) {
            chunkData[chunkGroups[chunkId]] = null;
            shortTables[chunkGroups[chunkId]] = null;
            return;
        }
        if (debugEnabled) {
            log(new StringBuffer().append(logPrefix).append("freeStringsChunk.you are not allowed to free chunkID: ").append(chunkId)
                    .toString(), 3);
        }
    }

    public static void resetSpriteSet(SpriteSet set) {
        for (int i = 0; i < 3; i++) {
            PathData path = set.paths[i];
            sendEvent((EventAdapter) path.mainGroup);
            EntityGroup main = path.mainGroup;
            main.time = 0;
            main.running = true;
            sendEvent((EventAdapter) path.overlayGroup);
            EntityGroup overlay = path.overlayGroup;
            overlay.time = 0;
            overlay.running = true;
            sendEvent((EventAdapter) path.backGroup);
            EntityGroup back = path.backGroup;
            back.time = 0;
            back.running = true;
        }
        set.ready = true;
    }

    public static void resetLevel(LevelScreen screen) {
        if (!((Game) gameData.root).modules.flags[28].isSet()) {
            screen.score = 0;
            screen.bonus = 0;
            setLevelStage(screen.stages[0], screen);
            screen.started = true;
        }
    }

    public static void clearState(GameState2 sequence) {
        sequence.position = 0;
        sequence.tick = 0;
        sequence.events.items.removeAllElements();
        sequence.entries.items.removeAllElements();
        sequence.markers.items.removeAllElements();
        sequence.segments.items.removeAllElements();
        sequence.messages.items.removeAllElements();
        sequence.index = 0;
        sequence.elapsed = 0;
    }

    public static void releaseSpriteSet(SpriteSet set) {
        if (set.ready) {
            for (int i = 0; i < 3; i++) {
                PathData path = set.paths[i];
                if (path.mainGroup != null) {
                    forwardEvent((EventAdapter) path.mainGroup);
                }
                if (path.overlayGroup != null) {
                    forwardEvent((EventAdapter) path.overlayGroup);
                }
                if (path.backGroup != null) {
                    forwardEvent((EventAdapter) path.backGroup);
                }
                path.source = null;
                path.owner = null;
                path.link = null;
                path.mainGroup = null;
                path.backGroup = null;
                path.overlayGroup = null;
                path.animation = null;
            }
        }
    }

    public static void resetPath(PathData path) {
        EntityGroup back = path.backGroup;
        back.time = 0;
        back.running = true;
        ResourceHolder animation = path.animation;
        animation.frames = path.frames;
        setFrame(animation.frameIndex, animation);
        path.mainGroup.running = false;
        path.mainGroup.time = 0;
        path.mainGroup.tick(0, 0);
        EntityGroup main = path.mainGroup;
        main.time = 0;
        main.running = true;
    }

    public static void insertAfter(Widget2 widget, GameSession session) {
        Widget2 target = widget.focusTarget();
        Widget2 previous = session.focus;
        session.focus = target;
        Widget2 node = target;
        int newDepth = 0;
        do {
            newDepth++;
        } while ((node = node.parent) != null);
        Widget2 oldNode = previous;
        int oldDepth = 0;
        do {
            oldDepth++;
        } while ((oldNode = oldNode.parent) != null);
        relinkRange(previous, target, newDepth - oldDepth);
    }

    private static void addOffset(int dx, int dy, short[] point) {
        point[0] = (short) (short) (point[0] + dx);
        point[1] = (short) (short) (point[1] + dy);
    }

    public static Layer[] createLayers(LayerSet layers) {
        Layer[] result = new Layer[9];
        result[3] = new Layer(4);
        result[0] = new Layer(36);
        result[1] = new Layer(2588);
        result[2] = new Layer(1);
        result[8] = new Layer(24);
        result[4] = new Layer(1);
        result[5] = new Layer(421);
        result[6] = new Layer(1);
        result[7] = new Layer(125);
        return result;
    }

    public static int countActive(Frame frame) {
        SlotList slots = ((Game) gameData.root).modules.slots;
        int count = 0;
        for (int i = 0; i < 14; i++) {
            if (slots.values[i] != 0) {
                count++;
            }
        }
        return count;
    }

    public static int checkPending(CharState character) {
        int result = 0;
        if (character.amount != 0 && isActiveState(character)) {
            boolean pending = character.pending;
            if (character.mode == 2) {
                pending = false;
            }
            if (pending) {
                getCache();
                result = -31;
            }
        }
        return result;
    }

    public static void initSlotTable(SlotTable table) {
        SoundPlayer player = ((Game) gameData.root).modules.sound;
        clearSlots(player);
        resetMediaState(player);
        stopAll(player);
        setOwner((SoundOwner) null, player);
        releaseAll(table.entries, 4, table);
    }

    public static void log(String message, int level) {
        if (debugEnabled) {
            if (logBuffer == null) {
                logBuffer = new StringBuffer();
            }
            logBuffer.setLength(0);
            switch (level) {
                case 1:
                    {
                        logBuffer.append("I:");
                        break;
                    }
                case 2:
                    {
                        logBuffer.append("S:");
                        break;
                    }
                case 3:
                    {
                        logBuffer.append("W:");
                        break;
                    }
                case 4:
                    {
                        logBuffer.append("E:");
                        break;
                    }
                default:
                    break;
            }
            logBuffer.append(message);
            System.out.println(logBuffer.toString());
        }
    }

    public static void stopPath(PathData path) {
        path.overlayGroup.running = false;
        path.overlayGroup.time = 0;
        path.overlayGroup.tick(0, 0);
        path.link.value = path.source;
        path.mainGroup.running = false;
        path.mainGroup.time = 0;
        path.mainGroup.tick(0, 0);
    }

    public static int findNextEvent(Cache cache) {
        int time = Integer.MAX_VALUE;
        cache.board.position = -1;
        while (peekHead(cache.board)) {
            ChannelContext context = dequeueItem(cache.board);
            if (!context.done) {
                time = context.note.time;
                break;
            }
        }
        return time;
    }

    // Linear congruential generator; the short form yields 15 bits.
    public static int nextRandom(boolean small) {
        int seed = gameData.seed;
        int result;
        if (!small) {
            long next = seed * 214013L + 2531011L;
            result = (int) (next >> 32) & 0x7fffffff;
            gameData.seed = (int) next;
        } else {
            int next = seed * 214013 + 2531011;
            result = next >> 16 & 0x7fff;
            gameData.seed = next;
        }
        return result;
    }

    // Binary search over records of 8 shorts, keyed by the last short of each record.
    private static int findIndexShort(short key, LevelData data) {
        int low = 0;
        int high = (data.records.length >> 3) - 1;
        int target = key & 0xffff;
        while (low <= high) {
            int mid = low + high >> 1;
            int current = data.records[(mid << 3) + 7] & 0xffff;
            if (target == current) {
                return mid;
            }
            if (target < current) {
                high = mid - 1;
                continue;
            }
            low = mid + 1;
        }
        return 65535;
    }

    public static void linkTargets(Component first, Component second, HoldState holder) {
        setOrigin2((Widget2) (Game) gameData.root, gameData.root);
        holder.first = first;
        holder.second = second;
        holder.current = null;
        sendEvent((EventAdapter) holder.group);
        if (second != null) {
            second.setState(1);
        }
    }

    public static Holder getEffectByType(int type, ButtonRef ref) {
        int code;
        switch (type) {
            case 0:
                code = 0;
                break;
            case 1:
                code = 1;
                break;
            case 2:
                code = 2;
                break;
            case 3:
                code = 4;
                break;
            case 4:
                code = 3;
                break;
            default:
                code = -1;
                break;
        }
        return (Holder) findByCode(code, ref.view.actors);
    }

    public static void updateIfChanged(short[] color, PaletteState palette) {
        short[] current = palette.color;
        int same;
        if (current[0] == color[0] && current[1] == color[1] && current[2] == color[2]) {
            same = 1;
        } else {
            same = 0;
        }
        if (same == 0) {
            copy3(color, palette.color);
            refreshPalette(palette);
        }
    }

    public static int findSegmentIndex(int time, GameState2 sequence) {
        int size = sequence.segments.items.size();
        int result = size - 1;
        for (int i = 1; i < size; i++) {
            if (((Measure) sequence.segments.items.elementAt(i)).start > time) {
                result = i - 1;
                break;
            }
        }
        return result;
    }

    private static void ensureCapacity(int required, IntBuffer buffer) {
        int capacity;
        if (buffer.values == null) {
            capacity = 0;
        } else {
            capacity = buffer.values.length;
        }
        if (capacity >= required) {
            return;
        }
        if (required - capacity < buffer.growth) {
            required = capacity + buffer.growth;
        }
        int[] grown = new int[required];
        for (int i = 0; i < buffer.size; i++) {
            grown[i] = buffer.values[i];
        }
        buffer.values = grown;
    }

    public static boolean hasActiveEntry(int code, Shared shared) {
        boolean found = false;
        shared.cursor.position = -1;
        while (hasNextEntry(shared.cursor)) {
            Entry entry = nextEntry(shared.cursor);
            if (!inRange(code, entry.range)) {
                continue;
            }
            if (!entry.disabled) {
                found = true;
            } else {
                found = false;
            }
            break;
        }
        return found;
    }

    // Reads a big-endian variable-length number with 7 bits per byte; the high bit marks continuation.
    public static Pair readVarInt(byte[] data, int offset, Pair out) {
        int pos = offset + 1;
        int first = data[offset] & 0xff;
        out.value = first;
        if ((first & 0x80) != 0) {
            out.value &= 0x7f;
            short next;
            do {
                int shifted = out.value << 7;
                next = (short) data[pos++];
                out.value = shifted + (next & 0xff & 0x7f);
            } while ((next & 0x80) != 0);
        }
        out.length = pos - offset;
        return out;
    }

    public static void removeAllChildren(EntityGroup group) {
        Vector children = group.children;
        for (int i = 0; i < children.size(); i++) {
            if ((EventAdapter) children.elementAt(i) != null) {
                group.removeChild((EventAdapter) children.elementAt(i));
            }
        }
    }

    public static void resetCounters(Frame frame) {
        for (int row = 0; row < 25; row++) {
            for (int col = 0; col < 4; col++) {
                frame.cells[row][col] = 0;
            }
        }
        for (int i = 0; i < 4; i++) {
            frame.rowTotals[i] = 0;
            frame.rowBonus[i] = 0;
        }
        for (int i = 0; i < 3; i++) {
            frame.groupTotals[i] = 0;
        }
        frame.total = 0;
    }

    private static int findPairIndex(short high, short low, LevelData data) {
        int key = low & 0xffff | high << 16 & ~0xffff;
        int lo = 0;
        int hi = data.pairCount - 1;
        while (lo <= hi) {
            int mid = lo + hi >> 1;
            int current = data.pairs[mid][0];
            if (key == current) {
                return mid;
            }
            if (key < current) {
                hi = mid - 1;
                continue;
            }
            lo = mid + 1;
        }
        return -1;
    }

    public static void setActive(boolean enabled, Widget widget) {
        widget.enabled = enabled;
        WidgetGroup group = findSprite(widget);
        if (group != null) {
            setActiveGroup(enabled, group);
            if (enabled) {
                widget.refresh();
                WidgetGroup refreshed = findSprite(widget);
                if (refreshed != null) {
                    bindGroup(refreshed, (Game) gameData.root);
                }
                sendEvent((EventAdapter) widget.handler);
                return;
            }
            forwardEvent((EventAdapter) widget.handler);
        }
    }

    public static void setTextRun(ShortKey text, byte style) {
        ButtonPair buttons = ((Game) gameData.root).modules.buttons;
        setValue(new TextRun(text, style), buttons.label);
        sendEvent((EventAdapter) buttons);
        buttons.tick(0, 0);
    }

    // Shows the last typed character or masks it with '*'.
    public static void setPaletteFlags(boolean reveal, PaintedSprite field) {
        if (field.masked && field.length > 0) {
            ShortKey display = field.display;
            int last = field.length - 1;
            short ch;
            if (reveal) {
                ch = field.source.chars[field.length - 1];
            } else {
                ch = 42;
            }
            display.chars[last] = ch;
        }
    }

    public static Widget2 findFocusedNode(ListView list) {
        Widget2[] nodes = list.nodes;
        for (int i = list.count - 1; i >= 0; i--) {
            if (nodes[i].selectable && containsNode((Widget2) nodes[i].parent, (Widget2) list.focus)) {
                return nodes[i];
            }
        }
        return list.nodes[list.count - 1];
    }

    public static void setSoundEnabledState(boolean enabled, SequencerView view) {
        SoundPlayer player = ((Game) gameData.root).modules.sound;
        if (view.soundOn != enabled && !view.locked) {
            setChannelEnabled(enabled, 10, player);
            setChannelEnabled(enabled, 11, player);
            setChannelEnabled(enabled, 12, player);
            setChannelEnabled(enabled, 13, player);
            view.soundOn = enabled;
        }
    }

    public static void resetStatusGroup(int key, ScreenState screen) {
        int index;
        switch (key) {
            case 124:
                index = 0;
                break;
            case 125:
                index = 1;
                break;
            case 126:
                index = 2;
                break;
            default:
                index = 0;
                break;
        }
        screen.groups[index].time = 0;
        screen.groups[index].tick(0, 0);
        EntityGroup group = screen.groups[index];
        group.time = 0;
        group.running = true;
    }

    // Walks both chains up to a common node, unlinking the old chain and relinking the new one.
    private static void relinkRange(Widget2 start, Widget2 end, int delta) {
        if (start == end) {
            return;
        }
        int remaining = delta;
        Widget2 pending = null;
        if (delta <= 0) {
            setVisible2(false, start);
            Widget2 next = start = start.parent;
            remaining = delta + 1;
            if (next == end) {
                setVisible2(true, end);
            }
        }
        if (delta >= 0) {
            pending = end;
            end = end.parent;
            remaining--;
        }
        relinkRange(start, end, remaining);
        if (pending != null) {
            setVisible2(true, pending);
        }
    }

    // Grows the zero-terminated buffer to a multiple of 16 that holds the given index.
    public static void setFrameStep(int index, ShortKey text) {
        if (index + 1 > text.chars.length) {
            short[] old = text.chars;
            text.chars = new short[(index + 1 >> 4) + 1 << 4];
            short[] grown = text.chars;
            int i = 0;
            while (true) {
                short ch = old[i];
                grown[i] = ch;
                if (ch == 0) {
                    return;
                }
                i++;
            }
        }
    }

    private static Component createComponent(int code, CommandDispatcher dispatcher) {
        Component result = null;
        if (code == -28) {
            result = new CommandComponent(47, 3145824);
        } else if (code == -23) {
            ShortKey title = activeView().title;
            copyText(loadString("mnu"), title);
            result = createComponent(-28, dispatcher);
        }
        return result;
    }

    private static Blob readBlob(Record record, Blob out) {
        int length = readLength(record.stream);
        byte[] data = new byte[length];
        readFully(data, 0, length, record.stream);
        out.data = data;
        return out;
    }

    public static void createImage(byte[] imageData, byte[] chunk, ImageTile tile) {
        if (chunk != null) {
            int length = chunk.length - 4;
            imageData[33] = 0;
            imageData[34] = 0;
            imageData[35] = (byte) (length >>> 8);
            imageData[36] = (byte) (length & 0xff);
            writeUtf16("\u504c\u5445", imageData, 37);
            System.arraycopy(chunk, 0, imageData, 41, chunk.length);
        }
        Image image = Image.createImage(imageData, 0, imageData.length);
        tile.width = (short) image.getWidth();
        tile.height = (short) image.getHeight();
        tile.image = image;
    }

    public static void setItemFlags(boolean checked, boolean notify, boolean value, CheckBoxItem item) {
        if (item.enabled) {
            if (checked != item.checked) {
                item.checked = checked;
                int arg;
                if (checked) {
                    arg = 1;
                } else {
                    arg = 0;
                }
                sendCommand(item, -127, arg, item);
            }
            if (checked && notify) {
                int arg;
                if (value) {
                    arg = 1;
                } else {
                    arg = 0;
                }
                sendCommand(item, -124, arg, item);
            }
        }
    }

    public static ShortKey joinKeys(ShortKey first, ShortKey second) {
        ShortKey joined = new ShortKey();
        appendChars(first.chars, joined);
        appendChars(textFor(resolveId(-2143846303), 1).chars, joined);
        appendChars(second.chars, joined);
        return joined;
    }

    public static void clearFlagsAll(KeyState keys) {
        for (int i = 0; i < 5; i++) {
            keys.held[i] = false;
            for (int j = 0; j < 8; j++) {
                keys.combos[i][j] = false;
            }
        }
        for (int i = 0; i < 14; i++) {
            keys.keys[i] = false;
        }
        for (int i = 0; i < 6; i++) {
            keys.actions[i] = false;
        }
    }
}
