import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.microedition.media.Manager;

public final class GameUtils {

    public static short[][] shortTables;
    public static short[] shortBuffer;
    public static final int[] intTable;
    public static int counter;
    public static final short[] bitReverse;
    public static int counter2;
    public static final int[] intValues;
    public static byte[][] chunkData;
    public static boolean loaded;
    public static rockband band;
    public static byte[] byteBuffer;
    public static final int[] intLimits;
    public static short[] cellData;
    public static short[] altTable;
    public static boolean enabled;
    public static Particle cache;
    public static short[] bitLengthLimits;
    public static GameContext gameData;

    public static void resetSlots(BaseScreen screen) {
        if (screen.overlay != null) {
            attachNode((SpriteGroup) null, screen.overlay);
            screen.overlay = null;
        }
        if (screen.popup != null) {
            attachNode((SpriteGroup) null, screen.popup);
            screen.popup = null;
        }
        clearEvents((EventTarget) screen);
        resetMediaState(screen.media);
        for (int idx = 0; idx < 12; idx++) {
            setOwner((DispatchBase) null, (Cursor) screen.buttons[idx]);
            attachNode((SpriteGroup) null, (Widget2) screen.buttons[idx]);
        }
    }

    public static void releaseHandle(Cache cache) {
        if (cache.handle != null) {
            if (!isReleased(cache.handle)) {
                setCountdown(2, cache.handle.slot);
                if (cache.handle.looping) {
                    seekTrack(4096, cache);
                } else {
                    seekTrack(16, cache);
                }
            }
            cache.handle = null;
        }
    }

    public static void resetTimers(AbstractActor actor) {
        if (actor != ((GameData) gameData.session).menuModel.menuScreen) {
            return;
        }
        actor.timer = 0;
        actor.delay = 167;
        actor.ticks = 167;
    }

    private static int computeOffset(SegmentData segment, short charCode, boolean checkSpace, boolean hasSpace, boolean checkHyphen, LevelData level) {
        short[] table = segment.data;
        short mapped = mapChar(charCode, hasSpace, level);
        int index = findIndexShort(mapped, level);
        if (index == 65535) {
            return 0;
        }
        int offset = index << 3;
        int width;
        if (hasSpace && checkHyphen) {
            width = table[offset + 2];
        } else {
            width = table[offset + 6];
        }
        if (!checkSpace) {
            width += table[offset + 4];
        }
        return width;
    }

    public static byte readByte(ArchiveReader reader) {
        if (reader.position >= reader.limit) {
            closeStream(reader);
            reader.index++;
            openResource(reader.index, reader);
        }
        byte[] buf = reader.buffer;
        try {
            int result;
            do {
                result = reader.stream.read(buf, 0, 1);
            } while (result < 1 && result >= 0);
            if (result < 0) {
                throw new IOException();
            }
        } catch (Exception e) {
        }
        reader.position++;
        return buf[0];
    }

    private static boolean createPlayer(SoundPlayerHolder holder) {
        acquireLock();
        try {
            holder.player = Manager.createPlayer(new ByteArrayInputStream(holder.resource.bytes), holder.contentType);
            holder.player.realize();
        } catch (Throwable t) {
            if (holder.player != null) {
                holder.player.close();
            }
            holder.player = null;
        }
        releaseLock();
        return holder.player != null ? true : false;
    }

    private static void setLooping(boolean infinite, ChannelState state) {
        acquireLock();
        state.looping = infinite;
        if (state.holder != null && state.holder.player != null) {
            try {
                state.holder.player.setLoopCount(infinite ? -1 : 1);
            } catch (Exception e) {
            }
        }
        releaseLock();
    }

    private static int sumElementCounts(ActorRef ref) {
        int total = 0;
        for (int idx = 0; idx < ref.entries.elements.size(); idx++) {
            total += ((Slot3) ref.entries.elements.elementAt(idx)).amount;
        }
        return total;
    }

    public static AbstractActor dequeueRing(ObjectPool pool) {
        if (pool.size == 0) {
            return null;
        }
        pool.size--;
        AbstractActor obj = pool.items[pool.head];
        pool.items[pool.head] = null;
        pool.head = (pool.head + 1) % pool.items.length;
        return obj;
    }

