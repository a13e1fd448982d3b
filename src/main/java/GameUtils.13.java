import java.io.IOException;
import java.io.InputStream;

/**
 * 服务于游戏的工具类
 */
public final class GameUtils {
    public static short[][] chunkLengths;
    public static short[] cellData;
    public static final int[] blockSizes;
    public static int counter;
    public static final short[] shortTable;
    public static String logPrefix;
    public static int counter2;
    public static int[] intTable;
    public static final int[] intTable2;
    public static byte[][] chunkData;
    public static boolean debugEnabled;
    public static boolean loaded;
    public static rockband band;
    public static byte[] byteBuffer;
    public static final int[] flags;
    public static short[][] shortTables;
    public static final int[] valueTable;
    public static byte[] byteBuffer2;
    public static short[] shortBuffer;
    public static byte[] buffer;
    public static boolean changingLanguage;
    public static byte[] slotMap;
    public static GameData gameData;

    // 拷贝整形数组数据到 ScriptNode.params 中 (从下标 4 开始)
    public static void copyInts(int[] src, int count, ScriptNode dst) {
        for(int i = 0; i < count; ++i) {
            dst.params[4 + i] = src[i];
        }

    }

    // 添加事件监听器
    public static void addListener(EventAdapter listener) {
        gameData.world.listeners.add(listener);
    }

    // 移除事件监听器
    public static void removeListener(EventAdapter listener) {
        gameData.world.listeners.remove(listener);
    }

    /**
     * 检查监听器是否已注册
     */
    public static boolean hasListener(EventAdapter listener) {
        return containsListener(listener, gameData.world.listeners);
    }

    public static int pop(IntStack stack) {
        stack.marked = false;
        stack.top--;
        return stack.values[stack.top];
    }

    private static void setBit(boolean flag, ByteRecord buffers) {
        buffers.dirty = buffers.dirty || buffers.flag != flag;
        buffers.flag = flag;
    }

    private static void writeByte(byte value, ByteRecord buffers) {
        int target = buffers.position;
        if (buffers.bytes[target] != value) {
            buffers.bytes[target] = value;
            buffers.dirty = true;
        }

        buffers.position++;
    }

    public static void resetPending(UnitController controller) {
        if (controller.pending && controller.clock.time <= controller.limit) {
            controller.pending = false;
        }
    }

    public static void clearPending(SequencerView view) {
        if (view.pending && view.clock.time <= view.limit) {
            view.pending = false;
        }
    }

    /**
     * 检查给定index的视图是否有处理器
     */
    public static boolean hasHandler(int index, ViewState viewState) {
        return viewState.views[index].handler != null;
    }

    private static void clearLink(TimedSpawner object) {
        if (object.registered != 0) {
            object.registered = 0;
            removeListener(object);
        }
    }

    // mode 为 0 时返回 0, 否则返回 from - to, mode 为 1 时再减半
    public static short halvedDifference(byte mode, short from, short to) {
        short result = 0;
        if (mode != 0) {
            result = (short)(from - to);
            if (mode == 1) {
                result >>= 1;
            }
        }
        return result;
    }

    // 绘制 sprite, 最后一个参数固定为 255
    public static void drawSprite(short x ,short y, short w, short h, boolean flipped, int paletteIndex, int frame, int layer, Particle out) {
        out.draw(x, y, w, h, flipped, paletteIndex, frame, layer, 255);
    }

    private static void appendNode(Widget2 node, SpriteGroup group) {
        Widget2 last = group.tail;
        node.next = null;
        if (last != null) {
            last.next = node;
        } else {
            group.head = node;
        }

        group.tail = node;
        invalidate(node);
    }

    /**
     * 判断从 root 沿 parent 向上的链中是否含有目标节点
     */
    public static boolean containsNode(Widget2 root, Widget2 target) {
        while (root != null) {
            if (root == target) {
                return true;
            }
            root = root.parent;
        }
        return false;
    }

    /**
     * 生成一个由单个值组成的 ShortKey
     */
    public static ShortKey singleSlot(short value) {
        short[] array = new short[2];
        array[0] = value;
        array[1] = 0;
        return new ShortKey(array);
    }

    /**
     * 返回随机值，取值范围[startValue, range]
     */
    public static short randomRange(short startValue, short range) {
        if (range == startValue) {
            return startValue;
        }
        int random = nextRandom(true);
        return (short)(startValue + random % (range - startValue + 1));
    }