    public static boolean enqueueRing(AbstractActor obj, ObjectPool pool) {
        if (pool.size == pool.items.length) {
            return false;
        }
        pool.size++;
        pool.tail = (pool.tail + 1) % pool.items.length;
        pool.items[pool.tail] = obj;
        return true;
    }

    public static int getSegmentSize(int type, GameState2 state) {
        int count = 0;
        if (type == 0) {
            count = state.firstBound;
        } else if (type == 1) {
            count = state.secondBound - state.firstBound;
        } else if (type == 2) {
            count = state.thirdBound - state.secondBound;
        } else if (type == 3) {
            count = state.entries.elements.size() - state.thirdBound;
        }
        return count;
    }

    public static void updateArrows(MenuScreen6 menu) {
        CheckBoxItem upArrow = (CheckBoxItem) getMenuItem(0, menu.group);
        CheckBoxItem downArrow = (CheckBoxItem) getMenuItem(1, menu.group);
        setVisible(menu.page != 0, (Widget2) upArrow);
        setVisible(menu.page != menu.pages.count - 1, (Widget2) downArrow);
    }

    public static void applyBounds(CompositeView view) {
        int value = ((GameData) gameData.session).menuModel.viewport.offset;
        view.range.setBounds(0, 0);
        view.range.setExtent(value);
    }

    public static boolean isInRange(int value, Actor actor) {
        return actor.track.position - actor.halfWidth() <= value && actor.track.position + actor.halfWidth() > value;
    }

    public static ChannelContext dequeueItem(ContextQueue stack) {
        if (stack.size == 0) {
            return null;
        }
        stack.size--;
        ChannelContext item = stack.items[stack.head];
        stack.items[stack.head] = null;
        stack.head = (stack.head + 1) % stack.items.length;
        return item;
    }

    public static void advanceTimer(rockband timer) {
        long currentTime = System.currentTimeMillis();
        if (timer.startTime == -1L) {
            timer.startTime = currentTime;
        }
        if (!timer.paused && !timer.exiting && !timer.suspended && !timer.loading) {
            setSprite((short)5, (short)0, (short)0, (short)0, timer);
        }
    }

    public static boolean sameArray(ShortKey a, ShortKey b) {
        int countB = toLength(b.chars);
        if (toLength(a.chars) != countB) {
            return false;
        }
        short[] arrayA = a.chars;
        for (int idx = 0; idx < countB; idx++) {
            if (b.chars[idx] != arrayA[idx]) {
                return false;
            }
        }
        return true;
    }

    // Allocates a table with an eight-entry header followed by the packed cell data.
    public static short[] newArray(short items, byte width, byte height, byte depth) {
        short[] result = new short[8 + items + (items * width * depth + 1 >> 1)];
        result[0] = items;
        result[1] = depth;
        result[2] = width;
        result[3] = height;
        result[4] = 0;
        result[5] = 1;
        result[6] = 0;
        result[7] = -1;
        return result;
    }

    public static Widget2 findFocused(ListView list) {
        Widget2[] items = list.items;
        for (int idx = 0; idx < list.count; idx++) {
            if (items[idx].selectable && containsNode((Widget2) items[idx].parent, (Widget2) list.selected)) {
                return items[idx];
            }
        }
        return items[0];
    }

    public static boolean isBehindTarget(Scroller scroller) {
        boolean result = false;
        if (scroller.group != null && ((PaintedSprite) getMenuItem(0, scroller.group)).pos > scroller.group.pos) {
            result = true;
        }
        return result;
    }

    public static void refreshStatus(ScreenHolder ctrl) {
        SoundPlayer player = ((GameData) gameData.session).menuModel.sound;
        resetVoice(player);
        resetVoice(player);
        resetMediaState(player);
    }

    private static int popInt(IndexPool pool) {
        if (pool.size == 0) {
            return -1;
        }
        pool.size--;
        int val = pool.values[pool.head];
        pool.values[pool.head] = -1;
        pool.head = (pool.head + 1) % pool.capacity;
        return val;
    }

    public static short getValue(ChannelState2 state) {
        return state.level;
    }

    public static boolean isFinished(EntityGroup group) {
        return !group.active && group.pending != 0 ? false : true;
    }

    private static short applyStep(SegmentData segment, Particle context, int cellIndex, short currentLen, short varHeight, boolean reverse, LevelData level) {
        short[] table = segment.data;
        int offset = cellIndex << 3;
        short width = table[offset + 6];
        short acc = table[offset + 4];
        if (reverse) {
            currentLen -= acc;
        }
        drawFrame(cellIndex, context, currentLen, varHeight, width, table[offset + 7], false, false, false, false, segment);
        return (short)(currentLen + width + acc);
    }

    public static void processNext(CommandDispatcher dispatcher) {
        ModelHolder model = dispatcher.model;
        advanceQueue(model.queue);
        Component comp = currentComponent(model);
        if (comp != null) {
            if (comp.type == 59) {
                advanceQueue(model.queue);
                comp = currentComponent(model);
            }
            attachLink(comp, dispatcher.machine);
        }
    }

    public static void setCapacity(int capacity, ListView list) {
        list.capacity = capacity;
        Widget2[] newArr = new Widget2[list.capacity];
        int minLen = (list.capacity < list.count) ? list.capacity : list.count;
        for (int idx = 0; idx < minLen; idx++) {
            newArr[idx] = list.items[idx];
        }
        list.items = newArr;
    }

    public static int readInt(RecordFile file) {
        byte[] data = file.data;
        int pos = file.pos;
        int value = (data[pos] & 255) << 24 | (data[pos + 1] & 255) << 16 |
                    (data[pos + 2] & 255) << 8 | (data[pos + 3] & 255);
        file.pos += 4;
        return value;
    }

    public static short getCharCode(ShortInput input) {
        if (input.digitMode) {
            return (short)(48 + (input.keyCode - 17));
        }
        short c = input.keys.codes[input.cursor];
        if (input.upperCase) {
            int offset = c - 97;
            if (offset >= 0 && offset <= 26) {
                c = (short)(65 + offset);
            }
        }
        return c;
    }

    public static void resetDelay(Cell cell) {
        boolean finished = isFinished(cell.group);
        if (finished) {
            forwardEvent((EventTarget) cell.group);
            cell.group.active = false;
            cell.group.elapsed = 0;
            cell.group.setTiming(0, 0);
        }
    }

    public static void refreshSlot(LayerView view) {
        refreshLayer(((GameData) gameData.session).menuModel.viewport.layer, view);
    }

    public static void setPalette(int paletteIndex, final WaveManager manager) {
        int offset = paletteIndex * 2;
        for (int c = 0; c < 8; c++) {
            byte colorType = (byte)(c % 2);
            short[] array = getShortArray(manager.host.data, 58 + colorType + offset);
            manager.waves[c].pattern = array;
        }
    }

    public static void setFrame(boolean flag, TimedElement element) {
        SegmentData segment;
        if (flag && !element.highlighted) {
            segment = getSegmentAt(readHeaderId(2523213), 5);
            element.highlighted = true;
        } else {
            segment = getSegmentAt(readHeaderId(2523213), 4);
            element.highlighted = false;
        }
        setFrameSegment(element.frame, segment, element);
    }

    private static boolean pushInt(int value, IndexPool pool) {
        if (pool.size == pool.capacity) {
            return false;
        }
        pool.size++;
        pool.tail = (pool.tail + 1) % pool.capacity;
        pool.values[pool.tail] = value;
        return true;
    }

    private static void unlinkNode(Widget2 node, SpriteGroup group) {
        Widget2 next = node.next;
        Widget2 prev = null;
        for (Widget2 current = group.head; current != null && node != current; current = current.next) {
            prev = current;
        }
        if (next == null) {
            group.tail = prev;
        }
        if (prev != null) {
            prev.next = next;
        } else {
            group.head = next;
        }
        node.next = null;
        refreshWidget(node);
    }