    public static void setRect(short x, short y, short w, short h, ScriptNode node) {
        node.params[4] = x;
        node.params[5] = y;
        node.params[6] = w;
        node.params[7] = h;
    }

    private static int indexOfSlot(short value, LevelTable table) {
        for(int i = 0; i < 5; ++i) {
            if (value == table.slots[i]) {
                return i;
            }
        }

        return -1;
    }

    private static boolean isActiveState(Scene scene) {
        return scene.state == 2 || scene.state == 3;
    }

    private static void releaseDevice(SoundPlayerHolder soundPlayerHolder) {
        acquireLock();

        try {
            applySetting(soundPlayerHolder, getAudioConfig().setting);
            soundPlayerHolder.player.deallocate();
        } catch (Throwable e) {
        }

        releaseLock();
    }

    public static void incrementCount(int index, UnitStats unitStats) {
        if (unitStats.isActive()) {
            unitStats.counts[index]++;
            unitStats.touched[index] = true;
        }
    }

    private static void setArrayEntry(int value, int index, BoardHolder holder) {
        holder.state.values[index] = value;
    }

    // 如果: chunkData[slot] != null && byteBuffer[slot] == index
    private static boolean isSlotValid(int index) {
        byte slot = slotMap[index];
        return chunkData[slot] != null && byteBuffer[slot] == index;
    }

    private static short readShort(byte[] buffer, int offset) {
        return (short)((buffer[offset] & 255) << 8 | buffer[offset + 1] & 255);
    }

    public static int lastIndexOf(int value, IntBuffer buffer) {
        int index = buffer.size - 1;

        while (index >= 0) {
            if (buffer.values[index] == value) {
                break;
            }
            --index;
        }

        return index;
    }

    public static void resetDelay(int amount, Cell cell) {
        int remaining = cell.remaining - amount;
        if (remaining < 0) {
            remaining = 0;
        }

        setRemaining(remaining, false, cell);
    }

    /**
     * 映射一个 flag 到一个 int 值
     */
    private static int toFlagBits(int x) {
        int i = 0;
        switch (x) {
            case 0:
                i = 4;
                break;
            case 1:
                i = 1;
                break;
            case 2:
                i = 2;
                break;
            case 3:
                i = 8;
        }

        return i;
    }

    public static boolean hasNext(Cursor2 cursor) {
        return cursor.position + 1 < cursor.list.count;
    }

    public static boolean hasNextSlot(SlotCursor cursor) {
        return cursor.position + 1 < cursor.list.count;
    }

    public static void setBounds(short left, short top, short right, short bottom, Particle particle) {
        particle.left = left;
        particle.top = top;
        particle.right = right;
        particle.bottom = bottom;
    }

    public static void moveToFront(Widget2 node, SpriteGroup group) {
        if (group.tail != group.head) {
            unlink(node, group);
            node.next = group.head;
            group.head = node;
        }
    }

    // 拷贝 key 中指定数量的值到 target 中, 然后将 target 返回
    public static ShortKey copySlot(ShortKey key, ShortKey target) {
        copyInto(key.values, 0, lengthOf(key.values), target);
        return target;
    }

    // 创建包含count个ShortKey的数组
    private static ShortKey[] newSlots(int count) {
        ShortKey[] slots = new ShortKey[count];

        for(int i = 0; i < count; ++i) {
            slots[i] = new ShortKey();
        }

        return slots;
    }

    public static void fillShorts(short[] array, int value, int count) {
        for (int i = 0; i < count; ++i) {
            array[i] = (short)value;
        }
    }

    private static int lookupIndex(short value, boolean first, boolean second, boolean third, UnitState unit) {
        return findIndex(unit.cells, value, first, second, third, (ShapeData) unit.shape);
    }

    // 返回 record.objects 中 index 处的对象, index 为 -1 时使用 cursor 并将其递增
    public static Object resolveRef(int index, Record record) {
        if (index == -1) {
            index = record.cursor++;
        }

        return record.objects[index];
    }

    // 从 Record 中读取 count 个 short
    public static short[] readShortArray(int count, Record record) {
        short[] array = new short[count];
        for(int i = 0; i < count; ++i) {
            array[i] = nextShort(record);
        }

        return array;
    }