    public static void attachNode(SpriteGroup group, Widget2 node) {
        SpriteGroup prevGroup = node.parent;
        if (prevGroup != null) {
            if (isShown(node)) {
                refreshWidget(node);
                node.setAttached(false);
            }
            unlinkNode(node, prevGroup);
        }
        node.parent = group;
        if (group != null) {
            appendNode(node, group);
            if (isShown(node)) {
                refreshWidget(node);
                node.setAttached(true);
            }
        }
    }

    public static void insertValue(int index, short value, ShortKey key) {
        int origLength = toLength(key.chars);
        if (index > origLength) {
            return;
        }
        ensureLength(origLength + 1, key);
        for (int idx = origLength + 1; idx > index; idx--) {
            key.chars[idx] = key.chars[idx - 1];
        }
        key.chars[index] = value;
    }

    public static int countEntries(ViewState2 view) {
        int total = 0;
        for (int idx = 0; idx < view.groups.elements.size(); idx++) {
            total += sumElementCounts((ActorRef) view.groups.elements.elementAt(idx));
        }
        return total;
    }

    public static void loadSegment(int index, ShortKey key, boolean copy) {
        ShortKey segKeys = new ShortKey(readShortArrayAt(readHeaderId(-2143682462), 21 + index * 2));
        if (copy) {
            copyArray(key, segKeys);
        } else {
            copyShorts(segKeys.chars, key);
        }
    }

    // Keeps the real text aside and shows one '*' per character instead.
    private static void expandBuffer(PaintedSprite sprite) {
        if (!sprite.masked || sprite.text == null) {
            return;
        }
        sprite.plainText = sprite.text;
        ShortKey buffer = new ShortKey();
        ShortKey fill = makeShortKey((short) 42);
        for (int idx = 0; idx < sprite.length; idx++) {
            copyShorts(fill.chars, buffer);
        }
        sprite.text = buffer;
    }

    // Reassembles the four nibbles of the value in reverse order, each mapped through the nibble table.
    private static short packNibbles(int value) {
        return (short)(bitReverse[value & 15] << 12 | bitReverse[value >> 4 & 15] << 8 |
                       bitReverse[value >> 8 & 15] << 4 | bitReverse[value >> 12]);
    }

    public static ScriptConstant getSegment(int type, int index, GameState2 state) {
        int offset = 0;
        if (type == 1) {
            offset = state.firstBound;
        } else if (type == 2) {
            offset = state.secondBound;
        } else if (type == 3) {
            offset = state.thirdBound;
        }
        return (ScriptConstant) (ScriptValue) state.entries.elements.elementAt(offset + index);
    }

    public static void setRange(int startIndex, int startVal, int endIndex, int endVal, CompositeView view) {
        setRangeItem(startIndex, view.range);
        view.select(0, startVal);
        setRangeItem(endIndex, view.range);
        view.select(0, endVal);
        view.owner.handler.dispatch(null, 10, endIndex);
    }

    public static void copyRange(short[] src, int start, int srcLen, ShortKey key) {
        if (key.chars == src) {
            return;
        }
        key.chars = null;
        key.chars = new short[srcLen + 1];
        copyUntilNull(key.chars, src, 0, start, srcLen);
        key.chars[key.chars.length - 1] = 0;
    }

    public static int scanArray(ShortKey key, BitWidget target) {
        return measureRange(key, 0, toLength(key.chars), true, true, target);
    }

    public static boolean isSoundEnabled() {
        return ((GameData) gameData.session).menuModel.sound.enabled;
    }

    private static short findKey(short value) {
        short result = 1;
        for (int idx = 0; idx < 5; idx++) {
            if (value == bitLengthLimits[idx]) {
                return bitLengthLimits[idx];
            }
            if ((value & 4095) == (bitLengthLimits[idx] & 4095)) {
                result = bitLengthLimits[idx];
            }
        }
        return result;
    }

    public static void loadBonus(int index, ShortKey key, boolean copy) {
        ShortKey data = new ShortKey(readShortArrayAt(readHeaderId(-2143682462), 49 + index));
        if (copy) {
            copyArray(key, data);
        } else {
            copyShorts(data.chars, key);
        }
    }