    // 将 player.binding 的 owner 设置为 owner
    public static void setOwner(GameState owner, SoundPlayer player) {
        if (player.binding != null) {
            player.binding.owner = owner;
        }
    }

    // 设置 player 的激活状态
    private static void setEnabled(boolean enabled, SoundPlayer player) {
        player.enabled = enabled;
        if (!enabled) {
            deactivate(player.channel.source);
        }
    }

    public static int selectFlags(int value, StateTable table) {
        int result;
        if (value == 0) {
            result = 131076;
        } else if (value == 1) {
            result = 163845;
        } else {
            result = 196614;
        }
        return result;
    }

    // 判断 table.modes[index] 是否为1或2
    public static boolean isModeOneOrTwo(int index, ModeTable table) {
        return table.modes[index] == 1 || table.modes[index] == 2;
    }

    // info.id 不为 -1 时更新
    public static void refresh(Buffers buffers) {
        if (buffers.info.id != -1) {
            resolve(buffers).update();
        }

    }

    public static void setFlagAt(int index, boolean enabled, TileBoard board) {
        board.cells[index].flag = enabled;
    }

    // 将 data 里面的部分数据拷贝出来并返回
    public static byte[] copyBytes(byte[] data, int offset, int start, int length, TileBoard board) {
        byte[] src = data;
        byte[] dst = new byte[length];
        System.arraycopy(src, start + offset, dst, 0, length);
        return dst;
    }

    public static void clearFlags(FlagSet flagSet) {
        for(int i = 0; i < flagSet.flags.length; ++i) {
            flagSet.flags[i] = false;
        }

    }

    public static int getRecordId(CommandDispatcher dispatcher) {
        Component component = getComponent(dispatcher.model);
        if (component == null) {
            return -1;
        } else {
            return component.id;
        }
    }

    /**
     * 禁用 snapshot 中的全部 player
     */
    public static void disableAll(Snapshot snapshot) {
        for(int i = 0; i < snapshot.count; ++i) {
            setEnabled(false, snapshot.players[i]);
        }

    }

    private static int extractBits(int value, int mask, int shift) {
        return (value & mask) >>> shift;
    }

    public static void resetStatus(StatusData status) {
        status.targetId = -1;
        status.sourceId = -1;
        status.slot = -1;
        status.index = -1;
        status.active = false;
        status.count = 0;
        status.locked = false;
        status.value = 0;
    }

    // countActors(view) 是否达到 actor.limit
    public static boolean isAtLimit(ActorRef actor, ViewState2 view) {
        return countActors(view) >= actor.limit;
    }

    public static int getArrayEntry(int index, BoardHolder holder) {
        return holder.state.values[index];
    }

    public static void applyMarkerValue(int index, Marker marker) {
        ResourceHolder res = (ResourceHolder)resolveRef(1, marker.record);
        applyValue(index, res);
    }

    public static int findSegment(short value, PaintedSprite sprite) {
        int i = 0;

        while (value >= sprite.bounds[i + 1]) {
            ++i;
        }

        return i;
    }

    /**
     * 丢弃不足一个字节的位, 对齐到字节边界
     */
    public static void alignBits(BitReader reader) {
        reader.bits >>= reader.bitCount & 7;
        reader.bitCount &= -8;// & FFF8 -> 忽略末三位
    }

    private static int readUpTo(InputStream stream, int maxBytes) throws IOException {
        int read;
        for(read = 0; read < maxBytes; ++read) {
            int newData = stream.read();
            if (newData == -1) {
                return read;
            }
        }

        return maxBytes;
    }

    // 返回 buffer 的长度
    public static int sizeOf(IntBuffer buffer) {
        return buffer.size - 0;
    }

    /**
     * primary.size 大于 primaryMark
     */
    public static boolean hasPendingPrimary(BaseScreen screen) {
        return screen.primary.size > screen.primaryMark;
    }

    /**
     * secondary.size 大于 secondaryMark
     */
    public static boolean hasPendingSecondary(BaseScreen screen) {
        return screen.secondary.size > screen.secondaryMark;
    }

    public static void setAll(boolean visible, GameScreen3 screen) {
        for(int i = 0; i < 10; ++i) {
            setVisible(visible, screen.widgets[i]);
        }
    }

    /**
     * queue.size 是否大于 ChannelContext.mark
     */
    private static boolean hasPendingData(ChannelContext ctx) {
        return ctx.queue.size > ctx.mark;
    }

    /**
     * 判断 actor 的 top/bottom 是否与 (position - 34, position + 206) 相交
     */
    public static boolean isNearView(int position, Actor actor) {
        return actor.top < position + 206 && actor.bottom > position - 34;
    }

    /**
     * 返回从 SpriteGroup.head 开始第 index 个节点
     */
    public static Widget2 nodeAt(int index, SpriteGroup group) {
        Widget2 node = group.head;

        for(int i = 0; i < index; ++i) {
            node = node.next;
        }

        return node;
    }

    /**
     * 返回 SpriteGroup.head 绑定的节点的数量
     */
    public static short countNodes(SpriteGroup group) {
        short num = 0;
        Widget2 point = group.head;

        while (point != null) {
            ++num;
            point = point.next;
        }

        return num;
    }

    public static void setVisible(boolean visible, Widget2 cmpPkg) {
        if (cmpPkg.visible != visible) {
            invalidate(cmpPkg);
            cmpPkg.visible = visible;
            cmpPkg.refreshVisibility();
            invalidate(cmpPkg);
        }
    }

    private static void updateFlag(boolean value, Widget2 cmpPkg) {
        applyProperty(cmpPkg, -128, value ? 1 : 0, cmpPkg);
    }

    public static void setPosition(short x, short z, Widget2 widget) {
        invalidate(widget);
        widget.offsetX = x;
        widget.offsetY = z;
        widget.layout();
        invalidate(widget);
    }

    public static void setOrigin(short x, short z, Widget2 widget) {
        invalidate(widget);
        widget.originX = x;
        widget.originY = z;
        widget.layout();
        invalidate(widget);
    }

    // mode 是0x30000或0x20000
    private static boolean isModeA(int mode) {
        int bits = mode & 0x70000;
        return bits == 196608 || bits == 131072;
    }

    // mode 是0x30000或0x10000
    private static boolean isModeB(int mode) {
        int bits = mode & 0x70000;
        return bits == 196608 || bits == 65536;
    }

    // 返回 unit.shape 的第二个值
    public static int getDimension(UnitState unit) {
        ShapeData shape = (ShapeData) unit.shape;
        return shape.values[1];
    }

    // 新生成一个数组 [a, b]
    private static short[] makePair(short a, short b) {
        short[] array = new short[2];
        array[0] = a;
        array[1] = b;
        return array;
    }

    /**
     * 重置 player 的 10 个 slot
     */
    public static void clearSlots(SoundPlayer player) {
        for (int i = 0; i < 10; ++i) {
            resetSlot(player.slots[i]);
        }
    }

    private static GameState stateAt(int index, StateTable table) {
        return table.states[extractBits(index, 32767, 0)];
    }

    public static boolean hasCount(StatusPanel panel) {
        return panel.items.count > 0;
    }

    public static void drawDefault(int index, Particle particle, short x, short y, boolean mirrored, boolean flip, SegmentData data) {
        drawSegment(index, particle, x, y, (short) 0, (short) 0, mirrored, flip, false, false, data);
    }