    private static void ensureCapacity(IntBuffer buffer, int needed) {
        int current = (buffer.values == null) ? 0 : buffer.values.length;
        int target = 3 * needed;
        if (current <= target) {
            current = target;
        }
        resizeInts(current, buffer);
        buffer.size = current;
    }

    public static int clampIndex(int requested, short[] array) {
        int len = array[0];
        if (requested < 0) {
            return (array[6] != 0) ? len - 1 : 0;
        } else if (requested >= len) {
            return (array[6] != 0) ? 0 : len - 1;
        }
        return requested;
    }

    public static void removeAt(int idx, IntBuffer buffer) {
        if (idx < 0 || idx >= buffer.size) {
            return;
        }
        if (buffer.size > 0) {
            buffer.size--;
        }
        while (idx < buffer.size) {
            buffer.values[idx] = buffer.values[idx + 1];
            idx++;
        }
    }

    public static Actor nextItem(ItemSlot slot) {
        if (slot.index + 1 >= slot.entries.elements.size()) {
            return null;
        }
        return (Actor) slot.entries.elements.elementAt(slot.index + 1);
    }

    public static boolean fitsWithin(TimedSpawner spawner) {
        Widget2 target = getMenuItem(0, spawner.group);
        short endPos = (short)(target.pos + target.size - 1);
        return endPos <= spawner.group.pos;
    }

    public static void placeSprite(Widget2 block, boolean horizontal, SpriteGroup parent) {
        short[] offset = new short[2];
        computeAnchor(offset, block, horizontal, parent);
        setPosition(offset[0], offset[1], parent);
    }

    public static String toText(ShortKey key, int startIndex, int count) {
        char[] name = new char[count];
        for (int idx = 0; idx < count; idx++) {
            name[idx] = (char)key.chars[startIndex++];
        }
        return new String(name);
    }

    public static void setMode(boolean mode, ModeState state) {
        GameData data = (GameData) gameData.session;
        setStateValue(13, 0, data);
        setStateValue(13, mode ? 5 : 13, data);
        setStateValue(14, 0, data);
        setStateValue(14, 6, data);
    }

    private static short mapChar(short charCode, boolean useSpace, LevelData level) {
        int code = charCode & 65535;
        if (code == 10 || code == 13 || code == 31 || code == 29 || code == 255) {
            charCode = 0;
        } else if (code == 160 || code == 30) {
            charCode = 32;
        } else if (code == 173) {
            charCode = (short)(useSpace ? 45 : 0);
        }
        return charCode;
    }

    public static void attachLink(Component link, StateMachine machine) {
        if (!machine.closed) {
            if (!isEmpty(machine)) {
                forwardLink(link, machine.owner, machine);
                return;
            }
            if (machine.pending != null) {
                machine.pending = link;
                return;
            }
            machine.pending = link;
        }
    }

    public static boolean isEmpty(StateMachine machine) {
        return machine.owner == null && (machine.queued != null || machine.active != null);
    }

    public static void restartTimer(EntityGroup group, int val) {
        forwardEvent((EventTarget) group);
        group.setState(val);
        attachSprite(65536, group);
        group.active = false;
        group.setTiming(val, 0);
        notifyGroup(group);
    }

    public static void setBuffers(BitWidget[] array, short count, PaintedSprite sprite) {
        if (sprite.frames != null) {
            sprite.frames = null;
        }
        if (array != null && count > 0) {
            sprite.frame = array[0];
            BitWidget[] copy = new BitWidget[count];
            for (int idx = 0; idx < count; idx++) {
                copy[idx] = array[idx];
            }
            sprite.frames = copy;
        }
        refreshSprite(sprite);
        refreshWidget((Widget2) sprite);
    }

    public static void setOwner(DispatchBase newOwner, Cursor cursor) {
        cursor.owner = newOwner;
        if (cursor.owner != null && !cursor.hidden && !cursor.locked) {
            setOwnerTarget(cursor.owner.primary, cursor.owner.secondary, cursor);
        }
    }