    // 关闭 ArchiveReader.stream
    public static void closeStream(ArchiveReader reader) {
        try {
            reader.stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        reader.stream = null;
    }

    // 返回 SoundPlayerHolder.player 的状态
    private static int getState(SoundPlayerHolder holder) {
        acquireLock();
        int state = 0;
        if (holder.player != null) {
            state = holder.player.getState();
        }
        releaseLock();
        return state;
    }

    private static void writeShort(short value, ByteRecord buffers) {
        writeByte((byte) (value >> 8), buffers);
        writeByte((byte) (value & 255), buffers);
    }

    private static void writeInt(int value, ByteRecord buffers) {
        writeShort((short) (value >> 16), buffers);
        writeShort((short) (value & '\uffff'), buffers);
    }

    public static short[] getShortArray(Record record, int index) {
        return (short[])resolveRef(index, record);
    }

    public static DataLoader getDataLoader(Record record, int index) {
        return (DataLoader)resolveRef(index, record);
    }

    public static SegmentData getSegmentData(Record record, int index) {
        return (SegmentData)resolveRef(index, record);
    }

    public static Blob getBlob(Record record, int index) {
        return (Blob)resolveRef(index, record);
    }

    public static Widget2 getWidget(Record record, int index) {
        return (Widget2)resolveRef(index, record);
    }

    public static UnitState getUnitState(Record record, int index) {
        return (UnitState)resolveRef(index, record);
    }

    public static ResourceHolder getResourceHolder(Record record, int index) {
        return (ResourceHolder)resolveRef(index, record);
    }

    public static InterpolatedLookup getLookup(Record record, int index) {
        return (InterpolatedLookup)resolveRef(index, record);
    }

    public static DataSource getDataSource(Record record, int index) {
        return (DataSource)resolveRef(index, record);
    }

    public static CheckBoxItem getCheckBoxItem(Record record, int index) {
        return (CheckBoxItem)resolveRef(index, record);
    }

    public static SelectList getSelectList(Record record, int index) {
        return (SelectList)resolveRef(index, record);
    }

    public static PaletteState getPaletteState(Record record, int index) {
        return (PaletteState)resolveRef(index, record);
    }

    public static Cursor getCursor(Record record, int index) {
        return (Cursor)resolveRef(index, record);
    }

    public static ShortKey getShortKey(Record record, int index) {
        return (ShortKey)resolveRef(index, record);
    }

    public static PaintedSprite getPaintedSprite(Record record, int index) {
        return (PaintedSprite)resolveRef(index, record);
    }

    public static SpanGroup getSpanGroup(Record record, int index) {
        return (SpanGroup)resolveRef(index, record);
    }

    public static EntityGroup getEntityGroup(Record record, int index) {
        return (EntityGroup)resolveRef(index, record);
    }

    public static SpriteGroup getSpriteGroup(Record record, int index) {
        return (SpriteGroup)resolveRef(index, record);
    }

    public static short[] getShortArrayAt(Record record, int index) {
        return (short[])resolveRef(index, record);
    }

    public static int mapOpcode(int opcode) {
        int i = -1;
        switch (opcode) {
            case 124:
                i = 0;
                break;
            case 126:
                i = 1;
                break;
            case 137:
                i = 2;
        }

        return i;
    }

    public static void setRecordTag(int value, Marker marker) {
        marker.record.tag = (short)value;
    }

    public static final void skipBits(int bits, BitReader reader) {
        reader.bits >>>= bits;
        reader.bitCount -= bits;
    }

    public static void readScore(ScoreRef ref, ScoreReader reader) {
        ref.current = readValue(reader);
        ref.best = readValue(reader);
        ref.total = readValue(reader);
    }

    public static int pushInt(int value, IntBuffer buffer) {
        int index = buffer.size;
        ensureCapacity(index + 1, buffer);
        buffer.values[index] = value;
        buffer.size = index + 1;
        return index;
    }

    private static void applyFlag(boolean value, ScreenHolder holder) {
        ResourceHolder res = holder.resource;
        applyValue(value ? 1 : 0, res);
    }

    /**
     * session.aliases[index] 不为 0 时返回它, 否则返回 index
     */
    public static int resolveAlias(int index, GameSession session) {
        if (session.aliases[index] != 0) {
            index = session.aliases[index];
        }

        return index;
    }

    public static void moveToBack(Widget2 node, SpriteGroup group) {
        if (group.tail != group.head) {
            unlink(node, group);
            appendNode(node, group);
        }
    }

    public static ShortKey copyWith(short[] src, ShortKey dst) {
        ShortKey tmp = new ShortKey(dst.values);
        setValues(src, tmp);
        return tmp;
    }

    public static boolean isType6(Record record) {
        return record.type == 6;
    }

    public static void push(int val, IntStack stack) {
        int[] values = stack.values;
        ++stack.top;
        values[stack.top] = val;
    }

    public static Record loadRecord(int id) {
        GameState state = acquireState(id);
        Record record = state.record;
        releaseState(state);
        return record;
    }

    /**
     * 返回 findSlot(list.slots, 4) 的结果, 该位置的值为 0 时返回 -1
     */
    public static int findNonEmptySlot(SlotList list) {
        int index = findSlot(list.slots, 4);
        if (list.slots[index] == 0) {
            index = -1;
        }

        return index;
    }

    public static void selectSlot(short value, LevelTable table) {
        if (indexOfSlot(value, table) != -1) {
            table.current = value;
        } else {
            table.current = 11;
        }

    }

    /**
     * [segment.data[offset*8 + 4]]
     */
    public static short getSlot4(int offset, SegmentData segment) {
        return segment.data[offset * 8 + 4];
    }

    /**
     * [segment.data[offset*8 + 6]]
     */
    public static short getSlot6(int offset, SegmentData segment) {
        return segment.data[offset * 8 + 6];
    }

    /**
     * [segment.data[offset*8 + 2]]
     */
    public static short getSlot2(int offset, SegmentData segment) {
        return segment.data[offset * 8 + 2];
    }

    /**
     * [segment.data[offset*8 + 7]]
     */
    private static short getSlot7(int offset, SegmentData segment) {
        return segment.data[offset * 8 + 7];
    }

    private static short readShortBE(ByteRecord src) {
        return (short)(readByte(src) << 8 | readByte(src) & 255);
    }

    // state.record 不等于 null 且其 type 为 6
    public static boolean hasType6Record(GameState state) {
        return state.record != null && isType6(state.record);
    }

    // 清空 vals 中的值, (数组内元素全部变为0)
    public static void clearShorts(short[] vals, int len) {
        for(int i = 0; i < len; ++i) {
            vals[i] = 0;
        }

    }

    public static int getBytePosition(BitReader reader) {
        return reader.position - reader.start + (reader.bitCount >> 3);
    }

    // 根据值的范围返回对应的 int 值
    public static int mapSkipCode(int code) {
        byte i;
        switch (code) {
            case -111:
                i = 12;
                break;
            case -98:
                i = 19;
                break;
            case -92:
                i = 9;
                break;
            case -91:
                i = 14;
                break;
            case -89:
                i = 11;
                break;
            default:
                i = 1;
        }

        return i;
    }

    /**
     * 根据数值返回是否有效
     */
    private static boolean isValidState(int state) {
        return state == 2 || state == 0 || state == 1 || state == 8 || state == 10;
    }

    private static boolean isInRange(int value, NoteOffEvent event) {
        return value >= event.start && value < event.end;
    }

    /**
     * 如果 shown 为真，mode 设置为1，否则设置为2，然后注册为监听器。
     */
    public static void registerLayer(ScrollingLayer layer) {
        if (layer.shown) {
            layer.mode = 1;
        } else {
            layer.mode = 2;
        }
        addListener(layer);
    }

    public static void refreshLayer(ScrollingLayer layer) {
        prepareLayer(layer);
        updateLayer(layer);
        if (layer.autoAttach) {
            attachLayer(layer);
        }
        invalidate(layer);
    }

    /**
     * 设置 SpriteGroup 中的 posX 和 posY
     */
    public static void setGroupPosition(short x, short y, SpriteGroup group) {
        group.posX = x;
        group.posY = y;
        invalidate(group);
    }

    /**
     * 返回 shorts 中第一个 0 之前的元素个数
     */
    public static int lengthOf(short[] shorts) {
        int i;
        for(i = 0; shorts[i] != 0; ++i) {
            ;
        }

        return i;
    }

    public static short getConfigMode() {
        return getConfig().mode;
    }

    public static Component getComponent(ModelHolder holder) {
        return holder.model.component;
    }

    private static int readInt(ByteRecord src) {
        return readShortBE(src) << 16 | readShortBE(src) & '\uffff';
    }

    private static byte readByte(ByteRecord src) {
        byte result = src.bytes[src.position];
        ++src.position;
        return result;
    }

    public static boolean hasMultiple() {
        return resolve(getBuffers()).count() > 1;
    }

    public static ShortKey currentKey(PaintedSprite sprite) {
        return sprite.alternate ? sprite.altKey : sprite.key;
    }

    /**
     * 将 node 写入 list.nodes[index]
     */
    private static void setNodeAt(int index, Widget2 node, ListView list) {
        list.nodes[index] = node;
    }

    private static void loadPaletteState(Record record, PaletteState state) {
        loadWidget(record, (Widget2)state);
        loadPalette(record, state.palette);
    }


    public static Widget2 getNodeAt(int index, ListView list) {
        return list.nodes[index];
    }

    public static CheckBoxItem getItem(int part, SelectList model) {
        return (CheckBoxItem)getEntry(part, model);
    }

    private static void attachLink(SpriteGroup group, TimedSpawner spawner) {
        clearLink(spawner);
        spawner.group = group;
    }
}