    public static int classifyKey(int key, SequencerView view) {
        int code = -1;
        if (key == 24 || key == 25 || key == 26 || key == 0) {
            code = 124;
        } else if (key == 21 || key == 22 || key == 23 || key == 0) {
            code = 125;
        } else if (key == 18 || key == 19 || key == 20 || key == 0) {
            code = 126;
        }
        return code;
    }

    private static void updatePair(CheckBoxItem toggle) {
        DataHolder widget = (DataHolder)getMenuItem(1, toggle);
        DataHolder widget2 = (DataHolder)getMenuItem(2, toggle);
        if (toggle.enabled) {
            setVisibleData(toggle.checked, widget);
            setVisibleData(toggle.checked, widget2);
        }
    }

    public static void refreshState(GameScreen3 screen) {
        refreshStateFor(isSoundEnabled(), screen);
    }

    public static void scanQueue(int pos, Cache cache) {
        cache.entries.cursor = -1;
        while (hasNextEntry(cache.entries)) {
            ChannelContext ctx = dequeueItem(cache.entries);
            if (isNearMatch(pos, ctx, cache)) {
                ctx.matched = true;
                return;
            }
        }
    }

    public static void updateRow(int selected, MenuPanel panel) {
        for (int idx = 0; idx < 10; idx++) {
            if (selected == 0) {
                setHighlighted(false, panel.items[idx]);
            } else {
                setHighlighted(selected - 1 >= idx, panel.items[idx]);
            }
        }
    }

    private static void clampSetValue(short value, ChannelState2 state) {
        short newVal = (value > 255) ? 255 : value;
        if (newVal < 0) {
            newVal = 0;
        }
        state.level = newVal;
        state.cachedLevel = getValue(state);
        for (int s = 0; s < 1; s++) {
            refreshChannel(state.tracks[s].channel);
        }
    }

    public static int writeDecimal(short[] digits, int value) {
        int pos = 15;
        int working = value;
        boolean neg = false;
        if (working < 0) {
            neg = true;
            working = -working;
        }
        digits[pos] = 0;
        do {
            pos--;
            digits[pos] = (short)(48 + working % 10);
            working /= 10;
        } while (working != 0);
        if (neg) {
            pos--;
            digits[pos] = 45;
        }
        return pos;
    }

    public static void setSoundMode(boolean enabled) {
        applySoundSetting(enabled, ((GameData) gameData.session).menuModel.sound);
    }

    private static boolean isPlaying(ChannelState state) {
        SoundPlayerHolder holder = state.holder;
        if (holder == null || holder.player == null) {
            return false;
        }
        boolean playing = false;
        acquireLock();
        if (holder != null && getDeviceStatus(holder) == 400) {
            playing = true;
        }
        releaseLock();
        return playing;
    }

    public static void setSlot(int slot, CommandDispatcher dispatcher) {
        Component base = currentComponent(dispatcher.model);
        if ((base.flags & 2) != 0) {
            ((TimerScene)base).slot = slot;
        }
    }

    public static boolean isSingle(Slot3 order) {
        return order.source.count() == 1 && order.amount == 0;
    }

    public static void setActive(boolean value, CheckBoxItem slot) {
        if (slot.enabled && value != slot.state) {
            slot.state = value;
            setFlag(slot, -125, value ? 1 : 0, slot);
        }
    }

    private static void writeInt(int value, RecordFile file) {
        byte[] buf = file.scratch;
        buf[0] = (byte)(value >> 24 & 255);
        buf[1] = (byte)(value >> 16 & 255);
        buf[2] = (byte)(value >> 8 & 255);
        buf[3] = (byte)(value & 255);
        writeBytesTo(buf, 4, file);
    }

    private static void applyEntry(CheckBoxItem entry, SpriteGroup group, BitWidget source, BitWidget target) {
        PaintedSprite widget = (PaintedSprite)getMenuItem(0, group);
        if (entry.enabled) {
            if (entry.checked) {
                setTexture(target, widget);
            } else {
                setTexture(source, widget);
            }
        }
    }

}
