import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Shared static state: inflate (RFC 1951) tables and the per-tick lane processing
 * of the note highway.
 */
public final class GameUtils {
    public static short[][] chunkStringOffsets;
    public static short[] groupMaxOffsets;
    public static final int[] codeLengthOrder;
    public static int textEncodings;
    public static final short[] reversedNibbles;
    public static String logPrefix;
    public static int lockTurn;
    public static int[] lockDepth;
    public static final int[] distanceBase;
    public static byte[][] chunks;
    public static boolean firstRun;
    public static boolean loaded;
    public static rockband app;
    public static byte[] groupChunks;
    public static final int[] lengthExtraBits;
    public static short[][] chunkSizes;
    public static final int[] lengthBase;
    public static byte[] buffer;
    public static short[] fixedDistanceTable;
    public static short[] groupMaxSizes;
    public static short[] fixedLiteralTable;
    public static short[] charMap;
    public static byte[] output;
    public static final int[] gzipMagic;
    public static boolean debug;
    public static RenderTarget surface;
    public static byte languageIndex;
    public static short[] supportedLanguages;
    public static short tableIndex;
    public static final int[] repeatBase;
    public static byte chunkConfig;
    public static short[] chunkStringCounts;
    public static byte[] chunkGroups;
    public static final int[] distanceExtraBits;
    public static Object lock;
    public static String[] languageCodes;
    public static short playerCacheSize;
    public static byte[] languageEncodings;
    public static int[] counters;
    public static GameCanvas session;
    public static GameSession sceneRenderer;
    public static byte[] chunkFlags;
    public static final int[] repeatExtraBits;
    public static GameData gameData;
    public static StringBuffer log;
    public static int[][] rateTable;
    public static boolean enabled = true;
    public static rockband instance;

    static {
        // Quarter sine table (0..90 degrees, scaled to 1024); built but not stored
        int[] sineTable = new int[]{
                0, 18, 36, 54, 71, 89, 107, 125, 143, 160,
                178, 195, 213, 230, 248, 265, 282, 299, 316, 333,
                350, 367, 384, 400, 416, 433, 449, 465, 481, 496,
                512, 527, 543, 558, 573, 587, 602, 616, 630, 644,
                658, 672, 685, 698, 711, 724, 737, 749, 761, 773,
                784, 796, 807, 818, 828, 839, 849, 859, 868, 878,
                887, 896, 904, 912, 920, 928, 935, 943, 949, 956,
                962, 968, 974, 979, 984, 989, 994, 998, 1002, 1005,
                1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024,
                1024 };
        firstRun = true;
        playerCacheSize = (short) Math.max(Math.max(Math.max(16, 16), 16), 1);
        lockTurn = 1;
        lockDepth = new int[2];
        supportedLanguages = new short[]{ 9, 11, 12, 14, 19, 1 };
        tableIndex = 0;
        gzipMagic = new int[]{ 31, 139 };
        lengthBase = new int[]{
                3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31,
                35, 43, 51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258, 0, 0 };
        lengthExtraBits = new int[]{
                0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2,
                3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 0, 112, 112 };
        distanceBase = new int[]{
                1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193,
                257, 385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577 };
        distanceExtraBits = new int[]{
                0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6,
                7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13 };
        reversedNibbles = new short[]{ 0, 8, 4, 12, 2, 10, 6, 14, 1, 9, 5, 13, 3, 11, 7, 15 };

        // Fixed literal/length code lengths
        byte[] literalLengths = new byte[288];
        int index = 0;
        while (index < 144) {
            literalLengths[index++] = 8;
        }
        while (index < 256) {
            literalLengths[index++] = 9;
        }
        while (index < 280) {
            literalLengths[index++] = 7;
        }
        while (index < 288) {
            literalLengths[index++] = 8;
        }
        fixedLiteralTable = buildHuffmanTable(literalLengths, 288);

        // Fixed distance code lengths
        byte[] distanceLengths = new byte[32];
        int distanceIndex = 0;
        while (distanceIndex < 32) {
            distanceLengths[distanceIndex++] = 5;
        }
        fixedDistanceTable = buildHuffmanTable(distanceLengths, 32);

        repeatBase = new int[]{ 3, 3, 11 };
        repeatExtraBits = new int[]{ 2, 3, 7 };
        codeLengthOrder = new int[]{ 16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15 };
        counters = new int[8];
        debug = false;
        logPrefix = null;
        loaded = false;
        buffer = new byte[2];
        languageIndex = 0;
        if (debug) {
            logPrefix = "SDKUtils.";
        }
        rateTable = new int[][]{
                { 700, 650, 600 },
                { 700, 650, 600 },
                { 700, 600, 550 },
                { 650, 600, 500 } };
        lock = new Object();
    }

    /**
     * Per-tick update of the three lanes: releases expired notes, reports lane state
     * changes and spawns the notes that have entered the lookahead window.
     *
     * @param now   current playback time in ms
     * @param dt    delta since last tick
     * @param score the chart containing all lanes
     * @param view  the lane view state
     */
    public static void processChannels(int now, int dt, SongChart score, Highway view) {
        NoteContext pairFirst = null; // first note of a pending pair
        int lookahead = -1;

        for (int i = 0; i < 3; i++) {
            LaneCursor cursor = view.lanes[i];

            // Advance the lane's group by the tick delta
            cursor.tweens.onTick(0, dt);
            if (cursor.current != null && hasPendingData(cursor.current)) {
                setSlotState(3, cursor.current.gem);
            }

            // Check if current channel should be released
            if (cursor.current != null && needsFlush(cursor.current)) {
                cursor.current = null;
                pushState(0, cursor);
            }

            // Handle idle channel
            if (cursor.seed == 0 && cursor.score == 16) {
                pushState(0, cursor);
            }

            // Release active channels that are past their release threshold
            cursor.board.index = -1; // reset
            while (hasNextSlot(cursor.board)) {
                NoteContext channel = nextSceneFromRing(cursor.board);
                if (now - channel.note.time - ((MainController) gameData.gameSession).menuModel.numberParams.avOffset > cursor.limit &&
                        !channel.looping) {
                    if (channel.muted) {
                        pushState(0x100000, cursor);
                        channel.looping = true;
                        setSlotState(3, channel.gem);
                    } else {
                        pushState(0x100, cursor);
                        channel.looping = true;
                        setSlotState(3, channel.gem);
                    }
                } else if (!channel.looping) {
                    break;
                }
            }

            // Release pending stack channels
            NoteContext nextChannel = peekHead(cursor.stack);
            while (nextChannel != null && hasPendingData(nextChannel)) {
                NoteContext channel = dequeueItem(cursor.stack);
                if (!channel.looping) {
                    pushState(0x100, cursor);
                    channel.looping = true;
                    setSlotState(3, channel.gem);
                }
                releaseChannel(channel, view.contextPool, cursor);
                nextChannel = peekHead(cursor.stack);
            }

            // Report state changes of this lane
            int laneState = view.lanes[i].score;
            int prevState = view.lanes[i].frame;
            int beatCount = view.lanes[i].count <= 0 ? 0 : view.lanes[i].count - 1;

            int stateValue = (i << 0) | (beatCount << 2);

            if (prevState == 0) {
                if (laneState == 1) {
                    view.palette.screen.handleEvent(null, 1, stateValue);
                } else if (laneState == 0x10000) {
                    view.palette.screen.handleEvent(null, 12, stateValue);
                } else if (laneState == 16) {
                    view.palette.screen.handleEvent(null, 4, stateValue);
                } else if (laneState == 256) {
                    view.palette.screen.handleEvent(null, 5, stateValue);
                } else if (laneState == 0x1000 || laneState == 0x100000) {
                    view.palette.screen.handleEvent(null, 11, stateValue);
                }
            } else if (prevState == 1 || prevState == 65536) {
                if (laneState == 0) {
                    view.palette.screen.handleEvent(null, 3, stateValue);
                } else if (laneState == 1 || laneState == 65536) {
                    view.palette.screen.handleEvent(null, 2, stateValue);
                } else if (laneState == 16 || laneState == 4096) {
                    view.palette.screen.handleEvent(null, 6, stateValue);
                }
            }

            // Update score for next iteration
            view.lanes[i].frame = view.lanes[i].score;
            view.lanes[i].ready = view.lanes[i].events.spare == 0;

            // Process event stack
            boolean empty = view.lanes[i].events.spare == 0;
            if (!empty) {
                bumpCounterOnBit(popInt(view.lanes[i].events), view.lanes[i]);
            }


            int segIdx = cursor.seed;
            if (segIdx < getSegmentSize(i, score)) {
                LaneNote segment = getSegment(i, segIdx, score);
                int segEnd = segment.time;

                // Lookahead time, adjusted across tempo changes (computed once per tick)
                if (lookahead == -1) {
                    int gridSize = (int) (((long) 3932160 << 16) / getTempoAt(now, score));
                    int span = (int) ((long) 211877888 * gridSize >> 16) >> 16;
                    lookahead = span;

                    // Find the next tempo change
                    ObjectList tempoMap = score.tempoChanges;
                    int count = tempoMap.items.size();
                    TempoChange nextMeasure = null;
                    int measureIdx;
                    for (measureIdx = 0; measureIdx < count - 1; measureIdx++) {
                        Event m1 = (TempoChange) tempoMap.items.elementAt(measureIdx);
                        TempoChange m2 = measureIdx + 1 < count ? (TempoChange) tempoMap.items.elementAt(measureIdx + 1) : null;
                        nextMeasure = m2;
                        if (m1.time <= now && (m2 == null || m2.time > now)) {
                            break;
                        }
                    }

                    if (nextMeasure != null && now + span > nextMeasure.time) {
                        int offset = now + span - nextMeasure.time;
                        int alignedOffset = span - offset;
                        int nextGrid;
                        int extra = ((int) (((long) (offset << 16) << 16) / gridSize) >> 16)
                                * (nextGrid = (int) (((long) 3932160 << 16) / nextMeasure.bpm)) >> 16;
                        int stepExtra = extra;
                        TempoChange next = measureIdx + 2 < count ? (TempoChange) tempoMap.items.elementAt(measureIdx + 2) : null;
                        if (next != null && now + alignedOffset + extra > next.time) {
                            boolean done = false;
                            int extraBeats = 2;
                            while (!done) {
                                int excess = now + alignedOffset + stepExtra - next.time;
                                alignedOffset += stepExtra - excess;
                                int scaled = ((int) (((long) (excess << 16) << 16) / nextGrid) >> 16)
                                        * (nextGrid = (int) (((long) 3932160 << 16) / next.bpm)) >> 16;
                                stepExtra = scaled;
                                extraBeats++;
                                next = measureIdx + extraBeats < count ? (TempoChange) tempoMap.items.elementAt(measureIdx + extraBeats) : null;
                                done = !(next != null && now + alignedOffset + scaled >= next.time);
                            }
                            lookahead = alignedOffset + stepExtra;
                        } else {
                            lookahead = alignedOffset + extra;
                        }
                    }
                }

                // Compute timing for this segment
                int deadline = segEnd - (now + lookahead);
                if (deadline < 0) {
                    int overdue = deadline * -1;

                    // Allocate a new channel pair
                    Pool notePool = view.contextPool.pool;
                    if (notePool.count == notePool.capacity) {
                        for (int j = 0; j < notePool.count; j++) {
                            if (!notePool.used[j]) {
                                while (notePool.count > j) {
                                    if (notePool.used[notePool.count - 1]) {
                                        NoteContext tmp = notePool.items[j];
                                        notePool.items[j] = notePool.items[notePool.count - 1];
                                        notePool.items[notePool.count - 1] = tmp;
                                        notePool.used[j] = true;
                                        notePool.used[notePool.count - 1] = false;
                                        notePool.count--;
                                        break;
                                    } else {
                                        notePool.count--;
                                    }
                                }
                            }
                        }
                    }
                    notePool.used[notePool.count] = true;
                    NoteContext newChannel = notePool.items[notePool.count++];

                    int beatSpan = getBeatLength(segEnd, score) / 4 << 1;

                    // Determine play flag
                    boolean playThread = hasMatchingEntry(segment, score) && segEnd > view.threshold;
                    int noteType = segment.currentIndex;
                    newChannel.note = segment;

                    // Build signal pair
                    newChannel.looping = false;
                    newChannel.target = getSpriteGroup(loadRecord(2392137), 64);
                    attachNode(newChannel.target, (Widget2) newChannel.trail);
                    newChannel.fallback = getSpriteGroup(loadRecord(2392137), 67);
                    newChannel.gem.type = noteType;
                    newChannel.gem.sprite = getSegmentData(loadRecord(2392137), 68 + noteType);
                    setSlotState(0, newChannel.gem);
                    attachNode(newChannel.fallback, (Widget2) newChannel.gem);

                    // Attach signal to audio renderer
                    attachMixer(newChannel.gem, newChannel.gem.type);
                    initMixer(newChannel.gem);
                    int barCount = segment.length() / beatSpan;
                    if (barCount > 0) {
                        newChannel.gem.count = barCount == 1 ? barCount : barCount - 1;
                        if (newChannel.gem.count > 0) {
                            newChannel.gem.ready = true;
                        }
                    }
                    newChannel.index = 500 * (8 + barCount);

                    // Add channels to renderer
                    newChannel.timer.addChild(newChannel.gem);
                    newChannel.muted = false;
                    setSlotState(playThread ? 4 : 0, newChannel.gem);

                    // Add to the lane's group
                    newChannel.timer.stopped = false;
                    setField(getGroupValue(cursor.tweens), newChannel.timer);
                    newChannel.timer.onTick(0, overdue);
                    setField(0x10000, newChannel.timer);

                    cursor.tweens.addChild(newChannel.timer);

                    // Insert into ring buffer
                    CsStack ring = cursor.stack;
                    if (ring.capacity != ring.items.length) {
                        ring.capacity += 1;
                        ring.top = (ring.top + 1) % ring.items.length;
                        ring.items[ring.top] = newChannel;
                    }

                    cursor.seed++;

                    // Link notes spawned in the same tick in pairs
                    if (view.active) {
                        if (pairFirst == null) {
                            pairFirst = newChannel;
                        } else {
                            pairFirst.muted = true;
                            newChannel.muted = true;
                            pairFirst = null;
                        }
                    }
                }
            }
        }
    }

    public static Object readObject(byte tag, boolean readPrefix, boolean isLeaf, Record rec) {
        Object value;
        short ref;
        short id = readVarShort(rec);
        if (id == 0) {
            if (readPrefix)
                tag = readByte(rec.owner);
            // the slot is taken before reading, so nested objects get the later slots
            int slot = rec.tempIndex;
            rec.tempIndex = slot + 1;
            Object[] temps = rec.temps;
            switch (tag) {
                case 1:
                    value = new Boolean(readByte(rec.owner) != 0);
                    break;
                case 2:
                    value = new Byte(readByte(rec.owner));
                    break;
                case 3:
                    value = new Short(readVarShort(rec));
                    break;
                case 5:
                    value = new Integer(readInt(rec.owner));
                    break;
                case 33:
                    int bufLen = readVarShort(rec);
                    bufLen = 3 * bufLen + 4;
                    byte[] data = new byte[bufLen];
                    read(data, 0, bufLen, rec.owner);
                    value = data;
                    break;
                case 35:
                    ShortKey key = new ShortKey();
                    value = key;
                    short len = readVarShort(rec);
                    key.bits = null;
                    key.bits = readShortArray(len, rec);
                    break;
                case 41:
                    value = readBlob(rec, new Blob());
                    break;
                case 20:
                    short[] shorts = new short[3];
                    value = shorts;
                    readShortTriple(rec, shorts);
                    break;
                case 43:
                    value = new DataLoader();
                    ((DataLoader) value).decode(rec);
                    break;
                case 51:
                    value = new GlyphTable();
                    ((GlyphTable) value).samples = (short[]) readObject((byte) 52, false, false, rec);
                    readInt(rec.owner);
                    byte[] meta = new byte[17];
                    read(meta, 0, 17, rec.owner);
                    ((GlyphTable) value).bytes = meta;
                    if (((GlyphTable) value).bytes[0] > 3) {
                        ((GlyphTable) value).kerningPairCount = readVarShort(rec);
                        if (((GlyphTable) value).kerningPairCount > 0)
                            ((GlyphTable) value).kerningPairs = new int[((GlyphTable) value).kerningPairCount][];
                        for (int i = 0; i < ((GlyphTable) value).kerningPairCount; i++)
                            ((GlyphTable) value).kerningPairs[i] = (int[]) readObject((byte) 111, false, false, rec);
                    }
                    break;
                case 52:
                    value = readShortArray(readVarShort(rec) << 3, rec);
                    break;
                case 53:
                    value = new ImageWidget();
                    ((ImageWidget) value).load(rec);
                    break;
                case 76:
                    value = new ColorRect();
                    loadPaletteState(rec, (ColorRect) value);
                    break;
                case 83:
                    value = new SoundResource();
                    SoundResource holder = (SoundResource) value;
                    String name;
                    switch (readInt(rec.owner)) {
                        case 0:
                            name = "audio/x-wav";
                            break;
                        case 1:
                            name = "audio/midi";
                            break;
                        case 2:
                            name = "Undefined";
                            break;
                        case 3:
                            name = "audio/vnd.qcelp";
                            break;
                        case 4:
                            name = "audio/aac";
                            break;
                        case 5:
                            name = "audio/x-tone-seq";
                            break;
                        case 6:
                            name = "application/x-smaf";
                            break;
                        case 7:
                            name = "text/x-imelody";
                            break;
                        case 8:
                            name = "audio/mpeg";
                            break;
                        case 9:
                            name = "Undefined";
                            break;
                        case 10:
                            name = "audio/amr";
                            break;
                        case 11:
                            name = "Undefined";
                            break;
                        case 12:
                            name = "Undefined";
                            break;
                        default:
                            name = "Undefined";
                            break;
                    }
                    holder.sound = new SoundPlayerHolder();
                    holder.sound.name = name;
                    holder.sound.data = readBlob(rec, holder.sound.data);
                    break;
                case 86:
                    value = new SpanGroup();
                    ((SpanGroup) value).load(rec);
                    break;
                case 88:
                    value = new InterpolatedLookup();
                    loadShortArray(rec, (InterpolatedLookup) value);
                    break;
                case 89:
                    value = readShortArray(readVarShort(rec), rec);
                    break;
                case 90:
                    value = new ResourceHolder();
                    ((ResourceHolder) value).load(rec);
                    break;
                case 91:
                    value = new PngImage();
                    ((PngImage) value).decode(rec);
                    break;
                case 36:
                    value = new BitmapFont();
                    BitmapFont font = (BitmapFont) value;
                    font.target = (Marker3) readObject((byte) 112, true, false, rec);
                    font.effect = (SpriteSheet) readObject((byte) 37, true, false, rec);
                    if (font.target instanceof GlyphTable)
                        font.effect.data = ((GlyphTable) font.target).samples;
                    font.topSprite = (Widget2) readObject((byte) 67, true, false, rec);
                    font.bottomSprite = (Widget2) readObject((byte) 67, true, false, rec);
                    if (font.bottomSprite != null) {
                        font.typeC = readByte(rec.owner);
                        font.typeB = readByte(rec.owner);
                    }
                    font.middleSprite = (Widget2) readObject((byte) 67, true, false, rec);
                    if (font.middleSprite != null) {
                        font.typeA = readByte(rec.owner);
                        font.kind = readByte(rec.owner);
                    }
                    break;
                case 37:
                    value = new SpriteSheet();
                    SpriteSheet source = (SpriteSheet) value;
                    source.data = (short[]) readObject((byte) 52, false, false, rec);
                    source.image = (ByteRecord) readObject((byte) 21, true, false, rec);
                    break;
                case 98:
                    value = new ListView();
                    ((ListView) value).load(rec);
                    break;
                case 96:
                    value = new SelectList();
                    ((SelectList) value).load(rec);
                    break;
                case 68:
                    value = new SpriteGroup();
                    ((SpriteGroup) value).load(rec);
                    break;
                case 71:
                    value = new TextLabel();
                    loadWidget(rec, (TextLabel) value);
                    break;
                case 97:
                    value = new CheckBoxItem();
                    ((CheckBoxItem) value).load(rec);
                    break;
                case 85:
                    value = new EntityGroup();
                    ((EntityGroup) value).load(rec);
                    break;
                default:
                    value = null;
                    break;
            }
            temps[slot] = value;
            return value;
        }
        if (id == 1) {
            return null;
        }
        // a back reference: look through the children first, then this record
        ref = (short) (id - 2);
        int childCount = rec.dependencyCount;
        for (int i = 0; i < childCount; i++) {
            Record child;
            if ((child = rec.dependencies[i]) == null)
                continue;
            if (ref < child.objectCount) {
                value = child.objects[ref];
                return value;
            }
            ref -= child.objectCount;
        }
        if (ref < rec.tempCount) {
            value = rec.temps[ref];
            return value;
        }
        return null;
    }

    public static void arrangeLayout(SongChart song) {
        int count = song.tempoChanges.items.size();
        int bpmSum = 0;
        int endTime = song.endTime;
        for (int j = 0; j < count; j++) {
            TempoChange bar = (TempoChange) song.tempoChanges.items.elementAt(j);
            bpmSum += bar.bpm >> 11;
            bar.time = ticksToMillis(bar.tick, song);
            if (bar.time > endTime)
                endTime = bar.time;
        }
        if (endTime > song.endTime)
            song.endTime = endTime;
        if (bpmSum / count < 1920) {
            for (int j = 0; j < count; j++) {
                ((TempoChange) song.tempoChanges.items.elementAt(j)).bpm *= 2;
            }
        }
        song.count = ((Slot) song.notes.entries.elementAt(0)).time;
        for (int j = 0; j < song.phrases.items.size(); j++) {
            int c = 0;
            BonusPhrase event = (BonusPhrase) song.phrases.items.elementAt(j);
            for (int t = 0; t < song.notes.entries.size(); t++) {
                if (isInRange(((Slot) song.notes.entries.elementAt(t)).time, event))
                    c++;
            }
            event.count = c;
        }
        if (song.channel != 3) {
            // group the slots by currentIndex 0, 1 and 2, moving the others to the end
            int slotCount = song.notes.entries.size();
            int kept = 0;
            for (int j = 0; j < slotCount; j++) {
                Slot s = (Slot) song.notes.entries.elementAt(kept);
                if (s.currentIndex != 0) {
                    song.notes.entries.removeElementAt(kept);
                    song.notes.entries.addElement(s);
                } else {
                    kept++;
                }
            }
            song.current = kept;
            kept = 0;
            for (int j = song.current; j < slotCount; j++) {
                Slot s = (Slot) song.notes.entries.elementAt(song.current + kept);
                if (s.currentIndex != 1) {
                    song.notes.entries.removeElementAt(song.current + kept);
                    song.notes.entries.addElement(s);
                } else {
                    kept++;
                }
            }
            song.total = song.current + kept;
            kept = 0;
            for (int j = song.total; j < slotCount; j++) {
                Slot s = (Slot) song.notes.entries.elementAt(song.total + kept);
                if (s.currentIndex != 2) {
                    song.notes.entries.removeElementAt(song.total + kept);
                    song.notes.entries.addElement(s);
                } else {
                    kept++;
                }
            }
            song.index = song.total + kept;
        } else {
            // move slots whose value is above a later, smaller one to the end
            int lastTime = -1;
            for (int j = 0; j < song.notes.entries.size(); j++) {
                int time = ((Slot) song.notes.entries.elementAt(j)).time;
                if (time < lastTime) {
                    int moved = 0;
                    for (int k = j; k >= 0; k--) {
                        if (((Slot) song.notes.entries.elementAt(k)).time > time) {
                            moved++;
                            Slot s = (Slot) song.notes.entries.elementAt(k);
                            song.notes.entries.removeElementAt(k);
                            song.notes.entries.addElement(s);
                        }
                    }
                    j -= moved;
                }
                lastTime = time;
            }
        }
        int total = song.tempoChanges.items.size();
        for (int j = 0; j < total; j++) {
            song.tempoChanges.items.elementAt(j);
            if (j != total - 1)
                song.tempoChanges.items.elementAt(j + 1);
        }
    }

    public static void breakLines(TextLabel frame) {
        if (!frame.wrapped) {
            frame.lineCount = 1;
            measureLine(true, frame);
            return;
        }
        short maxWidth = frame.width;
        if (frame.colorCodes != null && frame.fonts == null)
            return;
        if (maxWidth == 0 || frame.font == null)
            return;
        // three ints per line; the third is the line's width
        IntBuffer lineArray = new IntBuffer(192, 192);
        ShortKey text = frame.text;
        short line = 1;
        int breakLevel = 4;
        short breakAt = -1;
        int lineWidth = 0;
        int breakWidth = 0;
        boolean afterCr = false;
        short sepLen = 0;
        ensureCapacity(lineArray, 2);
        setTriple0(lineArray, 0, 0);
        short index = 0;
        short first = text.bits[0];
        short pendingChar = first;
        BitmapFont nextFont = fontAt((short) 0, frame);
        int nextClass = charClass(first);
        if (first == 0) {
            setTriple1(lineArray, 0, 0);
            setTriple0(lineArray, 1, 1);
            line = 2;
        }
        while (pendingChar != 0) {
            short c = pendingChar;
            int curClass = nextClass;
            short next = text.bits[index + 1];
            pendingChar = next;
            nextClass = charClass(next);
            BitmapFont font = nextFont;
            nextFont = fontAt((short) (index + 1), frame);
            boolean fits = true;
            int cover = lineWidth + lookupIndex(c, lineWidth == 0, true, true, font);
            if (cover > maxWidth) {
                fits = false;
            } else if (cover == maxWidth) {
                fits = (nextClass & 8) != 0;
            }
            lineWidth += lookupIndex(c, lineWidth == 0, false, true, font);
            boolean breakFound = false;
            if (c == 13 && next == 10) {
                afterCr = true;
            } else {
                if ((curClass & 0x10) != 0) {
                    short skip = (short) (1 + (afterCr ? 1 : 0));
                    if (breakLevel == 1 && breakAt == index - skip) {
                        sepLen += skip;
                    } else {
                        sepLen = skip;
                    }
                    breakLevel = 0;
                    breakFound = true;
                } else if (breakLevel >= 1 && (curClass & 8) != 0) {
                    if (c != 173 || fits) {
                        // a soft hyphen adds no separator
                        int skip = 1;
                        if (c == 173)
                            skip = 0;
                        if (breakLevel == 1 && breakAt == index - 1) {
                            sepLen += skip;
                        } else {
                            sepLen = (short) skip;
                        }
                        breakLevel = 1;
                        breakFound = true;
                    }
                } else if (breakLevel >= 3 && (curClass & 0x20) != 0) {
                    breakLevel = 3;
                    sepLen = 1;
                    breakFound = true;
                }
                if (fits) {
                    if (breakLevel >= 2 && (curClass & 4) != 0 && (nextClass & 2) != 0) {
                        breakLevel = 2;
                        sepLen = 0;
                        breakFound = true;
                    }
                    if (breakLevel != 0 && next == 0) {
                        breakLevel = 0;
                        if (!breakFound)
                            sepLen = 0;
                        breakFound = true;
                    }
                } else if (breakLevel == 4) {
                    breakAt = (short) (index - 1);
                    breakWidth = lineWidth - lookupIndex(c, lineWidth == 0, false, true, font);
                }
                if (breakFound) {
                    breakAt = index;
                    breakWidth = lineWidth;
                }
                if (breakLevel == 0 || !fits) {
                    index = breakAt;
                    short back = text.bits[breakAt];
                    BitmapFont backFont = fontAt(breakAt, frame);
                    // take the separator characters off the end of the line
                    while (index - sepLen < breakAt) {
                        breakWidth = breakWidth - lookupIndex(back, breakWidth == 0, false, true, backFont);
                        breakAt--;
                        if (breakAt >= 0) {
                            back = text.bits[breakAt];
                            backFont = fontAt(breakAt, frame);
                        }
                    }
                    if (breakAt > getTriple0(lineArray, line - 1)) {
                        int trimmed = breakWidth - lookupIndex(back, breakWidth == 0, false, true, backFont);
                        breakWidth = trimmed + lookupIndex(back, trimmed == 0, true, true, backFont);
                    }
                    ensureCapacity(lineArray, line + 1);
                    lineArray.values[(line - 1) * 3 + 2] = breakWidth;
                    setTriple1(lineArray, line - 1, breakAt);
                    setTriple0(lineArray, line, index + 1);
                    line++;
                    pendingChar = text.bits[index + 1];
                    nextFont = fontAt((short) (index + 1), frame);
                    nextClass = charClass(pendingChar);
                    breakAt = -1;
                    lineWidth = 0;
                    afterCr = false;
                    breakLevel = 4;
                    sepLen = 0;
                }
            }
            index++;
        }
        ensureCapacity(lineArray, line + 1);
        setTriple0(lineArray, line, index);
        setTriple1(lineArray, line, -1);
        int lines = line - 1;
        int[] breaks = new int[lines + 1];
        for (int i = 0; i <= lines; i++) {
            breaks[i] = breaks[i] & ~0xFFFF | (short) getTriple0(lineArray, i);
            breaks[i] = breaks[i] & 0xFFFF | lineArray.values[i * 3 + 1] << 16;
        }
        short[] widths = new short[lines];
        for (int i = 0; i < lines; i++)
            widths[i] = (short) lineArray.values[i * 3 + 2];
        frame.lineStarts = breaks;
        frame.lineWidths = widths;
        frame.limit = maxWidth;
        frame.lineCount = (short) lines;
        int height = lines * (short) getLineHeight(frame.font);
        byte padding;
        if (frame.colorCodes != null)
            padding = 0;
        else
            padding = ((GlyphTable) frame.font.target).bytes[2];
        setSize(maxWidth, (short) (height - padding), frame);
    }

    public static int loadTextHeader(byte[] data) {
        // Header format version
        byte version = data[0];
        if (version != 1) {
            if (debug) {
                log(logPrefix + "loadTextHeader.unsupported text header format:" + version, 4);
            }
            return 0;
        }
        chunkConfig = data[1];

        // Text encodings: 3-byte big-endian
        textEncodings = (data[2] & 0xff) << 16 | (data[3] & 0xff) << 8 | data[4] & 0xff;

        short headerChunkCount = readShort(data, 5);
        byte numLangs = data[7];
        byte numGroups = data[8];
        int pos = 10;
        byte numChunks = data[9];

        // Derived sizes
        int groupTableEntries = numGroups + 1;
        int chunkArraySize = numChunks + 1;

        if (debug) {
            log(logPrefix + "loadTextHeader._chunkConfig = " + chunkConfig, 1);
            log(logPrefix + "loadTextHeader._textEncodings = " + textEncodings, 1);
            log(logPrefix + "loadTextHeader.numHeaderStrings = " + headerChunkCount, 1);
            log(logPrefix + "loadTextHeader.numLangs = " + numLangs, 1);
            log(logPrefix + "loadTextHeader.numGroups = " + numGroups, 1);
            log(logPrefix + "loadTextHeader.numChunks = " + numChunks, 1);
            log(logPrefix + "loadTextHeader.numStorageChunks = " + groupTableEntries, 1);
            log(logPrefix + "loadTextHeader.numActualChunks = " + chunkArraySize, 1);
        }

        // Allocate per-language and per-chunk tables
        languageEncodings = new byte[numLangs];
        languageCodes = new String[numLangs];
        output = new byte[numLangs];                         // languageFontDifferentiator
        chunkStringCounts = new short[chunkArraySize];
        GameUtils.chunkFlags = new byte[chunkArraySize];
        chunkGroups = new byte[chunkArraySize];
        chunkSizes = new short[numLangs][chunkArraySize];
        groupMaxSizes = new short[chunkArraySize];
        groupMaxOffsets = new short[chunkArraySize];
        groupChunks = new byte[chunkArraySize];
        chunks = new byte[groupTableEntries][];
        chunkStringOffsets = new short[groupTableEntries][];

        // Header chunk entry count (index 0)
        chunkStringCounts[0] = headerChunkCount;
        short stringsPerChunk = (short) (headerChunkCount + 1);

        // Parse language definitions
        for (int lang = 0; lang < numLangs; lang++) {
            // Language ISO code: 5 bytes
            languageCodes[lang] = new String(data, pos, 5).trim();
            pos += 5;

            // Language encoding: 1 byte
            languageEncodings[lang] = data[pos];
            pos += 1;

            // Language font differentiator: 1 byte
            output[lang] = data[pos];
            pos += 1;

            if (debug) {
                log(logPrefix + "loadTextHeader._languageISOCodes[" + lang + "]: " + languageCodes[lang], 1);
                log(logPrefix + "loadTextHeader._languageEncodings[" + lang + "]: " + languageEncodings[lang], 1);
                log(logPrefix + "loadTextHeader._languageFontDifferentiator[" + lang + "]: " + output[lang], 1);
            }

            // Load string offsets for header chunk (chunk 0)
            if (headerChunkCount > 0) {
                if (debug) {
                    log(logPrefix + "loadTextHeader.reading header string offsets for lang: " + lang, 1);
                }
                if (chunkStringOffsets[0] == null) {
                    chunkStringOffsets[0] = new short[numLangs * stringsPerChunk];
                }
                for (int s = 0; s < stringsPerChunk; s++) {
                    chunkStringOffsets[0][lang * stringsPerChunk + s] = readShort(data, pos);
                    if (debug) {
                        log(logPrefix + "loadTextHeader._chunkStringOffsets[HEADER_CHUNK_INDEX]["
                                + (lang * stringsPerChunk + s) + "]: "
                                + (chunkStringOffsets[0][lang * stringsPerChunk + s] & 0xFFFF), 1);
                    }
                    pos += 2;
                }
            }
        }

        // Load header chunk data blob
        if (headerChunkCount > 0) {
            short headerBlobLen = chunkStringOffsets[0][numLangs * stringsPerChunk - 1];
            if (debug) {
                log(logPrefix + "loadTextHeader.headerChunkLen = " + headerBlobLen, 1);
            }
            chunks[0] = new byte[headerBlobLen];
            System.arraycopy(data, pos, chunks[0], 0, headerBlobLen);
            pos += headerBlobLen;
        } else if (debug) {
            log(logPrefix + "loadTextHeader.skipping allocation and reading of header "
                    + "string offsets and data because numHeaderStrings == 0", 1);
        }

        // Parse chunk definitions (start at chunk index 1)
        for (int chunk = 1; chunk < chunkArraySize; chunk++) {
            if (debug) {
                log(logPrefix + "loadTextHeader.reading data for chunk: " + chunk, 1);
            }

            // Chunk group byte: bits 7-6 = flags, bits 0-5 = group index
            GameUtils.chunkFlags[chunk] = (byte) (data[pos] & 0xC0);
            chunkGroups[chunk] = (byte) (data[pos] & 0x3F);
            pos += 1;

            // Strings per chunk: 2 bytes
            chunkStringCounts[chunk] = readShort(data, pos);
            pos += 2;

            // Update per-group maximum offset count
            if ((chunkStringCounts[chunk] + 1) > groupMaxOffsets[chunkGroups[chunk]]) {
                groupMaxOffsets[chunkGroups[chunk]] = (short) (chunkStringCounts[chunk] + 1);
                if (debug) {
                    log(logPrefix + "loadTextHeader.setting _groupMaxNumOffsets["
                            + chunkGroups[chunk] + "]: "
                            + groupMaxOffsets[chunkGroups[chunk]], 1);
                }
            }

            if (debug) {
                log(logPrefix + "loadTextHeader._chunkFlags["
                        + chunk + "]: " + data[chunk], 1);
                log(logPrefix + "loadTextHeader._chunkGroup["
                        + chunk + "]: " + chunkGroups[chunk], 1);
                log(logPrefix + "loadTextHeader. _numStringsPerChunk["
                        + chunk + "]: " + chunkStringCounts[chunk], 1);
            }

            // Per-language chunk sizes: 2 bytes each
            for (int lang = 0; lang < numLangs; lang++) {
                chunkSizes[lang][chunk] = readShort(data, pos);
                if (debug) {
                    log(logPrefix + "loadTextHeader.chunkSize["
                            + lang + "][" + chunk + "]: "
                            + (chunkSizes[lang][chunk] & 0xFFFF), 1);
                }

                // Track maximum chunk size per group
                if ((chunkSizes[lang][chunk] & 0xFFFF) > (groupMaxSizes[chunkGroups[chunk]] & 0xFFFF)) {
                    groupMaxSizes[chunkGroups[chunk]] = chunkSizes[lang][chunk];
                    if (debug) {
                        log(logPrefix + "loadTextHeader.setting _groupMaxSize["
                                + chunkGroups[chunk] + "]: "
                                + (groupMaxSizes[chunkGroups[chunk]] & 0xFFFF), 1);
                    }
                }
                pos += 2;
            }
        }

        if (languageEncodings[languageIndex] > 1) {
            loadCharMap(languageEncodings[languageIndex]);
        }

        return numLangs;
    }

    public static void applyRecord(int block, SaveData save) {
        Snapshot recordBytes = save.stores[0];

        switch (block) {

            // Settings block
            case 0: {
                NumberParams settings =
                        ((MainController) gameData.gameSession).menuModel.numberParams;

                SaveBlock dis = resetBucket(0, recordBytes);
                if (dis.ready) {
                    boolean soundOn = readByte(dis) != 0;
                    readString(dis);
                    readByte(dis);
                    readByte(dis);
                    readString(dis);
                    readString(dis);
                    readByte(dis);
                    boolean vibration = readByte(dis) != 0;
                    int languageCode = readInt(dis);
                    int configMode = readInt(dis);
                    readInt(dis);
                    boolean calibrated = readByte(dis) != 0;
                    settings.calibrated = calibrated;

                    settings.hintsShown = readInt(dis);
                    settings.latency = readInt(dis);
                    settings.avOffset = readInt(dis);

                    setEnabled(soundOn, ((MainController) gameData.gameSession).menuModel.soundPlayer);
                    settings.enabled = vibration;
                    selectSlot((short) languageCode, getCache());
                    getCache().chosenLanguage = (short) configMode;
                    return;
                }
                setSoundMode(true);
                return;
            }

            // Layout block
            case 1: {
                Frame layoutModel =
                        ((MainController) gameData.gameSession).menuModel.frame;

                SaveBlock dis = resetBucket(1, recordBytes);
                if (dis.ready) {
                    for (int i = 0; i < 25; i++) {
                        for (int j = 0; j < 4; j++) {
                            layoutModel.cells[i][j] = readInt(dis);
                        }
                    }
                    for (int i = 0; i < 4; i++) {
                        layoutModel.widths[i] = readInt(dis);
                        layoutModel.heights[i] = readInt(dis);
                    }
                    for (int i = 0; i < 3; i++) {
                        layoutModel.values[i] = readInt(dis);
                    }
                    layoutModel.count = readInt(dis);

                    // Title text: start offset, then the number of parts and the parts themselves
                    ShortKey targetStr = layoutModel.label;
                    int strOffset = readInt(dis);
                    ShortKey readStr = new ShortKey();
                    int chunkNum = readInt(dis);
                    for (int ci = 0; ci < chunkNum; ci++) {
                        appendShorts(stringToArray(readString(dis)).bits, readStr);
                    }
                    copySlot(sliceArray(0, strOffset, readStr), targetStr);
                }
                return;
            }

            // Single boolean flag
            case 2: {
                FlagSet flagSet =
                        ((MainController) gameData.gameSession).menuModel.flagSet;

                SaveBlock dis = resetBucket(2, recordBytes);
                if (dis.ready) {
                    for (int i = 0; i < 1; i++) {
                        flagSet.flags[i] = readByte(dis) != 0;
                    }
                }
                return;
            }

            // No body to read
            case 3: {
                resetBucket(3, recordBytes);
                return;
            }

            // Per-gig state of every tour tier
            case 5: {
                Buffers gameModel = getMenu();
                SaveBlock dis = resetBucket(5, recordBytes);
                if (dis.ready) {
                    Tour tour = gameModel.tour;
                    for (int i = 0; i < tour.log.items.size(); i++) {
                        Tier tier = (Tier)
                                tour.log.items.elementAt(i);

                        for (int j = 0; j < tier.gigs.items.size(); j++) {
                            Gig gig = (Gig) tier.gigs.items.elementAt(j);

                            gig.songIndex = readByte(dis);
                            gig.stars = readByte(dis);
                            for (int k = 0; k < 4; k++) {
                                gig.bestScores[k] = readInt(dis);
                            }
                            gig.enabled = readByte(dis) != 0;

                            // A gig placed on a valid slot takes that slot out of the free list
                            if (gig.owner.getKind() == 1) {
                                int slot = gig.songIndex;
                                if (slot >= 0 && slot < 25) {
                                    IntBuffer freeSlots =
                                            ((ModuloOp) gig.owner).source.grid;
                                    int index = lastIndexOf(gig.songIndex, freeSlots);
                                    if (index >= 0) {
                                        removeAt(index, freeSlots);
                                    }
                                }
                            }
                        }
                    }
                }
                return;
            }

            // Best results per slot
            case 7: {
                Buffers gameModel = getMenu();

                SaveBlock dis = resetBucket(7, recordBytes);
                for (int i = 0; i < 25; i++) {
                    gameModel.songStars[i] = readByte(dis);
                }
                for (int i = 0; i < 25; i++) {
                    gameModel.songPoints[i] = readInt(dis);
                }
                return;
            }

            // Progress values and unlock flags
            case 8: {
                ProgressFlags progress =
                        ((MainController) gameData.gameSession).menuModel.progressFlags;

                SaveBlock dis = resetBucket(8, recordBytes);
                if (dis.ready) {
                    for (int i = 0; i < 14; i++) {
                        progress.earned[i] = readByte(dis);
                    }
                    for (int i = 0; i < 6; i++) {
                        progress.unlocked[i] = readByte(dis) != 0;
                    }
                }
                break;
            }

            default:
                break;
        }
    }

    public static void loadMgConfig(ItemDefinition pl) {
        ShortKey charsFromPair = getAppProperty(stringToArray("MG_Impl"));
        String text = toText(charsFromPair, 0, lengthOf(charsFromPair.bits));
        if (text == null) {
            pl.level = 0;
            return;
        }
        String lowerCase = text.toLowerCase();
        if (lowerCase.equals("static")) {
            pl.level = 1;
        } else if (lowerCase.equals("wap")) {
            pl.level = 2;
        } else if (lowerCase.equals("wapstatic")) {
            pl.level = 3;
        } else {
            pl.level = 0;
            return;
        }
        ShortKey charsFromPair2 = getAppProperty(stringToArray("MG_PRODUCTS"));
        String text2 = toText(charsFromPair2, 0, lengthOf(charsFromPair2.bits));
        if (text2 == null || text2.length() == 0) {
            pl.level = 0;
            return;
        }

        // First pass: count the listed products that are known; an "MGPANELn" entry
        // counts once if any item listed under MG_MGPANELn is known to that panel
        int productCount = 0;
        int prevComma = -1;
        int indexOf;
        do {
            indexOf = text2.indexOf(44, prevComma + 1);
            String substring = indexOf == -1 ? text2.substring(prevComma + 1) : text2.substring(prevComma + 1, indexOf);
            prevComma = indexOf;
            if (!substring.startsWith("MGPANEL") || substring.length() != "MGPANEL".length() + 1 || substring.charAt(substring.length() - 1) < '0' || substring.charAt(substring.length() - 1) > '9') {
                boolean known = false;
                for (int k = 0; k < pl.names.length; k++) {
                    if (pl.names[k].equals(substring)) {
                        known = true;
                        break;
                    }
                }
                if (known) {
                    productCount++;
                }
            } else {
                int panel = substring.charAt(substring.length() - 1) - '0';
                ShortKey charsFromPair3 = getAppProperty(stringToArray("MG_MGPANEL" + panel));
                String text3 = toText(charsFromPair3, 0, lengthOf(charsFromPair3.bits));
                if (text3 != null && panel < pl.weights.length) {
                    boolean known = false;
                    int prevPanelComma = -1;
                    int indexOf2;
                    do {
                        indexOf2 = text3.indexOf(44, prevPanelComma + 1);
                        String substring2 = indexOf2 == -1 ? text3.substring(prevPanelComma + 1) : text3.substring(prevPanelComma + 1, indexOf2);
                        prevPanelComma = indexOf2;
                        for (int k = 0; k < pl.descriptions[panel].length; k++) {
                            if (pl.descriptions[panel][k].equals(substring2)) {
                                known = true;
                            }
                        }
                        if (known) {
                            productCount++;
                            break;
                        }
                    } while (indexOf2 != -1);
                }
            }
        } while (indexOf != -1);

        if (productCount == 0) {
            pl.level = 0;
        }
        pl.values = new int[productCount];
        pl.aliases = new String[productCount];
        pl.labels = new String[productCount];

        // Second pass: fill the product slots; a panel slot is marked with the high bit
        // and its item lists are cut down to the items actually listed
        int prevComma2 = -1;
        int maxPanelSize = 0;
        Vector vector = new Vector();
        Vector vector2 = new Vector();
        for (int slot = 0; slot < pl.values.length; slot++) {
            int indexOf3 = text2.indexOf(44, prevComma2 + 1);
            String substring3 = indexOf3 == -1 ? text2.substring(prevComma2 + 1) : text2.substring(prevComma2 + 1, indexOf3);
            prevComma2 = indexOf3;
            if (!substring3.startsWith("MGPANEL") || substring3.length() != "MGPANEL".length() + 1 || substring3.charAt(substring3.length() - 1) < '0' || substring3.charAt(substring3.length() - 1) > '9') {
                pl.values[slot] = -2;
                pl.aliases[slot] = null;
                pl.labels[slot] = null;
                for (int productIndex = 0; productIndex < pl.names.length; productIndex++) {
                    if (pl.names[productIndex].equals(substring3)) {
                        pl.values[slot] = productIndex;
                        String[] strArr = pl.aliases;
                        ShortKey charsFromPair4 = getAppProperty(stringToArray("MG_BUYURI_" + substring3));
                        strArr[slot] = toText(charsFromPair4, 0, lengthOf(charsFromPair4.bits));
                        String[] strArr2 = pl.labels;
                        ShortKey charsFromPair5 = getAppProperty(stringToArray("MG_CATURI_" + substring3));
                        strArr2[slot] = toText(charsFromPair5, 0, lengthOf(charsFromPair5.bits));
                        if (pl.aliases[slot] != null) {
                            pl.aliases[slot] = pl.aliases[slot].trim();
                        }
                        if (pl.labels[slot] != null) {
                            pl.labels[slot] = pl.labels[slot].trim();
                        }
                        break;
                    }
                }
                if (pl.values[slot] == -2) {
                    slot--;
                }
            } else {
                int panel = substring3.charAt(substring3.length() - 1) - '0';
                ShortKey charsFromPair6 = getAppProperty(stringToArray("MG_MGPANEL" + panel));
                String text4 = toText(charsFromPair6, 0, lengthOf(charsFromPair6.bits));
                if (text4 != null && panel < pl.weights.length) {
                    vector.setSize(0);
                    vector2.setSize(0);
                    int prevPanelComma = -1;
                    int indexOf4;
                    do {
                        indexOf4 = text4.indexOf(44, prevPanelComma + 1);
                        String substring4 = indexOf4 == -1 ? text4.substring(prevPanelComma + 1) : text4.substring(prevPanelComma + 1, indexOf4);
                        prevPanelComma = indexOf4;
                        for (int k = 0; k < pl.descriptions[panel].length; k++) {
                            if (pl.descriptions[panel][k].equals(substring4) && !vector.contains(substring4)) {
                                vector.addElement(substring4);
                                vector2.addElement(new Short(pl.frames[panel][k]));
                            }
                        }
                    } while (indexOf4 != -1);
                    if (vector.size() != 0) {
                        pl.values[slot] = panel | 0x80000000;
                        int size = vector.size();
                        pl.descriptions[panel] = new String[size];
                        pl.frames[panel] = new short[size];
                        for (int k = 0; k < size; k++) {
                            pl.descriptions[panel][k] = vector.elementAt(k).toString();
                            pl.frames[panel][k] = ((Short) vector2.elementAt(k)).shortValue();
                        }
                        if (maxPanelSize < size) {
                            maxPanelSize = size;
                        }
                    } else {
                        slot--;
                    }
                } else {
                    slot--;
                }
            }
        }
        pl.models = new EncodedText[maxPanelSize];
        pl.notes = new String[maxPanelSize];
        pl.hints = new String[maxPanelSize];
    }

    private static void updateStats(Buffers gameModel) {
        int gameMode = gameModel.slots.selected;
        if (gameMode == 2) {
            TourStage menu = (TourStage) gameModel.slots.slots[gameModel.slots.selected];
            if (menu.isDone()) {
                SongResult endStats = menu.createDefault();
                int stars = endStats.stars;
                int newStars = stars - findByCode(menu.itemId, (Tier) gameModel.tour.log.items.elementAt(menu.levelIndex)).stars;
                int tierIndex = menu.levelIndex;
                Tier tier = (Tier) gameModel.tour.log.items.elementAt(tierIndex);

                // Flag the tiers and gigs that the newly gained stars unlock
                if (newStars > 0) {
                    int oldLevel = countEntries(gameModel.tour);
                    int newLevel = oldLevel + newStars;
                    for (int i = 0; i < gameModel.tour.log.items.size(); i++) {
                        int required = ((Tier) gameModel.tour.log.items.elementAt(i)).starsRequired;
                        if (required > oldLevel && required <= newLevel) {
                            menu.model.levelUnlocks[i] = true;
                        }
                    }
                    int oldGroupLevel = sumElementCounts(tier);
                    int newGroupLevel = oldGroupLevel + newStars;
                    for (int j = 0; j < tier.gigs.items.size(); j++) {
                        int required = ((Gig) tier.gigs.items.elementAt(j)).owner.requiredStars;
                        if (required > oldGroupLevel && required <= newGroupLevel) {
                            menu.model.entryUnlocks[tierIndex][j] = true;
                        }
                    }
                }
                Gig gig = findByCode(menu.itemId, (Tier) gameModel.tour.log.items.elementAt(tierIndex));
                SongResult stats = menu.createDefault();
                if (stats.stars > gig.stars) {
                    gig.stars = stats.stars;
                }
                gig.x = costOf(menu) - gig.bestScores[menu.instrument];
                if (gig.x < 0) {
                    gig.x = 0;
                }
                int[] scores = gig.bestScores;
                int scoreIndex = menu.instrument;
                int cost = costOf(menu);
                scores[scoreIndex] = cost > gig.bestScores[menu.instrument] ? cost : gig.bestScores[menu.instrument];
                if (gig.owner.getKind() == 1) {
                    int slot = gig.songIndex;
                    int validSlot = (slot < 0 || slot >= 25) ? 0 : 1;
                    if (validSlot == 0) {
                        gig.songIndex = menu.songIndex;
                        IntBuffer freeSlots = ((ModuloOp) gig.owner).source.grid;
                        int index = lastIndexOf(gig.songIndex, freeSlots);
                        if (index >= 0) {
                            removeAt(index, freeSlots);
                        }
                        SongCatalog board = getLabelTable();
                        setFlagAt(gig.songIndex, false, board);
                    }
                }
                refreshLines(tier);
                byte resultStars = (byte) endStats.stars;
                int resultPoints = endStats.score;
                int resultSlot = menu.songIndex;
                if (resultStars > gameModel.songStars[resultSlot]) {
                    gameModel.songStars[resultSlot] = resultStars;
                }
                if (resultPoints > gameModel.songPoints[resultSlot]) {
                    gameModel.songPoints[resultSlot] = resultPoints;
                }
            }
        }
        if (gameMode == 0) {
            SinglePlayerStage popup = (SinglePlayerStage) gameModel.slots.slots[gameModel.slots.selected];
            if (popup.isDone()) {
                SongResult stats = popup.createDefault();
                int slot = popup.songIndex;
                byte resultStars = (byte) stats.stars;
                int resultPoints = stats.score;
                if (resultStars > gameModel.songStars[slot]) {
                    gameModel.songStars[slot] = resultStars;
                }
                if (resultPoints > gameModel.songPoints[slot]) {
                    gameModel.songPoints[slot] = resultPoints;
                }
            }
        }
    }

    /** Updates the visibility and colours of a panel after an event. */
    public static void updateWidget(Widget2 widget, int event, int param) {
        if (widget instanceof CheckBoxItem) {
            CheckBoxItem panel = (CheckBoxItem) widget;
            byte type = panel.state;
            if (event == -127) {
                switch (type) {
                    case -10:
                        dispatchLayer(panel, 0, getFont(loadRecord(3375207), 12), getFont(loadRecord(3375207), 13));
                        break;
                    case -2:
                    case -1:
                        dispatchLayer(panel, 0, getFont(loadRecord(3375207), 12), getFont(loadRecord(3375207), 10));
                        break;
                    case 3:
                        dispatchLayer(panel, 0, getFont(loadRecord(3375207), 12), getFont(loadRecord(3375207), 13));
                        updatePair(panel);
                        break;
                    case 4:
                        dispatchLayer(panel, 0, getFont(loadRecord(3375207), 6), getFont(loadRecord(3375207), 9));
                        break;
                    case 5:
                        updatePair(panel);
                        dispatchLayer(panel, 0, getFont(loadRecord(3375207), 6), getFont(loadRecord(3375207), 9));
                        break;
                    case 6:
                        updatePair(panel);
                        dispatchLayer(panel, 0, getFont(loadRecord(3375207), 12), getFont(loadRecord(3375207), 13));
                        break;
                    case 7:
                        updatePair(panel);
                        dispatchLayer(panel, 0, getFont(loadRecord(3375207), 12), getFont(loadRecord(3375207), 13));
                        break;
                    case 8:
                    case 9:
                        dispatchLayer(panel, 2, getFont(loadRecord(3375207), 11), getFont(loadRecord(3375207), 11));
                        if (countNodes((SpriteGroup) panel) >= 2) {
                            SpriteGroup first = (SpriteGroup) nodeAt(0, panel);
                            SpriteGroup second = (SpriteGroup) nodeAt(1, panel);
                            if (panel.visible) {
                                /* Only one of the two children is shown */
                                setVisible(panel.selected, first);
                                setVisible(!panel.selected, second);
                            }
                        }
                        break;
                    case 10:
                        updatePair(panel);
                        dispatchLayer(panel, 0, getFont(loadRecord(3375207), 12), getFont(loadRecord(3375207), 13));
                        break;
                    case 13:
                        dispatchLayer(panel, 0, getFont(loadRecord(3375207), 4), getFont(loadRecord(3375207), 4));
                        break;
                    case 19:
                        {
                            Widget2 [] children = new Widget2[5];
                            for (int i = 0; i < children.length; i++) {
                                children[i] = null;
                            }
                            for (int i = 0; i < 5; i++) {
                                children[i] = nodeAt(i, panel);
                            }
                            if (panel.visible) {
                                for (int i = 0; i < 5; i++) {
                                    setVisible(panel.selected, children[i]);
                                }
                            }
                            setColors(panel, (SpriteGroup) nodeAt(6, panel), getFont(loadRecord(3375207), 8), getFont(loadRecord(3375207), 0));
                            setColors(panel, (SpriteGroup) nodeAt(7, panel), getFont(loadRecord(3375207), 8), getFont(loadRecord(3375207), 0));
                            SpriteSheet offSprite = getSegmentData(loadRecord(2916441), 5);
                            SpriteSheet onSprite = getSegmentData(loadRecord(2916441), 6);
                            ResourceHolder image = (ResourceHolder) nodeAt(5, panel);
                            if (panel.visible) {
                                if (panel.selected) {
                                    image.source = onSprite;
                                    setVisible(image.visible, image);
                                } else {
                                    image.source = offSprite;
                                    setVisible(image.visible, image);
                                }
                            }
                            break;
                        }
                    case 20:
                        setColors(panel, (SpriteGroup) nodeAt(1, panel), getFont(loadRecord(3375207), 6), getFont(loadRecord(3375207), 6));
                        break;
                    case 25:
                        {
                            Widget2 button = nodeAt(0, panel);
                            if (panel.visible) {
                                setVisible(panel.selected, button);
                            }
                            setColors(panel, (SpriteGroup) nodeAt(2, panel), getFont(loadRecord(3375207), 6), getFont(loadRecord(3375207), 5));
                            break;
                        }
                    default:
                        break;
                }
            }
            if ((type == -6 || type == -5 || type == -7 || type == -8) && (event == -125 || event == -126 || event == -122 && param == 1)) {
                Widget2 button = nodeAt(0, panel);
                setVisible(panel.visible, button);
            }
        }
    }

    /** Writes the record with the given id to the first store of the set. */
    public static void saveRecord(int recordId, SaveData storeSet) {
        Snapshot store = storeSet.stores[0];
        switch (recordId) {
            case 0:
                {
                    NumberParams settings = ((MainController) gameData.gameSession).menuModel.numberParams;
                    SaveBlock writer = resetBucket(0, store);
                    SoundPlayer soundPlayer = ((MainController) gameData.gameSession).menuModel.soundPlayer;
                    boolean soundEnabled = soundPlayer.enabled;
                    ChannelState music = soundPlayer.output.playback;
                    lock();
                    short volume = music.priority;
                    endCall();
                    short languageCode = getLanguageCode();
                    short version = getCache().chosenLanguage;
                    boolean vibration = settings.enabled;
                    if (soundEnabled) {
                        writeByte((byte) 1, writer);
                    } else {
                        writeByte((byte) 0, writer);
                    }
                    writeShort(volume, writer);
                    writeByte((byte) 0, writer);
                    writeByte((byte) 0, writer);
                    writeShort((short) 0, writer);
                    writeShort((short) 0, writer);
                    writeByte((byte) 0, writer);
                    if (vibration) {
                        writeByte((byte) 1, writer);
                    } else {
                        writeByte((byte) 0, writer);
                    }
                    writeInt((int) languageCode, writer);
                    writeInt((int) version, writer);
                    writeInt(0, writer);
                    if (settings.calibrated) {
                        writeByte((byte) 1, writer);
                    } else {
                        writeByte((byte) 0, writer);
                    }
                    writeInt(settings.hintsShown, writer);
                    writeInt(settings.latency, writer);
                    writeInt(settings.avOffset, writer);
                    setBit(true, writer);
                    return;
                }
            case 1:
                {
                    Frame stats = ((MainController) gameData.gameSession).menuModel.frame;
                    SaveBlock writer = resetBucket(1, store);
                    for (int i = 0; i < 25; i++) {
                        for (int j = 0; j < 4; j++) {
                            writeInt(stats.cells[i][j], writer);
                        }
                    }
                    for (int i = 0; i < 4; i++) {
                        writeInt(stats.widths[i], writer);
                        writeInt(stats.heights[i], writer);
                    }
                    for (int i = 0; i < 3; i++) {
                        writeInt(stats.values[i], writer);
                    }
                    writeInt(stats.count, writer);
                    /* The name is padded with "0" up to 300 characters before it is written */
                    ShortKey name = stats.label;
                    int nameLength = lengthOf(name.bits);
                    int padding = 300 - nameLength;
                    ShortKey padded = new ShortKey(name);
                    for (int i = 0; i < padding; i++) {
                        appendShorts(stringToArray("0").bits, padded);
                    }
                    writeInt(nameLength, writer);
                    int paddedLength = lengthOf(padded.bits);
                    writeInt(paddedLength, writer);
                    for (int i = 0; i < paddedLength; i++) {
                        writeShort(padded.bits[i], writer);
                    }
                    setBit(true, writer);
                    return;
                }
            case 2:
                {
                    FlagSet unlocks = ((MainController) gameData.gameSession).menuModel.flagSet;
                    SaveBlock writer = resetBucket(2, store);
                    for (int i = 0; i < 1; i++) {
                        if (unlocks.flags[i]) {
                            writeByte((byte) 1, writer);
                        } else {
                            writeByte((byte) 0, writer);
                        }
                    }
                    setBit(true, writer);
                    return;
                }
            case 3:
                {
                    resetBucket(3, store);
                    return;
                }
            case 5:
                {
                    Buffers session = getMenu();
                    writeRecordState(resetBucket(5, store), resetBucket(4, store), true, session);
                    return;
                }
            case 7:
                {
                    Buffers session = getMenu();
                    writeRecordState(resetBucket(7, store), resetBucket(6, store), false, session);
                    return;
                }
            case 8:
                {
                    ProgressFlags achievements = ((MainController) gameData.gameSession).menuModel.progressFlags;
                    SaveBlock writer = resetBucket(8, store);
                    for (int i = 0; i < 14; i++) {
                        writeByte(achievements.earned[i], writer);
                    }
                    for (int i = 0; i < 6; i++) {
                        if (achievements.unlocked[i]) {
                            writeByte((byte) 1, writer);
                        } else {
                            writeByte((byte) 0, writer);
                        }
                    }
                    setBit(true, writer);
                    break;
                }
            default:
                break;
        }
    }

    /** Creates the scene for the given id; ids not handled here go to the default factory. */
    public static Component createScene(int id, CommandDispatcher controller) {
        Component scene = null;
        switch (id) {
            case -20:
                scene = new ListPanelLayout(18, 688149);
                break;
            case -19:
                scene = new OptionsScreen(19, 720918);
                break;
            case -18:
                scene = new PauseMenu(39, 851994);
                break;
            case -14:
                scene = new MainMenuScreen(17, 655380);
                break;
            case -13:
                scene = new PopupPanel(6, 425997, 5000);
                break;
            case -8:
                {
                    SelectList items = getSelectList(loadRecord(589842), 3);
                    int [] ids = new int[5];
                    int [] values = new int[5];
                    for (int i = 0; i < 5; i++) {
                        values[i] = getItem(i, items).command;
                        ids[i] = 7 + i;
                    }
                    ShortKey title = getShortKey(loadRecord(-2143190939), 5);
                    StatusPanel menu = ((MainController) gameData.gameSession).menuModel.statusPanel;
                    enqueueRing(new ChoiceDialog(title, 5, ids, values, (byte) 0), menu.queue);
                    addListener((EventAdapter) menu);
                    menu.onTick(0, 0);
                    break;
                }
            case -7:
                scene = new LanguageScene(13, 589842);
                break;
            case -4:
                scene = new TimedLayer(4, 491535, 3000);
                break;
            case -3:
                scene = new TimedLayer(3, 524304, 3000);
                break;
            case -2:
                scene = new SoundPromptScene(2, 458766, 0);
                break;
            case 127:
                scene = new HighwayScreen(73, 2392137);
                break;
            case 128:
                scene = new VocalsScreen(72, 2195523);
                break;
            case 129:
                scene = new ListPanelLayout(20, 2883672);
                break;
            case 130:
                scene = new RewardsScreen(21, 2949210);
                break;
            case 131:
                scene = new AwardsScreen(22, 2916441);
                break;
            case 132:
                scene = new StatisticsScreen(23, 2981979);
                break;
            case 133:
                scene = new SongListScreen(24, 786456, getLabelTable().board);
                break;
            case 134:
                {
                    TourStage stage = (TourStage) currentSlotSet(getMenu());
                    Buffers session = getMenu();
                    int tierIndex = stage.levelIndex;
                    Tier tier = (Tier) session.tour.log.items.elementAt(tierIndex);
                    SetlistGig info = (SetlistGig) slotAt(stage.entryIndex, tier).owner;
                    sizeOf(info.target.board);
                    scene = new SongListScreen(29, 1277991, info.target);
                    break;
                }
            case 135:
                scene = new PartScreen(25, 819225, 1);
                break;
            case 136:
                setSlot(1, controller);
                scene = new PartScreen(25, 819225, 0);
                break;
            case 137:
                {
                    Buffers session = getMenu();
                    int gameMode = mapOpcode(id);
                    session.slots.selected = gameMode;
                    scene = new TourScene(30, 1310760);
                    break;
                }
            case 145:
                scene = new CalibrationScene(74, 2392137);
                break;
            case 158:
                updateStats(getMenu());
                scene = new GigResultScreen(40, 1245222);
                break;
            case 160:
                scene = new ResultScreen(42, 3014748);
                break;
            case 162:
                updateStats(getMenu());
                scene = new ResultScreen(43, 1146915);
                break;
            case 205:
            case 206:
            case 207:
            case 208:
            case 209:
            case 210:
            case 211:
            case 212:
            case 213:
            case 214:
                scene = new Page(id - 205 + 60, 1212453);
                break;
            case 220:
                if (getRecordId(controller) == 17) {
                    scene = new TipsScene();
                    break;
                }
                ((MainController) gameData.gameSession).menuModel.keypadCodes[23].release();
                break;
            case 221:
                setSlot(1, controller);
                scene = new SongLoadingScreen(59, 1081377, -63);
                break;
            default:
                break;
        }
        if (scene == null) {
            scene = createComponent(id, controller);
        }
        return scene;
    }

    /** Updates score, stars, combo, multiplier and energy for a hit of the given type. */
    public static void registerHit(int type, ScoreKeeper keeper) {
        keeper.hitCounts[type]++;
        if (isValidState(type) || type == 3) {
            int points;
            if (type == 2) {
                points = 25;
            } else if (type == 0) {
                points = 25;
            } else if (type == 8) {
                points = 25;
            } else if (type == 10) {
                points = 25;
            } else if (type == 1) {
                points = 25;
            } else {
                points = 3;
            }
            keeper.score += points * (keeper.multiplier * keeper.attack);
            keeper.owner.screen.handleEvent(null, 16, keeper.score);
        }
        if (keeper.stars < 5) {
            int stars = keeper.stars;
            int nextStars = 5;
            if (stars + 1 <= 5) {
                nextStars = stars + 1;
            }
            int threshold = keeper.getStarThreshold(nextStars);
            if (keeper.score * 100 / keeper.totalWeight >= threshold) {
                keeper.stars = nextStars;
                keeper.owner.screen.handleEvent(null, 24, keeper.stars);
            }
        }
        if (isValidState(type)) {
            if (type != 8 && type != 10) {
                keeper.combo++;
                int combo = keeper.combo;
                int best;
                if (combo > (best = keeper.bestCombo)) {
                    best = combo;
                }
                keeper.bestCombo = best;
                int digit = keeper.combo % 10;
                int index;
                if (digit == 0) {
                    index = 9;
                } else {
                    index = digit - 1;
                }
                keeper.owner.screen.handleEvent(null, 20, index);
            } else {
                /* These hit types only count towards the combo every second time */
                keeper.length++;
                if (keeper.length == 2) {
                    keeper.combo++;
                    keeper.length = 0;
                    int combo = keeper.combo;
                    int best;
                    if (combo > (best = keeper.bestCombo)) {
                        best = combo;
                    }
                    keeper.bestCombo = best;
                    int digit = keeper.combo % 10;
                    int index;
                    if (digit == 0) {
                        index = 9;
                    } else {
                        index = digit - 1;
                    }
                    keeper.owner.screen.handleEvent(null, 20, index);
                }
            }
        } else if (type == 6 || type == 7 || type == 9) {
            keeper.combo = 0;
            keeper.length = 0;
        }
        /* 37 means that no multiplier event is sent */
        int multiplierEvent = 37;
        if (type != 6 && type != 7 && type != 9) {
            if (isValidState(type) && keeper.combo % 10 == 0 && keeper.length == 0) {
                int oldMultiplier = keeper.multiplier;
                int raised = keeper.multiplier + 1;
                int limited;
                if (raised < (limited = keeper.getMaxMultiplier())) {
                    limited = raised;
                }
                keeper.multiplier = limited;
                if (keeper.multiplier != oldMultiplier) {
                    multiplierEvent = 17;
                    if (keeper.multiplier == keeper.getMaxMultiplier()) {
                        multiplierEvent = 19;
                    }
                }
            }
        } else {
            keeper.multiplier = 1;
            multiplierEvent = 18;
        }
        if (multiplierEvent != 37) {
            keeper.owner.screen.handleEvent(null, multiplierEvent, keeper.multiplier * keeper.attack);
        }
        if (type != 3) {
            int gain = keeper.getEnergyGain();
            if (type == 8 || type == 9) {
                gain /= 2;
            }
            int change;
            if (type != 6 && type != 7 && type != 9) {
                change = gain * keeper.pitch;
            } else {
                change = -gain;
            }
            keeper.energy = keeper.energy + change;
            int clamped;
            if ((clamped = keeper.energy) > 10000) {
                clamped = 10000;
            }
            if (clamped < 0) {
                clamped = 0;
            }
            keeper.energy = clamped;
            keeper.owner.screen.handleEvent(null, 13, keeper.energy);
        }
    }

    /**
     * Loads the strings of a chunk into its string table.
     * @param   chunkId     the index of the string chunk to load.
     * @return  the number of strings in the chunk.
     */
    public static int loadStringsChunk(int chunkId)
    {
        if ( debug )
        {
            if ( languageIndex == -1 )
            {
                log( logPrefix + "loadStringsChunk.language must be selected first!", 4 );
            }
            if ( chunkId < 1 || chunkId >= chunkGroups.length )
            {
                log( logPrefix + "loadStringsChunk.chunkID '" + chunkId + "' is out of bounds, valid range is [1," + chunkGroups.length + "] inclusive", 4 );
            }
        }
        if ( isSlotValid( chunkId ) && !loaded )
        {
            if ( debug )
            {
                log( logPrefix + "loadStringsChunk.chunkID: " + chunkId + " already loaded, it won't be loaded again", 3 );
            }
            return chunkStringCounts[ chunkId ];
        }
        InputStream stream = null;
        try
        {
            /* Chunks flagged with 0x40 are shared by all languages and read from resource 0 */
            byte resIndex;
            if ( ( chunkFlags[ chunkId ] & 0x40 ) == 0 )
            {
                resIndex = languageIndex;
            }
            else
            {
                resIndex = 0;
            }
            if ( chunkConfig == 0 )
            {
                if ( debug )
                {
                    log( logPrefix + "loadStringsChunk.chunkID: " + chunkId + " is being loaded using CHUNK_CONFIG_CONCAT for resIndex: " + resIndex, 1 );
                }
                stream = System.out.getClass().getResourceAsStream( "/t_" + languageCodes[ resIndex ] );
                /* Skip the offsets and data of the preceding chunks stored in the same file */
                for ( int i = 1; i < chunkId; i ++ )
                {
                    if ( ( chunkFlags[ i ] & 0x40 ) == 0 || resIndex == 0 )
                    {
                        readUpTo( stream, ( chunkStringCounts[ i ] + 1 << 1 ) + ( chunkSizes[ resIndex ][ i ] & 0xffff ) );
                    }
                }
            }
            else
            if ( chunkConfig == 1 )
            {
                if ( debug )
                {
                    log( logPrefix + "loadStringsChunk.chunkID: " + chunkId + " is being loaded using CHUNK_CONFIG_SEPARATE for resIndex: " + resIndex, 1 );
                }
                stream = System.out.getClass().getResourceAsStream( "/t_" + languageCodes[ resIndex ] + chunkId );
            }
            else
            if ( debug )
            {
                log( logPrefix + "loadStringsChunk.illegal value of chunk config: " + chunkConfig, 4 );
            }
            byte group = chunkGroups[ chunkId ];
            if ( chunkStringOffsets[ group ] == null )
            {
                chunkStringOffsets[ group ] = new short[ groupMaxOffsets[ group ] ];
                if ( debug )
                {
                    log( logPrefix + "loadStringsChunk.allocating _chunkStringOffsets[" + group + "] to be of size: " + groupMaxOffsets[ group ], 1 );
                }
            }
            for ( int i = 0; i < chunkStringCounts[ chunkId ] + 1; i ++ )
            {
                buffer[ 0 ] = ( byte )stream.read();
                buffer[ 1 ] = ( byte )stream.read();
                chunkStringOffsets[ group ][ i ] = readShort( buffer, 0 );
                if ( debug )
                {
                    log( logPrefix + "loadStringsChunk._chunkStringOffsets[" + group + "][" + i + "]: " + ( chunkStringOffsets[ group ][ i ] & 0xffff ), 1 );
                }
            }
            if ( chunks[ group ] == null )
            {
                chunks[ group ] = new byte[ groupMaxSizes[ group ] & 0xffff ];
                if ( debug )
                {
                    log( logPrefix + "loadStringsChunk.allocating _chunkStringData[" + group + "] to be of size: " + ( groupMaxSizes[ group ] & 0xffff ), 1 );
                }
            }
            byte [] chunkData = chunks[ group ];
            int length = chunkSizes[ resIndex ][ chunkId ] & 0xffff;
            for ( int i = 0; i < length; i ++ )
            {
                int read = stream.read();
                if ( read == -1 )
                {
                    break;
                }
                chunkData[ i ] = ( byte )read;
            }
            groupChunks[ group ] = ( byte )chunkId;
            if ( debug )
            {
                log( logPrefix + "loadStringsChunk._groupMap[" + group + "]: " + chunkId, 1 );
            }
            stream.close();
        }
        catch ( IOException io )
        {
            if ( debug )
            {
                log( logPrefix + "loadStringsChunk.IOException, e.msg: " + io.getMessage(), 4 );
            }
        }
        return chunkStringCounts[ chunkId ];
    }

    /** Moves the content of a scroll view horizontally and keeps it inside the view. */
    public static void scrollBy(short offset, TimedSpawner view) {
        Widget2 child = nodeAt(0, view.spawnTarget);
        setOrigin(offset, nodeAt(0, view.spawnTarget).top, child);
        Widget2 moved = nodeAt(0, view.spawnTarget);
        short [] bounds = make4Shorts(moved.left, moved.top, moved.width, moved.height);
        short [] rect = new short[4];
        rect[0] = bounds[0];
        rect[1] = bounds[1];
        rect[2] = bounds[2];
        rect[3] = bounds[3];
        short viewWidth = view.spawnTarget.width;
        short childWidth = rect[2];
        int span = viewWidth + childWidth;
        if (view.enabled) {
            /* Content leaving one side re-enters from the other */
            while ((short) (rect[0] + rect[2] - 1) <= 0) {
                addOffset(span, 0, rect);
            }
            while (rect[0] >= viewWidth) {
                addOffset(-span, 0, rect);
            }
        } else {
            boolean stopped = view.baseValue == 0;
            boolean halt = stopped;
            if (rect[0] + childWidth < viewWidth && !view.spawned) {
                rect[0] = (short) (viewWidth - childWidth);
                halt = stopped || view.baseValue <= 0;
            }
            if (rect[0] > 0) {
                rect[0] = 0;
                halt = halt || view.baseValue >= 0;
            }
            if ((short) (rect[0] + rect[2] - 1) < viewWidth && view.spawned) {
                rect[0] = (short) (viewWidth - childWidth);
                halt = halt || view.baseValue <= 0;
            }
            if (halt) {
                clearLink(view);
                view.onReset();
            }
        }
        Widget2 target = nodeAt(0, view.spawnTarget);
        setBounds(rect[0], rect[1], rect[2], rect[3], target);
    }

    /** Marks the achievements whose conditions are newly met. */
    public static void checkAchievements(boolean includeLast, ResultScreen view) {
        NewUnlocks awards = ((SinglePlayerStage) currentSlotSet(getMenu())).model;
        int last = 11;
        if (includeLast) {
            last = 12;
        }
        for (int i = 0; i <= last; i++) {
            ProgressFlags achievements = ((MainController) gameData.gameSession).menuModel.progressFlags;
            Frame stats = ((MainController) gameData.gameSession).menuModel.frame;
            Buffers session = getMenu();
            Stage stage = currentSlotSet(session);
            SongResult progress = stage.createDefault();
            int difficulty = stage.instrument;
            int percent = progress.accuracy;
            int total = countItems(session.tour);
            boolean reached = false;
            switch (i) {
                case 0:
                    reached = stats.widths[0] >= 100;
                    break;
                case 1:
                    reached = stats.widths[1] >= 100;
                    break;
                case 2:
                    reached = stats.widths[2] >= 100;
                    break;
                case 3:
                    reached = stats.widths[3] >= 80;
                    break;
                case 4:
                    reached = difficulty == 0 && percent == 100;
                    break;
                case 5:
                    reached = difficulty == 1 && percent == 100;
                    break;
                case 6:
                    reached = difficulty == 2 && percent == 100;
                    break;
                case 7:
                    reached = difficulty == 3 && percent == 100;
                    break;
                case 8:
                    reached = stage.difficulty == 2 && progress.stars == 5;
                    break;
                case 9:
                    reached = stage.isDone() && progress.dirty;
                    break;
                case 10:
                    reached = countActive(session) >= 15;
                    break;
                case 11:
                    reached = progress.score >= 20000;
                    break;
                case 12:
                    reached = total >= 1000;
                    break;
                default:
                    break;
            }
            boolean newlyEarned = !isAwardEarned(i, achievements) && reached;
            if (newlyEarned) {
                achievements.earned[i] = 1;
            }
            if (newlyEarned) {
                awards.unlocked[i] = true;
            }
        }
    }

	private static int charClass(short ch) {        
        int i = ch & 0xFFFF;
        int TAB = 9;
        int CR = 13;
        int LF = 10;
		int  SC   =   0x1D; /* group separator */
		int  HYPHEN = 0xAD;

		if (ch == 0) {
			return 14;   // space
		} else if ((ch == ' ') || (ch == SC) || (ch == HYPHEN) || (ch == TAB)) {				
			return 14;   // space
		} else if ((ch == CR) || (ch == LF) || (ch == CR)) {
			return 30;   // line break
		} 
		else if (ch == 0x1f ){
			return 32;
		}
		else if (ch == 0x000D) {
			return 30;   // line break
			} 
		else if (i <= 0x002F) return 2180;
		else if (i <= 0x0039) return 1156;
		else if (i <= 0x0040) return 2180;
		else if (i <= 0x005A) return 644;
		else if (i <= 0x0060) return 2180;
		else if (i <= 0x007A) return 644;

        else if (i <= 0x00BF) return 2180;
        else if (i <= 0x00FF) return 644;
        else if (i <= 0x03CE) return 644;
        else if (i <= 0x04F9) return 644;
		else if (i <= 0x0E2E) return 6; // Thai
		else if (i <= 0x0E44) return 6;
		else if (i <= 0x0E30) return 6;
		else if (i <= 0x0E33) return 6;
		else if (i <= 0x0E45) return 6;
		else if (i <= 0x0E39) return 4;
		else if (i <= 0x0E31) return 4;
		else if (i <= 0x0E37) return 4;
		else if (i <= 0x0E4B) return 4;
		else if (i <= 0x0E47) return 4;
		else if (i <= 0x0E4E) return 4;
		else if (i <= 0x0E3A) return 4;
		else if (i <= 0x0E59) return 1030;
		else if (i <= 0x0E2F) return 6;
		else if (i <= 0x0E3F) return 6;
		else if (i <= 0x0E46) return 6;
		else if (i <= 0x0E4F) return 6;
		else if (i <= 0x0E5B) return 6;
		else if (i <= 0x0E3C) return 14;
        else if (i <= 0x1EF3) return 644;

        else if (i <= 0x1FFF) return 644;
        else if (i <= 0x2015) return 2180;
        else if (i <= 0x27BE) return 2180;
        

		else if (i <= 0x3000) return 260; // Japanese
		else if (i <= 0x3002) return 324;
		else if (i <= 0x3040) return 260;
		else if (i <= 0x3094) return 326;
		else if (i <= 0x309C) return 324;
		else if (i <= 0x30FC) return 326;
        else if (i <= 0xFA2D) return 326;
        
	    
        else if (i <= 0xFF01) return 2182; // full-width forms
        else if (i <= 0xFF02) return 2180;
        else if (i <= 0xFF06) return 2182;
        else if (i <= 0xFF07) return 2180;
        else if (i <= 0xFF08) return 2182;
        else if (i <= 0xFF09) return 2180;
        else if (i <= 0xFF0B) return 2182;
        else if (i <= 0xFF0C) return 2180;
        else if (i <= 0xFF0D) return 2182;
        else if (i <= 0xFF0E) return 2180;
        else if (i <= 0xFF0F) return 2182;
        else if (i <= 0xFF19) return 1158; // full-width digits
        else if (i <= 0xFF20) return 2180;
		else if (i <= 0xFF3A) return 646; // full-width upper case
        else if (i <= 0xFF3C) return 2182;
        else if (i <= 0xFF3D) return 2180;
		else if (i <= 0xFF40) return 2182;
		else if (i <= 0xFF5A) return 646; // full-width lower case
		else if (i <= 0xFF5E) return 2182;
		else if (i <= 0xFF6A) return 324; // half-width Japanese
		else if (i <= 0xFF9D) return 260;
		else if (i <= 0xFF9F) return 324;
		else if (i <= 0xFFE5) return 2182; 
		else if (i <= 0xFFEE)  return 2180;
		
		
        else return 2180;
    }

    public static void moveCursor(int delta, T9TextInput editor) {
        editor.bufferLength += delta;
        if (editor.indicator != null) {
            editor.idleTimer = 800;
            setVisible(editor.active, editor.indicator);
        }
        TextLabel layout = editor.cursorSprite;
        int pos = editor.bufferLength;
        short[] located;
        if (!layout.wrapped) {
            located = makePair((short) pos, (short) 0);
        } else {
            short lineNo;
            for (lineNo = 0; lineNo < layout.lineCount && pos > (layout.lineStarts[lineNo] & 0xffff); lineNo++) {}
            if (lineNo == layout.lineCount) {
                lineNo--;
            }
            located = makePair((short) (pos - (layout.lineStarts[lineNo] & 0xffff)), lineNo);
        }
        // [0] = column within the line, [1] = line index
        short[] cursor = new short[2];
        cursor[0] = located[0];
        cursor[1] = located[1];
        short lineIndex = cursor[1];
        ShortKey fullText = layout.text;
        ShortKey lineText;
        if (!layout.wrapped) {
            lineText = fullText;
        } else {
            // low 16 bits hold the line start, high 16 bits the line end
            int start = layout.lineStarts[lineIndex] & 0xffff;
            int end;
            if (layout.contiguousLines) {
                end = (layout.lineStarts[lineIndex + 1] & 0xffff) - 1;
            } else {
                end = layout.lineStarts[lineIndex] >> 16;
            }
            lineText = new ShortKey(fullText, start, end - start + 1);
        }
        ShortKey lineCopy = new ShortKey(lineText);
        BitmapFont font = editor.cursorSprite.font;
        int lineWidth = measureText(lineCopy, 0, lengthOf(lineCopy.bits), false, true, font);
        int cursorX = measureText(lineCopy, 0, cursor[0], false, true, editor.cursorSprite.font);
        int x = cursorX;
        short alignShift = halvedDifference(editor.cursorSprite.align, editor.cursorSprite.width, (short) lineWidth);
        if (editor.indicator != null) {
            if (lengthOf(lineCopy.bits) == editor.maxLength && cursorX >= lineWidth || editor.cursorSprite.align == 2) {
                x = cursorX - editor.inputMode;
            }
            int caretX = x + alignShift;
            int limitX;
            if (caretX < (limitX = editor.cursorSprite.width)) {
                limitX = caretX;
            }
            setOrigin((short) limitX, (short) (cursor[1] * getLineHeight(editor.cursorSprite.font)), editor.indicator);
        }
    }

    // Adds a rectangle to a set of at most three dirty regions, merging where the union stays small.
    public static void addDirtyRect(short x, short y, short width, short height, RenderTarget rects) {
        if (width > 0 && height > 0) {
            boolean mergedPair = false;
            short bestX = 0;
            short bestY = 0;
            short bestW = 0;
            short bestH = 0;
            int bestArea = 2000000;
            int first = 0;
            int second = 1;
            int area = width * height;
            int count = rects.dirtyCount;
            for (int i = 0; i < count; i++) {
                short rectX = rects.dirtyLefts[i];
                short rectY = rects.dirtyTops[i];
                short rectW = rects.dirtyWidths[i];
                short rectH = rects.dirtyHeights[i];
                short unionX = x;
                if (rectX < x) {
                    unionX = rectX;
                }
                short unionY = y;
                if (rectY < y) {
                    unionY = rectY;
                }
                short right = (short) (rectX + rectW);
                short unionRight;
                if (right > (unionRight = (short) (x + width))) {
                    unionRight = right;
                }
                short unionW = (short) (unionRight - unionX);
                short bottom = (short) (rectY + rectH);
                short unionBottom;
                if (bottom > (unionBottom = (short) (y + height))) {
                    unionBottom = bottom;
                }
                short unionH = (short) (unionBottom - unionY);
                int unionArea = unionW * unionH;
                if (unionArea - (rects.dirtyAreas[i] + area) <= rects.mergeTolerance) {
                    rects.dirtyLefts[i] = unionX;
                    rects.dirtyTops[i] = unionY;
                    rects.dirtyWidths[i] = unionW;
                    rects.dirtyHeights[i] = unionH;
                    rects.dirtyAreas[i] = unionArea;
                    return;
                }
                if (unionArea < bestArea) {
                    bestArea = unionArea;
                    bestX = unionX;
                    bestY = unionY;
                    bestW = unionW;
                    bestH = unionH;
                    first = i;
                }
            }
            if (count < 3) {
                rects.dirtyLefts[count] = x;
                rects.dirtyTops[count] = y;
                rects.dirtyWidths[count] = width;
                rects.dirtyHeights[count] = height;
                rects.dirtyAreas[count] = width * height;
                rects.dirtyCount++;
                return;
            }
            for (int i = 0; i < 2; i++) {
                for (int j = i + 1; j < 3; j++) {
                    short aX = rects.dirtyLefts[i];
                    short aY = rects.dirtyTops[i];
                    short aW = rects.dirtyWidths[i];
                    short aH = rects.dirtyHeights[i];
                    short bX = rects.dirtyLefts[j];
                    short bY = rects.dirtyTops[j];
                    short bW = rects.dirtyWidths[j];
                    short bH = rects.dirtyHeights[j];
                    short unionX = bX;
                    if (aX < bX) {
                        unionX = aX;
                    }
                    short unionY = bY;
                    if (aY < bY) {
                        unionY = aY;
                    }
                    short aRight = (short) (aX + aW);
                    short unionRight;
                    if (aRight > (unionRight = (short) (bX + bW))) {
                        unionRight = aRight;
                    }
                    short unionW = (short) (unionRight - unionX);
                    short aBottom = (short) (aY + aH);
                    short unionBottom;
                    if (aBottom > (unionBottom = (short) (bY + bH))) {
                        unionBottom = aBottom;
                    }
                    short unionH = (short) (unionBottom - unionY);
                    int unionArea = unionW * unionH;
                    if (unionArea < bestArea) {
                        mergedPair = true;
                        bestArea = unionArea;
                        bestX = unionX;
                        bestY = unionY;
                        bestW = unionW;
                        bestH = unionH;
                        first = i;
                        second = j;
                    }
                }
            }
            rects.dirtyLefts[first] = bestX;
            rects.dirtyTops[first] = bestY;
            rects.dirtyWidths[first] = bestW;
            rects.dirtyHeights[first] = bestH;
            rects.dirtyAreas[first] = bestArea;
            if (mergedPair) {
                rects.dirtyLefts[second] = x;
                rects.dirtyTops[second] = y;
                rects.dirtyWidths[second] = width;
                rects.dirtyHeights[second] = height;
                rects.dirtyAreas[second] = width * height;
            }
            return;
        }
    }

    private static ResourceSlot loadResource(int id, short variant, int mode, AssetLoader cache) {
        int[] deps = new int[17];
        int depCount = getDependencies(id, deps, variant, cache);
        ResourceSlot entry = stateAt(id, cache);
        boolean cached = entry != null && entry.owner != null;
        Record resource;
        if (!cached) {
            Archive source = cache.storage;
            int base = extractBits(id, 1073709056, 15);
            int offset = 0;
            if ((id & 0x80000000) != 0) {
                offset = indexOfSlot(variant, getCache());
            }
            Record created = new Record();
            created.archive = source;
            created.entryIndex = (short) (base + offset);
            resource = created;
            created.dependencyCount = depCount;
            created.dependencies = new Record[created.dependencyCount];
        } else {
            resource = entry.owner;
        }
        int pinnedDeps = 0;
        for (int i = 0; i < depCount; i++) {
            ResourceSlot dep = loadResource(deps[i], variant, mode, cache);
            if (!cached) {
                resource.dependencies[i] = dep.owner;
            }
            if (dep.enabled) {
                pinnedDeps++;
            }
        }
        if (!isRecordLoaded(resource)) {
            boolean busy = resource.state != 6 && resource.state != 0;
            if (!busy) {
                boolean deferred = !cache.loaded;
                if (firstRun) {
                    Runtime.getRuntime().gc();
                }
                if (deferred) {
                    resource.state = 1;
                    gameData.entries.addElement(resource);
                } else {
                    resource.state = 1;
                    readObjectGraph(resource);
                }
            }
        }
        if (!cached) {
            int slot = extractBits(id, 32767, 0);
            ResourceSlot slotEntry = cache.sprites[slot];
            if (slotEntry == null) {
                slotEntry = new ResourceSlot();
                cache.sprites[slot] = slotEntry;
            }
            slotEntry.owner = resource;
            slotEntry.resourceId = id;
            slotEntry.variant = variant;
            if ((id & 0x80000000) != 0) {
                slotEntry.enabled = true;
            }
            entry = slotEntry;
        }
        entry.refCount++;
        if (pinnedDeps > 0) {
            entry.enabled = true;
        }
        return entry;
    }

    public static void postEvent(short type, short arg1, short arg2, short arg3, rockband game) {
        if (!game.paused && !game.hidden || type == 6) {
            switch (type) {
                case 5:
                    {
                        game.paused = true;
                        getStore();
                        game.audioWasSuspended = getStore().suspended;
                        if (getStore().channelsActive) {
                            SoundSystem audio = getStore();
                            lock();
                            for (int i = 0; i < 1; i++) {
                                safeStopPlayer(audio.channels[i].playback);
                            }
                            endCall();
                        } else {
                            getStore();
                            getStore().suspended = true;
                            suspendAudio(getStore());
                        }
                        if (gameData.flag == null) {
                            gameData.flag = new Flag();
                        }
                        if (gameData.flag.value) {
                            Display.getDisplay(gameData.midlet).vibrate(0);
                            System.currentTimeMillis();
                        }
                        synchronized (game.eventQueue) {
                            game.eventCount = 0;
                            break;
                        }
                    }
                case 6:
                    {
                        if (getStore().channelsActive) {
                            SoundSystem audio = getStore();
                            lock();
                            for (int i = 0; i < 1; i++) {
                                ChannelState player = audio.channels[i].playback;
                                lock();
                                boolean wasPlaying = player.paused;
                                endCall();
                                if (wasPlaying) {
                                    play(audio.channels[i].playback);
                                }
                            }
                            endCall();
                        }
                        getStore();
                        getStore().suspended = false;
                        break;
                    }
                default:
                    break;
            }
            boolean accept = true;
            synchronized (game.eventQueue) {
                switch (type) {
                    case 1:
                        if (game.eventCount >= 5) {
                            accept = false;
                        }
                        break;
                    case 5:
                    case 6:
                        if (game.eventCount >= 8) {
                            accept = false;
                        }
                        break;
                    default:
                        if (game.eventCount >= 6) {
                            accept = false;
                        }
                        break;
                }
                if (accept) {
                    // packs type and the three arguments into 16-bit fields of one long
                    game.eventQueue[game.eventCount++] = (long) type << 48 | (long) arg1 << 32 & 0xffff00000000L
                            | (long) arg2 << 16 & 0xffff0000L | arg3 & 0xffffL;
                }
            }
            return;
        }
    }

    public static EncodedText getString(int stringId, EncodedText out) {
        if (debug) {
            log(new StringBuffer().append(logPrefix).append("getString.getting stringID: ").append(stringId).toString(), 1);
            if (languageIndex == -1) {
                log(new StringBuffer().append(logPrefix).append("getString.language must be selected first!").toString(), 4);
            }
        }
        int chunkId = -1;
        int chunkEnd = 0;
        int chunk = 0;
        while (chunk < chunkStringCounts.length) {
            chunkEnd += chunkStringCounts[chunk];
            if (stringId >= chunkEnd) {
                chunk++;
                continue;
            }
            chunkId = chunk;
            if (debug) {
                log(new StringBuffer().append(logPrefix).append("getString.found stringID: ").append(stringId).append(" in chunkID: ")
                        .append(chunk).toString(), 1);
            }
            break;
        }
        if (debug) {
            if (chunkId == -1) {
                log(new StringBuffer().append(logPrefix).append("getString.failed to get the chunkID for stringID: ").append(stringId)
                        .toString(), 4);
            } else if (chunkId == 0) {
                log(new StringBuffer().append(logPrefix)
                        .append("getString.use getHeaderString(int,int,SDKString) to load stringID: ").append(stringId)
                        .toString(), 4);
            }
        }
        int chunkOffset = stringId - (chunkEnd - chunkStringCounts[chunkId]);
        byte group = chunkGroups[chunkId];
        if (debug) {
            log(new StringBuffer().append(logPrefix).append("getString.calculated first stringID for this chunk as: ")
                    .append(chunkEnd - chunkStringCounts[chunkId]).toString(), 1);
            log(new StringBuffer().append(logPrefix).append("getString.chunkOffset: ").append(chunkOffset).toString(), 1);
            log(new StringBuffer().append(logPrefix).append("getString.groupID: ").append(group).toString(), 1);
            if (chunks[group] == null) {
                log(new StringBuffer().append(logPrefix).append("getString.first load chunkID: ").append(chunkId)
                        .append(" before you can get stringID: ").append(stringId).toString(), 4);
            }
        }
        if (out == null) {
            out = new EncodedText();
        }
        out.bytes = chunks[group];
        out.offset = chunkStringOffsets[group][chunkOffset] & 0xffff;
        out.length = (short) ((chunkStringOffsets[group][chunkOffset + 1] & 0xffff) - (chunkStringOffsets[group][chunkOffset] & 0xffff));
        byte encoding = languageEncodings[languageIndex];
        if ((chunkFlags[chunkId] & ~0x3f) != 0) {
            encoding = 0;
        }
        if (encoding == 0) {
            // two bytes per character
            out.length >>= 1;
        }
        out.flags = encoding;
        if (debug) {
            log(new StringBuffer().append(logPrefix).append("getString.string.toString(): ").append(out.toString()).toString(), 1);
            log(new StringBuffer().append(logPrefix).append("getString.string.off: ").append(out.offset).toString(), 1);
            log(new StringBuffer().append(logPrefix).append("getString.string.len: ").append(out.length).toString(), 1);
            log(new StringBuffer().append(logPrefix).append("getString.string.encoding: ").append(out.flags).toString(), 1);
        }
        return out;
    }

    // Fills deps with the resources the given resource depends on and returns their count.
    private static int getDependencies(int id, int[] deps, short variant, AssetLoader cache) {
        int count = 0;
        switch (id) {
            case -2143682462:
            case -2143518621:
                count = 1;
                deps[0] = -2143846303;
                break;
            case 32769:
                deps[0] = 917532;
                deps[1] = -2143682462;
                count = 3;
                deps[2] = 3375207;
                break;
            case 65538:
                count = 1;
                deps[0] = 32769;
                break;
            case 163845:
            case 196614:
                count = 1;
                deps[0] = 131076;
                break;
            case 425997:
                count = 1;
                deps[0] = 32769;
                break;
            case 458766:
            case 491535:
            case 524304:
            case 589842:
            case 851994:
            case 884763:
                count = 1;
                deps[0] = 32769;
                break;
            case 655380:
                count = 1;
                deps[0] = 65538;
                break;
            case 688149:
                count = 1;
                deps[0] = 65538;
                break;
            case 720918:
                deps[0] = 65538;
                count = 2;
                deps[1] = 589842;
                break;
            case 753687:
                count = 1;
                deps[0] = 2654289;
                break;
            case 786456:
            case 1277991:
                deps[0] = 32769;
                deps[1] = 753687;
                count = 3;
                deps[2] = 262152;
                break;
            case 819225:
                deps[0] = 32769;
                count = 2;
                deps[1] = 229383;
                break;
            case 917532:
                deps[0] = 622611;
                deps[1] = -2143846303;
                deps[2] = 3342438;
                deps[3] = -2143190939;
                count = 5;
                deps[4] = -2143354780;
                break;
            case 950301:
                deps[0] = 917532;
                count = 2;
                deps[1] = 32769;
                break;
            case 983070:
                count = 1;
                deps[0] = 917532;
                break;
            case 1015839:
            case 1048608:
                count = 1;
                deps[0] = 950301;
                break;
            case 1081377:
                deps[0] = -2144010223;
                count = 2;
                deps[1] = 32769;
                break;
            case 1114146:
                deps[0] = 32769;
                count = 2;
                deps[1] = 229383;
                break;
            case 1146915:
            case 1245222:
            case 3014748:
                deps[0] = 32769;
                count = 2;
                deps[1] = 1114146;
                break;
            case 1179684:
                count = 1;
                deps[0] = 2424906;
                break;
            case 1212453:
                count = 1;
                deps[0] = 65538;
                break;
            case 1310760:
                deps[0] = 32769;
                deps[1] = 294921;
                count = 3;
                deps[2] = 753687;
                break;
            case 2195523:
                deps[0] = 2424906;
                deps[1] = 2228292;
                deps[2] = 2261061;
                deps[3] = 2326599;
                count = 5;
                deps[4] = 2359368;
                break;
            case 2228292:
            case 2326599:
                count = 1;
                deps[0] = 2293830;
                break;
            case 2359368:
            case 2555982:
            case 2588751:
                count = 1;
                deps[0] = 3407976;
                break;
            case 2392137:
                count = 1;
                deps[0] = 2424906;
                break;
            case 2424906:
                deps[0] = 3407976;
                deps[1] = -2143518621;
                deps[2] = 622611;
                deps[3] = 2457675;
                deps[4] = 2490444;
                deps[5] = 2523213;
                deps[6] = 2555982;
                deps[7] = 2588751;
                deps[8] = 2621520;
                count = 10;
                deps[9] = 2654289;
                break;
            case 2883672:
                count = 1;
                deps[0] = 65538;
                break;
            case 2916441:
                deps[0] = 32769;
                count = 2;
                deps[1] = 327690;
                break;
            case 2949210:
                deps[0] = 32769;
                count = 2;
                deps[1] = 327690;
                break;
            case 2981979:
                deps[0] = 32769;
                deps[1] = 327690;
                deps[2] = 360459;
                deps[3] = 393228;
                count = 5;
                deps[4] = 294921;
                break;
            case 3080286:
            case 3113055:
                count = 1;
                deps[0] = 3342438;
                break;
            case 3145824:
                deps[0] = 32769;
                deps[1] = 262152;
                count = 3;
                deps[2] = 753687;
                break;
            case 3342438:
                count = 1;
                deps[0] = selectFlags(0, cache);
                break;
            case 3375207:
                count = 1;
                deps[0] = selectFlags(1, cache);
                break;
            case 3407976:
                count = 1;
                deps[0] = selectFlags(2, cache);
                break;
            default:
                break;
        }
        return count;
    }

    public static boolean chooseTarget(int now, int lane, SongChart song, Shared shared, Highway view)
    {
        boolean active = false;
        int nearestLane = 0;
        int[] nextTimes = new int[3];
        int lowest = song.endTime;
        for(int n = 0; n < 3; n++)
        {
            nextTimes[n] = 0;
            int count = view.lanes[n].count;
            if(count < getSegmentSize(n, song))
            {
                nextTimes[n] = getSegment(n, count, song).time;
                int time = getSegment(n, count, song).time;
                if(time <= lowest)
                {
                    lowest = time;
                    nearestLane = n;
                    active = hasActiveEntry(time, shared);
                }
            }
        }

        boolean tied = false;
        for(int n = 0; n < 3; n++)
        {
            if(nextTimes[n] == nextTimes[lane] && n != lane)
                tied = true;
        }

        if(nearestLane == lane || tied)
        {
            LaneCursor laneState = view.lanes[lane];
            int result = 16;
            laneState.board.index = -1;
            while(hasNextSlot(laneState.board))
            {
                NoteContext note = nextSceneFromRing(laneState.board);
                if(note.muted)
                    result = 4096;
                else
                    result = 16;
                int distance = now - note.note.time - ((MainController)gameData.gameSession).menuModel.numberParams.avOffset;
                if(distance < 0)
                    distance = -distance;
                if(distance >= laneState.limit || note.looping)
                    continue;
                laneState.current = note;
                note.looping = true;
                note.active = true;
                setSlotState(1, note.gem);
                if(active)
                    setSlotState(5, note.gem);
                else
                    setSlotState(1, note.gem);
                if(note.muted)
                    result = 65536;
                else
                    result = 1;
                break;
            }
            pushState(result, laneState);
            return result == 1 || result == 65536;
        }
        pushState(16, view.lanes[lane]);
        return false;
    }

    public static boolean persistRecords(int save, Snapshot snapshot)
    {
        if(save != 0)
        {
            boolean dirty;
            int n = 0;
            while(true)
            {
                if(n >= snapshot.cellCount)
                {
                    dirty = false;
                    break;
                }
                if(snapshot.cells[n].dirty)
                {
                    dirty = true;
                    break;
                }
                n++;
            }
            if(dirty)
            {
                int size = snapshotSize(snapshot);
                RecordFile file = new RecordFile(snapshot.key, (byte)1, size);
                // header marker checked again when loading
                writeInt(-533754272, file);
                int revision = snapshot.revision + 1;
                snapshot.revision = revision;
                writeInt(revision, file);
                for(int k = 0; k < snapshot.cellCount; k++)
                {
                    SaveBlock cell = snapshot.cells[k];
                    cell.position = 0;
                    writeInt(cell.ready ? 1 : 0, file);
                    writeBytesTo(cell.bytes, cell.size, file);
                    cell.dirty = false;
                }
                commit(file);
            }
            return true;
        }
        ShortKey key = snapshot.key;
        RecordStore store = null;
        boolean exists = true;
        try
        {
            store = RecordStore.openRecordStore(toText(key, 0, lengthOf(key.bits)), false);
        }
        catch(Exception exception)
        {
            exists = false;
        }
        try
        {
            if(store != null)
                store.closeRecordStore();
        }
        catch(Exception exception)
        {
            exists = false;
        }
        if(exists)
        {
            int size = snapshotSize(snapshot);
            RecordFile file = new RecordFile(snapshot.key, (byte)0, size);
            clearSaveBlocks(snapshot);
            if(file.valid && readInt(file) == -533754272)
            {
                snapshot.revision = readInt(file);
                for(int k = 0; k < snapshot.cellCount; k++)
                {
                    SaveBlock cell = snapshot.cells[k];
                    cell.position = 0;
                    boolean enabled = readInt(file) == 1;
                    setBit(enabled, cell);
                    System.arraycopy(file.data, file.offset, cell.bytes, 0, cell.size);
                    file.offset += cell.size;
                    cell.dirty = false;
                }
            }
            commit(file);
        }
        return true;
    }

    public static void layoutScreen(PartScreen screen)
    {
        int selection = currentSlotSet(getMenu()).instrument;
        int index = selection;
        if(screen.side != 0 && screen.holder.selected >= 0)
        {
            if(selection < 0)
                index = 0;
        } else
        {
            index = screen.holder.selected;
        }
        setOwner(screen.tiles[index], screen.cursor);
        screen.panel.source = screen.slots[index];
        setFrame(screen.panel.index, screen.panel);
        screen.footer.source = screen.slots[index];
        setFrame(screen.footer.index, screen.footer);
        setSize(getFrameWidth(0, screen.slots[index]), getFrameHeight(0, screen.slots[index]), screen.panel);
        setSize(getFrameWidth(1, screen.slots[index]), getFrameHeight(1, screen.slots[index]), screen.footer);
        setOrigin((short)(190 - getFrameWidth(0, screen.slots[index]) / 2), (short)((320 - getFrameHeight(0, screen.slots[index])) / 1 + 0), screen.panel);
        setOrigin((short)(190 - getFrameWidth(1, screen.slots[index]) / 2), (short)((320 - getFrameHeight(1, screen.slots[index])) / 1 + 0), screen.footer);
        setVisible(false, screen.footer);
        screen.scroller.position = 0;
        screen.scroller.stopped = true;
        screen.elapsed = 0;
        updateIfChanged(screen.tileData[index], screen.layout);
        if(screen.side == 0)
        {
            int selected = screen.holder.selected;
            for(int k = 0; k < screen.holder.itemCount; k++)
            {
                CheckBoxItem item = getItem(k, screen.holder);
                ResourceHolder firstIcon = (ResourceHolder)nodeAt(2, (SpriteGroup)nodeAt(0, item));
                ResourceHolder secondIcon = (ResourceHolder)nodeAt(3, (SpriteGroup)nodeAt(0, item));
                if(k == selected)
                {
                    firstIcon.source = screen.icon;
                    setFrame(firstIcon.index, firstIcon);
                    secondIcon.source = screen.icon;
                    setFrame(secondIcon.index, secondIcon);
                } else
                {
                    firstIcon.source = screen.altIcon;
                    setFrame(firstIcon.index, firstIcon);
                    secondIcon.source = screen.altIcon;
                    setFrame(secondIcon.index, secondIcon);
                }
            }
        }
    }

    public static void drawText(RenderTarget painter, ShortKey text, short x, short y, short width, int start, int count, BitmapFont font)
    {
        if(font.topSprite != null)
        {
            setBounds(x, y, width, (short)(((GlyphTable)font.target).bytes[1] - ((GlyphTable)font.target).bytes[2]), font.topSprite);
            font.topSprite.paint(painter);
        }
        Marker3 glyphs = font.target;
        SpriteSheet glyphSprite = font.effect;
        short penX = x;
        int remaining = count;
        if(count != 0)
        {
            if(count < 0)
                remaining = lengthOf(text.bits) - start;
            int index = start;
            boolean first = true;
            if(((GlyphTable)glyphs).bytes[0] > 3)
            {
                // kerning is applied between each pair of drawn glyphs
                int next = start + 1;
                short current = mapChar(text.bits[start], remaining == 1, (GlyphTable)glyphs);
                for(; remaining > 1; remaining--)
                {
                    short previous = current;
                    current = mapChar(text.bits[next++], remaining == 2, (GlyphTable)glyphs);
                    if(previous != 0)
                    {
                        int glyph = findIndexShort(previous, (GlyphTable)glyphs);
                        if(glyph != 65535)
                        {
                            penX = applyStep(glyphSprite, painter, glyph, penX, y, first, (GlyphTable)glyphs);
                            first = false;
                            int pair = findPairIndex(previous, current, (GlyphTable)glyphs);
                            if(pair != -1)
                                penX += ((GlyphTable)glyphs).kerningPairs[pair][1];
                        }
                    }
                }

                if(current != 0)
                {
                    int glyph = findIndexShort(current, (GlyphTable)glyphs);
                    if(glyph != 65535)
                        applyStep(glyphSprite, painter, glyph, penX, y, first, (GlyphTable)glyphs);
                }
            } else
            {
                do
                {
                    short slot = mapChar(text.bits[index++], remaining == 1, (GlyphTable)glyphs);
                    if(slot != 0)
                    {
                        int glyph = findIndexShort(slot, (GlyphTable)glyphs);
                        if(glyph != 65535)
                        {
                            penX = applyStep(glyphSprite, painter, glyph, penX, y, first, (GlyphTable)glyphs);
                            first = false;
                        }
                    }
                } while(--remaining != 0);
            }
        }
        if(font.bottomSprite != null)
        {
            setBounds(x, (short)(y + font.typeC), width, (short)font.typeB, font.bottomSprite);
            font.bottomSprite.paint(painter);
        }
        if(font.middleSprite != null)
        {
            setBounds(x, (short)(y + font.typeA), width, (short)font.kind, font.middleSprite);
            font.middleSprite.paint(painter);
        }
    }

    public static void arrangePanels(BaseScreen screen)
    {
        if(screen.caption != null)
        {
            screen.timerA = new Scroller(false, false, 1000, 33, 1);
            int songIndex = currentSlotSet(getMenu()).songIndex;
            Song song = ((MainController)gameData.gameSession).menuModel.tileBoard.actors[songIndex];
            setLabelText(new ShortKey(song.name), true, screen.caption);
            setSize((short)textWidth(currentKey(screen.caption), screen.caption.font), screen.caption.height, screen.caption);
            updateEntry(screen.icon, screen.timerA);
            if(hasListener(screen.timerA))
                setOrigin((short)0, screen.caption.top, screen.caption);
            else
                setOrigin((short)((screen.icon.width - screen.caption.width) / 2), screen.caption.top, screen.caption);
            screen.timerB = new Scroller(false, false, 1000, 33, 1);
            setLabelText(new ShortKey(song.description), true, screen.subtitle);
            setSize((short)textWidth(currentKey(screen.subtitle), screen.subtitle.font), screen.subtitle.height, screen.subtitle);
            updateEntry(screen.cursor, screen.timerB);
            if(hasListener(screen.timerB))
                setOrigin((short)0, screen.subtitle.top, screen.subtitle);
            else
                setOrigin((short)((screen.cursor.width - screen.subtitle.width) / 2), screen.subtitle.top, screen.subtitle);
        }
        screen.layout();
        screen.onStart();
    }

    private static void writeRecordState(SaveBlock body, SaveBlock header, boolean tourBlock, Buffers gameModel)
    {
        boolean hasBits = false;
        if(header.ready)
        {
            hasBits = readByte(header) != 0;
            header.position--;
        }
        if(tourBlock)
        {
            if(hasBits || gameModel.tour.active)
                writeByte((byte)1, header);
            else
                writeByte((byte)0, header);
            setBit(true, header);
            if(hasBits || gameModel.tour.active)
            {
                if(gameModel.tour.active)
                {
                    Tour tour = gameModel.tour;
                    for(int i = 0; i < tour.log.items.size(); i++)
                    {
                        Tier tier = (Tier)tour.log.items.elementAt(i);
                        for(int k = 0; k < tier.gigs.items.size(); k++)
                        {
                            Gig gig = (Gig)tier.gigs.items.elementAt(k);
                            writeByte((byte)gig.songIndex, body);
                            writeByte((byte)gig.stars, body);
                            for(int n = 0; n < 4; n++)
                                writeInt(gig.bestScores[n], body);

                            if(gig.enabled)
                                writeByte((byte)1, body);
                            else
                                writeByte((byte)0, body);
                        }

                    }

                } else
                {
                    body.position += 421;
                }
                setBit(true, body);
            } else
            {
                setBit(false, body);
            }
        } else
        {
            if(hasBits)
                writeByte((byte)1, header);
            else
                writeByte((byte)0, header);
            setBit(true, header);
            for(int j = 0; j < 25; j++)
                writeByte(gameModel.songStars[j], body);

            for(int l = 0; l < 25; l++)
                writeInt(gameModel.songPoints[l], body);

            setBit(true, body);
        }
    }

    public static void drawClipped(ByteRecord image, short x, short y, short srcX, short srcY, short width, short height, int transform, RenderTarget painter)
    {
        short left = (short)(x + painter.translateX);
        short top = (short)(y + painter.translateY);
        int rotation = transform & 0x70000;
        // these transforms swap the width and height of the drawn region
        boolean rotated = rotation == 0x50000 || rotation == 0x60000 || rotation == 0x70000 || rotation == 0x40000;
        short clipLeft = left;
        short clipTop = top;
        short clipWidth;
        short clipHeight;
        if(rotated)
        {
            clipWidth = height;
            clipHeight = width;
        } else
        {
            clipWidth = width;
            clipHeight = height;
        }
        if(!painter.done)
        {
            short clipX = painter.clipX;
            short clipY = painter.clipY;
            int clipRight = clipX + painter.clipWidth;
            int right = clipLeft + clipWidth;
            int clipBottom = clipY + painter.clipHeight;
            int bottom = clipTop + clipHeight;
            if(clipX > clipLeft)
                clipLeft = clipX;
            if(clipY > clipTop)
                clipTop = clipY;
            if(clipRight < right)
                right = clipRight;
            if(clipBottom < bottom)
                bottom = clipBottom;
            clipWidth = (short)(right - clipLeft);
            clipHeight = (short)(bottom - clipTop);
        }
        if(clipWidth > 0 && clipHeight > 0)
        {
            boolean flipX = isFlippedX(transform);
            boolean flipY = isFlippedY(transform);
            int sourceX;
            int sourceY;
            if(rotated)
            {
                if(flipX)
                    sourceX = srcX + (top + width - (clipTop + clipHeight));
                else
                    sourceX = srcX + (clipTop - top);
                if(flipY)
                    sourceY = srcY + (left + height - (clipLeft + clipWidth));
                else
                    sourceY = srcY + (clipLeft - left);
            } else
            {
                if(flipX)
                    sourceX = srcX + (left + width - (clipLeft + clipWidth));
                else
                    sourceX = srcX + (clipLeft - left);
                if(flipY)
                    sourceY = srcY + (top + height - (clipTop + clipHeight));
                else
                    sourceY = srcY + (clipTop - top);
            }
            ((BorderPainter)painter).graphics.setClip(clipLeft, clipTop, clipWidth, clipHeight);
            ((BorderPainter)painter).graphics.drawRegion(((PngImage)image).image, sourceX, sourceY, clipWidth, clipHeight, (transform & 0x70000) >>> 16, clipLeft, clipTop, 20);
        }
    }

    public static void layoutList(SelectList selectList, int gap, int selection, int style)
    {
        SpriteGroup content = (SpriteGroup)nodeAt(0, (SpriteGroup)selectList);
        short width = selectList.width;
        short height = selectList.height;
        int footer = 0;
        int visibleHeight = height;
        int count = selectList.itemCount;
        short itemHeight = getItem(0, selectList).height;
        int total = count * itemHeight + (count - 1) * gap;
        int step = itemHeight + gap;
        int rows = height / step;
        if(countNodes((SpriteGroup)selectList) > 1 && (nodeAt(1, (SpriteGroup)selectList) instanceof SpriteGroup))
        {
            SpriteGroup arrows = (SpriteGroup)nodeAt(1, (SpriteGroup)selectList);
            if(countNodes(arrows) >= 2 && (nodeAt(0, arrows) instanceof CheckBoxItem) && (nodeAt(1, arrows) instanceof CheckBoxItem))
            {
                CheckBoxItem upArrow = (CheckBoxItem)nodeAt(0, arrows);
                CheckBoxItem downArrow = (CheckBoxItem)nodeAt(1, arrows);
                short arrowWidth = upArrow.width;
                short arrowHeight = upArrow.height;
                short barHeight = arrows.height;
                footer = barHeight;
                setVisible(total > height, arrows);
                if(total > height)
                    switch(style)
                    {
                        case 0:
                            setOrigin((short)(width - arrowWidth), (short)0, arrows);
                            setSize(arrowWidth, (short)(step * rows), (Widget2)arrows);
                            setOrigin((short)0, (short)0, upArrow);
                            setOrigin((short)0, (short)(step * rows - arrowHeight), downArrow);
                            break;

                        case 1:
                            setOrigin(arrows.left, (short)(height - barHeight - 4), arrows);
                            break;

                        case 2:
                            footer = 2 * upArrow.height + step;
                            setOrigin(arrows.left, (short)0, arrows);
                            setSize(arrowWidth, (short)footer, (Widget2)arrows);
                            break;

                        default:
                            break;
                    }
                selectList.downButton = downArrow;
                selectList.upButton = upArrow;
            }
        }
        if(total > height)
            switch(style)
            {
                case 0:
                    visibleHeight = step * rows - gap;
                    break;

                case 1:
                    visibleHeight = step * ((height - (footer + 8)) / step) - gap;
                    break;

                case 2:
                    visibleHeight = step - gap;
                    break;

                default:
                    break;
            }
        setSize(width, (short)visibleHeight, (Widget2)content);
        selectList.viewport = content;
        int offset = 0;
        for(int n = 0; n < count; n++)
        {
            CheckBoxItem item = getItem(n, selectList);
            setOrigin((short)0, (short)offset, item);
            attachNode(content, (Widget2)item);
            offset += itemHeight + gap;
        }

        invalidate(selectList);
        if(selection != -1)
            selectItem(selection, false, false, true, selectList);
    }

    public static void drawTiledRegion(ByteRecord image, short tileWidth, short tileHeight, short padLeft, short padTop, short srcX, short srcY, short srcWidth,
                                       short srcHeight, short x, short y, short width, short height, int transform, RenderTarget painter)
    {
        boolean flipX = isFlippedX(transform);
        boolean flipY = isFlippedY(transform);
        short originX = painter.translateX;
        short originY = painter.translateY;
        short left = (short)(x + originX);
        short top = (short)(y + originY);
        int clipRight = painter.clipX + painter.clipWidth;
        int right = left + width;
        int clipBottom = painter.clipY + painter.clipHeight;
        int bottom = top + height;
        if(painter.clipX > left)
            left = painter.clipX;
        if(painter.clipY > top)
            top = painter.clipY;
        if(clipRight < right)
            right = clipRight;
        if(clipBottom < bottom)
            bottom = clipBottom;
        short visibleWidth = (short)(right - left);
        short visibleHeight = (short)(bottom - top);
        if(visibleWidth > 0 && visibleHeight > 0)
        {
            int startX = left - originX;
            int endX = startX + visibleWidth;
            int rowY = top - originY;
            int endY = rowY + visibleHeight;
            int rowStep;
            for(; rowY < endY; rowY += rowStep)
            {
                int offsetY = (rowY - y) % tileHeight;
                int rowEnd = endY - rowY + offsetY;
                if(tileHeight < rowEnd)
                    rowEnd = tileHeight;
                rowStep = rowEnd - offsetY;
                int dy = padTop - offsetY;
                if(dy < 0)
                    dy = 0;
                int sy = offsetY - padTop;
                if(sy < 0)
                    sy = 0;
                int syEnd = rowEnd - padTop;
                if(srcHeight < syEnd)
                    syEnd = srcHeight;
                int drawHeight = syEnd - sy;
                if(drawHeight < 0)
                    drawHeight = 0;
                if(flipY)
                    sy = srcHeight - syEnd;
                int colStep;
                for(int colX = startX; colX < endX; colX += colStep)
                {
                    int offsetX = (colX - x) % tileWidth;
                    int colEnd = endX - colX + offsetX;
                    if(tileWidth < colEnd)
                        colEnd = tileWidth;
                    colStep = colEnd - offsetX;
                    int dx = padLeft - offsetX;
                    if(dx < 0)
                        dx = 0;
                    int sx = offsetX - padLeft;
                    if(sx < 0)
                        sx = 0;
                    int sxEnd = colEnd - padLeft;
                    if(srcWidth < sxEnd)
                        sxEnd = srcWidth;
                    int drawWidth = sxEnd - sx;
                    if(drawWidth < 0)
                        drawWidth = 0;
                    if(flipX)
                        sx = srcWidth - sxEnd;
                    painter.done = true;
                    drawClipped(image, (short)(colX + dx), (short)(rowY + dy), (short)(srcX + sx), (short)(srcY + sy), (short)drawWidth,
                            (short)drawHeight, transform, painter);
                }

            }

            painter.done = false;
        }
    }

    private static void parseStyleMarkup(TextLabel sprite)
    {
        if(sprite.colorCodes != null)
        {
            sprite.colorCodes = null;
        }
        if(sprite.colorOffsets != null)
        {
            sprite.colorOffsets = null;
        }
        int length = sprite.length;
        if(length > 3)
        {
            int capacity = (length >> 2) + 2;
            byte[] codes = new byte[capacity];
            short[] offsets = new short[capacity];
            ShortKey text = new ShortKey(sprite.text);
            int depth = 0;
            int total = lengthOf(text.bits);
            byte[] stack = new byte[capacity];
            short[] plain = new short[total];
            offsets[0] = 0;
            int used = 1;
            codes[0] = 0;
            stack[0] = 0;
            short written = 0;
            // "<d>" switches to style d, "</>" returns to the enclosing one
            for(short pos = 0; pos < (short)total; pos++)
            {
                if(pos + 3 <= (short)total && text.bits[pos] == 60 && text.bits[pos + 2] == 62)
                {
                    if(text.bits[pos + 1] == 47)
                    {
                        depth--;
                        if(offsets[used - 1] != written && codes[used - 1] != stack[depth])
                        {
                            offsets[used] = written;
                            codes[used++] = stack[depth];
                        } else
                        {
                            codes[used - 1] = stack[depth];
                        }
                        pos += 2;
                    } else if(text.bits[pos + 1] >= 48 && text.bits[pos + 1] <= 57)
                    {
                        byte code = (byte)(text.bits[pos + 1] - 48);
                        if(offsets[used - 1] != written && codes[used - 1] != code)
                        {
                            offsets[used] = written;
                            codes[used++] = code;
                        } else
                        {
                            codes[used - 1] = code;
                        }
                        depth++;
                        stack[depth] = code;
                        pos += 2;
                    } else
                    {
                        plain[written++] = text.bits[pos];
                    }
                } else
                {
                    plain[written++] = text.bits[pos];
                }
            }

            offsets[used] = (short)(written + 1);
            int entries = used + 1;
            codes[used] = 0;
            if(entries > 2)
                copyRange(plain, 0, written, text);
            int n = (short)entries;
            sprite.text = text;
            sprite.length = lengthOf(sprite.text.bits);
            if(n > 2)
            {
                byte[] styleCodes = new byte[n];
                short[] styleOffsets = new short[n];
                while(--n >= 0)
                {
                    styleCodes[n] = codes[n];
                    styleOffsets[n] = offsets[n];
                }

                sprite.colorCodes = styleCodes;
                sprite.colorOffsets = styleOffsets;
            }
        }
    }

    public static ShortKey buildText(Gig gig)
    {
        ShortKey result = new ShortKey();

        if (gig.enabled && hasEnough(gig, gig.tier))
        {
            appendShorts(getShortKey(loadRecord(-2143682462), 65).bits, result);
        }

        if (isSingle(gig))
        {
            appendShorts(getShortKey(loadRecord(-2143682462), 63).bits, result);
        }
        else if (gig.owner.getKind() == 2)
        {
            appendShorts(getShortKey(loadRecord(-2143682462), 61).bits, result);
        }
        else
        {
            if (!hasEnough(gig, gig.tier))
            {
                insertValue(0, (short) 8322, result);
                insertValue(1, (short) 32, result);
            }

            SongCatalog tiles = getLabelTable();
            int songIndex = gig.songIndex;

            if (songIndex == -1)
            {
                songIndex = gig.owner.getDefaultLabel();
            }

            appendShorts(tiles.actors[songIndex].name.bits, result);
        }

        return result;
    }

    public static void setupScene(Dialog scene)
    {
        Component win = scene.owner;
        win.primaryValue = win.primaryMarker.item.command;
        win.secondaryValue = win.secondaryMarker.item.command;
        win.primaryFlag = win.primaryMarker.item.visible;
        win.secondaryFlag = win.secondaryMarker.item.visible;

        setRecordTag(0, win.primaryMarker);
        setRecordTag(0, win.secondaryMarker);

        Widget2 bottomPanel = scene.bottomPanel;
        attachNode(win.root, bottomPanel);
        moveToBack(bottomPanel, bottomPanel.parentGroup);
        invalidate(bottomPanel);

        Widget2 leftChild = win.primaryMarker.item;
        moveToBack(leftChild, leftChild.parentGroup);
        invalidate(leftChild);

        Widget2 rightChild = win.secondaryMarker.item;
        moveToBack(rightChild, rightChild.parentGroup);
        invalidate(rightChild);

        setVisible(true, bottomPanel);
        scene.state = 3;
        addListener(scene);
        restartTimer(scene.group, 0);
    }

    public static ShortKey buildUrlParams(ShortKey key, MoreGamesScreen screen)
    {
        CharState controller = getScreen();
        ShortKey ampersand = new ShortKey(stringToArray("&"));
        ShortKey equal = new ShortKey(stringToArray("="));

        if (indexOfShort((short) 63, 0, key) < 0)
        {
            appendShorts(stringToArray("?").bits, key);
        }
        else
        {
            appendShorts(ampersand.bits, key);
        }

        appendShorts(stringToArray("ctx").bits, key);
        appendShorts(equal.bits, key);
        appendShorts(controller.context.bits, key);
        appendShorts(ampersand.bits, key);

        int lang = findLanguageIndex(getLanguageCode());
        appendShorts(stringToArray("lng").bits, key);
        appendShorts(equal.bits, key);
        appendShorts(stringToArray(languageCodes[lang]).bits, key);

        return key;
    }

    public static void prepareScreen(Dialog scene)
    {
        scene.state = 2;
        scene.beginLayout();

        Widget2 bottom = scene.bottomPanel;
        Widget2 content = scene.content;
        Widget2 right = scene.background;
        Widget2 header = scene.header;

        setSize(bottom.width, (short)(content.height + header.height + 19), right);
        setOrigin(bottom.left, (short)(320 - right.height), right);
        setOrigin((short)0, (short)(301 - content.height - header.height), header);
        attachNode((SpriteGroup)bottom, content);
        setOrigin((short)(right.left + 2), (short)(header.top + header.height), content);

        scene.endLayout();
        addListener(scene.group);
        scene.group.position = 0;
        scene.group.stopped = true;
    }

    public static void sortByName(BoardHolder board)
    {
        int i = 0;
        while (i < sizeOf(board.board))
        {
            int j = i + 1;
            while (j < sizeOf(board.board))
            {
                SongCatalog tiles = getLabelTable();
                int idx1 = getArrayEntry(i, board);
                Song left = tiles.actors[idx1];

                tiles = getLabelTable();
                int idx2 = getArrayEntry(j, board);
                Song right = tiles.actors[idx2];

                ShortKey leftKey = left.name;
                ShortKey rightKey = right.name;

                int k = 0;
                int cmp = 0;
                int m = 0;

                while (k < lengthOf(leftKey.bits))
                {
                    if (m >= lengthOf(rightKey.bits))
                    {
                        break;
                    }

                    if (cmp != 0)
                    {
                        break;
                    }

                    int leftVal = leftKey.bits[k];
                    int rightVal = rightKey.bits[m];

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
                    int originalLeft = getArrayEntry(i, board);
                    int originalRight = getArrayEntry(j, board);
                    setArrayEntry(originalRight, i, board);
                    setArrayEntry(originalLeft, j, board);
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
            ShortKey productsKey = new ShortKey(getAppProperty(stringToArray("MG_PRODUCTS")));

            if (lengthOf(productsKey.bits) > 0)
            {
                ShortKey nullKey = stringToArray("NULL");
                if (!sameArray(nullKey, productsKey))
                {
                    ShortKey hdr = stringToArray("hdr");
                    loadTextHeader(readResource(toText(hdr, 0, lengthOf(hdr.bits))));
                    setCurrentLanguage(0);
                    loadStringsChunk(12);

                    ItemDefinition info = new ItemDefinition();
                    ShortKey itemName = stringToArray("moregames");
                    parseSpriteData(readResource(toText(itemName, 0, lengthOf(itemName.bits))), info);
                    addItemToList(info);

                    boolean hasName = info.models.length > 0;
                    freeChunk(12);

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
        RenderTarget canvas
    )
    {
        BorderPainter painter = (BorderPainter) canvas;
        painter.graphics.setClip(canvas.clipX, canvas.clipY, canvas.clipWidth, canvas.clipHeight);

        short drawStartX = (short)(startX + canvas.translateX);
        short drawStartY = (short)(startY + canvas.translateY);
        short drawEndX = (short)(endX + canvas.translateX);
        short drawEndY = (short)(endY + canvas.translateY);

        painter.graphics.setColor(color[0], color[1], color[2]);
        painter.graphics.drawLine(drawStartX, drawStartY, drawEndX, drawEndY);
    }

    public static int findSegmentValue(int dimension, int time, SongChart song)
    {
        int segmentCount = song.timeSignatures.items.size();
        int value = dimension == 0
            ? ((TimeSignature)song.timeSignatures.items.elementAt(segmentCount - 1)).numerator
            : ((TimeSignature)song.timeSignatures.items.elementAt(segmentCount - 1)).denominator;

        int i = 1;
        while (i < segmentCount)
        {
            TimeSignature segment = (TimeSignature)song.timeSignatures.items.elementAt(i);
            if (segment.time > time)
            {
                value = dimension == 0
                    ? ((TimeSignature)song.timeSignatures.items.elementAt(i - 1)).numerator
                    : ((TimeSignature)song.timeSignatures.items.elementAt(i - 1)).denominator;
                break;
            }
            i++;
        }

        return value;
    }

    public static void setMenuKeys(
        boolean primary,
        boolean secondary,
        Crowd screen
    )
    {
        MainController controller = (MainController) gameData.gameSession;
        boolean inhibit = controller.menuModel.keypadCodes[28].isActive();

        if (inhibit)
        {
            return;
        }

        if (primary)
        {
            screen.sequence[0] = 6;
            screen.sequence[1] = 19;
            screen.sequence[2] = 20;
            screen.sequence[3] = 21;
            screen.sequence[4] = 22;
            screen.sequence[5] = 23;
            screen.sequence[6] = 24;
            screen.sequence[7] = 6;
            screen.sequenceLength = 7;
            resetLevel(screen);
        }
        else if (secondary)
        {
            screen.sequence[0] = 3;
            screen.sequence[1] = 13;
            screen.sequence[2] = 14;
            screen.sequence[3] = 15;
            screen.sequence[4] = 16;
            screen.sequence[5] = 17;
            screen.sequence[6] = 18;
            screen.sequence[7] = 3;
            screen.sequenceLength = 7;
            resetLevel(screen);
        }
        else
        {
            screen.sequence[0] = 0;
            screen.sequence[1] = 7;
            screen.sequence[2] = 8;
            screen.sequence[3] = 9;
            screen.sequence[4] = 10;
            screen.sequence[5] = 11;
            screen.sequence[6] = 12;
            screen.sequence[7] = 0;
            screen.sequenceLength = 7;
            resetLevel(screen);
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
        int itemWidth = item.width;
        int itemHeight = item.height;
        int containerWidth = container.width;
        int containerHeight = container.height;

        layer.startX = item.left;
        layer.tileSize = sumY(item);
        layer.mode = orientation;
        layer.speed = scrollSpeed;
        layer.period = rowIndex;
        layer.reverse = false;
        layer.flag = (short) scrollArea;

        setSize((short) containerWidth, (short) containerHeight, layer);
        setOrigin(container.left, container.top, layer);

        layer.firstFrame = true;
        layer.target = item;

        updateFlags(layer);

        if (layer.forward)
        {
            layer.visible2 = false;
        }

        int lead = (layer.speed * layer.period) / 1024;

        if (orientation == 0)
        {
            layer.offsetX2 = -(itemWidth + lead);
        }
        else if (orientation == 1)
        {
            layer.offsetY2 = -(itemHeight + lead);
        }

        refreshLayer(layer);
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
                    clampSetValue((short)(gameData.channelState.level + 51), gameData.channelState);
                }
                break;

            case 12:
                if (!held)
                {
                    clampSetValue((short)(gameData.channelState.level - 51), gameData.channelState);
                }
                break;

            default:
                int slot = resolveAlias(key, session);
                int mapped = session.slotFlags[slot];
                int active = session.cellStates[mapped];
                Widget2 focused = session.owner;

                if (held)
                {
                    if (active == key)
                    {
                        session.cellStates[mapped] = 0;

                        if (session.index == key)
                        {
                            session.index = 0;
                        }

                        dispatchEvent(session.owner, -121, slot, session.owner);
                    }
                    else if (session.locked)
                    {
                        updateKeyState(active, true, session);
                    }
                }
                else if (active != 0)
                {
                    if (mapped == 0 || resolveAlias(active, session) != slot)
                    {
                        updateKeyState(active, true, session);

                        if (!session.locked)
                        {
                            updateKeyState(key, false, session);
                        }
                    }
                }
                else
                {
                    session.cellStates[mapped] = (short) key;
                    session.index = key;
                    session.frame = Integer.MAX_VALUE;
                    dispatchEvent(session.owner, -120, slot, session.owner);

                    if (session.owner == focused)
                    {
                        dispatchEvent(session.owner, -119, slot, session.owner);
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
            int index = sink.readPos;
            int newLen = index + 1;

            // grow by the buffer's increment, or to the exact length when that is not enough
            int capacity = sink.bytes == null ? 0 : sink.bytes.length;
            int newCapacity;

            if (capacity < newLen)
            {
                if (newLen - capacity < sink.bufferSize)
                {
                    newCapacity = capacity + sink.bufferSize;
                }
                else
                {
                    newCapacity = newLen;
                }

                byte[] grown = new byte[newCapacity];
                for (int i = 0; i < sink.readPos; i++)
                {
                    grown[i] = sink.bytes[i];
                }
                sink.bytes = grown;
            }

            sink.bytes[index] = value;
            sink.readPos = newLen;

            try
            {
                b = stream.read();
            }
            catch (IOException ex)
            {
                b = -1;
            }
        }

        byte[] out = new byte[sink.readPos];
        int i = 0;
        while (i < sink.readPos)
        {
            out[i] = sink.bytes[i];
            i++;
        }

        return out;
    }

    public static boolean setCurrentLanguage(int langIdx)
    {
        byte oldLang = languageIndex;

        if (languageCodes != null && langIdx >= 0 && langIdx < languageCodes.length)
        {
            if (debug)
            {
                log(logPrefix + "setCurrentLanguage.setting _langIndex: " + langIdx, 1);
            }
            languageIndex = (byte) langIdx;
        }
        else if (debug)
        {
            log(logPrefix + "setCurrentLanguage.invalid index: " + langIdx, 4);
        }

        if (languageIndex != oldLang)
        {
            loaded = true;
            for (int i = 1; i < chunkGroups.length; i++)
            {
                if (debug)
                {
                    log(logPrefix + "setCurrentLanguage.checking storage for chunkID: " +
                        i + " ,groupID: " + chunkGroups[i], 1);
                }

                if (isSlotValid(i) && (chunkFlags[i] & 64) == 0)
                {
                    loadStringsChunk(i);
                }
            }
            loaded = false;

            if (languageEncodings[languageIndex] != languageEncodings[oldLang] &&
                languageEncodings[languageIndex] > 1)
            {
                loadCharMap(languageEncodings[languageIndex]);
            }
        }

        return languageIndex == langIdx;
    }

    private static void loadCharMap(byte encoding) {
        if (debug) {
            if (encoding < 2) {
                log(logPrefix + "loadCharMap.encoding: " + encoding + " should not be searched in the charmap binary!", 4);
            } else {
                log(logPrefix + "loadCharMap.loading charmap for encoding: " + encoding, 1);
            }
        }
        int chunkIndex = 0;
        for (int i = 1; i < encoding; i++) {
            if ((textEncodings & (1 << i)) != 0) {
                chunkIndex++;
            }
        }
        
        if (charMap == null) {
            charMap = new short[128]; // 128 short values to represent a charmap
        }
        
        try {
            InputStream stream = System.out.getClass().getResourceAsStream("/charmap");
            readUpTo(stream, chunkIndex << 8); // each charmap takes 256 bytes
            for (int i = 0; i < 128; i++) {
                buffer[0] = (byte) stream.read();
                buffer[1] = (byte) stream.read();
                charMap[i] = readShort(buffer, 0);
            }
            
            stream.close();
        } catch (IOException e) {
            if (debug) {
                log(logPrefix + "loadCharMap.IOException, e.msg: " + e.getMessage(), 4);
            }
        }
    }

    public static void ensureLoaded(Archive node) {
        if (node.owner == null) {
            node.owner = new ArchiveReader(node.fileName);
            Record record = new Record();
            record.owner = node.owner;
            readInt(record.owner);
            readInt(record.owner);
            short size = readVarShort(record);
            node.entryOffsets = new int[size + 1];
            for (int i = 0; i < size; i++) {
                int value = readInt(record.owner);
                node.entryOffsets[i] = value;
            }
        }
    }

    public static void layoutSelectEntry(
        SelectList list,
        int index,
        MoreGamesScreen controller
    )
    {
        SpriteGroup box = list.viewport;
        SpriteGroup row = (SpriteGroup) nodeAt(1, (SpriteGroup) list);

        Widget2 entry = getNodeAt(index, list);
        // the page hands its focus to the selected row
        ((CheckBoxItem) list.parentGroup).label = entry;
        Widget2 check = (CheckBoxItem) nodeAt(0, row);
        CheckBoxItem source = (CheckBoxItem) nodeAt(1, row);

        int parentW = list.width;
        int entryWidth = entry.width;
        int entryHeight = entry.height;
        int checkWidth = check.width;

        int alignCenter = (31 - check.height) / 2;
        int entryLeft = (parentW - entryWidth) / 2;

        boolean isEmpty = controller.model.itemStates[index] == 1;

        setOrigin(
            (short) entryLeft,
            isEmpty ? (short) 0 : (short) 76,
            box
        );

        setSize((short) entryWidth, (short) entryHeight, box);
        list.viewport = box;

        setSize((short) parentW, (short) 29, row);
        setOrigin((short) 0, (short) 0, row);

        setOrigin((short) 10, (short) alignCenter, check);
        setOrigin(
            (short) (parentW - checkWidth - 10),
            (short) alignCenter,
            source
        );
    }


    public static void createScreen(DialogRequest state) {
        Dialog scene;
        if (state.optionCount <= 0) {
            if (state.passable) {
                scene = new AlternateActor(state.text, state.variant);
            } else {
                scene = new StatusWidget(state.text, state.variant);
            }
        } else {
            scene = new ChoiceDialog(state.text, state.optionCount, state.optionLabels, state.optionCommands, state.variant);
        }

        scene.primaryIcon = state.primaryIcon;
        scene.closeCommand = state.closeCommand;
        scene.primaryCommand = state.primaryCommand;
        scene.anchor = state.visited;
        scene.order = state.locked;

        MainController controller = (MainController) gameData.gameSession;
        StatusPanel screen = controller.menuModel.statusPanel;

        enqueueRing(scene, screen.queue);
        addListener(screen);
        screen.onTick(0, 0);
    }


    public static void packPixels(
        int index,
        int value,
        int[] channels,
        short[] pixels
    )
    {
        fitScale(value, pixels);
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


    private static void updateFlags(ScrollingLayer layer)
    {
        int targetWidth = layer.target.width;
        int targetHeight = layer.target.height;

        if (layer.mode == 0 || layer.mode == 2)
        {
            byte flag1 = 0;
            if (layer.reverse && targetWidth + sumX(layer.target) <= layer.width + sumX(layer))
            {
                flag1 = 1;
            }
            layer.forward = flag1 != 0;

            byte flag2 = 1;
            if (targetWidth <= layer.width && !layer.reverse)
            {
                flag2 = 0;
            }
            layer.scrolling = flag2 != 0;
        }
        else
        {
            int layerHeight = layer.height;
            int overflow = targetHeight - layer.tileSize;
            int layerY = sumY(layer);

            byte flag1 = 0;
            if (overflow <= layerHeight - layerY && layer.reverse)
            {
                flag1 = 1;
            }
            layer.forward = flag1 != 0;

            byte flag2 = 1;
            if (overflow <= layerHeight - layerY && !layer.reverse)
            {
                flag2 = 0;
            }
            layer.scrolling = flag2 != 0;
        }
    }


    public static void insertItem(
        ListView view,
        Widget2 item,
        int position,
        int offset
    )
    {
        setVisible(true, item);
        int idx = view.itemCount++;

        int h = item.height;

        for (int i = idx; i > position; i--)
        {
            setNodeAt(i, getNodeAt(i - 1, view), view);

            Widget2 entry = getNodeAt(i, view);

            setOrigin(
                getNodeAt(i, view).left,
                (short)(getNodeAt(i, view).top + h + offset),
                entry
            );
        }

        if (position > 0)
        {
            Widget2 prev = getNodeAt(position - 1, view);
            setOrigin(item.left, (short)(prev.top + prev.height + offset), item);
        }
        else
        {
            setOrigin(item.left, (short)offset, item);
        }

        setNodeAt(position, item, view);
        refreshLayout(view);
        view.updateButtons();
    }


    private static void refreshLayout(ListView view)
    {
        boolean visible = false;

        if (view.upButton != null)
        {
            if (view.itemCount > 0)
            {
                short[] metrics = new short[2];
                computeOffset(metrics, findFocused(view), false, view.viewport);

                boolean collapsedY = metrics[0] == 0;
                boolean collapsedX = metrics[1] == 0;

                computeOffset(metrics, findFocusedNode(view), true, view.viewport);

                visible = !(collapsedY && collapsedX && metrics[0] == 0 && metrics[1] == 0);
            }

            setVisible(visible, view.upButton);
            setVisible(visible, view.downButton);
        }
    }


    public static int countItems(Tour tour)
    {
        int sum = 0;
        int tierCount = tour.log.items.size();

        for (int i = 0; i < tierCount; i++)
        {
            Tier tier = (Tier) tour.log.items.elementAt(i);
            int tierSum = 0;

            ObjectList gigs = tier.gigs;
            int gigCount = gigs.items.size();

            for (int j = 0; j < gigCount; j++)
            {
                Gig gig = (Gig) gigs.items.elementAt(j);
                int gigSum = 0;

                for (int k = 0; k < 4; k++)
                {
                    gigSum += gig.bestScores[k];
                }

                tierSum += gigSum;
            }

            sum += tierSum;
        }

        return sum;
    }


    public static void showNewAwards(boolean includeLast, ResultScreen menu)
    {
        SinglePlayerStage controller = (SinglePlayerStage) currentSlotSet(getMenu());
        NewUnlocks awards = controller.model;

        int last = includeLast ? 12 : 11;

        for (int i = 0; i <= last; i++)
        {
            if (awards.unlocked[i])
            {
                ShortKey key = new ShortKey();

                appendShorts(
                    getShortKey(loadRecord(-2143682462), 175).bits,
                    key
                );

                appendAwardName(i, key, true);
                showMessage(key, (byte) 0);

                ((MainController) gameData.gameSession).menuModel.progressFlags.earned[i] = 2;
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
                short id = getLanguageCode();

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


    public static void updateScene(Dialog scene)
    {
        if (scene.state == 5)
        {
            scene.group.position = scene.state == 3 ? 268 : -1;
            scene.onTick(0, 0);
            return;
        }

        if (scene.state != 6)
        {
            insertAfter(
                (Widget2) (MainController) gameData.gameSession,
                gameData.gameSession
            );

            scene.state = 5;
            addListener(scene);

            EntityGroup group = scene.group;
            addListener(group);

            group.setTime(267);

            setField(-65536, group);
            group.stopped = false;
            group.onTick(267, 0);

            clearSubgroups(group);
        }
    }


    public static void updateEntry(SpriteGroup next, Scroller scroller)
    {
        if (scroller.spawnTarget != null)
        {
            scrollBy(scroller.delay, scroller);
        }

        boolean hasCurrent = scroller.spawnTarget != null;

        if (hasCurrent || next != null)
        {
            attachLink(next, scroller);
        }

        if (next != null)
        {
            Widget2 entry = nodeAt(0, scroller.spawnTarget);

            scroller.delay = entry.left;
            scroller.interval = scroller.target;
            scroller.baseValue = -scroller.speed;

            if (!scroller.spawned && !fitsWithin(scroller) ||
                scroller.spawned && !hasValidX(scroller))
            {
                scroller.phase = 1;
                scroller.countdown = scroller.distance;
                addListener(scroller);
            }
        }
    }

    public static void layoutBlock(ListView list, ResultScreen screen) {
        SpriteGroup content = (SpriteGroup) nodeAt(0, (SpriteGroup) list);
        SpriteGroup arrows = (SpriteGroup) nodeAt(1, (SpriteGroup) list);
        CheckBoxItem upArrow = (CheckBoxItem) nodeAt(0, arrows);
        CheckBoxItem downArrow = (CheckBoxItem) nodeAt(1, arrows);
        short width = list.width;
        short height = list.height;
        int visibleHeight = height;
        short barHeight = arrows.height;
        list.downButton = downArrow;
        list.upButton = upArrow;
        list.viewport = content;
        Widget2 last = getNodeAt(list.itemCount - 1, list);
        short top = last.top;
        if (last.height + top > height) {
            visibleHeight = height - (barHeight + 4);
        }
        setOrigin(arrows.left, (short) (height - barHeight), arrows);
        setSize(width, (short) visibleHeight, (Widget2) content);
        layoutContainer(list);
    }

    public static void scheduleNote(int time, int kind, Shared shared) {
        shared.view.index = -1;
        while (hasNext(shared.view)) {
            PhraseProgress next = nextFromRing(shared.view);
            if (isInRange(time, next.event)) {
                ScreenRef holderRef = shared.layer;
                if (!next.done && ((kind != 0 && next.count > 0) || kind == 2)) {
                    next.done = true;
                    holderRef.screen.handleEvent(null, 30, next.event.end);
                }
                if (kind != 1) {
                    next.count++;
                    if (next.count == next.event.count && !next.done) {
                        holderRef.screen.handleEvent(null, 29, 0);
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }

    public static void appendLabel(int titleId, int textId, CalibrationScene scene) {
        setLabelText(getShortKey(scene.screenState.owner, titleId), true, scene.titleImage);
        ShortKey text = getShortKey(scene.screenState.owner, textId);
        ShortKey message = new ShortKey();
        appendShorts(text.bits, message);
        if (scene.phase == 4 || scene.phase == 3) {
            appendShorts(new ShortKey(scene.offset).bits, message);
            appendShorts(new ShortKey(" ").bits, message);
            appendShorts(getShortKey(scene.screenState.owner, 9).bits, message);
        }
        setLabelText(new ShortKey(message), true, scene.offsetGauge);
    }

    private static void setSource(SoundResource source, ChannelState channelState) {
        lock();
        if (channelState.playerHolder != null) {
            if (!isPlaying(channelState)) {
                lock();
                boolean paused = channelState.paused;
                endCall();
                if (paused) {
                    if (!gameData.channelState.suspended) {
                        stopPlayback(channelState);
                    }
                }
            } else {
                stopPlayback(channelState);
            }
            if (channelState.clip == source && channelState.playerHolder.player != null) {
                endCall();
                return;
            }
            if (getState(channelState.playerHolder) != 300 && channelState.playerHolder.player != null) {
                releaseDevice(channelState.playerHolder);
            }
        }
        channelState.clip = source;
        channelState.position = 0;
        if (channelState.clip != null) {
            SoundPlayerHolder soundPlayerHolder = source.sound;
            channelState.playerHolder = soundPlayerHolder;
            if (soundPlayerHolder.player == null) {
                createPlayer(soundPlayerHolder);
            }
            setLooping(channelState.muted, channelState);
        } else {
            channelState.playerHolder = null;
        }
        endCall();
    }

    public static int scaleSample(int scale, int time, int segmentStart, int segment, ItemSlot itemSlot) {
        return (int) ((long) (time - segmentStart << 10) * scale >> 10) + (itemSlot.timings[segment] << 10) >> 10;
    }

    // Finds the token for s in text and writes replacement over it.
    public static void indexOfString(ShortKey text, short s, ShortKey replacement) {
        ShortKey token = new ShortKey(singleSlot(s));
        short[] source = text.bits;
        short[] pattern = token.bits;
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
            appendString(index, replacement, lengthOf(token.bits), text);
        }
    }

    private static void refreshLines(Tier tier) {
        boolean blocked;
        if (!isAtLimit(tier, tier.tour)) {
            blocked = true;
        } else {
            blocked = false;
        }
        ObjectList gigs = tier.gigs;
        for (int i = 0; i < gigs.items.size(); i++) {
            boolean disabled;
            if (blocked) {
                disabled = true;
            } else {
                disabled = !hasEnough((Gig) gigs.items.elementAt(i), tier);
            }
            Gig gig = (Gig) gigs.items.elementAt(i);
            if (gig.owner.getKind() == 0) {
                SongCatalog catalogue = getLabelTable();
                setFlagAt(gig.owner.getDefaultLabel(), disabled, catalogue);
            }
        }
    }

    public static void countHit(ResultScreen screen) {
        Stage currentStage = currentSlotSet(getMenu());
        SongResult status = currentStage.createDefault();
        int difficulty = currentStage.instrument;
        Frame frame = ((MainController) gameData.gameSession).menuModel.frame;
        int points = status.score;
        if (points > frame.heights[difficulty]) {
            frame.heights[difficulty] = points;
        }
        frame.widths[difficulty] = frame.widths[difficulty] + 1;
        frame.values[currentStage.difficulty] = frame.values[currentStage.difficulty] + 1;
    }

    public static void resetLevel(int index, Crowd screen) {
        if (!((MainController) gameData.gameSession).menuModel.keypadCodes[28].isActive()) {
            int shape = index << 1;
            for (int j = 0; j < 5; j++) {
                updateIfChanged(screen.shapes[shape + 1], screen.centerPanels[j]);
                updateIfChanged(screen.shapes[shape], screen.leftPanels[j]);
                updateIfChanged(screen.shapes[shape], screen.rightPanels[j]);
            }
            for (int k = 0; k < 20; k++) {
                ResourceHolder row = screen.rowHolders[k];
                row.source = screen.segments[index];
                setFrame(row.index, row);
            }
        }
    }

    // Writes source over slotLength chars of target at offset, shrinking or growing target to fit.
    public static void appendString(int offset, ShortKey source, int slotLength, ShortKey target) {
        int length = lengthOf(source.bits);
        if (length < slotLength) {
            for (int i = 0; i < length; i++) {
                target.bits[offset + i] = source.bits[i];
            }
            shiftLeft(offset + length, slotLength - length, target);
            return;
        }
        for (int i = 0; i < slotLength; i++) {
            target.bits[offset + i] = source.bits[i];
        }
        for (int i = slotLength; i < length; i++) {
            insertValue(offset + i, source.bits[i], target);
        }
    }

    public static ShortKey gigSongName(Gig gig) {
        ShortKey name = new ShortKey();
        boolean fixedSong = false;
        if (gig.owner.getKind() == 0) {
            fixedSong = true;
        }
        if (fixedSong || (gig.owner.getKind() == 1 && gig.stars != 0)) {
            SongCatalog catalogue = getLabelTable();
            int songIndex = gig.songIndex;
            if (songIndex == -1) {
                songIndex = gig.owner.getDefaultLabel();
            }
            appendShorts(catalogue.actors[songIndex].name.bits, name);
        }
        return name;
    }

    public static void setOverlay(ScreenRef holderRef, CompositeView compositeView) {
        attachNode(compositeView.content, (Widget2) compositeView);
        short[] size = makePair(compositeView.parentGroup.width, compositeView.parentGroup.height);
        setSize(size[0], size[1], (Widget2) compositeView);
        compositeView.holder = holderRef;
        compositeView.scroller = new Crowd();
        attachNode(compositeView.content, (Widget2) compositeView.scroller);
        setSize(compositeView.content.width, compositeView.content.height, (Widget2) compositeView.scroller);
        compositeView.scroller.init(compositeView.overlay);
        setVisible(false, compositeView.content);
    }

    public static void layoutList(ListView listView) {
        int count = listView.itemCount;
        for (int i = 0; i < count; i++) {
            Widget2 first = getNodeAt(0, listView);
            setVisible(false, first);
            int itemCount = listView.itemCount;
            short height = first.height;
            for (int j = 0; j < itemCount - 1; j++) {
                setNodeAt(j, getNodeAt(j + 1, listView), listView);
                Widget2 node = getNodeAt(j, listView);
                setOrigin(getNodeAt(j, listView).left, (short) (getNodeAt(j, listView).top - height - 0), node);
            }
            listView.itemCount = itemCount - 1;
            refreshLayout(listView);
            invalidate(listView);
        }
    }

    public static void updateTile(GameLayer screen) {
        Stage currentStage = currentSlotSet(getMenu());
        int saved = screen.savedSelection;
        int enabledMask = currentStage.maxCount;
        int savedBit = toFlagBits(saved);
        boolean savedEnabled = true;
        if ((savedBit & enabledMask) != savedBit) {
            savedEnabled = false;
        }
        boolean pickNew = savedEnabled ^ true;
        for (int index = screen.holder.itemCount - 1; index > -1; index--) {
            CheckBoxItem item = getItem(index, screen.holder);
            int mask = currentStage.maxCount;
            int bit = toFlagBits(index);
            boolean enabled = false;
            if ((mask & bit) == bit) {
                enabled = true;
            }
            setVisible(enabled, item);
            if (pickNew && enabled) {
                screen.savedSelection = index;
            }
        }
    }

    private static void readShortTriple(Record record, short[] sArr) {
        sArr[0] = (short) (readByte(record.owner) & 255);
        sArr[1] = (short) (readByte(record.owner) & 255);
        sArr[2] = (short) (readByte(record.owner) & 255);
    }

    private static void stopPlayback(ChannelState channelState) {
        SoundPlayerHolder holder = channelState.playerHolder;
        if (holder != null && holder.player != null) {
            lock();
            if (supportsFormat((byte) 0, holder)) {
                if (!isPlaying(channelState)) {
                    lock();
                    boolean paused = channelState.paused;
                    endCall();
                    if (!paused) {
                        endCall();
                        return;
                    }
                }
                if (supportsFormat((byte) 1, holder)) {
                    lock();
                    channelState.paused = false;
                    SoundPlayerHolder playerHolder = channelState.playerHolder;
                    lock();
                    releaseDevice(playerHolder);
                    createPlayer(playerHolder);
                    endCall();
                    applyVolume(channelState);
                    setLooping(channelState.muted, channelState);
                    endCall();
                } else {
                    closeStream(holder);
                    channelState.paused = false;
                }
            } else {
                safeStopPlayer(channelState);
                try {
                    channelState.paused = false;
                    holder.player.setMediaTime(0L);
                } catch (Throwable ignored) {
                }
            }
            endCall();
            return;
        }
    }

    private static void readHeader(Record record, ScriptNode scriptNode) {
        scriptNode.target = (EventAdapter) readObject((byte) 0, true, false, record);
        scriptNode.offset = readShort(record.owner);
        boolean isAbsolute = false;
        boolean absolute = readByte(record.owner) != 0;
        if (scriptNode.kind == 0) {
            isAbsolute = true;
        }
        if (absolute != isAbsolute) {
            scriptNode.kind = !absolute ? (byte) 1 : 0;
            scriptNode.flags = 0;
        }
    }

    public static void setChannelVolume(boolean mute, int channel, SoundPlayer soundPlayer) {
        try {
            if (soundPlayer.enabled && soundPlayer.ready && !((MainController) gameData.gameSession).menuModel.keypadCodes[33].isActive()) {
                // 0xb0 is a MIDI control change; controller 7 is the channel volume
                if (mute) {
                    soundPlayer.midiControl.shortMidiEvent(0xb0 | channel, 7, 0);
                    return;
                }
                soundPlayer.midiControl.shortMidiEvent(0xb0 | channel, 7, 127);
            }
            return;
        } catch (Exception e) {
            ((MainController) gameData.gameSession).menuModel.controller.dispatch(-68);
            return;
        }
    }

    public static void fillQueue(SongChart song, Shared shared) {
        shared.view = new PoolIterator(shared.model);
        ObjectList entryList = song.phrases;
        for (int i = 0; i < entryList.items.size(); i++) {
            PhraseProgress slot = new PhraseProgress((BonusPhrase) entryList.items.elementAt(i));
            RecordPool recordPool = shared.model;
            // ring buffer; entries beyond its capacity are dropped
            if (recordPool.count != recordPool.records.length) {
                recordPool.count++;
                recordPool.size = (recordPool.size + 1) % recordPool.records.length;
                recordPool.records[recordPool.size] = slot;
            }
        }
    }

    public static int countActive(Buffers buffers) {
        int count = 0;
        for (int i = 0; i < buffers.tour.log.items.size(); i++) {
            Tier tier = (Tier) buffers.tour.log.items.elementAt(i);
            for (int j = 0; j < tier.gigs.items.size(); j++) {
                if (slotAt(j, tier).stars != 0) {
                    count++;
                }
            }
        }
        return count;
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
        int available = bitReader.end - bitReader.position;
        if (length > available) {
            length = available;
        }
        System.arraycopy(bitReader.data, bitReader.position, buffer, offset, length);
        bitReader.position += length;
        if ((bitReader.position - bitReader.end & 1) != 0) {
            bitReader.bitBuffer = bitReader.data[bitReader.position++] & 255;
            bitReader.bitCount = 8;
        }
        return read + length;
    }

    public static void setVisible(boolean visible, CheckBoxItem item) {
        if (visible != item.visible) {
            if (!visible) {
                if (item.pressed) {
                    item.pressed = false;
                    dispatchEvent(item, -125, 3, item);
                }
                setItemFlags(false, false, true, item);
            }
            item.visible = visible;
            int state;
            if (visible) {
                state = 1;
            } else {
                state = 0;
            }
            dispatchEvent(item, -126, state, item);
            if (!item.visible && containsNode(gameData.gameSession.owner, (Widget2) item)) {
                moveToFront((Widget2) item, gameData.gameSession);
            }
        }
    }

    public static void resetBuffers(SongChart song, int window, Highway view) {
        for (int lane = 0; lane < 3; lane++) {
            LaneCursor laneState = view.lanes[lane];
            int noteCount = getSegmentSize(lane, song);
            int size = noteCount * 2;
            if (laneState.frame == 0) {
                size = 2;
            }
            IndexPool events = laneState.events;
            int[] items = new int[size];
            for (int j = 0; j < items.length; j++) {
                items[j] = 0;
            }
            int count = 0;
            while (true) {
                boolean empty = events.spare == 0;
                if (empty) {
                    break;
                }
                count++;
                items[count] = popInt(events);
            }
            events.used = 1;
            events.top = count;
            events.spare = count;
            events.capacity = size;
            events.slots = null;
            events.slots = items;
            laneState.limit = window;
        }
        view.current = -1;
    }

    public static void prepareLoop(int multiplier, MenuPanel menuPanel) {
        if (!menuPanel.dismissed) {
            updateRow(0, menuPanel);
            if (multiplier >= 1) {
                resetLane3(menuPanel);
                resetLane2(menuPanel);
                if (multiplier == 2) {
                    menuPanel.delay = 0;
                    addListener((EventAdapter) menuPanel.animations[2]);
                    menuPanel.animations[2].stopped = false;
                } else {
                    menuPanel.delay = multiplier;
                    addListener((EventAdapter) menuPanel.animations[3]);
                    menuPanel.animations[3].stopped = false;
                }
            }
        }
        if (!menuPanel.pressed) {
            setVisible(true, menuPanel.bar);
            menuPanel.bar.source = menuPanel.labels[0];
            setFrame(menuPanel.bar.index, menuPanel.bar);
            restartTimer(menuPanel.animations[1], 0);
        }
        updateRow(multiplier, menuPanel);
    }

    public static void centerNode(boolean center, CursorState cursorState) {
        Widget2 bounds = getWidget(cursorState.view.owner, 0);
        if (center && cursorState.centered) {
            attachNode((MainController) gameData.gameSession, bounds);
            short parentWidth = bounds.parentGroup.width;
            short y = (short) (bounds.parentGroup.height / 2 - bounds.height / 2);
            setOrigin((short) (parentWidth / 2 - bounds.width / 2), y, bounds);
            return;
        }
        attachNode((SpriteGroup) null, bounds);
    }

    private static boolean isNear(int now, NoteContext channel, LaneCursor cache) {
        boolean near = false;
        if (channel.looping) {
            return false;
        }
        int offset = (now - channel.note.time) - ((MainController) gameData.gameSession).menuModel.numberParams.avOffset;
        int distance = offset;
        if (offset < 0) {
            distance = -offset;
        }
        if (distance < cache.limit) {
            near = true;
        }
        return near;
    }

    private static void releaseChannel(NoteContext channel, NoteContextPool pools, LaneCursor cache) {
        channel.timer.position = 0;
        channel.timer.stopped = true;
        cache.tweens.removeChild(channel.timer);
        channel.timer.removeChild(channel.gem);
        attachNode((SpriteGroup) null, (Widget2) channel.trail);
        attachNode((SpriteGroup) null, (Widget2) channel.gem);
        channel.gem.count = 0;
        setBounds((short) 0, (short) 0, (short) 0, (short) 0, channel.gem);
        channel.gem.enabled = true;
        channel.gem.ready = false;
        channel.gem.elapsed = 0;
        channel.gem.tailX = 0;
        channel.gem.tailY = 0;
        channel.gem.headX = 0;
        channel.gem.headY = 0;
        Pool pool = pools.pool;
        for (int i = 0; i < pool.count; i++) {
            if (channel == pool.items[i]) {
                pool.used[i] = false;
                return;
            }
        }
    }

    public static void readRect(Record record, Widget2 widget) {
        widget.left = readVarShort(record);
        widget.top = readVarShort(record);
        widget.width = readVarShort(record);
        widget.height = readVarShort(record);
        boolean visible = true;
        if ((readByte(record.owner) & 1) == 0) {
            visible = false;
        }
        widget.visible = visible;
    }

    public static void refreshLayers(Tour tour) {
        for (int i = 0; i < tour.log.items.size(); i++) {
            refreshLines((Tier) tour.log.items.elementAt(i));
        }
        SongCatalog catalogue = getLabelTable();
        IntBuffer songIndices = tour.grid;
        int count = sizeOf(songIndices);
        for (int j = 0; j < count; j++) {
            catalogue.actors[songIndices.values[j]].active = true;
        }
    }

    public static int lookupLevel(int time, SongChart song) {
        int size = song.tempoChanges.items.size();
        int start = ((Event) song.tempoChanges.items.elementAt(size - 1)).time;
        for (int m = 1; m < size; m++) {
            if (((Event) song.tempoChanges.items.elementAt(m)).time > time) {
                start = ((Event) song.tempoChanges.items.elementAt(m - 1)).time;
                return start;
            }
        }
        return start;
    }

    public static void toLowerCase(ShortKey shortKey) {
        int length = lengthOf(shortKey.bits);
        for (int i = 0; i < length; i++) {
            short s = shortKey.bits[i];
            if (s >= 65 && s <= 90) {
                shortKey.bits[i] = (short) ((s - 65) + 97);
            } else if (s >= 192 && s <= 214) {
                shortKey.bits[i] = (short) ((s - 192) + 224);
            } else if (s >= 216 && s <= 222) {
                shortKey.bits[i] = (short) ((s - 216) + 248);
            }
        }
    }

    public static void toUpperCase(ShortKey shortKey) {
        int length = lengthOf(shortKey.bits);
        for (int i = 0; i < length; i++) {
            short s = shortKey.bits[i];
            if (s >= 97 && s <= 122) {
                shortKey.bits[i] = (short) ((s - 97) + 65);
            } else if (s >= 224 && s <= 246) {
                shortKey.bits[i] = (short) ((s - 224) + 192);
            } else if (s >= 248 && s <= 254) {
                shortKey.bits[i] = (short) ((s - 248) + 216);
            }
        }
    }

    public static void setScale(int scale, boolean force, BonusMeter cell) {
        if (cell.level != scale || force) {
            cell.level = scale;
            if (!((MainController) gameData.gameSession).menuModel.keypadCodes[28].isActive()) {
                setSize((short) ((cell.card.parentGroup.width * cell.level) / 10000), cell.card.height, cell.card);
            }
        }
    }

    public static void fillClip(short x, short y, short width, short height, BorderPainter painter) {
        int clipRight = painter.clipX + painter.clipWidth;
        int right = x + width;
        int clipBottom = painter.clipY + painter.clipHeight;
        int bottom = y + height;
        if (painter.clipX > x) {
            x = painter.clipX;
        }
        if (painter.clipY > y) {
            y = painter.clipY;
        }
        if (clipRight < right) {
            right = clipRight;
        }
        if (clipBottom < bottom) {
            bottom = clipBottom;
        }
        short clippedWidth = (short) (right - x);
        short clippedHeight = (short) (bottom - y);
        painter.graphics.setClip(x, y, clippedWidth, clippedHeight);
        painter.graphics.fillRect(x, y, clippedWidth, clippedHeight);
    }

    // Up to three bytes; the low bit of each byte marks that another one follows.
    public static short readVarShort(Record record) {
        byte first = readByte(record.owner);
        int value = first >> 1;
        if ((first & 1) != 0) {
            byte second = readByte(record.owner);
            value = second << 6 & ~0x7f | value & 0x7f;
            if ((second & 1) != 0) {
                value = readByte(record.owner) << 13 & ~0x3fff | value & 0x3fff;
            }
        }
        return (short) value;
    }

    public static void setupCues(StatusWidget statusWidget) {
        BitmapFont[] states = new BitmapFont[2];
        BitmapFont normal = getFont(loadRecord(3375207), 14);
        BitmapFont pressed = getFont(loadRecord(3375207), 13);
        states[0] = normal;
        states[1] = pressed;
        setFonts(states, (short) 2, statusWidget.statusView);
        setSize(statusWidget.statusView.width, (short) ((short) getLineHeight(statusWidget.statusView.font) - ((GlyphTable) statusWidget.statusView.font.target).bytes[2]), statusWidget.statusView);
    }

    public static void layoutPanel(MoreGamesScreen moreGamesScreen) {
        SelectList selectList = (SelectList) nodeAt(0, (SpriteGroup) nodeAt(moreGamesScreen.list.selected, moreGamesScreen.list));
        SpriteGroup arrows = (SpriteGroup) nodeAt(2, (SpriteGroup) selectList);
        CheckBoxItem up = (CheckBoxItem) nodeAt(0, arrows);
        CheckBoxItem down = (CheckBoxItem) nodeAt(1, arrows);
        int selected = selectList.selected;
        CheckBoxItem item = getItem(selected, selectList);
        boolean hasPrevious = selected > 0;
        boolean hasNext = selected < selectList.itemCount - 1;
        setVisible(hasPrevious, up);
        setVisible(hasNext, down);
        int offset = sumY(item) - sumY((Widget2) selectList);
        int gap;
        if (hasPrevious) {
            gap = 0;
        } else {
            gap = 4;
        }
        setOrigin((short) 203, (short) (offset - gap), arrows);
    }

    private static void dispatchLayer(CheckBoxItem item, int index, BitmapFont normalFont, BitmapFont selectedFont) {
        byte kind = item.state;
        ScrollingLayer scrollingLayer = null;
        TextLabel sprite;
        if (kind == -10) {
            scrollingLayer = (ScrollingLayer) nodeAt(index, item);
            sprite = (TextLabel) nodeAt(0, scrollingLayer);
        } else {
            sprite = (TextLabel) nodeAt(index, item);
        }
        if (item.visible) {
            if (item.selected) {
                if (kind == -10 && scrollingLayer.scrolling) {
                    registerLayer(scrollingLayer);
                }
                setFont(selectedFont, sprite);
                return;
            }
            if (kind == -10 && scrollingLayer.scrolling) {
                scrollingLayer.phase = 0;
                removeListener((EventAdapter) scrollingLayer);
                clearState(scrollingLayer);
            }
            setFont(normalFont, sprite);
        }
    }

    public static void clearSequences(Highway view) {
        for (int i = 0; i < 3; i++) {
            LaneCursor cache = view.lanes[i];
            while (true) {
                boolean empty = cache.stack.capacity == 0;
                if (empty) {
                    break;
                }
                NoteContext channel = dequeueItem(cache.stack);
                channel.looping = true;
                setSlotState(3, channel.gem);
                releaseChannel(channel, view.contextPool, cache);
            }
            cache.frame = 0;
            cache.seed = 0;
            if (cache.events != null) {
                while (true) {
                    boolean empty = cache.events.spare == 0;
                    if (empty) {
                        break;
                    }
                    popInt(cache.events);
                }
            }
            cache.score = 0;
            cache.count = 0;
            cache.ready = true;
        }
        view.current = -1;
    }

    public static void pushState(int state, LaneCursor history) {
        if (history.ready) {
            restartHistory(state, history);
        } else if (history.events.spare != 0) {
            IndexPool queue = history.events;
            int found = 0;
            int index = queue.used;
            for (int n = 0; n < queue.spare; n++) {
                if (queue.slots[index] == state) {
                    found = n + 1;
                    break;
                }
                index = (index + 1) % queue.capacity;
            }
            // Not pushed again when its first occurrence is the last entry
            if (found != history.events.spare) {
                pushInt(state, history.events);
            }
        } else {
            pushInt(state, history.events);
        }
        history.ready = false;
        if (state != 1 && state != 0 && state != 65536) {
            pushInt(0, history.events);
        }
    }

    public static void setPanelShown(boolean shown, Dialog panel) {
        Record layout = panel.record.owner;
        SelectList menu = (SelectList) resolveRef(4, layout);
        if (menu.visible != shown) {
            setVisible(shown, menu);
            setVisible(shown, panel.bottomPanel);
            setVisible(shown, (Widget2) (TextLabel) resolveRef(8, layout));
        }
        insertAfter((Widget2) getItem(0, menu), gameData.gameSession);
        selectItem(0, true, false, true, menu);
    }

    private static void positionContent(ScrollingLayer scroller) {
        if (scroller.scrolling) {
            if (scroller.mode == 0) {
                setOrigin((short) (scroller.startX + scroller.scrollX), scroller.top, scroller.target);
                return;
            }
            if (scroller.mode == 2 || scroller.mode == 3) {
                setOrigin((short) scroller.startX, scroller.top, scroller.target);
                return;
            }
            if (scroller.mode == 1) {
                setOrigin((short) scroller.startX, (short) (scroller.tileSize + scroller.scrollX), scroller.target);
                return;
            }
        } else {
            setOrigin(scroller.left, scroller.top, scroller.target);
        }
    }

    public static int getBeatLength(int time, SongChart song) {
        return (int) (((long) 3932160 << 16) / getTempoAt(time, song)) * 1000 >> 16;
    }

    public static short getLanguage() {
        if (tableIndex != 0) {
            return tableIndex;
        }
        ShortKey forced = new ShortKey(getAppProperty(stringToArray("Force-Locale")));
        tableIndex = detectLocale(forced);
        if (tableIndex == 2) {
            return tableIndex;
        }
        if (tableIndex == 1) {
            String locale = "NULL";
            try {
                locale = System.getProperty("microedition.locale");
            } catch (Exception e) {}
            if (locale == null) {
                locale = "NULL";
            }
            tableIndex = detectLocale(stringToArray(locale));
        }
        tableIndex = findKey(tableIndex);
        if (tableIndex == 1) {
            ShortKey prefix = sliceArray(0, 5, forced);
            if (sameArray(stringToArray("auto-"), prefix)) {
                tableIndex = findKey(detectLocale(sliceArray(5, -1, forced)));
            }
        }
        if (tableIndex == 1) {
            tableIndex = 2;
        }
        return tableIndex;
    }

    public static ShortKey readLine(byte[] data, int offset, SongCatalog reader) {
        byte current = data[offset];
        short[] chars = new short[2048];
        int length = 0;
        if (current != 10) {
            while (offset < 1428 && length < 2046) {
                offset++;
                byte next = data[offset];
                if (next == 10) {
                    if (current != 13) {
                        chars[length++] = (short) current;
                    }
                    chars[length] = 0;
                    return new ShortKey(chars);
                }
                chars[length++] = (short) current;
                current = next;
            }
            if (offset < 1428) {
                chars[length++] = (short) current;
            }
        }
        chars[length] = 0;
        return new ShortKey(chars);
    }

    public static void seek(int target, ArchiveReader stream) {
        int total = stream.fileSize;
        int chunkSize = stream.chunkSize;
        int chunk;
        int skip;
        if (target >= total) {
            chunk = (total - 1) / chunkSize;
            skip = total - chunk * chunkSize;
        } else {
            chunk = target / chunkSize;
            skip = target % chunkSize;
        }
        if (chunk == stream.bufferPos && skip >= stream.position) {
            skip -= stream.position;
        } else {
            stream.bufferPos = chunk;
            closeStream(stream);
            openResource(stream.bufferPos, stream);
        }
        int skipped = 0;
        int step = -1;
        try {
            for (; skipped < skip && step != 0; step = (int) stream.stream.skip(skip - skipped), skipped += step) {}
        } catch (Exception e) {
            e.printStackTrace();
        }
        stream.position += skipped;
    }

    public static ShortKey getAppProperty(ShortKey key) {
        ShortKey holder = new ShortKey();
        String name = toText(key, 0, lengthOf(key.bits));
        String value = null;
        try {
            value = ((MIDlet) app).getAppProperty(name);
        } catch (Exception e) {}
        if (value == null) {
            value = "NULL";
        }
        copySlot(stringToArray(value), holder);
        return holder;
    }

    public static void loadLanes(Record layout, LaneSkins setup) {
        short[] shapes = getShortArray(layout, 90);
        short[] offsets = getShortArray(layout, 91);
        for (int lane = 0; lane < 3; lane++) {
            resolveRef(74, layout);
            SpriteGroup sprite = getSpriteGroup(layout, 81 + lane);
            SpriteGroup glow = getSpriteGroup(layout, 84 + lane);
            SpriteGroup overlay = getSpriteGroup(layout, 92 + lane);
            SpriteSheet tileSet = (SpriteSheet) resolveRef(78 + lane, layout);
            EntityGroup animation = getEntityGroup(layout, 87 + lane);
            LaneSkin skin = setup.skins[lane];
            skin.shapes = shapes;
            skin.offsets = offsets;
            skin.animation = animation;
            skin.sprite = sprite;
            skin.spacing = 122;
            skin.glowSprite = glow;
            skin.overlaySprite = overlay;
            skin.tileSet = tileSet;
            skin.tiles = tileSet.data;
        }
    }

    public static void trim(ShortKey text) {
        int length = lengthOf(text.bits);
        int start = 0;
        int end = length - 1;
        for (; start < length; start++) {
            short ch = text.bits[start];
            if (ch != 32 && ch != 9 && ch != 10 && ch != 13) {
                break;
            }
        }
        for (; end > start; end--) {
            short ch = text.bits[end];
            if (ch != 32 && ch != 9 && ch != 10 && ch != 13) {
                break;
            }
        }
        if (start > 0 || end < length - 1) {
            copySlot(sliceArray(start, end - start + 1, text), text);
        }
    }

    public static void setBonus(boolean on, ScoreKeeper keeper) {
        int event;
        if (on) {
            keeper.energy += 1000;
            keeper.pitch = 6;
            keeper.attack = 2;
            event = 22;
            keeper.owner.screen.handleEvent(null, 13, keeper.energy);
        } else {
            keeper.attack = 1;
            keeper.pitch = 1;
            event = 23;
        }
        keeper.owner.screen.handleEvent(null, event, keeper.multiplier * keeper.attack);
    }

    public static int countSongs(Buffers view) {
        int count = 0;
        for (int n = 0; n < view.tour.log.items.size(); n++) {
            count += ((Tier) view.tour.log.items.elementAt(n)).gigs.items.size();
        }
        return count;
    }

    private static int read(byte[] buffer, int offset, int length, ArchiveReader stream) {
        int remaining = length;
        int end = offset + length;
        do {
            int available = stream.bufferSize - stream.position;
            if (available <= 0) {
                closeStream(stream);
                stream.bufferPos++;
                openResource(stream.bufferPos, stream);
                available = stream.bufferSize;
            }
            int toRead = available;
            if (remaining < available) {
                toRead = remaining;
            }
            readChunk: {
                try {
                    int done = 0;
                    do {
                        done += stream.stream.read(buffer, end - remaining + done, toRead - done);
                        if (done == toRead) {
                            break readChunk;
                        }
                    } while (done >= 0);
                    throw new IOException();
                } catch (Exception e) {}
            }
            stream.position += toRead;
            remaining -= toRead;
        } while (remaining > 0);
        return length;
    }

    public static boolean isSongAvailable(Gig song, Tour library) {
        Tier group = null;
        for (int n = 0; n < library.log.items.size() && (group = (Tier) library.log.items.elementAt(n)).gigs.items.indexOf(song) == -1; n++) {}
        if (isAtLimit(group, library) && hasEnough(song, group)) {
            return true;
        }
        return false;
    }

    // Table header: [0] row count, [1] columns, [2] bytes per value, row data from index 8 + row count
    public static void readRow(int row, int[] out, int outOffset, short[] table) {
        short rows = table[0];
        short size = table[2];
        short columns = table[1];
        int dataStart = 8 + rows;
        int index = clampIndex(row, table) * size * columns;
        if (size > 1) {
            index = (index >> 1) + dataStart;
        }
        for (int column = 0; column < columns; column++) {
            int value;
            if (size == 4) {
                value = table[index++] << 16 | table[index] & 0xffff;
            } else if (size == 2) {
                value = table[index];
            } else {
                value = (byte) (table[dataStart + (index >> 1)] >> ((~index & 1) << 3));
            }
            index++;
            out[column + outOffset] = value;
        }
    }

    public static void reset(StatusPanel statusPanel) {
        statusPanel.current = null;
        if (statusPanel.current != null) {
            statusPanel.current = null;
        }
        while (true) {
            int empty;
            if (statusPanel.queue.size == 0) {
                empty = 1;
            } else {
                empty = 0;
            }
            if (empty != 0) {
                return;
            }
            DialogQueue queue = statusPanel.queue;
            if (queue.size == 0) {
                continue;
            }
            queue.size--;
            queue.items[queue.head] = null;
            queue.head = (queue.head + 1) % queue.items.length;
        }
    }

    public static void selectItem(int index, boolean focus, boolean animate, boolean redraw, SelectList menu) {
        int old = menu.selected;
        menu.selected = index;
        if (old >= 0 && old != index && old < menu.itemCount) {
            setItemFlags(false, false, true, (CheckBoxItem) menu.items[old]);
        }
        CheckBoxItem item = (CheckBoxItem) menu.items[index];
        placeSprite(item, false, menu.viewport);
        setItemFlags(true, animate, redraw, item);
        menu.updateButtons();
        if (focus) {
            insertAfter((Widget2) item, gameData.gameSession);
        }
        menu.anchor = menu.selected;
    }

    public static void restartScroll(ScrollingLayer scroller) {
        boolean running;
        if (!scroller.reverse) {
            running = true;
        } else {
            running = false;
        }
        scroller.forward = running;
        scroller.firstFrame = true;
        scroller.scrollX = 0;
        scroller.scrollY = 0;
        int gap = scroller.period * scroller.speed / 1024;
        if (scroller.mode == 0) {
            scroller.offsetX2 = -(scroller.target.width + gap);
        } else if (scroller.mode == 1) {
            scroller.offsetY2 = -(scroller.target.height + gap);
        }
        invalidate((Widget2) scroller);
    }

    public static void showMultiplier(int value, MenuPanel display) {
        if (!display.background.visible) {
            setVisible(true, display.background);
        }
        if (display.delay == 0) {
            ShortKey text = new ShortKey();
            appendShorts(new ShortKey(value).bits, text);
            appendShorts(new ShortKey("x").bits, text);
            setLabelText(new ShortKey(text.bits), true, display.title);
        }
    }

    public static void setTrackActive(int track, boolean on, SoundPlayer mixer) {
        if (mixer.enabled && getTrack(track, mixer.tracks) != null) {
            if (mixer.output.playback.clip != getTrack(track, mixer.tracks)) {
                setSource(getTrack(track, mixer.tracks), mixer.output.playback);
            }
            setLooping(on, mixer.output.playback);
            play(mixer.output.playback);
        }
    }

    public static void play(ChannelState sound) {
        SoundPlayerHolder player = sound.playerHolder;
        if (getState(player) == 200) {
            cachePlayer(player);
        }
        lock();
        try {
            if (getState(player) == 300 && !sound.stopped) {
                getStore();
                if (!getStore().suspended) {
                    applyVolume(sound);
                    if (sound.paused) {
                        sound.paused = false;
                    }
                    player.player.start();
                }
            }
        } catch (Throwable t) {
            if (sound.position < 20) {
                sound.position++;
                play(sound);
            }
        }
        endCall();
    }

    public static void setGemIndicator(boolean lit, Slot gem) {
        int index = 6;
        switch (gem.currentIndex) {
            case 2:
                index = 0;
                break;
            case 3:
                index = 2;
                break;
            case 4:
                index = 3;
                break;
            case 5:
                index = 5;
                break;
            default:
                break;
        }
        Widget indicator = ((MainController) gameData.gameSession).menuModel.actionHandlers[index];
        if (indicator != null) {
            setActive(lit, indicator);
        }
    }

    public static int findLanguageIndex(short languageId) {
        ShortKey code;
        switch (languageId & 0xfff) {
            case 9:
                code = stringToArray("de");
                break;
            case 11:
                code = stringToArray("en");
                break;
            case 12:
                code = stringToArray("es");
                break;
            case 14:
                code = stringToArray("fr");
                break;
            case 19:
                code = stringToArray("it");
                break;
            default:
                code = stringToArray("en");
                break;
        }
        ShortKey wanted = new ShortKey(code);
        for (int n = 0; n < languageCodes.length; n++) {
            if (sameArray(sliceArray(0, 2, stringToArray(languageCodes[n])), wanted)) {
                return n;
            }
        }
        return -1;
    }

    private static int getTempoAt(int time, SongChart song) {
        int size = song.tempoChanges.items.size();
        TempoChange current = (TempoChange) song.tempoChanges.items.elementAt(0);
        for (int n = 1; n < size; n++) {
            TempoChange next = (TempoChange) song.tempoChanges.items.elementAt(n);
            if (next.time > time) {
                break;
            }
            current = next;
        }
        return current.bpm;
    }

    public static void setPerformerActive(boolean on, HighwayScreen performer) {
        int instrument = performer.songData.channel;
        SoundPlayer mixer = ((MainController) gameData.gameSession).menuModel.soundPlayer;
        if (performer.retreating != on && !performer.started && performer.refresh) {
            switch (instrument) {
                case 0:
                    setChannelVolume(on, 9, mixer);
                    break;
                case 1:
                    setChannelVolume(on, 7, mixer);
                    setChannelVolume(on, 8, mixer);
                    break;
                case 2:
                    setChannelVolume(on, 0, mixer);
                    setChannelVolume(on, 1, mixer);
                    setChannelVolume(on, 2, mixer);
                    break;
                default:
                    break;
            }
            performer.retreating = on;
        }
    }

    public static int framesFor(int value) {
        return (int) (((long) 15360 << 10) / (value << 10));
    }

    public static ResourceSlot getChartEntry(int id) {
        return loadResource(id, ((MainController) gameData.gameSession).menuModel.assetLoader.frameDelay, 0, ((MainController) gameData.gameSession).menuModel.assetLoader);
    }

    // Raises the table's shift so that the value fits in 16 bits, rescaling the stored entries
    public static void fitScale(int value, short[] table) {
        short shift = 0;
        for (; value < -32768 || value >= 32768; value >>= 1) {
            shift++;
        }
        if (shift > table[4]) {
            for (int n = 0; n < table[0]; n++) {
                table[8 + n] >>= shift - table[4];
            }
            table[6] >>= shift - table[4];
            table[4] = shift;
        }
    }

    // Re-entrant lock shared by the game thread and one other thread
    public static void lock() {
        Thread thread = Thread.currentThread();
        int self;
        if (thread == app.gameThread) {
            self = 1;
        } else {
            self = 0;
        }
        if (lockDepth[self] <= 0) {
            int other;
            if (thread == app.gameThread) {
                other = 0;
            } else {
                other = 1;
            }
            lockDepth[self] = 1;
            lockTurn = other;
            while (lockDepth[other] > 0 && lockTurn != self) {
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {}
            }
            return;
        }
        lockDepth[self]++;
    }

    public static void appendEntry(ShortKey out, ShortKey value) {
        appendShorts(stringToArray("\n").bits, out);
        appendShorts(getShortKey(loadRecord(-2143682462), 145).bits, out);
        trim(value);
        appendShorts(value.bits, out);
        appendShorts(stringToArray("</>\n").bits, out);
    }

    public static void setLabelText(ShortKey text, boolean fit, TextLabel label) {
        label.text = text;
        label.length = lengthOf(label.text.bits);
        parseStyleMarkup(label);
        if (fit) {
            maskText(label);
        }
        breakLines(label);
        short line;
        if (0 >= label.lineCount && label.lineCount > 0) {
            line = (short) (label.lineCount - 1);
        } else {
            line = 0;
        }
        label.scrollLine = line;
        invalidate(label);
    }

    public static void updateArrows(GameLayer panel) {
        int selected = panel.holder.selected;
        boolean hasPrevious;
        if (selected > 0) {
            hasPrevious = true;
        } else {
            hasPrevious = false;
        }
        boolean hasNext;
        if (selected < panel.holder.itemCount - 1) {
            hasNext = true;
        } else {
            hasNext = false;
        }
        CheckBoxItem item = getItem(selected, panel.holder);
        ImageWidget previousArrow = (ImageWidget) nodeAt(0, panel.content);
        ImageWidget nextArrow = (ImageWidget) nodeAt(1, panel.content);
        setVisible(hasPrevious, previousArrow);
        setVisible(hasNext, nextArrow);
        setOrigin((short) 15, (short) (sumY(item) - 8), panel.content);
    }

    // Writes the CRC of everything after the first 4 bytes into them, then stores the buffer
    private static void commit(RecordFile writer) {
        if (writer.type != 0) {
            int checksum = (int) crc32(writer.data, 4, writer.length - 4);
            writer.offset = 0;
            writeInt(checksum, writer);
            accessRecord(writer.name, writer.data, writer.length, true);
        }
        writer.data = null;
        writer.name = null;
    }

    public static void refreshCaption(StatusWidget widget) {
        setLabelText(new ShortKey(widget.layout), false, widget.statusView);
        short iconWidth = 0;
        if (widget.iconView != null) {
            iconWidth = widget.iconView.width;
        }
        if (widget.statusView.wrapped) {
            measureLine(false, widget.statusView);
            return;
        }
        setSize((short) (widget.statusView.width + iconWidth), widget.statusView.height, widget.panel);
    }

    public static long crc32(byte[] data, int offset, int length) {
        long[] table = new long[256];
        for (int n = 0; n < 256; n++) {
            long value = n;
            for (int bit = 0; bit < 8; bit++) {
                if ((value & 1L) != 0L) {
                    value = 0xedb88320L ^ value >> 1;
                } else {
                    value >>= 1;
                }
            }
            table[n] = value;
        }
        long crc = 4294967295L;
        for (int n = offset; n < length + offset; n++) {
            crc = table[(int) (crc ^ data[n]) & 0xff] ^ crc >> 8;
        }
        return crc ^ 0xffffffffL;
    }

    private static boolean supportsFormat(byte kind, SoundPlayerHolder player) {
        if (kind == 1) {
            player.name.equals("audio/x-wav");
            player.name.equals("audio/midi");
            if (player.name.equals("audio/amr")) {}
        } else if (kind == 0) {
            player.name.equals("audio/x-wav");
            player.name.equals("audio/midi");
            player.name.equals("audio/amr");
        }
        return false;
    }

    private static void applyVolume(ChannelState sound) {
        lock();
        try {
            if (sound.playerHolder != null) {
                VolumeControl control = (VolumeControl) ((Controllable) sound.playerHolder.player).getControl("VolumeControl");
                if (control != null) {
                    getStore();
                    control.setLevel(100 * sound.priority * gameData.channelState.volume >> 16);
                }
            }
        } catch (Exception e) {}
        endCall();
    }

    public static void insertRow(ListView list, Widget2 row, int index) {
        setVisible(true, row);
        int last = list.itemCount++;
        short rowHeight = row.height;
        for (int n = last; n > index; n--) {
            setNodeAt(n, getNodeAt(n - 1, list), list);
            setOrigin((short) 0, (short) (n * rowHeight), getNodeAt(n, list));
        }
        setOrigin((short) 0, (short) (index * rowHeight), row);
        setNodeAt(index, row, list);
        refreshLayout(list);
        list.updateButtons();
    }

    public static void stopNote(Voice note) {
        SoundPlayer mixer = ((MainController) gameData.gameSession).menuModel.soundPlayer;
        if (hasListener(note) && mixer.enabled && note.note != 0) {
            mixer.midiControl.shortMidiEvent(0x80 | note.channel, note.note, 127);
        }
        removeListener(note);
        note.elapsed = 0;
        note.note = 0;
        note.channel = 0;
        note.duration = 0;
    }

    private static int getReward(Stage career) {
        int base;
        switch (career.createDefault().stars) {
            case 1:
                base = 21;
                break;
            case 2:
                base = 31;
                break;
            case 3:
                base = 43;
                break;
            case 4:
                base = 57;
                break;
            case 5:
                base = 75;
                break;
            default:
                base = 0;
                break;
        }
        int reward = base;
        if (career.difficulty == 2) {
            reward = base * 2;
        } else if (career.difficulty == 1) {
            reward = base * 3 / 2;
        }
        return reward;
    }

    public static void updateSelection(ItemSlot menu) {
        Actor selected = getCurrentItem(menu);
        Actor previous;
        if (menu.lastIndex == -1) {
            previous = null;
        } else {
            previous = (Actor) menu.actors.items.elementAt(menu.lastIndex);
        }
        if (previous == null || selected != null && selected.isDone() != previous.isDone()) {
            ScreenRef renderer = menu.renderer;
            int state;
            if (selected.isDone()) {
                state = 0;
            } else {
                state = 1;
            }
            renderer.screen.handleEvent(null, 31, state);
        }
    }

    public static int checkFirst(Component scene) {
        int result = 0;
        if (scene.mode != 0) {
            if (scene.isInteractive()) {
                boolean enabled = scene.primaryFlag;
                if (scene.primaryValue == 2) {
                    enabled = false;
                }
                if (enabled) {
                    getCache();
                    return -31;
                }
            }
            if (scene.mode == 2) {
                result = 0;
            } else {
                result = -26;
            }
        }
        return result;
    }

    public static int checkSecond(Component scene) {
        int result = 0;
        if (scene.mode != 0) {
            if (scene.isInteractive()) {
                boolean enabled = scene.secondaryFlag;
                if (scene.secondaryValue == 2) {
                    enabled = false;
                }
                if (enabled) {
                    getCache();
                    return -32;
                }
            }
            if (scene.mode == 2) {
                result = 0;
            } else {
                result = -26;
            }
        }
        return result;
    }

    // Writes the data as the only record of the store, or reads its last record
    public static byte[] accessRecord(ShortKey name, byte[] data, int length, boolean write) {
        String storeName = toText(name, 0, lengthOf(name.bits));
        RecordStore store = null;
        if (write) {
            try {
                RecordStore.deleteRecordStore(storeName);
            } catch (Exception e) {}
        }
        try {
            store = RecordStore.openRecordStore(storeName, write);
            if (write) {
                if (length == -1) {
                    length = data.length;
                }
                store.addRecord(data, 0, length);
            } else {
                data = store.getRecord(store.getNextRecordID() - 1);
            }
        } catch (Exception e) {
            if (write) {
                data = null;
            }
        }
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {}
        return data;
    }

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

    public static void setSizeMode(boolean compact, ResultScreen screen) {
        int track = 4;
        if (compact) {
            track = 2;
        }
        setTrackActive(track, false, ((MainController) gameData.gameSession).menuModel.soundPlayer);
    }

    public static void applyVisibility(ViewNode node) {
        switchPhase((ScreenHolder) node);
        NumberParams params = ((MainController) gameData.gameSession).menuModel.numberParams;
        int selected = node.screen.index;
        if (selected == 0) {
            params.enabled = false;
            return;
        }
        if (selected == 1) {
            params.enabled = true;
        }
    }

    public static void initSequence(int index, ListScreen screen) {
        SelectList list = screen.items[index];
        SpriteGroup root = (SpriteGroup) nodeAt(0, (SpriteGroup) list);
        list.viewport = root;
        for (int i = 0; i < list.itemCount; i++) {
            attachNode(root, (Widget2) getItem(i, list));
        }
        layoutContainer(list);
        selectItem(0, false, false, true, list);
    }

    public static void removeItem(ListView list, int index) {
        Widget2 removed = getNodeAt(index, list);
        setVisible(false, removed);
        int count = list.itemCount;
        short rowHeight = removed.height;
        for (int i = index; i < count - 1; i++) {
            setNodeAt(i, getNodeAt(i + 1, list), list);
            setOrigin((short) 0, (short) (i * rowHeight), getNodeAt(i, list));
        }
        list.itemCount = count - 1;
        refreshLayout(list);
        invalidate(list);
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

    public static boolean hasMatchingEntry(Slot slot, SongChart sequence) {
        int time = slot.time;
        boolean found = false;
        int size = sequence.phrases.items.size();
        for (int i = 0; i < size; i++) {
            if (isInRange(time, (BonusPhrase) sequence.phrases.items.elementAt(i))) {
                found = true;
                break;
            }
        }
        return found;
    }

    public static void applyPanel(PanelHolder panel) {
        switchPhase((ScreenHolder) panel);
        int selected = panel.screen.index;
        if (selected == 0) {
            setSoundMode(false);
            return;
        }
        if (selected == 1) {
            setSoundMode(true);
            panel.panel.handleEvent(null, 35, 0);
        }
    }

    public static void resetScene(SceneData scene) {
        scene.group.position = 1000;
        scene.group.onTick(0, 0);
        scene.group.position = 0;
        scene.group.onTick(0, 0);
        scene.group.position = 0;
        scene.group.stopped = true;
        for (int i = 0; i < 6; i++) {
            ResourceHolder holder = scene.holders[i];
            holder.source = scene.first;
            setFrame(holder.index, holder);
        }
    }

    public static void spawnEntities(TourScene scene) {
        scene.activeSparkles = randomRange(10, 15);
        for (int i = 0; i < scene.activeSparkles; i++) {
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
            setOrigin(x, y, scene.sparkles[i]);
            setFrame(0, scene.sparkles[i]);
        }
    }

    public static void drawSprite(ByteRecord record, short x, short y, short srcX, short srcY, short width, short height,
            boolean mirror, boolean flip, RenderTarget target) {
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
        int[] box = script.slots;
        if (script.kind != 0) {
            return make4Shorts((short) (box[0] + box[4]), (short) (box[1] + box[5]), (short) (box[2] + box[6]), (short) (box[3] + box[7]));
        }
        return make4Shorts((short) box[0], (short) box[1], (short) box[2], (short) box[3]);
    }

    public static void resetCounter(KeypadCodeMatcher timer) {
        if (timer.unlocked) {
            SessionData audioSettings = ((MainController) gameData.gameSession).menuModel.sessionData;
            if (audioSettings.mode == 0) {
                timer.position = swapState(timer.position, audioSettings);
            }
            timer.unlocked = false;
        }
        timer.idleTime = 0;
        removeListener(timer.timer);
    }

    // Returns the entry with the given code, or the last entry when none matches.
    public static Gig findByCode(int code, Tier ref) {
        Gig entry = null;
        for (int i = 0; i < ref.gigs.items.size(); i++) {
            Gig candidate = (Gig) ref.gigs.items.elementAt(i);
            entry = candidate;
            if (candidate.owner.defaultLabel == code) {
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
        SpriteSheet frames = holder.source;
        if (frames != null) {
            int index = frame % (frames.data.length >> 3);
            holder.index = index;
            short x = getFrameWidth(index, frames);
            short y = getFrameHeight(index, frames);
            if (holder.lockX) {
                x = holder.lockedX;
            }
            if (holder.lockY) {
                y = holder.lockedY;
            }
            setSize(x, y, holder);
        }
    }

    public static void freeChunk(int chunkId) {
        if (debug) {
            log(new StringBuffer().append(logPrefix).append("freeStringsChunk.freeing chunkID: ").append(chunkId).toString(), 1);
        }
        if (chunkId > 0) {
            chunks[chunkGroups[chunkId]] = null;
            chunkStringOffsets[chunkGroups[chunkId]] = null;
            return;
        }
        if (debug) {
            log(new StringBuffer().append(logPrefix).append("freeStringsChunk.you are not allowed to free chunkID: ").append(chunkId)
                    .toString(), 3);
        }
    }

    public static void resetSpriteSet(SpriteSet set) {
        for (int i = 0; i < 3; i++) {
            PathData path = set.paths[i];
            addListener((EventAdapter) path.mainGroup);
            path.mainGroup.position = 0;
            path.mainGroup.stopped = true;
            addListener((EventAdapter) path.overlayGroup);
            path.overlayGroup.position = 0;
            path.overlayGroup.stopped = true;
            addListener((EventAdapter) path.backGroup);
            path.backGroup.position = 0;
            path.backGroup.stopped = true;
        }
        set.ready = true;
    }

    public static void resetLevel(Crowd screen) {
        if (!((MainController) gameData.gameSession).menuModel.keypadCodes[28].isActive()) {
            screen.sequenceTime = 0;
            screen.sequenceIndex = 0;
            resetLevel(screen.sequence[0], screen);
            screen.sequencePlaying = true;
        }
    }

    public static void clearState(SongChart sequence) {
        sequence.current = 0;
        sequence.total = 0;
        sequence.tempoChanges.items.removeAllElements();
        sequence.phrases.items.removeAllElements();
        sequence.timeSignatures.items.removeAllElements();
        sequence.notes.entries.removeAllElements();
        sequence.vibrations.items.removeAllElements();
        sequence.index = 0;
        sequence.count = 0;
    }

    public static void releaseSpriteSet(SpriteSet set) {
        if (set.ready) {
            for (int i = 0; i < 3; i++) {
                PathData path = set.paths[i];
                if (path.mainGroup != null) {
                    removeListener((EventAdapter) path.mainGroup);
                }
                if (path.overlayGroup != null) {
                    removeListener((EventAdapter) path.overlayGroup);
                }
                if (path.backGroup != null) {
                    removeListener((EventAdapter) path.backGroup);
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
        path.backGroup.position = 0;
        path.backGroup.stopped = true;
        path.animation.source = path.frames;
        setFrame(path.animation.index, path.animation);
        path.mainGroup.stopped = false;
        path.mainGroup.position = 0;
        path.mainGroup.onTick(0, 0);
        path.mainGroup.position = 0;
        path.mainGroup.stopped = true;
    }

    public static void insertAfter(Widget2 widget, GameSession session) {
        Widget2 target = widget.getRoot();
        Widget2 previous = session.owner;
        session.owner = target;
        Widget2 node = target;
        int newDepth = 0;
        do {
            newDepth++;
        } while ((node = node.parentGroup) != null);
        Widget2 oldNode = previous;
        int oldDepth = 0;
        do {
            oldDepth++;
        } while ((oldNode = oldNode.parentGroup) != null);
        relinkRange(previous, target, newDepth - oldDepth);
    }

    private static void addOffset(int dx, int dy, short[] point) {
        point[0] = (short) (point[0] + dx);
        point[1] = (short) (point[1] + dy);
    }

    public static SaveBlock[] createLayers(Snapshot layers) {
        SaveBlock[] result = new SaveBlock[9];
        result[3] = new SaveBlock(4);
        result[0] = new SaveBlock(36);
        result[1] = new SaveBlock(2588);
        result[2] = new SaveBlock(1);
        result[8] = new SaveBlock(24);
        result[4] = new SaveBlock(1);
        result[5] = new SaveBlock(421);
        result[6] = new SaveBlock(1);
        result[7] = new SaveBlock(125);
        return result;
    }

    public static int countActive(Frame frame) {
        ProgressFlags awards = ((MainController) gameData.gameSession).menuModel.progressFlags;
        int count = 0;
        for (int i = 0; i < 14; i++) {
            if (awards.earned[i] != 0) {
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
        SoundPlayer player = ((MainController) gameData.gameSession).menuModel.soundPlayer;
        clearSlots(player);
        resetMediaState(player);
        stopAll(player);
        setOwner((ResourceSlot) null, player);
        releaseAll(table.primary, 4, table);
    }

    public static void log(String message, int level) {
        if (debug) {
            if (log == null) {
                log = new StringBuffer();
            }
            log.setLength(0);
            switch (level) {
                case 1:
                    {
                        log.append("I:");
                        break;
                    }
                case 2:
                    {
                        log.append("S:");
                        break;
                    }
                case 3:
                    {
                        log.append("W:");
                        break;
                    }
                case 4:
                    {
                        log.append("E:");
                        break;
                    }
                default:
                    break;
            }
            log.append(message);
            System.out.println(log.toString());
        }
    }

    public static void stopPath(PathData path) {
        path.overlayGroup.stopped = false;
        path.overlayGroup.position = 0;
        path.overlayGroup.onTick(0, 0);
        path.link.image = path.source;
        path.mainGroup.stopped = false;
        path.mainGroup.position = 0;
        path.mainGroup.onTick(0, 0);
    }

    public static int findNextEvent(LaneCursor cache) {
        int time = Integer.MAX_VALUE;
        cache.board.index = -1;
        while (hasNextSlot(cache.board)) {
            NoteContext context = nextSceneFromRing(cache.board);
            if (!context.looping) {
                time = context.note.time;
                break;
            }
        }
        return time;
    }

    // Linear congruential generator; the short form yields 15 bits.
    public static int nextRandom(boolean small) {
        int seed = gameData.index;
        int result;
        if (!small) {
            long next = seed * 214013L + 2531011L;
            result = (int) (next >> 32) & 0x7fffffff;
            gameData.index = (int) next;
        } else {
            int next = seed * 214013 + 2531011;
            result = next >> 16 & 0x7fff;
            gameData.index = next;
        }
        return result;
    }

    // Binary search over records of 8 shorts, keyed by the last short of each record.
    private static int findIndexShort(short key, GlyphTable data) {
        int low = 0;
        int high = (data.samples.length >> 3) - 1;
        int target = key & 0xffff;
        while (low <= high) {
            int mid = low + high >> 1;
            int current = data.samples[(mid << 3) + 7] & 0xffff;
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

    public static void linkTargets(Component first, Component second, StateMachine holder) {
        insertAfter((Widget2) (MainController) gameData.gameSession, gameData.gameSession);
        holder.queued = first;
        holder.current = second;
        holder.last = null;
        addListener((EventAdapter) holder.pack);
        if (second != null) {
            second.onFrame(1);
        }
    }

    public static SoundResource getEffectByType(int type, ViewHolder ref) {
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
        return (SoundResource) resolveRef(code, ref.view.owner);
    }

    public static void updateIfChanged(short[] color, ColorRect palette) {
        short[] current = palette.color;
        int same;
        if (current[0] == color[0] && current[1] == color[1] && current[2] == color[2]) {
            same = 1;
        } else {
            same = 0;
        }
        if (same == 0) {
            copy3(color, palette.color);
            invalidate(palette);
        }
    }

    public static int findSegmentIndex(int time, SongChart sequence) {
        int size = sequence.tempoChanges.items.size();
        int result = size - 1;
        for (int i = 1; i < size; i++) {
            if (((TempoChange) sequence.tempoChanges.items.elementAt(i)).time > time) {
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
        if (required - capacity < buffer.capacity) {
            required = capacity + buffer.capacity;
        }
        int[] grown = new int[required];
        for (int i = 0; i < buffer.count; i++) {
            grown[i] = buffer.values[i];
        }
        buffer.values = grown;
    }

    public static boolean hasActiveEntry(int code, Shared shared) {
        boolean found = false;
        shared.view.index = -1;
        while (hasNext(shared.view)) {
            PhraseProgress entry = nextFromRing(shared.view);
            if (!isInRange(code, entry.event)) {
                continue;
            }
            if (!entry.done) {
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
        out.first = first;
        if ((first & 0x80) != 0) {
            out.first &= 0x7f;
            short next;
            do {
                int shifted = out.first << 7;
                next = (short) data[pos++];
                out.first = shifted + (next & 0xff & 0x7f);
            } while ((next & 0x80) != 0);
        }
        out.second = pos - offset;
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
            frame.widths[i] = 0;
            frame.heights[i] = 0;
        }
        for (int i = 0; i < 3; i++) {
            frame.values[i] = 0;
        }
        frame.count = 0;
    }

    private static int findPairIndex(short high, short low, GlyphTable data) {
        int key = low & 0xffff | high << 16 & ~0xffff;
        int lo = 0;
        int hi = data.kerningPairCount - 1;
        while (lo <= hi) {
            int mid = lo + hi >> 1;
            int current = data.kerningPairs[mid][0];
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
        widget.dirty = enabled;
        SpriteGroup group = getRootList(widget);
        if (group != null) {
            group.setActive(enabled);
            if (enabled) {
                widget.onCreate();
                SpriteGroup refreshed = getRootList(widget);
                if (refreshed != null) {
                    insertAfter(refreshed, gameData.gameSession);
                }
                addListener((EventAdapter) widget.model);
                return;
            }
            removeListener((EventAdapter) widget.model);
        }
    }

    public static void showMessage(ShortKey text, byte style) {
        StatusPanel statusPanel = ((MainController) gameData.gameSession).menuModel.statusPanel;
        enqueueRing(new AlternateActor(text, style), statusPanel.queue);
        addListener((EventAdapter) statusPanel);
        statusPanel.onTick(0, 0);
    }

    // Shows the last typed character or masks it with '*'.
    public static void setLastCharShown(boolean reveal, TextLabel field) {
        if (field.masked && field.length > 0) {
            int last = field.length - 1;
            short ch;
            if (reveal) {
                ch = field.plainText.bits[field.length - 1];
            } else {
                ch = 42;
            }
            field.text.bits[last] = ch;
        }
    }

    public static Widget2 findFocusedNode(ListView list) {
        Widget2[] nodes = list.items;
        for (int i = list.itemCount - 1; i >= 0; i--) {
            if (nodes[i].visible && containsNode((Widget2) nodes[i].parentGroup, (Widget2) list.viewport)) {
                return nodes[i];
            }
        }
        return list.items[list.itemCount - 1];
    }

    public static void setSoundEnabledState(boolean enabled, VocalsScreen view) {
        SoundPlayer player = ((MainController) gameData.gameSession).menuModel.soundPlayer;
        if (view.ready != enabled && !view.started) {
            setChannelVolume(enabled, 10, player);
            setChannelVolume(enabled, 11, player);
            setChannelVolume(enabled, 12, player);
            setChannelVolume(enabled, 13, player);
            view.ready = enabled;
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
        screen.meters[index].position = 0;
        screen.meters[index].onTick(0, 0);
        screen.meters[index].position = 0;
        screen.meters[index].stopped = true;
    }

    // Walks both chains up to a common node, unlinking the old chain and relinking the new one.
    private static void relinkRange(Widget2 start, Widget2 end, int delta) {
        if (start == end) {
            return;
        }
        int remaining = delta;
        Widget2 pending = null;
        if (delta <= 0) {
            updateFlag(false, start);
            Widget2 next = start = start.parentGroup;
            remaining = delta + 1;
            if (next == end) {
                updateFlag(true, end);
            }
        }
        if (delta >= 0) {
            pending = end;
            end = end.parentGroup;
            remaining--;
        }
        relinkRange(start, end, remaining);
        if (pending != null) {
            updateFlag(true, pending);
        }
    }

    // Grows the zero-terminated buffer to a multiple of 16 that holds the given index.
    public static void ensureTextCapacity(int index, ShortKey text) {
        if (index + 1 > text.bits.length) {
            short[] old = text.bits;
            text.bits = new short[(index + 1 >> 4) + 1 << 4];
            short[] grown = text.bits;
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
            result = new MoreGamesScreen(47, 3145824);
        } else if (code == -23) {
            ShortKey title = getScreen().context;
            copySlot(stringToArray("mnu"), title);
            result = createComponent(-28, dispatcher);
        }
        return result;
    }

    private static Blob readBlob(Record record, Blob out) {
        int length = readInt(record.owner);
        byte[] data = new byte[length];
        read(data, 0, length, record.owner);
        out.data = data;
        return out;
    }

    public static void createImage(byte[] imageData, byte[] chunk, PngImage tile) {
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
        if (!item.locked) {
            if (checked != item.selected) {
                item.selected = checked;
                int arg;
                if (checked) {
                    arg = 1;
                } else {
                    arg = 0;
                }
                dispatchEvent(item, -127, arg, item);
            }
            if (checked && notify) {
                int arg;
                if (value) {
                    arg = 1;
                } else {
                    arg = 0;
                }
                dispatchEvent(item, -124, arg, item);
            }
        }
    }

    public static ShortKey joinKeys(ShortKey first, ShortKey second) {
        ShortKey joined = new ShortKey();
        appendShorts(first.bits, joined);
        appendShorts(getShortKey(loadRecord(-2143846303), 1).bits, joined);
        appendShorts(second.bits, joined);
        return joined;
    }

    public static void clearFlagsAll(NewUnlocks keys) {
        for (int i = 0; i < 5; i++) {
            keys.levelUnlocks[i] = false;
            for (int j = 0; j < 8; j++) {
                keys.entryUnlocks[i][j] = false;
            }
        }
        for (int i = 0; i < 14; i++) {
            keys.unlocked[i] = false;
        }
        for (int i = 0; i < 6; i++) {
            keys.achievements[i] = false;
        }
    }

    public static void resetSlots(BaseScreen screen) {
        if (screen.timerA != null) {
            attachLink((SpriteGroup) null, screen.timerA);
            screen.timerA = null;
        }
        if (screen.timerB != null) {
            attachLink((SpriteGroup) null, screen.timerB);
            screen.timerB = null;
        }
        removeListener((EventAdapter) screen);
        resetMediaState(((MainController) gameData.gameSession).menuModel.soundPlayer);
        for (int idx = 0; idx < 12; idx++) {
            setOwner((ByteRecord) null, (ImageWidget) screen.cells[idx]);
            attachNode((SpriteGroup) null, (Widget2) screen.cells[idx]);
        }
    }

    public static void releaseHandle(LaneCursor cache) {
        if (cache.current != null) {
            if (!needsFlush(cache.current)) {
                setSlotState(2, cache.current.gem);
                if (cache.current.muted) {
                    pushState(4096, cache);
                } else {
                    pushState(16, cache);
                }
            }
            cache.current = null;
        }
    }

    public static void resetTimers(Dialog actor) {
        if (actor != ((MainController) gameData.gameSession).menuModel.statusPanel.current) {
            return;
        }
        actor.primaryIcon = 0;
        actor.primaryCommand = 167;
    }

    private static int computeOffset(SpriteSheet segment, short charCode, boolean checkSpace, boolean hasSpace, boolean checkHyphen, GlyphTable level) {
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
        if (reader.position >= reader.bufferSize) {
            closeStream(reader);
            reader.bufferPos++;
            openResource(reader.bufferPos, reader);
        }
        byte[] buf = reader.data;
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
        lock();
        try {
            holder.player = Manager.createPlayer(new ByteArrayInputStream(holder.data.data), holder.name);
            holder.player.realize();
        } catch (Throwable t) {
            if (holder.player != null) {
                holder.player.close();
            }
            holder.player = null;
        }
        endCall();
        return holder.player != null ? true : false;
    }

    private static void setLooping(boolean infinite, ChannelState state) {
        lock();
        state.muted = infinite;
        if (state.playerHolder != null && state.playerHolder.player != null) {
            try {
                state.playerHolder.player.setLoopCount(infinite ? -1 : 1);
            } catch (Exception e) {
            }
        }
        endCall();
    }

    private static int sumElementCounts(Tier ref) {
        int total = 0;
        for (int idx = 0; idx < ref.gigs.items.size(); idx++) {
            total += ((Gig) ref.gigs.items.elementAt(idx)).stars;
        }
        return total;
    }

    public static Dialog dequeueRing(DialogQueue pool) {
        if (pool.size == 0) {
            return null;
        }
        pool.size--;
        Dialog actor = pool.items[pool.head];
        pool.items[pool.head] = null;
        pool.head = (pool.head + 1) % pool.items.length;
        return actor;
    }

    public static boolean enqueueRing(Dialog actor, DialogQueue pool) {
        if (pool.size == pool.items.length) {
            return false;
        }
        pool.size++;
        pool.tail = (pool.tail + 1) % pool.items.length;
        pool.items[pool.tail] = actor;
        return true;
    }

    public static int getSegmentSize(int lane, SongChart song) {
        int count = 0;
        if (lane == 0) {
            count = song.current;
        } else if (lane == 1) {
            count = song.total - song.current;
        } else if (lane == 2) {
            count = song.index - song.total;
        } else if (lane == 3) {
            count = song.notes.entries.size() - song.index;
        }
        return count;
    }

    public static void updateArrows(RewardsScreen menu) {
        CheckBoxItem upArrow = (CheckBoxItem) nodeAt(0, menu.slotGroup);
        CheckBoxItem downArrow = (CheckBoxItem) nodeAt(1, menu.slotGroup);
        setVisible(menu.savedSelection != 0, (Widget2) upArrow);
        setVisible(menu.savedSelection != menu.holder.itemCount - 1, (Widget2) downArrow);
    }

    public static void applyBounds(CompositeView view) {
        int value = ((MainController) gameData.gameSession).menuModel.numberParams.avOffset;
        view.overlay.onTick(0, 0);
        view.overlay.setTime(value);
    }

    public static boolean isInRange(int value, Actor actor) {
        return actor.span.time - actor.computeDelay() <= value && actor.span.time + actor.computeDelay() > value;
    }

    public static NoteContext dequeueItem(CsStack stack) {
        if (stack.capacity == 0) {
            return null;
        }
        stack.capacity--;
        NoteContext item = stack.items[stack.size];
        stack.items[stack.size] = null;
        stack.size = (stack.size + 1) % stack.items.length;
        return item;
    }

    public static void advanceTimer(rockband game) {
        long currentTime = System.currentTimeMillis();
        if (game.startTime == -1L) {
            game.startTime = currentTime;
        }
        if (!game.paused && !game.exiting && !game.suspended && !game.loading) {
            postEvent((short)5, (short)0, (short)0, (short)0, game);
        }
    }

    public static boolean sameArray(ShortKey a, ShortKey b) {
        int countB = lengthOf(b.bits);
        if (lengthOf(a.bits) != countB) {
            return false;
        }
        short[] arrayA = a.bits;
        for (int idx = 0; idx < countB; idx++) {
            if (b.bits[idx] != arrayA[idx]) {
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
        for (int idx = 0; idx < list.itemCount; idx++) {
            if (items[idx].visible && containsNode((Widget2) items[idx].parentGroup, (Widget2) list.viewport)) {
                return items[idx];
            }
        }
        return items[0];
    }

    public static boolean isBehindTarget(Scroller scroller) {
        boolean result = false;
        if (scroller.spawnTarget != null && ((TextLabel) nodeAt(0, scroller.spawnTarget)).left > scroller.spawnTarget.left) {
            result = true;
        }
        return result;
    }

    public static void refreshStatus(ScreenHolder ctrl) {
        SoundPlayer player = ((MainController) gameData.gameSession).menuModel.soundPlayer;
        clearSlots(player);
        stopAll(player);
        resetMediaState(player);
    }

    private static int popInt(IndexPool pool) {
        if (pool.spare == 0) {
            return -1;
        }
        pool.spare--;
        int val = pool.slots[pool.used];
        pool.slots[pool.used] = -1;
        pool.used = (pool.used + 1) % pool.capacity;
        return val;
    }

    public static short getValue(SoundSystem state) {
        return state.level;
    }

    public static boolean isFinished(EntityGroup group) {
        return !group.stopped && group.scale != 0 ? false : true;
    }

    private static short applyStep(SpriteSheet segment, RenderTarget context, int cellIndex, short currentLen, short varHeight, boolean reverse, GlyphTable level) {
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
        ModelHolder model = dispatcher.context;
        unlinkHead(model.model);
        Component comp = getComponent(model);
        if (comp != null) {
            if (comp.screenId == 59) {
                unlinkHead(model.model);
                comp = getComponent(model);
            }
            attachLink(comp, dispatcher.script);
        }
    }

    public static void setCapacity(int capacity, ListView list) {
        list.capacity = capacity;
        Widget2[] newArr = new Widget2[list.capacity];
        int minLen = (list.capacity < list.itemCount) ? list.capacity : list.itemCount;
        for (int idx = 0; idx < minLen; idx++) {
            newArr[idx] = list.items[idx];
        }
        list.items = newArr;
    }

    public static int readInt(RecordFile file) {
        byte[] data = file.data;
        int pos = file.offset;
        int value = (data[pos] & 255) << 24 | (data[pos + 1] & 255) << 16 |
                    (data[pos + 2] & 255) << 8 | (data[pos + 3] & 255);
        file.offset += 4;
        return value;
    }

    public static short getCharCode(T9TextInput input) {
        if (input.predictive) {
            return (short)(48 + (input.lastKey - 17));
        }
        short c = input.keyMap.bits[input.cycleIndex];
        if (input.upperCase) {
            int offset = c - 97;
            if (offset >= 0 && offset <= 26) {
                c = (short)(65 + offset);
            }
        }
        return c;
    }

    public static void resetDelay(BonusMeter cell) {
        boolean finished = isFinished(cell.tween);
        if (finished) {
            removeListener((EventAdapter) cell.tween);
            cell.tween.stopped = false;
            cell.tween.position = 0;
            cell.tween.onTick(0, 0);
        }
    }

    public static void refreshSlot(ItemSlot view) {
        invalidate(view.group);
    }

    public static void setPalette(int paletteIndex, final WaveManager manager) {
        int offset = paletteIndex * 2;
        for (int c = 0; c < 8; c++) {
            byte colorType = (byte)(c % 2);
            short[] array = getShortArray(manager.resource.owner, 58 + colorType + offset);
            manager.waves[c].color = array;
        }
    }

    public static void setFrame(boolean flag, EnergyMeter element) {
        SpriteSheet segment;
        if (flag && !element.paused) {
            segment = getSegmentData(loadRecord(2523213), 5);
            element.paused = true;
        } else {
            segment = getSegmentData(loadRecord(2523213), 4);
            element.paused = false;
        }
        showPanel(segment, element.secondary);
    }

    private static boolean pushInt(int value, IndexPool pool) {
        if (pool.spare == pool.capacity) {
            return false;
        }
        pool.spare++;
        pool.top = (pool.top + 1) % pool.capacity;
        pool.slots[pool.top] = value;
        return true;
    }

    private static void unlinkNode(Widget2 node, SpriteGroup group) {
        Widget2 next = node.nextSibling;
        Widget2 prev = null;
        for (Widget2 current = group.firstChild; current != null && node != current; current = current.nextSibling) {
            prev = current;
        }
        if (next == null) {
            group.lastChild = prev;
        }
        if (prev != null) {
            prev.nextSibling = next;
        } else {
            group.firstChild = next;
        }
        node.nextSibling = null;
        invalidate(node);
    }

    public static void attachNode(SpriteGroup group, Widget2 node) {
        SpriteGroup prevGroup = node.parentGroup;
        if (prevGroup != null) {
            if (isRootNode(node)) {
                invalidate(node);
                node.setActive(false);
            }
            unlinkNode(node, prevGroup);
        }
        node.parentGroup = group;
        if (group != null) {
            appendNode(node, group);
            if (isRootNode(node)) {
                invalidate(node);
                node.setActive(true);
            }
        }
    }

    public static void insertValue(int index, short value, ShortKey key) {
        int origLength = lengthOf(key.bits);
        if (index > origLength) {
            return;
        }
        ensureLength(origLength + 1, key);
        for (int idx = origLength + 1; idx > index; idx--) {
            key.bits[idx] = key.bits[idx - 1];
        }
        key.bits[index] = value;
    }

    public static int countEntries(Tour view) {
        int total = 0;
        for (int idx = 0; idx < view.log.items.size(); idx++) {
            total += sumElementCounts((Tier) view.log.items.elementAt(idx));
        }
        return total;
    }

    public static void appendAwardName(int index, ShortKey key, boolean copy) {
        ShortKey segKeys = new ShortKey(getShortKey(loadRecord(-2143682462), 21 + index * 2));
        if (copy) {
            appendShorts(segKeys.bits, key);
        } else {
            appendShorts(segKeys.bits, key);
        }
    }

    // Appends the name of tier index.
    public static void appendName(int index, ShortKey key, boolean copy) {
        appendShorts(getShortKey(loadRecord(-2143682462), 54 + index).bits, key);
    }

    // Keeps the real text aside and shows one '*' per character instead.
    private static void maskText(TextLabel sprite) {
        if (!sprite.masked || sprite.text == null) {
            return;
        }
        sprite.plainText = sprite.text;
        ShortKey buffer = new ShortKey();
        ShortKey fill = singleSlot((short) 42);
        for (int idx = 0; idx < sprite.length; idx++) {
            appendShorts(fill.bits, buffer);
        }
        sprite.text = buffer;
    }

    // Reassembles the four nibbles of the value in reverse order, each mapped through the nibble table.
    private static short reverseBits16(int value) {
        return (short)(reversedNibbles[value & 15] << 12 | reversedNibbles[value >> 4 & 15] << 8 |
                       reversedNibbles[value >> 8 & 15] << 4 | reversedNibbles[value >> 12]);
    }

    public static LaneNote getSegment(int lane, int index, SongChart song) {
        int offset = 0;
        if (lane == 1) {
            offset = song.current;
        } else if (lane == 2) {
            offset = song.total;
        } else if (lane == 3) {
            offset = song.index;
        }
        return (LaneNote) (Slot) song.notes.entries.elementAt(offset + index);
    }

    public static void setRange(int startIndex, int startVal, int endIndex, int endVal, CompositeView view) {
        setField(startIndex, view.overlay);
        view.onTick(0, startVal);
        setField(endIndex, view.overlay);
        view.onTick(0, endVal);
        view.holder.screen.handleEvent(null, 10, endIndex);
    }

    public static void copyRange(short[] src, int start, int srcLen, ShortKey key) {
        if (key.bits == src) {
            return;
        }
        key.bits = null;
        key.bits = new short[srcLen + 1];
        copyUntilNull(key.bits, src, 0, start, srcLen);
        key.bits[key.bits.length - 1] = 0;
    }

    public static int textWidth(ShortKey key, BitmapFont target) {
        return measureText(key, 0, lengthOf(key.bits), true, true, target);
    }

    public static boolean isSoundEnabled() {
        return ((MainController) gameData.gameSession).menuModel.soundPlayer.enabled;
    }

    private static short findKey(short value) {
        short result = 1;
        for (int idx = 0; idx < 5; idx++) {
            if (value == supportedLanguages[idx]) {
                return supportedLanguages[idx];
            }
            if ((value & 4095) == (supportedLanguages[idx] & 4095)) {
                result = supportedLanguages[idx];
            }
        }
        return result;
    }

    public static void loadBonus(int index, ShortKey key, boolean copy) {
        ShortKey text = new ShortKey(getShortArray(loadRecord(-2143682462), 49 + index));
        if (copy) {
            appendShorts(text.bits, key);
        } else {
            appendShorts(text.bits, key);
        }
    }

    private static void ensureCapacity(IntBuffer buffer, int needed) {
        int current = (buffer.values == null) ? 0 : buffer.values.length;
        int target = 3 * needed;
        if (current <= target) {
            current = target;
        }
        ensureCapacity(current, buffer);
        buffer.count = current;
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
        if (idx < 0 || idx >= buffer.count) {
            return;
        }
        if (buffer.count > 0) {
            buffer.count--;
        }
        while (idx < buffer.count) {
            buffer.values[idx] = buffer.values[idx + 1];
            idx++;
        }
    }

    public static Actor nextItem(ItemSlot slot) {
        if (slot.current + 1 >= slot.actors.items.size()) {
            return null;
        }
        return (Actor) slot.actors.items.elementAt(slot.current + 1);
    }

    public static boolean fitsWithin(TimedSpawner spawner) {
        Widget2 target = nodeAt(0, spawner.spawnTarget);
        short endPos = (short)(target.left + target.width - 1);
        return endPos <= spawner.spawnTarget.left;
    }

    public static void placeSprite(Widget2 block, boolean horizontal, SpriteGroup parent) {
        short[] offset = new short[2];
        computeOffset(offset, block, horizontal, parent);
        translateNode(offset[0], offset[1], parent);
    }

    public static String toText(ShortKey key, int startIndex, int count) {
        char[] name = new char[count];
        for (int idx = 0; idx < count; idx++) {
            name[idx] = (char)key.bits[startIndex++];
        }
        return new String(name);
    }

    public static void setMode(boolean mode, Component state) {
        GameSession session = gameData.gameSession;
        resetSlot(13, 0, session);
        resetSlot(13, mode ? 5 : 13, session);
        resetSlot(14, 0, session);
        resetSlot(14, 6, session);
    }

    private static short mapChar(short charCode, boolean useSpace, GlyphTable level) {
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
        if (!machine.busy) {
            if (!isEmpty(machine)) {
                linkTargets(link, machine.last, machine);
                return;
            }
            if (machine.queued != null) {
                machine.queued = link;
                return;
            }
            machine.queued = link;
        }
    }

    public static boolean isEmpty(StateMachine machine) {
        return machine.last == null && (machine.current != null || machine.pending != null);
    }

    public static void restartTimer(EntityGroup group, int val) {
        removeListener((EventAdapter) group);
        group.setTime(val);
        setField(65536, group);
        group.stopped = false;
        group.onTick(val, 0);
        addListener(group);
    }

    public static void setFonts(BitmapFont[] array, short count, TextLabel sprite) {
        if (sprite.fonts != null) {
            sprite.fonts = null;
        }
        if (array != null && count > 0) {
            sprite.font = array[0];
            BitmapFont[] copy = new BitmapFont[count];
            for (int idx = 0; idx < count; idx++) {
                copy[idx] = array[idx];
            }
            sprite.fonts = copy;
        }
        breakLines(sprite);
        invalidate((Widget2) sprite);
    }

    // Shows an image in an image widget and sizes the widget to it unless it is hidden or locked.
    public static void setOwner(ByteRecord newOwner, ImageWidget cursor) {
        cursor.image = newOwner;
        if (cursor.image != null && !cursor.hidden && !cursor.locked) {
            setSize(cursor.image.width, cursor.image.height, cursor);
        }
    }

    public static int classifyKey(int key, VocalsScreen view) {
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
        SpriteGroup first = (SpriteGroup)nodeAt(1, toggle);
        SpriteGroup second = (SpriteGroup)nodeAt(2, toggle);
        if (!toggle.locked) {
            setVisible(toggle.selected, first);
            setVisible(toggle.selected, second);
        }
    }

    public static void refreshState(Crowd screen) {
        setAll(isSoundEnabled(), screen);
    }

    public static void scanQueue(int pos, LaneCursor cache) {
        cache.board.index = -1;
        while (hasNextSlot(cache.board)) {
            NoteContext ctx = nextSceneFromRing(cache.board);
            if (isNear(pos, ctx, cache)) {
                ctx.active = true;
                return;
            }
        }
    }

    public static void updateRow(int selected, MenuPanel panel) {
        for (int idx = 0; idx < 10; idx++) {
            if (selected == 0) {
                setVisible(false, panel.rows[idx]);
            } else {
                setVisible(selected - 1 >= idx, panel.rows[idx]);
            }
        }
    }

    private static void clampSetValue(short value, SoundSystem state) {
        short newVal = (value > 255) ? 255 : value;
        if (newVal < 0) {
            newVal = 0;
        }
        state.level = newVal;
        state.volume = getValue(state);
        for (int s = 0; s < 1; s++) {
            applyVolume(state.channels[s].playback);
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
        setEnabled(enabled, ((MainController) gameData.gameSession).menuModel.soundPlayer);
    }

    private static boolean isPlaying(ChannelState state) {
        SoundPlayerHolder holder = state.playerHolder;
        if (holder == null || holder.player == null) {
            return false;
        }
        boolean playing = false;
        lock();
        if (holder != null && getState(holder) == 400) {
            playing = true;
        }
        endCall();
        return playing;
    }

    public static void setSlot(int slot, CommandDispatcher dispatcher) {
        Component base = getComponent(dispatcher.context);
        if ((base.subState & 2) != 0) {
            ((TimerScene)base).stage2 = slot;
        }
    }

    public static boolean isSingle(Gig gig) {
        return gig.tier.gigs.items.size() == 1 && gig.stars == 0;
    }

    public static void setActive(boolean value, CheckBoxItem item) {
        if (!item.locked && value != item.pressed) {
            item.pressed = value;
            dispatchEvent(item, -125, value ? 1 : 0, item);
        }
    }

    private static void writeInt(int value, RecordFile file) {
        byte[] buf = file.buffer;
        buf[0] = (byte)(value >> 24 & 255);
        buf[1] = (byte)(value >> 16 & 255);
        buf[2] = (byte)(value >> 8 & 255);
        buf[3] = (byte)(value & 255);
        writeBytesTo(buf, 4, file);
    }

    private static void applyEntry(CheckBoxItem entry, SpriteGroup group, BitmapFont source, BitmapFont target) {
        TextLabel widget = (TextLabel)nodeAt(0, group);
        if (!entry.locked) {
            if (entry.selected) {
                setFont(target, widget);
            } else {
                setFont(source, widget);
            }
        }
    }

    public static boolean isStageComplete(int stage, MenuPanel menuPanel) {
        int duration = 0;
        switch (stage) {
            case 0:
                duration = 616;
                break;
            case 1:
                duration = 616;
                break;
            case 2:
                duration = 1000;
                break;
            case 3:
                duration = 400;
                break;
        }
        return menuPanel.animations[stage].position >= duration;
    }

    public static void placeCamera(short x, short y, short width, short height, RenderTarget painter) {
        setBounds((short) (x + painter.translateX), (short) (y + painter.translateY), width, height, painter);
    }

    private static ShortKey sliceArray(int startIndex, int count, ShortKey key) {
        int length = lengthOf(key.bits);
        if (startIndex >= length) {
            return new ShortKey();
        }
        int available = length - startIndex;
        if (count < 0 || count > available) {
            count = available;
        }
        return new ShortKey(key, startIndex, count);
    }

    public static ShortKey stringToArray(String str) {
        char[] charArray = str.toCharArray();
        short[] chars = new short[(charArray.length + 1)];
        for (int i = 0; i < charArray.length; i++) {
            chars[i] = (short) charArray[i];
        }
        chars[chars.length - 1] = (short) 0;
        return new ShortKey(chars);
    }

    public static void copyTableTo(int[] out, int count, ScriptNode scriptNode) {
        for (int i = 0; i < count; i++) {
            out[i] = scriptNode.slots[i];
            if (scriptNode.kind != 0) {
                out[i] = out[i] + scriptNode.slots[4 + i];
            }
        }
    }

    private static int snapshotSize(Snapshot snapshot) {
        int size = 8;
        for (int k = 0; k < snapshot.cellCount; k++) {
            size += snapshot.cells[k].size + 4;
        }
        return size;
    }

    public static void refreshCheckBox(int index, CheckBoxItem checkBoxItem, SelectList selectList) {
        setNodeAt(index, (Widget2) checkBoxItem, (ListView) selectList);
        if (selectList.selected == index) {
            setItemFlags(true, false, true, (CheckBoxItem) selectList.items[selectList.selected]);
        }
    }

    public static int getItemX(int index, ItemSlot itemSlot) {
        return ((Actor) itemSlot.actors.items.elementAt(index)).span.currentIndex;
    }

    public static int getItemY(int index, ItemSlot itemSlot) {
        return ((Actor) itemSlot.actors.items.elementAt(index)).span.time;
    }

    // A note of the lane was hit (HighwayScreen): the lane target shows its hit image (owner) and the hit
    // burst restarts; stopPath puts the image at rest (source) back on key release.
    public static void hitPath(PathData path) {
        path.link.image = path.owner;
        path.backGroup.stopped = false;
        path.backGroup.position = 0;
        path.backGroup.onTick(0, 0);
    }

    private static boolean needsFlush(NoteContext channelContext) {
        if (channelContext.gem == null) {
            return channelContext.active;
        }
        if (!channelContext.active || channelContext.gem.ready) {
            return false;
        }
        return true;
    }

    public static void assignToChain(SpriteGroup rootHolder, SpriteSheet segmentData, Crowd frameSequence) {
        for (int n = countNodes(rootHolder); n > 0; n--) {
            ResourceHolder holder = (ResourceHolder) nodeAt(n - 1, rootHolder);
            holder.source = segmentData;
            setFrame(holder.index, holder);
        }
    }

    // Walks up to the topmost parent and checks whether it is the root widget.
    private static boolean isRootNode(Widget2 widget) {
        Widget2 top;
        do {
            top = widget;
        } while ((widget = widget.parentGroup) != null);
        return top == gameData.gameSession;
    }

    public static int writeUtf16(String str, byte[] out, int offset) {
        int length = str.length();
        int index = 0;
        while (index < length) {
            char ch = str.charAt(index);
            out[offset] = (byte) (ch >>> 8);
            int next = offset + 1;
            offset = next + 1;
            out[next] = (byte) (ch & 255);
            index++;
        }
        return offset;
    }

    private static void copyUntilNull(short[] dst, short[] src, int dstStart, int srcStart, int count) {
        for (int n = 0; n < count; n++) {
            dst[dstStart + n] = src[srcStart + n];
            if (src[srcStart + n] == (short) 0) {
                return;
            }
        }
    }

    public static int classifyDistance(Frame frame) {
        int count = frame.count;
        return count >= 300 ? 0 : count >= 150 ? 1 : count >= 75 ? 2 : count >= 30 ? 3 : count > 0 ? 4 : -1;
    }

    public static int swapState(int newMode, SessionData modeState) {
        int oldMode = modeState.mode;
        modeState.mode = newMode;
        MainController mainController = (MainController) gameData.gameSession;
        if (newMode == 3) {
            resetSlot(14, 0, mainController);
        } else {
            // setMode does not use its screen argument; swapState has no screen to give
            setMode(true, (Component) null);
        }
        return oldMode;
    }

    public static int readInt(ArchiveReader archiveReader) {
        byte[] buf = archiveReader.data;
        read(buf, 0, 4, archiveReader);
        return (buf[0] & 255) << 24 | (buf[1] & 255) << 16 | (buf[2] & 255) << 8 | buf[3] & 255;
    }

    public static void initIntBuffer(int mode, int[] srcBuf, int capacity, int min, KeypadCode scroller) {
        scroller.id = mode;
        scroller.keys = new int[capacity];
        scroller.keyCount = capacity;
        scroller.digitCount = min;
        for (int i = 0; i < capacity; i++) {
            scroller.keys[i] = srcBuf[i];
        }
    }

    public static int findIndexByCode(SelectList selectList, int opCode) {
        int count = selectList.itemCount;
        for (int i = 0; i < count; i++) {
            if (getItem(i, selectList).command == opCode) {
                return i;
            }
        }
        return -1;
    }

    public static SpriteGroup getRootList(Widget widget) {
        SpriteGroup rootList = null;
        if (widget.owner != null && isLoaded(widget.owner)) {
            rootList = (SpriteGroup) resolveRef(0, widget.owner.owner);
        }
        return rootList;
    }

    public static int readNextInt(Record record) {
        return ((Integer) resolveRef(record.cursor++, record)).intValue();
    }

    public static boolean scanUntilMatch(int time, LaneCursor cache) {
        boolean found = false;
        cache.board.index = -1;
        while (hasNextSlot(cache.board)) {
            if (isNear(time, nextSceneFromRing(cache.board), cache)) {
                found = true;
                break;
            }
        }
        return found;
    }

    public static void exitApp(rockband midlet) {
        midlet.destroyed = true;
        sceneRenderer.onOpen();
        shutdownPool(getStore());
        System.gc();
        if (midlet.requestPlatform) {
            try {
                ((MIDlet) midlet).platformRequest(midlet.platformUrl);
            } catch (Exception exception) {
            }
        }
        ((MIDlet) midlet).notifyDestroyed();
    }

    public static void setField(int value, EntityGroup group) {
        group.scale = value >> 0;
    }

    public static void centerNode(short x, short y, Widget2 widget) {
        invalidate(widget);
        widget.left = (short) (x - (widget.width / 2));
        widget.top = (short) (y - (widget.height / 2));
        widget.onHide();
        invalidate(widget);
    }

    public static void dispatchEvent(Widget2 source, int type, int arg, Widget2 handler) {
        Widget2 current = handler;
        do {
            if (current.acceptDrop(source, type, arg)) {
                return;
            }
            if (current.onDragOver(source, type, arg)) {
                return;
            }
            current = current.parentGroup;
        } while (current != null);
    }

    public static int indexOfShort(short value, int from, ShortKey key) {
        int length = lengthOf(key.bits);
        while (from < length) {
            if (key.bits[from] == value) {
                return from;
            }
            from++;
        }
        return -1;
    }

    public static ShortKey appendShorts(short[] chars, ShortKey key) {
        if (key.bits == chars) {
            return key;
        }
        int length = lengthOf(key.bits);
        int addedLength = lengthOf(chars);
        ensureLength(length + addedLength, key);
        copyUntilNull(key.bits, chars, length, 0, addedLength + 1);
        return key;
    }

    // Reads four bytes going backwards from index i; the first byte read is the most significant.
    public static int readIntBigEndian4(byte[] data, int offset) {
        int n = 4;
        int value = 0;
        while (n-- > 0) {
            value |= (data[offset--] & 255) << (8 * n);
        }
        return value;
    }

    private static void safeStopPlayer(ChannelState channelState) {
        lock();
        try {
            if (!isPlaying(channelState)) {
                endCall();
                return;
            }
            channelState.playerHolder.player.stop();
            channelState.paused = true;
        } catch (Throwable ignored) {
        }
        endCall();
    }

    private static int writeBytesTo(byte[] bytes, int length, RecordFile file) {
        System.arraycopy(bytes, 0, file.data, file.offset, length);
        file.offset += length;
        if (file.offset > file.length) {
            file.length = file.offset;
            file.recordSize = file.offset;
        }
        return length;
    }

    public static void bumpCounterOnBit(int state, LaneCursor cache) {
        cache.score = state;
        if (cache.score == 1 || cache.score == 256 || cache.score == 65536 || cache.score == 1048576) {
            cache.count += 1;
        }
    }

    public static void resetLane3(MenuPanel menuPanel) {
        menuPanel.animations[3].position = 0;
        menuPanel.animations[3].stopped = true;
        menuPanel.animations[3].onTick(0, 0);
        menuPanel.animations[3].position = 0;
    }

    public static void resetLane2(MenuPanel menuPanel) {
        menuPanel.animations[2].position = 0;
        menuPanel.animations[2].stopped = true;
        menuPanel.animations[2].onTick(0, 0);
        menuPanel.animations[2].position = 0;
    }

    public static int readBigEndian(byte[] data, int offset, int count) {
        int value = 0;
        while (count-- > 0) {
            value |= (data[offset++] & 255) << (8 * count);
        }
        return value;
    }

    public static int getGroupValue(EntityGroup group) {
        return group.scale << 0;
    }

    public static SoundSystem getStore() {
        if (gameData.channelState == null) gameData.channelState = new SoundSystem();
        return gameData.channelState;
    }

    private static void removeSlot(SoundPlayerHolder holder, PlayerCache buffer) {
        lock();
        for (int i = 0; i < playerCacheSize; i++) {
            if (buffer.entries[i] == holder) {
                buffer.entries[i] = null;
                break;
            }
        }
        endCall();
    }

    public static ShortKey glyphKey(int index) {
        ShortKey key = new ShortKey();
        if (index == 0) {
            insertValue(0, (short) 8312, key);
        } else if (index == 1) {
            insertValue(0, (short) 8310, key);
        } else if (index == 2) {
            insertValue(0, (short) 8311, key);
        } else if (index == 3) {
            insertValue(0, (short) 8313, key);
        }
        return key;
    }

    private static void setTriple0(IntBuffer buffer, int index, int value) {
        buffer.values[index * 3] = value;
    }

    private static void setTriple1(IntBuffer buffer, int index, int value) {
        buffer.values[(index * 3) + 1] = value;
    }

    public static void setFont(BitmapFont texture, TextLabel sprite) {
        if (sprite.font != texture) {
            sprite.font = texture;
            if (texture != null) {
                breakLines(sprite);
                invalidate((Widget2) sprite);
                if (sprite.fonts != null) {
                    sprite.fonts[0] = sprite.font;
                }
            }
        }
    }

    private static void loadShortArray(Record record, InterpolatedLookup lookup) {
        readHeader(record, (ScriptNode) lookup);
        lookup.params = (short[]) readObject((byte) 89, false, false, record);
    }

    public static void releaseSlot(HighwayScreen controller) {
        if (controller.targetSlot != -1) {
            pushState(16, controller.highway.lanes[controller.targetSlot]);
            controller.pendingTimer = -1;
            controller.targetSlot = -1;
        }
    }

    public static SelectList getSceneAt(int index, ListScreen listScreen) {
        if (index < 0 || index >= listScreen.holder.itemCount) {
            return null;
        }
        return listScreen.items[index];
    }

    public static PhraseProgress nextFromRing(PoolIterator cursor) {
        cursor.index++;
        return cursor.pool.records[(cursor.pool.version + cursor.index) % cursor.pool.records.length];
    }

    public static NoteContext nextSceneFromRing(SlotCursor slotCursor) {
        slotCursor.index++;
        return slotCursor.owner.items[(slotCursor.owner.size + slotCursor.index) % slotCursor.owner.items.length];
    }

    private static short sumX(Widget2 widget) {
        SpriteGroup parent = widget.parentGroup;
        if (parent == null) {
            return widget.left;
        }
        return (short) ((widget.left + sumX(parent)) - parent.offsetX);
    }

    public static short sumY(Widget2 widget) {
        SpriteGroup parent = widget.parentGroup;
        if (parent == null) {
            return widget.top;
        }
        return (short) ((widget.top + sumY(parent)) - parent.offsetY);
    }

    public static short[] make4Shorts(short a, short b, short c, short d) {
        short[] result = new short[4];
        result[0] = a;
        result[1] = b;
        result[2] = c;
        result[3] = d;
        return result;
    }

    public static short[] make3Shorts(int a, int b, int c) {
        return new short[]{(short) a, (short) b, (short) c};
    }

    private static short[] copy3(short[] src, short[] dst) {
        dst[0] = src[0];
        dst[1] = src[1];
        dst[2] = src[2];
        return dst;
    }

    public static int withFlags(int value, boolean flagA, boolean flagB) {
        return (value & -1572865) | ((flagA ? 524288 : 0) | (flagB ? 1048576 : 0));
    }

    public static int getMediaSeconds(SoundResource holder, SoundPlayer soundPlayer) {
        int millis = 0;
        try {
            millis = (int) holder.sound.player.getMediaTime();
        } catch (Exception e) {
            millis = -1;
        }
        return millis / 1000;
    }

    public static void resetMediaState(SoundPlayer soundPlayer) {
        clearSlots(soundPlayer);
        soundPlayer.playing = false;
        stopPlayback(soundPlayer.output.playback);
        setSource(null, soundPlayer.output.playback);
    }

    public static void stopMedia(SoundResource holder, SoundPlayer soundPlayer) {
        if (holder != null) {
            setSource(holder, soundPlayer.output.playback);
            lock();
            cachePlayer(holder.sound);
            endCall();
            soundPlayer.playing = false;
        }
    }

    public static SessionData getAudio() {
        return ((MainController) gameData.gameSession).menuModel.sessionData;
    }

    public static CharState getScreen() {
        return ((MainController) gameData.gameSession).menuModel.charState;
    }

    public static Buffers getMenu() {
        return ((MainController) gameData.gameSession).menuModel.buffers;
    }

    public static void clearLabels(SongCatalog tileBoard) {
        for (int i = 0; i < 25; i++) {
            Song song = tileBoard.actors[i];
            song.data = null;
            song.leftImage = null;
            song.rightImage = null;
            song.tileImage = null;
            song.cursorImage = null;
        }
    }

    public static SongCatalog getLabelTable() {
        return ((MainController) gameData.gameSession).menuModel.tileBoard;
    }

    public static void releaseCanvas(StatusPanel statusPanel) {
        if (statusPanel.current != null) {
            statusPanel.current.reset();
            releaseInfo(statusPanel.current);
            statusPanel.current = null;
        }
    }

    private static void closeStream(SoundPlayerHolder holder) {
        if (holder.player == null) return;

        lock();
        removeSlot(holder, getStore().cache);
        try {
            holder.player.close();
        } catch (Exception e) {
        }
        holder.player = null;
        endCall();
    }

    private static BitmapFont fontAt(short index, TextLabel sprite) {
        BitmapFont font = sprite.font;
        if (sprite.colorCodes != null) {
            BitmapFont[] fonts = sprite.fonts;
            int segment = findSegment(index, sprite);
            font = fonts[sprite.colorCodes[segment]];
        }
        return font;
    }

    private static int getTriple0(IntBuffer buffer, int index) {
        return buffer.values[index * 3];
    }

    private static void unlinkHead(ScreenStack nodeList) {
        Component component = nodeList.tail;
        if (component != null) {
            if (component == nodeList.head) {
                nodeList.tail = null;
                nodeList.head = null;
            } else {
                nodeList.tail = component.previous;
                component.previous = null;
            }
            nodeList.count--;
        }
    }

    public static int getMinutes(int time, SongChart song) {
        return getTempoAt(time, song) / 60;
    }

    public static void setBeatStep(int value, SpriteData2 label) {
        clearShorts(label.coords, 9);
        formatNumber(label.coords, value);
        setLabelText(new ShortKey(label.coords), true, label.button);
    }

    public static void shutdownPool(SoundSystem pool) {
        lock();
        for (int i = 0; i < 1; i++) {
            stopPlayback(pool.channels[i].playback);
        }
        endCall();
    }

    public static Config getCache() {
        if (gameData.config == null) {
            gameData.config = new Config();
        }
        return gameData.config;
    }

    // Shifts the zero-terminated text left by count positions starting at start.
    public static void shiftLeft(int start, int count, ShortKey key) {
        do {
            key.bits[start] = key.bits[start + count];
        } while (key.bits[start++] != 0);
    }

    // Releases the lock count held by the calling thread.
    public static void endCall() {
        int self = Thread.currentThread() == app.gameThread ? 1 : 0;
        lockDepth[self] = lockDepth[self] - 1;
    }

    public static void copy4(int fromIndex, int toIndex, ScriptNode scrNode) {
        for (int i = 0; i < 4; i++) {
            scrNode.slots[fromIndex + i] = scrNode.slots[toIndex + i];
        }
    }

    public static void clearFlags(ProgressFlags flagSet) {
        for (int i = 0; i < 14; i++) {
            flagSet.earned[i] = 0;
        }
        for (int i = 0; i < 6; i++) {
            flagSet.unlocked[i] = false;
        }
    }

    public static void pushScene(Component component, CommandDispatcher commandDispatcher) {
        pushNode(component, commandDispatcher.context.model);
        attachLink(component, commandDispatcher.script);
    }

    public static boolean hasEnough(Gig gig, Tier tier) {
        return sumElementCounts(tier) >= gig.owner.requiredStars;
    }

    public static PngImage loadSound(String str) {
        if (str == null) {
            return null;
        }
        PngImage tile = new PngImage(stringToArray(str));
        if (tile.image == null) {
            return null;
        }
        return tile;
    }

    public static int writeBytes(Record record, int length, byte[] buffer, int offset) {
        read(buffer, offset, length, record.owner);
        return offset + length;
    }

    public static void pushNode(Component component, ScreenStack nodeList) {
        if (nodeList.head == null) {
            nodeList.head = component;
            nodeList.tail = component;
        } else {
            component.previous = nodeList.tail;
            nodeList.tail = component;
        }
        nodeList.count++;
    }

    public static void syncFlags(CompositeView compositeView) {
        boolean active = true;
        if (compositeView.crowdState != 2) {
            active = false;
        }
        compositeView.scroller.setActive(active, compositeView.crowdState == 1);
    }

    public static void detachNode(CompositeView compositeView) {
        if (compositeView.scroller != null) {
            compositeView.scroller.release(compositeView.overlay);
            attachNode((SpriteGroup) null, (Widget2) compositeView.scroller);
            compositeView.scroller = null;
            compositeView.overlay = null;
            compositeView.content = null;
            compositeView.holder = null;
            attachNode((SpriteGroup) null, (Widget2) compositeView);
        }
    }

    public static void refreshLayer3(int value, Highway view) {
        for (int lane = 0; lane < 3; lane++) {
            setField(value, view.lanes[lane].tweens);
        }
    }

    public static void switchPhase(ScreenHolder screenHolder) {
        int selected = screenHolder.screen.index;
        if (selected == 0) {
            setFrame(1, screenHolder.screen);
        } else if (selected == 1) {
            setFrame(0, screenHolder.screen);
        }
    }

    public static void updateLinkedPair(ListScreen listScreen) {
        if (countNodes(listScreen.selectedName) == 1 && countNodes(listScreen.selectedInfo) == 1) {
            attachLink(listScreen.selectedName, listScreen.leftTimer);
            attachLink(listScreen.selectedInfo, listScreen.rightTimerSprite);
        }
    }

    public static Actor getCurrentItem(ItemSlot itemSlot) {
        if (itemSlot.current == -1) {
            return null;
        }
        return (Actor) itemSlot.actors.items.elementAt(itemSlot.current);
    }

    public static int keyToIndex(int key) {
        return (key == 60 || key == 61 || key == 62) ? 0 : (key == 72 || key == 73 || key == 74) ? 1 : (key == 84 || key == 85 || key == 86) ? 2 : -1;
    }

    private static NoteContext peekHead(CsStack csStack) {
        if (csStack.capacity == 0) {
            return null;
        }
        return csStack.items[csStack.size];
    }

    public static void translateNode(short dx, short dy, SpriteGroup spriteGroup) {
        spriteGroup.offsetX += dx;
        spriteGroup.offsetY += dy;
        invalidate((Widget2) spriteGroup);
    }

    public static void notifyChildren(RenderTarget painter, SpriteGroup spriteGroup) {
        for (Widget2 child = spriteGroup.firstChild; child != null; child = child.nextSibling) {
            if (child.visible) {
                child.paint(painter);
            }
        }
    }

    public static void setBounds(short x, short y, short width, short height, Widget2 widget) {
        invalidate(widget);
        widget.left = x;
        widget.top = y;
        widget.width = width;
        widget.height = height;
        widget.onHide();
        invalidate(widget);
    }

    public static void stopAll(SoundPlayer soundPlayer) {
        stopPlayback(soundPlayer.output.playback);
        setSource(null, soundPlayer.output.playback);
    }

    public static Stage currentSlotSet(Buffers buffers) {
        return buffers.slots.slots[buffers.slots.selected];
    }

    public static void flushAll(int kind, ModelHolder holder) {
        do {
            unlinkHead(holder.model);
        } while (getComponent(holder) != null && getComponent(holder).screenId != kind);
    }

    private static SaveBlock resetBucket(int block, Snapshot snapshot) {
        SaveBlock bucket = snapshot.cells[block];
        bucket.position = 0;
        return bucket;
    }

    public static int indexOfMax(int[] values, int count) {
        int best = 0;
        int max = values[0];
        for (int i = 1; i < count; i++) {
            if (values[i] > max) {
                best = i;
                max = values[i];
            }
        }
        return best;
    }

    public static boolean isCollidable(BaseScreen screen) {
        return (screen.timerA == null || !hasValidX(screen.timerA) || screen.timerB == null || !hasValidX(screen.timerB)) ? false : true;
    }

    public static void updateTimerIfActive(boolean active, SoftKey marker) {
        if (marker.item != null && !marker.item.locked) {
            setActive(active, marker.item);
        }
    }

    private static short calcRightEdge(ListView listView) {
        Widget2 last = findFocusedNode(listView);
        return (short) ((sumX(last) + last.width) - sumX(findFocused(listView)));
    }

    private static short calcBottomEdge(ListView listView) {
        Widget2 last = findFocusedNode(listView);
        return (short) ((sumY(last) + last.height) - sumY(findFocused(listView)));
    }

    public static void releaseAll(ResourceSlot[] handles, int count, SlotTable slotTable) {
        for (int j = 0; j < count; j++) {
            if (handles[j] != null) {
                releaseSlot(handles[j]);
                handles[j] = null;
            }
        }
    }

    public static void bindRowLinks(int index, AwardsScreen screen) {
        CheckBoxItem item = getItem(index, screen.holder);
        updateEntry((SpriteGroup) nodeAt(6, item), screen.timerA);
        updateEntry((SpriteGroup) nodeAt(7, item), screen.timerB);
    }

    public static boolean hasValidX(TimedSpawner spawnerTarget) {
        return nodeAt(0, spawnerTarget.spawnTarget).left >= 0;
    }

    public static void resetSlot(int index, int value, GameSession session) {
        fillShorts(session.cellStates, 0, 31);
        session.index = 0;
        session.slotFlags[index] = (short) value;
    }

    public static short relativeClipY(RenderTarget target) {
        return (short) (target.clipY - target.translateY);
    }

    public static short relativeClipX(RenderTarget target) {
        return (short) (target.clipX - target.translateX);
    }

    public static boolean containsItem(EventAdapter child, EntityGroup parent) {
        return parent.children.indexOf(child) >= 0;
    }

    public static int randomRange(int min, int max) {
        if (max == min) {
            return min;
        }
        return min + nextRandom(false) % ((max - min) + 1);
    }

    public static void startScene(boolean selected, ScreenHolder screenHolder) {
        SpriteSheet segmentData = getSegmentData(loadRecord(720918), 4);
        screenHolder.screen.source = segmentData;
        setFrame(screenHolder.screen.index, screenHolder.screen);
        applyFlag(selected, screenHolder);
        attachNode(screenHolder, screenHolder.screen);
        setSize((short) 20, (short) 18, screenHolder);
    }

    // Copies count ints into the node's slots, starting at slot 4.
    public static void copyInts(int[] src, int count, ScriptNode dst) {
        for(int i = 0; i < count; ++i) {
            dst.slots[4 + i] = src[i];
        }

    }

    // Adds the listener to the session's update group.
    public static void addListener(EventAdapter listener) {
        gameData.gameSession.tweens.addChild(listener);
    }

    // Removes the listener from the session's update group.
    public static void removeListener(EventAdapter listener) {
        gameData.gameSession.tweens.removeChild(listener);
    }

    /**
     * Whether the listener is in the session's update group.
     */
    public static boolean hasListener(EventAdapter listener) {
        return gameData.gameSession.tweens.children.contains(listener);
    }

    public static int pop(IntStack stack) {
        stack.marked = false;
        stack.top--;
        return stack.values[stack.top];
    }

    private static void setBit(boolean flag, SaveBlock block) {
        block.dirty = block.dirty || block.ready != flag;
        block.ready = flag;
    }

    private static void writeByte(byte value, SaveBlock block) {
        int target = block.position;
        if (block.bytes[target] != value) {
            block.bytes[target] = value;
            block.dirty = true;
        }

        block.position++;
    }

    // At a judgement, the screen's lock on the instrument muting (GameScreen.started, set at creation; see
    // setPerformerActive / setSoundEnabledState) is released once the song has reached its first note
    // (songData.count).
    public static void resetPending(HighwayScreen controller) {
        if (controller.started && controller.songData.count <= controller.progress) {
            controller.started = false;
        }
    }

    public static void clearPending(VocalsScreen view) {
        if (view.started && view.songData.count <= view.progress) {
            view.started = false;
        }
    }

    /**
     * Whether the lane with the given index holds a current note.
     */
    public static boolean hasHandler(int index, Highway viewState) {
        return viewState.lanes[index].current != null;
    }

    private static void clearLink(TimedSpawner spawner) {
        if (spawner.phase != 0) {
            spawner.phase = 0;
            removeListener(spawner);
        }
    }

    // 0 when mode is 0, otherwise from - to, halved when mode is 1.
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

    // Draws a sprite with alpha 255.
    public static void drawSprite(short x ,short y, short w, short h, boolean flipped, int paletteIndex, int frame, int layer, RenderTarget out) {
        out.draw(x, y, w, h, flipped, paletteIndex, frame, layer, 255);
    }

    private static void appendNode(Widget2 node, SpriteGroup group) {
        Widget2 last = group.lastChild;
        node.nextSibling = null;
        if (last != null) {
            last.nextSibling = node;
        } else {
            group.firstChild = node;
        }

        group.lastChild = node;
        invalidate(node);
    }

    /**
     * Whether target is root or one of the groups that contain it.
     */
    public static boolean containsNode(Widget2 root, Widget2 target) {
        while (root != null) {
            if (root == target) {
                return true;
            }
            root = root.parentGroup;
        }
        return false;
    }

    /**
     * A ShortKey holding the single given character.
     */
    public static ShortKey singleSlot(short value) {
        short[] array = new short[2];
        array[0] = value;
        array[1] = 0;
        return new ShortKey(array);
    }

    /**
     * A random value in [startValue, range].
     */
    public static short randomRange(short startValue, short range) {
        if (range == startValue) {
            return startValue;
        }
        int random = nextRandom(true);
        return (short)(startValue + random % (range - startValue + 1));
    }

    public static void setRect(short x, short y, short w, short h, ScriptNode node) {
        node.slots[4] = x;
        node.slots[5] = y;
        node.slots[6] = w;
        node.slots[7] = h;
    }

    private static int indexOfSlot(short value, Config table) {
        for(int i = 0; i < 5; ++i) {
            if (value == table.languages[i]) {
                return i;
            }
        }

        return -1;
    }

    private static boolean isActiveState(CharState scene) {
        return scene.mode == 2 || scene.mode == 3;
    }

    private static void releaseDevice(SoundPlayerHolder soundPlayerHolder) {
        lock();

        try {
            removeSlot(soundPlayerHolder, getStore().cache);
            soundPlayerHolder.player.deallocate();
        } catch (Throwable e) {
        }

        endCall();
    }

    public static void incrementCount(int index, AutoPlay unitStats) {
        if (unitStats.isActive()) {
            unitStats.counters[index]++;
            unitStats.flags[index] = true;
        }
    }

    private static void setArrayEntry(int value, int index, BoardHolder holder) {
        holder.board.values[index] = value;
    }

    // Whether the chunk's group holds data and that data is this chunk.
    private static boolean isSlotValid(int index) {
        byte slot = chunkGroups[index];
        return chunks[slot] != null && groupChunks[slot] == index;
    }

    private static short readShort(byte[] buffer, int offset) {
        return (short)((buffer[offset] & 255) << 8 | buffer[offset + 1] & 255);
    }

    public static int lastIndexOf(int value, IntBuffer buffer) {
        int index = buffer.count - 1;

        while (index >= 0) {
            if (buffer.values[index] == value) {
                break;
            }
            --index;
        }

        return index;
    }

    public static void resetDelay(int amount, BonusMeter cell) {
        int remaining = cell.level - amount;
        if (remaining < 0) {
            remaining = 0;
        }

        setScale(remaining, false, cell);
    }

    /**
     * The bit that stands for the given index.
     */
    private static int toFlagBits(int x) {
        int bits = 0;
        switch (x) {
            case 0:
                bits = 4;
                break;
            case 1:
                bits = 1;
                break;
            case 2:
                bits = 2;
                break;
            case 3:
                bits = 8;
        }

        return bits;
    }

    public static boolean hasNext(PoolIterator cursor) {
        return cursor.index + 1 < cursor.pool.count;
    }

    public static boolean hasNextSlot(SlotCursor cursor) {
        return cursor.index + 1 < cursor.owner.capacity;
    }

    public static void setBounds(short left, short top, short width, short height, RenderTarget painter) {
        painter.clipX = left;
        painter.clipY = top;
        painter.clipWidth = width;
        painter.clipHeight = height;
    }

    public static void moveToFront(Widget2 node, SpriteGroup group) {
        if (group.lastChild != group.firstChild) {
            unlinkNode(node, group);
            node.nextSibling = group.firstChild;
            group.firstChild = node;
        }
    }

    // Copies the text of key into target and returns target.
    public static ShortKey copySlot(ShortKey key, ShortKey target) {
        copyRange(key.bits, 0, lengthOf(key.bits), target);
        return target;
    }

    // An array of count empty ShortKeys.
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

    private static int lookupIndex(short value, boolean first, boolean second, boolean third, BitmapFont unit) {
        return computeOffset(unit.effect, value, first, second, third, (GlyphTable) unit.target);
    }

    // The record's object at index; index -1 takes the object at the cursor and advances it.
    public static Object resolveRef(int index, Record record) {
        if (index == -1) {
            index = record.cursor++;
        }

        return record.objects[index];
    }

    // Reads count shorts from the record.
    public static short[] readShortArray(int count, Record record) {
        short[] array = new short[count];
        for(int i = 0; i < count; ++i) {
            array[i] = readVarShort(record);
        }

        return array;
    }

    // Sets the resource the player's tracks are read from.
    public static void setOwner(ResourceSlot owner, SoundPlayer player) {
        if (player.tracks != null) {
            player.tracks.view = owner;
        }
    }

    // Enables the player; disabling it stops the playback.
    private static void setEnabled(boolean enabled, SoundPlayer player) {
        player.enabled = enabled;
        if (!enabled) {
            stopPlayback(player.output.playback);
        }
    }

    public static int selectFlags(int value, AssetLoader table) {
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

    // Whether award index has been earned (1 or 2).
    public static boolean isAwardEarned(int index, ProgressFlags table) {
        return table.earned[index] == 1 || table.earned[index] == 2;
    }

    // Resets the current stage when one is selected.
    public static void refresh(Buffers buffers) {
        if (buffers.slots.selected != -1) {
            currentSlotSet(buffers).reset();
        }

    }

    public static void setFlagAt(int index, boolean enabled, SongCatalog board) {
        board.actors[index].locked = enabled;
    }

    // A copy of length bytes of data from start + offset.
    public static byte[] copyBytes(byte[] data, int offset, int start, int length, SongCatalog board) {
        byte[] dst = new byte[length];
        System.arraycopy(data, start + offset, dst, 0, length);
        return dst;
    }

    public static void clearFlags(FlagSet flagSet) {
        for(int i = 0; i < flagSet.flags.length; ++i) {
            flagSet.flags[i] = false;
        }

    }

    public static int getRecordId(CommandDispatcher dispatcher) {
        Component component = getComponent(dispatcher.context);
        if (component == null) {
            return -1;
        } else {
            return component.screenId;
        }
    }

    private static int extractBits(int value, int mask, int shift) {
        return (value & mask) >>> shift;
    }

    public static void resetStatus(SongResult status) {
        status.score = -1;
        status.maxCombo = -1;
        status.accuracy = -1;
        status.completion = -1;
        status.active = false;
        status.stars = 0;
        status.dirty = false;
        status.phase = 0;
    }

    // Whether the stars of the whole tour reach what the tier requires.
    public static boolean isAtLimit(Tier actor, Tour view) {
        return countEntries(view) >= actor.starsRequired;
    }

    public static int getArrayEntry(int index, BoardHolder holder) {
        return holder.board.values[index];
    }

    public static void applyMarkerValue(int index, SoftKey marker) {
        ResourceHolder res = (ResourceHolder)nodeAt(1, marker.item);
        setFrame(index, res);
    }

    public static int findSegment(short value, TextLabel sprite) {
        int i = 0;

        while (value >= sprite.colorOffsets[i + 1]) {
            ++i;
        }

        return i;
    }

    /**
     * Drops the bits short of a whole byte, aligning to a byte boundary.
     */
    public static void alignBits(BitReader reader) {
        reader.bitBuffer >>= reader.bitCount & 7;
        reader.bitCount &= -8;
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

    // The number of values in the buffer.
    public static int sizeOf(IntBuffer buffer) {
        return buffer.count - 0;
    }

    public static void setAll(boolean visible, Crowd screen) {
        for(int i = 0; i < 10; ++i) {
            setVisible(visible, screen.overlayHolders[i]);
        }
    }

    /**
     * Whether the note's timer has run past its end.
     */
    private static boolean hasPendingData(NoteContext ctx) {
        return ctx.timer.position > ctx.index;
    }

    /**
     * Whether the actor's span overlaps (position - 34, position + 206).
     */
    public static boolean isNearView(int position, Actor actor) {
        return actor.baseTick < position + 206 && actor.firstTick > position - 34;
    }

    /**
     * The group's child at index.
     */
    public static Widget2 nodeAt(int index, SpriteGroup group) {
        Widget2 node = group.firstChild;

        for(int i = 0; i < index; ++i) {
            node = node.nextSibling;
        }

        return node;
    }

    /**
     * The number of the group's children.
     */
    public static short countNodes(SpriteGroup group) {
        short count = 0;
        Widget2 node = group.firstChild;

        while (node != null) {
            ++count;
            node = node.nextSibling;
        }

        return count;
    }

    public static void setVisible(boolean visible, Widget2 widget) {
        if (widget.visible != visible) {
            invalidate(widget);
            widget.visible = visible;
            widget.onShow();
            invalidate(widget);
        }
    }

    public static void updateFlag(boolean value, Widget2 widget) {
        dispatchEvent(widget, -128, value ? 1 : 0, widget);
    }

    public static void setSize(short width, short height, Widget2 widget) {
        invalidate(widget);
        widget.width = width;
        widget.height = height;
        widget.onHide();
        invalidate(widget);
    }

    public static void setOrigin(short x, short y, Widget2 widget) {
        invalidate(widget);
        widget.left = x;
        widget.top = y;
        widget.onHide();
        invalidate(widget);
    }

    // Transform bits 0x30000 or 0x20000: mirrored horizontally.
    private static boolean isFlippedX(int mode) {
        int bits = mode & 0x70000;
        return bits == 196608 || bits == 131072;
    }

    // Transform bits 0x30000 or 0x10000: flipped vertically.
    private static boolean isFlippedY(int mode) {
        int bits = mode & 0x70000;
        return bits == 196608 || bits == 65536;
    }

    // The font's line height.
    public static int getLineHeight(BitmapFont unit) {
        return ((GlyphTable) unit.target).bytes[1];
    }

    // A new array [a, b].
    private static short[] makePair(short a, short b) {
        short[] array = new short[2];
        array[0] = a;
        array[1] = b;
        return array;
    }

    /**
     * Stops the player's 10 voices.
     */
    public static void clearSlots(SoundPlayer player) {
        for (int i = 0; i < 10; ++i) {
            stopNote(player.voices[i]);
        }
    }

    private static ResourceSlot stateAt(int index, AssetLoader table) {
        return table.sprites[extractBits(index, 32767, 0)];
    }

    public static boolean hasCount(StatusPanel panel) {
        return panel.queue.size > 0;
    }

    public static void drawDefault(int index, RenderTarget painter, short x, short y, boolean mirrored, boolean flip, SpriteSheet data) {
        drawFrame(index, painter, x, y, (short) 0, (short) 0, mirrored, flip, false, false, data);
    }

    // Closes the reader's stream.
    public static void closeStream(ArchiveReader reader) {
        try {
            reader.stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        reader.stream = null;
    }

    // The state of the holder's player, 0 when there is none.
    private static int getState(SoundPlayerHolder holder) {
        lock();
        int state = 0;
        if (holder.player != null) {
            state = holder.player.getState();
        }
        endCall();
        return state;
    }

    private static void writeShort(short value, SaveBlock block) {
        writeByte((byte) (value >> 8), block);
        writeByte((byte) (value & 255), block);
    }

    private static void writeInt(int value, SaveBlock block) {
        writeShort((short) (value >> 16), block);
        writeShort((short) (value & '\uffff'), block);
    }

    public static short[] getShortArray(Record record, int index) {
        return (short[])resolveRef(index, record);
    }

    public static DataLoader getDataLoader(Record record, int index) {
        return (DataLoader)resolveRef(index, record);
    }

    public static SpriteSheet getSegmentData(Record record, int index) {
        return (SpriteSheet)resolveRef(index, record);
    }

    public static Blob getBlob(Record record, int index) {
        return (Blob)resolveRef(index, record);
    }

    public static Widget2 getWidget(Record record, int index) {
        return (Widget2)resolveRef(index, record);
    }

    public static BitmapFont getFont(Record record, int index) {
        return (BitmapFont)resolveRef(index, record);
    }

    public static ResourceHolder getResourceHolder(Record record, int index) {
        return (ResourceHolder)resolveRef(index, record);
    }

    public static InterpolatedLookup getLookup(Record record, int index) {
        return (InterpolatedLookup)resolveRef(index, record);
    }

    public static ByteRecord getDataSource(Record record, int index) {
        return (ByteRecord)resolveRef(index, record);
    }

    public static CheckBoxItem getCheckBoxItem(Record record, int index) {
        return (CheckBoxItem)resolveRef(index, record);
    }

    public static SelectList getSelectList(Record record, int index) {
        return (SelectList)resolveRef(index, record);
    }

    public static ColorRect getPaletteState(Record record, int index) {
        return (ColorRect)resolveRef(index, record);
    }

    public static ImageWidget getCursor(Record record, int index) {
        return (ImageWidget)resolveRef(index, record);
    }

    public static ShortKey getShortKey(Record record, int index) {
        return (ShortKey)resolveRef(index, record);
    }

    public static TextLabel getPaintedSprite(Record record, int index) {
        return (TextLabel)resolveRef(index, record);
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
        int gameMode = -1;
        switch (opcode) {
            case 124:
                gameMode = 0;
                break;
            case 126:
                gameMode = 1;
                break;
            case 137:
                gameMode = 2;
        }

        return gameMode;
    }

    public static void setRecordTag(int value, SoftKey marker) {
        marker.item.command = (short)value;
    }

    public static final void skipBits(int bits, BitReader reader) {
        reader.bitBuffer >>>= bits;
        reader.bitCount -= bits;
    }

    public static int pushInt(int value, IntBuffer buffer) {
        int index = buffer.count;
        ensureCapacity(index + 1, buffer);
        buffer.values[index] = value;
        buffer.count = index + 1;
        return index;
    }

    private static void applyFlag(boolean value, ScreenHolder holder) {
        setFrame(value ? 1 : 0, holder.screen);
    }

    /**
     * session.slotFlags[index] when it is not 0, otherwise index.
     */
    public static int resolveAlias(int index, GameSession session) {
        if (session.slotFlags[index] != 0) {
            index = session.slotFlags[index];
        }

        return index;
    }

    public static void moveToBack(Widget2 node, SpriteGroup group) {
        if (group.lastChild != group.firstChild) {
            unlinkNode(node, group);
            appendNode(node, group);
        }
    }

    public static ShortKey copyWith(short[] src, ShortKey dst) {
        ShortKey tmp = new ShortKey(dst.bits);
        appendShorts(src, tmp);
        return tmp;
    }

    public static boolean isRecordLoaded(Record record) {
        return record.state == 6;
    }

    public static void push(int val, IntStack stack) {
        ++stack.top;
        stack.values[stack.top] = val;
    }

    public static Record loadRecord(int id) {
        ResourceSlot state = acquireState(id);
        Record record = state.owner;
        releaseSlot(state);
        return record;
    }

    /**
     * The index of the largest of the four widths, or -1 when that one is 0.
     */
    public static int findNonEmptySlot(Frame list) {
        int index = indexOfMax(list.widths, 4);
        if (list.widths[index] == 0) {
            index = -1;
        }

        return index;
    }

    public static void selectSlot(short value, Config table) {
        if (indexOfSlot(value, table) != -1) {
            table.current = value;
        } else {
            table.current = 11;
        }

    }

    /**
     * [segment.data[offset*8 + 4]]
     */
    public static short getFrameOffsetX(int offset, SpriteSheet segment) {
        return segment.data[offset * 8 + 4];
    }

    /**
     * [segment.data[offset*8 + 6]]
     */
    public static short getFrameWidth(int offset, SpriteSheet segment) {
        return segment.data[offset * 8 + 6];
    }

    /**
     * [segment.data[offset*8 + 2]]
     */
    public static short getFrameSourceWidth(int offset, SpriteSheet segment) {
        return segment.data[offset * 8 + 2];
    }

    /**
     * [segment.data[offset*8 + 7]]
     */
    private static short getFrameHeight(int offset, SpriteSheet segment) {
        return segment.data[offset * 8 + 7];
    }

    private static short readShortBE(SaveBlock src) {
        return (short)(readByte(src) << 8 | readByte(src) & 255);
    }

    // Whether the handle's record is there and in state 6.
    public static boolean isLoaded(ResourceSlot state) {
        return state.owner != null && isRecordLoaded(state.owner);
    }

    // Sets the first len values to 0.
    public static void clearShorts(short[] vals, int len) {
        for(int i = 0; i < len; ++i) {
            vals[i] = 0;
        }

    }

    public static int getBytePosition(BitReader reader) {
        return reader.end - reader.position + (reader.bitCount >> 3);
    }

    // The value that stands for the given code.
    public static int mapSkipCode(int code) {
        byte result;
        switch (code) {
            case -111:
                result = 12;
                break;
            case -98:
                result = 19;
                break;
            case -92:
                result = 9;
                break;
            case -91:
                result = 14;
                break;
            case -89:
                result = 11;
                break;
            default:
                result = 1;
        }

        return result;
    }

    /**
     * Whether the hit type counts as a hit.
     */
    private static boolean isValidState(int state) {
        return state == 2 || state == 0 || state == 1 || state == 8 || state == 10;
    }

    private static boolean isInRange(int value, BonusPhrase event) {
        return value >= event.start && value < event.end;
    }

    /**
     * Sets phase 1 on the first frame, 2 otherwise, and registers the layer as a listener.
     */
    public static void registerLayer(ScrollingLayer layer) {
        if (layer.firstFrame) {
            layer.phase = 1;
        } else {
            layer.phase = 2;
        }
        addListener(layer);
    }

    public static void refreshLayer(ScrollingLayer layer) {
        updateFlags(layer);
        clearState(layer);
        if (layer.visible2) {
            registerLayer(layer);
        }
        invalidate(layer);
    }

    /**
     * Sets the group's content offset.
     */
    public static void setGroupPosition(short x, short y, SpriteGroup group) {
        group.offsetX = x;
        group.offsetY = y;
        invalidate(group);
    }

    /**
     * The number of values before the first 0.
     */
    public static int lengthOf(short[] shorts) {
        int length;
        for(length = 0; shorts[length] != 0; ++length) {
            ;
        }

        return length;
    }

    public static short getConfigMode() {
        return getCache().chosenLanguage;
    }

    public static Component getComponent(ModelHolder holder) {
        return holder.model.tail;
    }

    private static int readInt(SaveBlock src) {
        return readShortBE(src) << 16 | readShortBE(src) & '\uffff';
    }

    private static byte readByte(SaveBlock src) {
        byte result = src.bytes[src.position];
        ++src.position;
        return result;
    }

    public static boolean hasMultiple() {
        return currentSlotSet(getMenu()).count() > 1;
    }

    public static ShortKey currentKey(TextLabel sprite) {
        return sprite.masked ? sprite.plainText : sprite.text;
    }

    /**
     * Stores node at list.items[index].
     */
    private static void setNodeAt(int index, Widget2 node, ListView list) {
        list.items[index] = node;
    }

    private static void loadPaletteState(Record record, ColorRect state) {
        readRect(record, (Widget2)state);
        readShortTriple(record, state.color);
    }


    public static Widget2 getNodeAt(int index, ListView list) {
        return list.items[index];
    }

    public static CheckBoxItem getItem(int part, SelectList model) {
        return (CheckBoxItem)getNodeAt(part, model);
    }

    public static void attachLink(SpriteGroup group, TimedSpawner spawner) {
        clearLink(spawner);
        spawner.spawnTarget = group;
    }

    // Clips the widget's rectangle to its parent and applies it, provided the widget is shown under the root.
    public static void invalidate(Widget2 widget) {
        if (widget.visible) {
            short x = widget.left;
            short y = widget.top;
            short width = widget.width;
            short height = widget.height;
            SpriteGroup parent;
            if ((parent = widget.parentGroup) != null) {
                Widget2 outermost = widget;
                short offsetX = 0;
                short offsetY = 0;
                for (; parent != null; parent = parent.parentGroup) {
                    if (!parent.visible) {
                        return;
                    }
                    offsetX = (short) (offsetX + parent.left - parent.offsetX);
                    offsetY = (short) (offsetY + parent.top - parent.offsetY);
                    outermost = parent;
                }
                if (gameData.gameSession != outermost) {
                    return;
                }
                short left = (short) (x + offsetX);
                short top = (short) (y + offsetY);
                short clipLeft = (short) (offsetX + widget.parentGroup.offsetX);
                short clipTop = (short) (offsetY + widget.parentGroup.offsetY);
                int clipRight = clipLeft + widget.parentGroup.width;
                int right = left + width;
                int clipBottom = clipTop + widget.parentGroup.height;
                int bottom = top + height;
                if (clipLeft > left) {
                    left = clipLeft;
                }
                if (clipTop > top) {
                    top = clipTop;
                }
                if (clipRight < right) {
                    right = clipRight;
                }
                if (clipBottom < bottom) {
                    bottom = clipBottom;
                }
                addDirtyRect(left, top, (short) (right - left), (short) (bottom - top), surface);
                return;
            }
            if (widget == gameData.gameSession) {
                addDirtyRect(x, y, width, height, surface);
            }
        }
    }

    // Prefetches the clip's player and stores it in a cache slot, evicting the oldest entry when needed.
    private static void cachePlayer(SoundPlayerHolder clip) {
        if (clip.player == null && !createPlayer(clip)) {
            return;
        }
        SoundSystem system = getStore();
        int mayUseEmpty = 1;
        int done = 0;
        while (done == 0) {
            lock();
            attempt: {
                try {
                    // 300 is the player's prefetched state
                    if (clip.player.getState() != 300) {
                        PlayerCache playerCache = system.cache;
                        String type = clip.name;
                        int allowEmpty = mayUseEmpty;
                        int oldest = Integer.MAX_VALUE;
                        int victim = -1;
                        int typeFull = 0;
                        SoundPlayerHolder[] slots = playerCache.entries;
                        int oldestOfType = Integer.MAX_VALUE;
                        int victimOfType = -1;
                        short sameType = 0;
                        lock();
                        int index = 0;
                        while (true) {
                            int slot;
                            pick: {
                                if (index < playerCacheSize) {
                                    if (slots[index] == null) {
                                        if (allowEmpty != 0 && typeFull == 0) {
                                            endCall();
                                            slot = index;
                                            break pick;
                                        }
                                    } else if (slots[index].name == type) {
                                        sameType++;
                                    }
                                    if (type.equals("audio/midi")) {
                                        if (sameType == 16) {
                                            typeFull = 1;
                                        }
                                    } else if (type.equals("audio/x-wav")) {
                                        if (sameType == 16) {
                                            typeFull = 1;
                                        }
                                    } else if (type.equals("audio/amr") && sameType == 16) {
                                        typeFull = 1;
                                    }
                                    if (slots[index] != null && slots[index].name == type && playerCache.counts[index] < oldestOfType) {
                                        oldestOfType = playerCache.counts[index];
                                        victimOfType = index;
                                    }
                                    if (playerCache.counts[index] < oldest && typeFull == 0 && slots[index] != null) {
                                        oldest = playerCache.counts[index];
                                        victim = index;
                                    }
                                    index++;
                                    continue;
                                }
                                if (typeFull != 0) {
                                    victim = victimOfType;
                                }
                                if (victim != -1) {
                                    SoundPlayerHolder evicted = slots[victim];
                                    for (int channel = 0; channel < 1; channel++) {
                                        if (getStore().channels[channel].playback.clip.sound == evicted) {
                                            releaseDevice(evicted);
                                            endCall();
                                            slot = victim;
                                            break pick;
                                        }
                                    }
                                    closeStream(evicted);
                                }
                                endCall();
                                slot = victim;
                            }
                            if (slot == -1) {
                                break;
                            }
                            clip.player.prefetch();
                            PlayerCache target = system.cache;
                            lock();
                            target.entries[slot] = clip;
                            target.counts[slot] = target.size++;
                            endCall();
                            break attempt;
                        }
                    }
                    done = 1;
                } catch (Throwable t) {
                    mayUseEmpty = 0;
                }
            }
            endCall();
        }
    }

    public static void readObjectGraph(Record resource) {
        Archive archive = resource.archive;
        ensureLoaded(archive);
        ArchiveReader stream = archive.owner;
        if (resource.state == 1) {
            seek(archive.entryOffsets[resource.entryIndex], stream);
        }
        resource.owner = stream;
        if (resource.state == 1) {
            int next;
            if (readByte(resource.owner) != 0) {
                next = 2;
            } else {
                next = 3;
            }
            resource.state = (byte) next;
        }
        int count = 0;
        if (resource.state == 3) {
            int skipped = readVarShort(resource);
            for (int i = 0; i < skipped; i++) {
                readVarShort(resource);
            }
            int total = readVarShort(resource);
            count = total;
            resource.objectCount = total;
            resource.objects = new Object[total];
            resource.tempCount = readVarShort(resource);
            resource.temps = new Object[resource.tempCount];
            resource.tempIndex = 0;
            resource.loadedCount = 0;
            resource.state = 4;
        }
        if (resource.state == 4) {
            while (resource.loadedCount < count) {
                resource.objects[resource.loadedCount] = readObject((byte) 0, true, true, resource);
                resource.loadedCount++;
            }
            resource.cursor = 0;
            resource.temps = null;
            resource.state = 6;
        }
        resource.owner = null;
        if (firstRun) {
            Runtime.getRuntime().gc();
        }
    }

    public static final void parseSpriteData(byte[] data, ItemDefinition sprite) {
        int pos = 2;
        byte count = data[1];
        sprite.names = new String[count];
        sprite.flags = new short[count];
        sprite.sizes = new short[count];
        sprite.tags = new short[count];
        for (int i = 0; i < count; i++) {
            String[] names = sprite.names;
            int start = pos + 1;
            byte length = data[pos];
            names[i] = new String(data, start, length);
            pos = start + length;
        }
        int stride = count << 1;
        int doubleStride = count << 2;
        for (int i = 0; i < count; i++) {
            sprite.flags[i] = readShort(data, pos);
            sprite.sizes[i] = readShort(data, pos + stride);
            sprite.tags[i] = readShort(data, pos + doubleStride);
            pos += 2;
        }
        int offset = pos + doubleStride;
        for (int i = 0; i < sprite.parts.length; i++) {
            sprite.costs[i] = readShort(data, offset);
            offset += 2;
        }
        int cursor = offset + 1;
        byte tableCount = data[offset];
        sprite.cols = new short[tableCount][];
        sprite.rows = new short[tableCount][];
        for (int entry = 0; entry < count; entry++) {
            for (int table = 0; table < tableCount; table++) {
                short first = readShort(data, cursor);
                short second = readShort(data, cursor + 2);
                cursor += 4;
                if (first != -1 && second != -1) {
                    if (sprite.cols[table] == null) {
                        sprite.cols[table] = new short[count];
                        sprite.rows[table] = new short[count];
                        for (int i = 0; i < count; i++) {
                            sprite.cols[table][i] = -1;
                            sprite.rows[table][i] = -1;
                        }
                    }
                    sprite.cols[table][entry] = first;
                    sprite.rows[table][entry] = second;
                }
            }
        }
        int groupPos = cursor + 1;
        byte groupCount = data[cursor];
        sprite.weights = new short[groupCount];
        sprite.frames = new short[groupCount][];
        sprite.descriptions = new String[groupCount][];
        for (int group = 0; group < groupCount; group++) {
            int idPos = groupPos + 1;
            byte memberCount = data[groupPos];
            sprite.weights[group] = readShort(data, idPos);
            groupPos = idPos + 2;
            sprite.frames[group] = new short[memberCount];
            sprite.descriptions[group] = new String[memberCount];
            for (int member = 0; member < memberCount; member++) {
                sprite.frames[group][member] = readShort(data, groupPos);
                int lengthPos = groupPos + 2;
                int textPos = lengthPos + 1;
                byte length = data[lengthPos];
                sprite.descriptions[group][member] = new String(data, textPos, length);
                groupPos = textPos + length;
            }
        }
    }

    public static void layoutListPage(TipsScene page) {
        int textIndex = 0;
        if (page.index < page.songTipCount) {
            int offset = 2;
            int total = 0;
            for (int i = 0; i < page.songCount; i++) {
                int intValue = ((Integer) resolveRef(offset, loadRecord(-2144010223))).intValue();
                if (total + intValue > page.index) {
                    textIndex = page.index - total + offset + 1;
                    break;
                }
                offset += intValue + 2;
                total += intValue;
            }
        } else if (page.index < page.tipCount) {
            textIndex = page.index - page.songTipCount + 65;
        }
        setLabelText(getShortKey(loadRecord(-2144010223), textIndex), true, page.list);
        short parentHeight = page.list.parentGroup.height;
        short labelHeight = page.list.height;
        if (parentHeight > labelHeight) {
            setOrigin(page.list.left, (short) ((parentHeight - labelHeight) / 2), page.list);
            return;
        }
        setSize(page.list.parentGroup.width, labelHeight, page.list.parentGroup);
        setOrigin(page.list.parentGroup.left, (short) ((320 - page.list.parentGroup.top) / 2 - labelHeight / 2 + page.list.parentGroup.top / 2), page.list.parentGroup);
        setOrigin((short) 0, (short) 0, page.list);
    }

    public static void updateAnimation(int eventType, int time, SongChart song, AutoPlay sequencer) {
        if (sequencer.isActive()) {
            if (eventType == 73) {
                for (int i = 0; i < 3; ++i) {
                    if (sequencer.counters[i] >= getSegmentSize(i, song)) continue;
                    LaneNote event = getSegment(i, sequencer.counters[i], song);
                    if (time <= event.time + ((MainController) gameData.gameSession).menuModel.numberParams.avOffset) continue;
                    MainController controller = (MainController) gameData.gameSession;
                    int kind = event.currentIndex;
                    int effect = kind == 0 ? 18 : (kind == 1 ? 19 : 20);
                    updateKeyState(effect, false, controller);
                }
            } else {
                int size = song.notes.entries.size();
                if (sequencer.level < size) {
                    Slot event = (Slot) song.notes.entries.elementAt(sequencer.level);
                    if (time > event.time) {
                        ++sequencer.level;
                        int kind = event.currentIndex;
                        int effect = kind == 124 ? 24 : (kind == 125 ? 21 : 18);
                        updateKeyState(sequencer.rank, true, (MainController) gameData.gameSession);
                        updateKeyState(effect, false, (MainController) gameData.gameSession);
                        sequencer.rank = effect;
                    }
                }
            }
        }
    }

    // Shortens the text at word boundaries and appends an ellipsis until its visible part fits the width.
    public static void wrapText(ShortKey text, BitmapFont font, int maxWidth) {
        short[] visibleChars = new short[lengthOf(text.bits) + 1];
        int visibleCount = 0;
        int markupCount = 0;
        for (int i = 0; i < lengthOf(text.bits); ++i) {
            if (text.bits[i] == 60) {
                while (text.bits[i] != 62) {
                    ++i;
                    ++markupCount;
                }
                ++markupCount;
                continue;
            }
            visibleChars[visibleCount] = text.bits[i];
            ++visibleCount;
        }
        visibleChars[visibleCount] = 0;
        ShortKey visible = new ShortKey(visibleChars);
        if (textWidth(visible, font) > maxWidth) {
            while (textWidth(visible, font) > maxWidth) {
                int space = -1;
                for (int i = lengthOf(text.bits) - 1 - 0; i >= 0; --i) {
                    if (text.bits[i] != 32) continue;
                    space = i;
                    break;
                }
                if (space == -1) break;
                copySlot(sliceArray(0, space, text), text);
                copySlot(sliceArray(0, space - markupCount, visible), visible);
            }
            appendShorts(getShortKey(loadRecord(-2143846303), 3).bits, text);
            appendShorts(getShortKey(loadRecord(-2143846303), 3).bits, visible);
            while (textWidth(visible, font) > maxWidth) {
                shiftLeft(lengthOf(text.bits) - 4, 1, text);
                shiftLeft(lengthOf(visible.bits) - 4, 1, visible);
            }
        }
    }

    public static void layoutDialog(SelectList list, int selected) {
        SpriteGroup content = (SpriteGroup) nodeAt(0, (SpriteGroup) list);
        Widget2 first = getItem(0, list);
        short listWidth = list.width;
        short listHeight = list.height;
        short itemWidth = first.width;
        short itemHeight = first.height;
        short itemY = first.top;
        int left = (listWidth - itemWidth) / 2;
        setOrigin((short) left, (short) 0, content);
        setSize(itemWidth, itemHeight, (Widget2) content);
        if (countNodes((SpriteGroup) list) > 1 && nodeAt(1, (SpriteGroup) list) instanceof SpriteGroup) {
            SpriteGroup arrows = (SpriteGroup) nodeAt(1, (SpriteGroup) list);
            if (countNodes(arrows) >= 2 && nodeAt(0, arrows) instanceof CheckBoxItem && nodeAt(1, arrows) instanceof CheckBoxItem) {
                CheckBoxItem prev = (CheckBoxItem) nodeAt(0, arrows);
                CheckBoxItem next = (CheckBoxItem) nodeAt(1, arrows);
                short prevWidth = prev.width;
                int arrowY = itemY + (itemHeight - prev.height) / 2;
                setSize(listWidth, listHeight, (Widget2) arrows);
                setOrigin((short) 0, (short) 0, arrows);
                setOrigin((short) (left - prevWidth), (short) arrowY, prev);
                setOrigin((short) (left + itemWidth), (short) arrowY, next);
                list.downButton = next;
                list.upButton = prev;
            }
        }
        int count = list.itemCount;
        int x = 0;
        for (int i = 0; i < count; ++i) {
            CheckBoxItem item = getItem(i, list);
            attachNode(content, (Widget2) item);
            setOrigin((short) x, itemY, item);
            x += itemWidth;
            if (countNodes((SpriteGroup) item) == 0 || !(nodeAt(0, item) instanceof TextLabel)) continue;
            Widget2 label = (TextLabel) nodeAt(0, item);
            setOrigin(label.left, (short) ((itemHeight - label.height) / 2), label);
        }
        list.viewport = content;
        layoutContainer(list);
        selectItem(selected, false, false, true, list);
    }

    // Draws a line of text run by run, switching fonts where the widget's runs change; returns the last run index.
    public static int layoutTextRun(RenderTarget target, ShortKey text, int start, int count, short x, short y, short areaWidth, int runOffset, int run, short lineWidth, TextLabel widget) {
        int end = start + count;
        BitmapFont font = widget.fonts[widget.colorCodes[run]];
        short drawX = (short) (x + halvedDifference(widget.align, areaWidth, lineWidth));
        boolean first = true;
        while (start < end) {
            int length = widget.colorOffsets[run + 1] - runOffset;
            if (length > 0) {
                int baselineShift = ((GlyphTable) widget.font.target).bytes[3] - ((GlyphTable) font.target).bytes[3];
                if (start + length > end) {
                    length = end - start;
                }
                boolean last;
                if (start + length >= end) {
                    last = true;
                } else {
                    last = false;
                }
                short advance = (short) measureText(text, start, length, last, first, font);
                short overhang = 0;
                if (!first) {
                    short ch = text.bits[start];
                    boolean single;
                    if (start == end - 1) {
                        single = true;
                    } else {
                        single = false;
                    }
                    short[] glyphData = font.effect.data;
                    GlyphTable fontData = (GlyphTable) font.target;
                    int glyph = findIndexShort(mapChar(ch, single, fontData), fontData);
                    short bearing = 0;
                    if (glyph != 65535) {
                        bearing = glyphData[(glyph << 3) + 4];
                    }
                    overhang = bearing;
                }
                drawSprite(text, drawX, (short) (y + baselineShift), advance, (short) getLineHeight(font), font, widget.align, start, length, (short) (advance - overhang), target);
                drawX += advance;
                first = false;
                start += length;
            }
            if (start < end) {
                runOffset = widget.colorOffsets[++run];
                font = widget.fonts[widget.colorCodes[run]];
            }
        }
        return run;
    }

    // Computes how far the viewport must scroll so that the widget becomes visible inside it.
    public static void computeOffset(short[] delta, Widget2 widget, boolean alignEnd, SpriteGroup viewport) {
        int offsetX = 0;
        int offsetY = 0;
        SpriteGroup ancestor = widget.parentGroup;
        while (ancestor != null && ancestor != viewport) {
            offsetX += ancestor.left - ancestor.offsetX;
            offsetY += ancestor.top - ancestor.offsetY;
            ancestor = ancestor.parentGroup;
        }
        if (ancestor == null) {
            delta[0] = 0;
            delta[1] = 0;
            return;
        }
        int left = offsetX + widget.left - viewport.offsetX;
        int top = offsetY + widget.top - viewport.offsetY;
        int right = left + widget.width - viewport.width;
        int bottom = top + widget.height - viewport.height;
        boolean wider = widget.width > viewport.width;
        boolean taller = widget.height > viewport.height;
        int deltaX = 0;
        int deltaY = 0;
        if (wider) {
            deltaX = alignEnd ? right : left;
        } else {
            if (left < 0) {
                deltaX = left;
            }
            if (right > 0) {
                deltaX = right;
            }
        }
        if (taller) {
            deltaY = alignEnd ? bottom : top;
        } else {
            if (top < 0) {
                deltaY = top;
            }
            if (bottom > 0) {
                deltaY = bottom;
            }
        }
        delta[0] = (short) deltaX;
        delta[1] = (short) deltaY;
    }

    private static void loadWidget(Record resource, TextLabel widget) {
        readRect(resource, (Widget2) widget);
        widget.text = null;
        widget.text = (ShortKey) readObject((byte) 35, false, false, resource);
        widget.length = lengthOf(widget.text.bits);
        widget.font = (BitmapFont) readObject((byte) 36, false, false, resource);
        widget.align = readByte(resource.owner);
        short fontCount = readVarShort(resource);
        if (fontCount > 1) {
            widget.fonts = new BitmapFont[fontCount];
            widget.fonts[0] = widget.font;
            for (int i = 1; i < fontCount; ++i) {
                widget.fonts[i] = (BitmapFont) readObject((byte) 36, false, false, resource);
            }
        }
        widget.styled = readByte(resource.owner) != 0;
        if (widget.styled) {
            parseStyleMarkup(widget);
        }
        readVarShort(resource);
        widget.wrapped = readByte(resource.owner) != 0;
        breakLines(widget);
    }

    public static void setButtonColors(int state, Button button) {
        button.state = state;
        if (button.state == 1 || button.state == 5) {
            button.pressed = false;
        }
        if (button.state == 2) {
            copy3(make3Shorts(181, 181, 181), button.fill);
            copy3(make3Shorts(74, 74, 74), button.border);
            return;
        }
        if (button.state == 3) {
            button.highlighted = false;
            button.label = getWidget(loadRecord(2392137), 72);
            return;
        }
        if (button.state == 4) {
            button.label = getWidget(loadRecord(2392137), 71);
            copy3(make3Shorts(255, 255, 255), button.fill);
            copy3(make3Shorts(123, 123, 123), button.border);
            return;
        }
        if (button.state != 0) {
            return;
        }
        int labelId = 68 + button.variant;
        button.label = getWidget(loadRecord(2392137), labelId);
        if (button.variant == 0) {
            copy3(make3Shorts(195, 248, 190), button.fill);
            copy3(make3Shorts(89, 134, 70), button.border);
            return;
        }
        if (button.variant == 1) {
            copy3(make3Shorts(247, 185, 185), button.fill);
            copy3(make3Shorts(133, 70, 68), button.border);
            return;
        }
        if (button.variant == 2) {
            copy3(make3Shorts(201, 233, 243), button.fill);
            copy3(make3Shorts(68, 114, 154), button.border);
            return;
        }
    }

    public static int mapKeyCode(int keyCode, GameCanvas owner) {
        if (keyCode == -1) {
            return 1;
        }
        if (keyCode == -2) {
            return 2;
        }
        if (keyCode == -3) {
            return 3;
        }
        if (keyCode == -4) {
            return 4;
        }
        if (keyCode == -11) {
            return 9;
        }
        if (keyCode == -8) {
            return 10;
        }
        if (keyCode == 42) {
            return 16;
        }
        if (keyCode == 35) {
            return 15;
        }
        if (keyCode == -5) {
            return 7;
        }
        if (keyCode == -6) {
            return 13;
        }
        if (keyCode == -7) {
            return 14;
        }
        if (keyCode == 99999) {
            return 0;
        }
        if (keyCode == 99999) {
            return 0;
        }
        if (keyCode == 99999) {
            return 0;
        }
        if (keyCode == 99999) {
            return 0;
        }
        if (keyCode == 99999) {
            return 0;
        }
        if (keyCode == 99999) {
            return 0;
        }
        int action;
        if (keyCode >= 48 && keyCode <= 57) {
            action = keyCode - 48 + 17;
        } else {
            switch (keyCode) {
                case 0:
                    action = 0;
                    break;
                case 35:
                    action = 15;
                    break;
                case 42:
                    action = 16;
                    break;
                default:
                    if (keyCode >= 48 && keyCode <= 57) {
                        action = keyCode - 48 + 17;
                    } else {
                        switch (keyCode) {
                            case 8:
                                action = 10;
                                break;
                            case 35:
                                action = 15;
                                break;
                            case 42:
                                action = 16;
                                break;
                            default:
                                action = 0;
                                break;
                        }
                    }
                    if (action != 0) {
                        break;
                    }
                    try {
                        switch (((Canvas) owner).getGameAction(keyCode)) {
                            case 1:
                                action = 1;
                                break;
                            case 2:
                                action = 3;
                                break;
                            case 5:
                                action = 4;
                                break;
                            case 6:
                                action = 2;
                                break;
                            case 8:
                                action = 7;
                                break;
                            default:
                                break;
                        }
                        break;
                    } catch (Exception exception) {
                        break;
                    }
            }
        }
        return action;
    }

    private static void measureLine(boolean spacing, TextLabel label)
    {
        ShortKey text = label.text;
        int length = label.length;
        if(text == null || label.font == null)
        {
            if(text == null)
                label.length = 0;
            return;
        }
        if(!label.wrapped)
        {
            // drop trailing characters 32 and 29
            for(; length > 0 && (text.bits[length - 1] == 32 || text.bits[length - 1] == 29); length--);
            label.length = length;
        }
        short widths[] = new short[1];
        if(label.colorCodes == null)
            widths[0] = (short)measureText(text, 0, length, spacing, true, label.font);
        else
        {
            short total = 0;
            if(label.fonts != null && length != 0)
            {
                int sum = 0;
                int last = (0 + length) - 1;
                int run = findSegment((short)0, label);
                BitmapFont font = label.fonts[label.colorCodes[run]];
                run = run + 1;
                short runEnd = label.colorOffsets[run];
                for(int pos = 0; pos <= last; pos++)
                {
                    // switch to the font of the next run once this one ends
                    if(pos >= runEnd)
                    {
                        font = label.fonts[label.colorCodes[run]];
                        runEnd = label.colorOffsets[++run];
                    }
                    short ch = text.bits[pos];
                    boolean first;
                    if(pos == 0)
                        first = true;
                    else
                        first = false;
                    boolean lastChar;
                    if(pos == last)
                        lastChar = true;
                    else
                        lastChar = false;
                    sum += lookupIndex(ch, first, lastChar, spacing, font);
                }
                total = (short)sum;
            }
            widths[0] = total;
        }
        label.lineWidths = widths;
    }

    public static void layoutWidget(int multiplier, MenuPanel panel)
    {
        updateRow(0, panel);
        panel.delay = 0;
        if(panel.pressed)
        {
            panel.pressed = false;
            ResourceHolder first = (ResourceHolder)nodeAt(0, panel.closeIcon);
            ResourceHolder second = (ResourceHolder)nodeAt(1, panel.closeIcon);
            first.source = panel.buttons[2];
            setFrame(first.index, first);
            second.source = panel.buttons[2];
            setFrame(second.index, second);
        }
        if(multiplier == 1)
        {
            setVisible(false, panel.closeIcon);
            panel.bar.source = panel.labels[1];
            setFrame(panel.bar.index, panel.bar);
            restartTimer(panel.animations[1], 0);
            setVisible(true, panel.bar);
        } else
        {
            EntityGroup anim = panel.animations[0];
            anim.position = 0;
            anim.stopped = true;
            addListener((EventAdapter) anim);
            panel.bar.source = panel.labels[2];
            setFrame(panel.bar.index, panel.bar);
            restartTimer(panel.animations[1], 0);
            prepareLoop(multiplier, panel);
        }
        EntityGroup anim = panel.animations[2];
        anim.position = 0;
        anim.stopped = true;
        addListener((EventAdapter) anim);
        anim = panel.animations[3];
        anim.position = 0;
        anim.stopped = true;
        addListener((EventAdapter) anim);
    }

    public static void initKeyRows(AwardsScreen screen)
    {
        ShortKey leftKeys[] = newSlots(14);
        ShortKey rightKeys[] = newSlots(14);
        for(int i = 0; i < 14; i++)
        {
            int index = 21 + 2 * screen.order[i];
            leftKeys[i] = new ShortKey(getShortKey(loadRecord(-2143682462), index));
            index = 22 + 2 * screen.order[i];
            rightKeys[i] = new ShortKey(getShortKey(loadRecord(-2143682462), index));
            if(i != screen.holder.selected)
            {
                wrapText(leftKeys[i], screen.leftStyle, 189);
                wrapText(rightKeys[i], screen.rightStyle, 189);
            }
            CheckBoxItem item = getItem(i, screen.holder);
            SpriteGroup leftGroup = (SpriteGroup)nodeAt(6, item);
            SpriteGroup rightGroup = (SpriteGroup)nodeAt(7, item);
            TextLabel leftLabel = (TextLabel)nodeAt(0, leftGroup);
            TextLabel rightLabel = (TextLabel)nodeAt(0, rightGroup);
            setLabelText(leftKeys[i], true, leftLabel);
            setLabelText(rightKeys[i], true, rightLabel);
            if(isAwardEarned(i, ((MainController)gameData.gameSession).menuModel.progressFlags))
            {
                setFont(screen.leftHighlight, leftLabel);
                setFont(screen.rightHighlight, rightLabel);
            }
            setSize(leftLabel.lineWidths[0], leftLabel.height, leftLabel);
            setSize(rightLabel.lineWidths[0], rightLabel.height, rightLabel);
        }

    }

    public static void playNote(int note, int channel, int limit, int volume, SoundPlayer player)
    {
        int velocity = 4 + (volume / 10) * 9;
        if(velocity > 127)
            velocity = 127;
        if(!player.enabled || !player.playing)
            return;
        boolean found = false;
        Voice voice = null;
        for(int j = 0; j < 10; j++)
            if(!hasListener(player.voices[j]))
            {
                found = true;
                voice = player.voices[j];
                break;
            }

        if(!found)
        {
            // reuse the voice with the largest elapsed value
            int longest = 0;
            int oldest = 0;
            for(int j = 0; j < 10; j++)
                if(player.voices[j].elapsed > longest)
                {
                    longest = player.voices[j].elapsed;
                    oldest = j;
                }

            voice = player.voices[oldest];
            stopNote(voice);
        }
        voice.note = note;
        voice.channel = channel;
        voice.duration = limit;
        try
        {
            SoundPlayer sound = ((MainController)gameData.gameSession).menuModel.soundPlayer;
            if(sound.enabled && voice.note != 0)
                sound.midiControl.shortMidiEvent(0x90 | voice.channel, voice.note, velocity);
        }
        catch(Exception e)
        {
            ((MainController)gameData.gameSession).menuModel.controller.dispatch(-68);
        }
        addListener((EventAdapter) voice);
    }

    public static void layoutRow(CheckBoxItem item, Song actor, boolean selected, SongListScreen screen)
    {
        int row = actor.index;
        BitmapFont font;
        if(selected)
            font = screen.leftArrowSprite;
        else
            font = screen.rightArrowSprite;
        if(selected)
        {
            if(countNodes(screen.selectedName) > 0)
            {
                Widget2 slot = nodeAt(0, screen.selectedName);
                if(slot != null)
                    attachNode((SpriteGroup) null, slot);
            }
            ShortKey key = new ShortKey();
            appendShorts(actor.name.bits, key);
            setLabelText(key, true, screen.rowLabels[row]);
            attachNode((SpriteGroup) item, (Widget2) screen.selectedName);
            attachNode(screen.selectedName, screen.rowLabels[row]);
            setFont(font, screen.rowLabels[row]);
            moveToFront(screen.selectedName, screen.selectedName.parentGroup);
            invalidate(screen.selectedName);
            setSize(screen.rowLabels[row].lineWidths[0], (short)getLineHeight(screen.leftArrowSprite), screen.rowLabels[row]);
            return;
        }
        ShortKey key = new ShortKey();
        appendShorts(actor.name.bits, key);
        wrapText(key, screen.rightArrowSprite, 230);
        setLabelText(key, true, screen.rowLabels[row]);
        attachNode(item, screen.rowLabels[row]);
        setOrigin((short)10, (short)0, screen.rowLabels[row]);
        setFont(font, screen.rowLabels[row]);
        setSize((short)230, (short)getLineHeight(screen.leftArrowSprite), screen.rowLabels[row]);
        moveToFront(screen.rowLabels[row], screen.rowLabels[row].parentGroup);
        invalidate(screen.rowLabels[row]);
    }

    public static void scrollToFocus(SelectList list, GameLayer layer)
    {
        Widget2 current = getNodeAt(list.selected, list);
        if(!list.vertical)
            return;
        SpriteGroup content = list.viewport;
        short viewHeight = content.height;
        short centered = (short)(current.top + current.height / 2 - viewHeight / 2);
        short offset = content.offsetY;
        if(centered == offset && offset != 0)
        {
            short contentSize;
            if(list.vertical)
                contentSize = calcBottomEdge(list);
            else
                contentSize = calcRightEdge(list);
            if(offset != contentSize - content.height)
            {
                // follow the focused item by the distance it moved since the last call
                short shift = (short)((current.top - layer.lastFocusTop) - (offset - layer.lastScrollOffset));
                if(shift > 0)
                {
                    Widget2 tail = getNodeAt(list.itemCount - 1, list);
                    short tailTop = tail.top;
                    int room = (tail.height + tailTop) - (offset + shift);
                    if(room < viewHeight)
                        shift -= viewHeight - room;
                } else
                if(getNodeAt(0, list).top - (offset + shift) > 0)
                    shift = (short)(-offset);
                translateNode((short)0, shift, content);
                return;
            }
        }
        layer.lastFocusTop = current.top;
        layer.lastScrollOffset = offset;
    }

    public static void advanceAnimation(CalibrationScene scene)
    {
        if(scene.phase == 1)
        {
            scene.elapsed -= 2500;
            scene.phase = 2;
            setMode(true, scene);
        } else
        if(scene.phase == 2)
        {
            scene.elapsed -= scene.chart.endTime;
            scene.phase = 3;
            lightOff(scene.laneView.skins[1]);
            clearQueue(scene.noteQueue);
            fillQueue(scene.chart, scene.noteQueue);
            clearSequences(scene.lane);
            setMode(false, scene);
            setVisible(true, scene.firstHint);
            setVisible(true, scene.secondHint);
            appendLabel(5, 6, scene);
            scene.useMeasured = true;
        } else
        if(scene.phase == 3)
        {
            scene.elapsed -= 2500;
            scene.phase = 4;
            scene.chart.endTime = scene.chart.endTime - 1500;
            setMode(true, scene);
            fillQueue(scene.chart, scene.noteQueue);
            clearSequences(scene.lane);
            setActive(true, scene.primaryMarker.item);
            setVisible(true, (Widget2) scene.primaryMarker.item);
        } else
        if(scene.phase == 4)
        {
            scene.elapsed -= scene.chart.endTime;
            scene.nextTick = 0;
            scene.nextNote = 0;
            for(int j = 0; j < 3; j++)
            {
                LaneCursor point = scene.lane.lanes[j];
                point.count = 0;
                point.seed = 0;
            }

            scene.lane.current = -1;
            processChannels(scene.elapsed, scene.elapsed, scene.chart, scene.lane);
        }
    }

    private static int measureText(ShortKey text, int start, int length, boolean spacing, boolean first, BitmapFont font)
    {
        if(length == 0)
            return 0;
        Marker3 metrics = font.target;
        SpriteSheet glyphs = font.effect;
        int count = length;
        int width = 0;
        if(length < 0)
            count = lengthOf(text.bits) - start;
        if(count > 0)
        {
            short ch;
            // skip trailing characters that have no glyph
            do
                ch = text.bits[(start + count) - 1];
            while((ch == 255 || ch == 10 || findIndexShort(ch, (GlyphTable) metrics) == 65535) && --count > 0);
            int next = start + 1;
            short current = text.bits[start];
            while(count-- > 1)
            {
                short previous = current;
                short following = text.bits[next++];
                current = following;
                width += computeOffset(glyphs, previous, first, false, spacing, (GlyphTable) metrics);
                // apply the kerning pair adjustment when the font has one
                if(((GlyphTable) metrics).bytes[0] > 3)
                {
                    short left = mapChar(previous, false, (GlyphTable) metrics);
                    boolean last;
                    if(count == 1)
                        last = true;
                    else
                        last = false;
                    int pair = findPairIndex(left, mapChar(following, last, (GlyphTable) metrics), (GlyphTable) metrics);
                    if(pair != -1)
                        width += (short)((GlyphTable) metrics).kerningPairs[pair][1];
                }
                first = false;
            }
            width += computeOffset(glyphs, current, first, true, spacing, (GlyphTable) metrics);
        }
        return width;
    }

    public static void releaseSlot(ResourceSlot handle)
    {
        AssetLoader loader = ((MainController)gameData.gameSession).menuModel.assetLoader;
        short variant = handle.variant;
        handle.refCount--;
        int remaining = handle.refCount;
        int id = handle.resourceId;
        if(remaining == 0)
        {
            Record record = handle.owner;
            if(record != null)
            {
                if(isRecordLoaded(record) || record.state != 6 && record.state != 0)
                {
                    if(record.state != 6 && record.state != 0)
                    {
                        gameData.entries.removeElement(record);
                        record.state = 0;
                    } else
                    {
                        record.objects = null;
                        record.state = 0;
                    }
                }
                handle.owner = null;
            }
            handle.refCount = 0;
            handle.variant = 11;
            handle.enabled = false;
        }
        int ids[] = new int[17];
        int found = getDependencies(id, ids, variant, loader);
        for(int i = 0; i < found; i++)
            releaseSlot(stateAt(ids[i], loader));

    }

    public static void drawSprite(ShortKey text, short x, short y, short width, short height, BitmapFont font, byte align, int start, 
                                  int end, short textWidth, RenderTarget target)
    {
        if(text.bits[start] == 0)
            return;
        short left = (short)(x + target.translateX);
        short top = (short)(y + target.translateY);
        short clipX = target.clipX;
        short clipY = target.clipY;
        short clipWidth = target.clipWidth;
        short clipHeight = target.clipHeight;
        boolean visible;
        if(left >= clipX && top >= clipY && (short)((left + width) - 1) <= (short)((clipX + clipWidth) - 1) && (short)((top + height) - 1) <= (short)((clipY + clipHeight) - 1))
        {
            target.done = true;
        } else
        {
            if(left + width > clipX && top + height > clipY && clipX + clipWidth > left && clipY + clipHeight > top)
                visible = true;
            else
                visible = false;
            if(!visible)
                return;
        }
        drawText(target, text, (short)(x + halvedDifference(align, width, textWidth)), y, textWidth, start, end, font);
        target.done = false;
    }

    public static void layoutContainer(ListView list)
    {
        if(list.itemCount > 0)
        {
            Widget2 first = findFocused(list);
            Widget2 last = findFocusedNode(list);
            SpriteGroup content = list.viewport;
            boolean overflow;
            short offsetX;
            short offsetY;
            if(list.vertical)
            {
                if(calcBottomEdge(list) > content.height)
                    overflow = true;
                else
                    overflow = false;
            } else
            if(calcRightEdge(list) > content.width)
                overflow = true;
            else
                overflow = false;
            offsetX = content.offsetX;
            offsetY = content.offsetY;
            if(list.wrapping && !overflow)
            {
                // items fit: center them in the view
                if(list.vertical)
                {
                    int span = -(content.height + first.top - (short)((last.top + last.height) - 1));
                    offsetY = (short)(span / 2);
                } else
                {
                    int span = -(content.width + first.left - (short)((last.left + last.width) - 1));
                    offsetX = (short)(span / 2);
                }
            } else
            if(list.vertical)
                offsetY = first.top;
            else
                offsetX = first.left;
            setGroupPosition(offsetX, offsetY, content);
        }
        refreshLayout(list);
        list.updateButtons();
    }

    public static void drawFrame(int frame, RenderTarget target, short x, short y, short width, short height, boolean flipX, boolean flipY, 
                                 boolean rotated, boolean inverted, SpriteSheet sheet)
    {
        int flip;
        if(!flipX)
        {
            if(flipY)
                flip = 0x10000;
            else
                flip = 0;
        } else
        if(flipY)
            flip = 0x30000;
        else
            flip = 0x20000;
        int flags = withFlags(255 | flip, rotated, inverted);
        // each frame takes eight entries in the frame table
        int base = frame << 3;
        short frames[] = sheet.data;
        short drawX;
        if(flipX)
            drawX = (short)(x + frames[base + 6] - frames[base + 4] - frames[base + 2]);
        else
            drawX = (short)(x + frames[base + 4]);
        short drawY;
        if(flipY)
            drawY = (short)(y + frames[base + 7] - frames[base + 5] - frames[base + 3]);
        else
            drawY = (short)(y + frames[base + 5]);
        if(!rotated && !inverted)
        {
            drawClipped(sheet.image, drawX, drawY, frames[base + 0], frames[base + 1], frames[base + 2], frames[base + 3], flags, target);
            return;
        } else
        {
            drawTiledRegion(sheet.image, frames[base + 6], frames[base + 7], (short)(drawX - x), (short)(drawY - y), frames[base + 0], frames[base + 1], frames[base + 2], frames[base + 3], x, y, width, height, flags, target);
            return;
        }
    }

    public static int ticksToMillis(int ticks, SongChart song)
    {
        long total = 0L;
        long tempo = 500000L;
        int lastTick = 0;
        if(song.tempoChanges.items.size() == 1)
        {
            int remaining = ticks;
            long onlyTempo = ((TempoChange)song.tempoChanges.items.elementAt(0)).tempo;
            // convert in steps of at most 500 ticks
            while(remaining > 0)
            {
                long step;
                if(remaining >= 500)
                {
                    remaining -= 500;
                    step = 500L;
                } else
                {
                    step = remaining;
                    remaining = 0;
                }
                total += (step * onlyTempo) / song.ticksPerQuarter;
            }
        } else
        {
            for(int k = 0; k < song.tempoChanges.items.size(); k++)
            {
                TempoChange event = (TempoChange)song.tempoChanges.items.elementAt(k);
                if(event.tick >= ticks)
                    continue;
                total += ((event.tick - lastTick) * tempo) / song.ticksPerQuarter;
                lastTick = event.tick;
                tempo = event.tempo;
            }

            total += ((ticks - lastTick) * tempo) / song.ticksPerQuarter;
        }
        return (int)(total / 1000L);
    }

    public static int findTupleIndex(int key, short table[])
    {
        // table[7] caches the last result; try it and its successor before searching
        if(table[7] != -1)
        {
            short cached = table[7];
            short next;
            if(cached < table[0] - 1)
                next = (short)(cached + 1);
            else
                next = 0;
            if((table[8 + cached] << table[4]) <= key && (next == 0 || (table[8 + next] << table[4]) > key))
                return cached;
            short after;
            if(next < table[0] - 1)
                after = (short)(next + 1);
            else
                after = 0;
            if((table[8 + next] << table[4]) <= key && (after == 0 || (table[8 + after] << table[4]) > key))
            {
                table[7] = next;
                return next;
            }
        }
        int mid = table[0] >> 1;
        int high = table[0] - 1;
        int low = 0;
        while(high != low)
        {
            int value = table[8 + mid] << table[4];
            if(value < key)
            {
                low = mid;
                int step = (high - mid) >> 1;
                if(step <= 0)
                    step = 1;
                mid += step;
            } else
            if(value > key)
            {
                high = mid - 1;
                mid = high - ((high - low) >> 1);
            } else
            {
                table[7] = (short)mid;
                return mid;
            }
        }

        if(low == 0 && (table[8] << table[4]) > key)
        {
            table[7] = -1;
            if(table[6] != 0 && table[6] != key)
                return findTupleIndex(table[6], table);
            else
                return -1;
        } else
        {
            table[7] = (short)low;
            return low;
        }
    }

    /**
     * Builds a decoding table from per-symbol code lengths; codes longer than
     * 9 bits are resolved through second-level entries after the first 512.
     */
    public static short[] buildHuffmanTable(byte lengths[], int count)
    {
        int counts[] = new int[16];
        int codes[] = new int[16];
        for(int j = 0; j <= 15; j++)
            counts[j] = 0;

        for(int k = 0; k < count; k++)
            counts[lengths[k]]++;

        int code = 0;
        int size = 512;
        for(int bits = 1; bits <= 15; bits++)
        {
            codes[bits] = code;
            code += counts[bits] << 16 - bits;
            if(bits > 9)
                size += ((code & 0xfff80) - (codes[bits] & 0xfff80)) >> 16 - bits;
        }

        short table[] = new short[size];
        int nextTable = 512;
        for(int bits = 15; bits > 9; bits--)
        {
            int end = code & 0xfff80;
            code -= counts[bits] << 16 - bits;
            for(int prefix = code & 0xfff80; prefix < end; prefix += 128)
            {
                table[reverseBits16(prefix)] = (short)(-nextTable << 4 | bits);
                nextTable += 1 << bits - 9;
            }

        }

        for(int symbol = 0; symbol < count; symbol++)
        {
            byte length = lengths[symbol];
            if(length != 0)
            {
                int symbolCode = codes[length];
                int slot = reverseBits16(symbolCode);
                if(length <= 9)
                {
                    do
                    {
                        table[slot] = (short)(symbol << 4 | length);
                        slot += 1 << length;
                    } while(slot < 512);
                } else
                {
                    short link = table[slot & 0x1ff];
                    int limit = 1 << (link & 0xf);
                    int offset = -(link >> 4);
                    do
                    {
                        table[offset | slot >> 9] = (short)(symbol << 4 | length);
                        slot += 1 << length;
                    } while(slot < limit);
                }
                codes[length] = symbolCode + (1 << 16 - length);
            }
        }

        return table;
    }

    private static short detectLocale(ShortKey name)
    {
        if(lengthOf(name.bits) < 2)
            return 1;
        trim(name);
        byte separators[] = new byte[3];
        separators[0] = 32;
        separators[1] = 95;
        separators[2] = 45;
        for(int i = 0; i < 3; i++)
        {
            int pos = indexOfShort((short)separators[i], 0, name);
            if(pos != -1)
                shiftLeft(pos, 1, name);
        }

        if(sameArray(stringToArray("menu"), name))
            return 2;
        if(sameArray(stringToArray("deat"), name))
            return 4105;
        if(sameArray(stringToArray("dede"), name))
            return 8201;
        if(sameArray(stringToArray("enau"), name))
            return 4107;
        if(sameArray(stringToArray("enca"), name))
            return 8203;
        if(sameArray(stringToArray("engb"), name))
            return 12299;
        if(sameArray(stringToArray("enus"), name))
            return 16395;
        if(sameArray(stringToArray("esco"), name))
            return 4108;
        if(sameArray(stringToArray("eses"), name))
            return 8204;
        copySlot(sliceArray(0, 2, name), name);
        if(sameArray(stringToArray("de"), name))
            return 9;
        if(sameArray(stringToArray("en"), name))
            return 11;
        if(sameArray(stringToArray("es"), name))
            return 12;
        if(sameArray(stringToArray("fr"), name))
            return 14;
        if(sameArray(stringToArray("it"), name))
            return 19;
        if(sameArray(stringToArray("ae"), name))
            return 16395;
        if(sameArray(stringToArray("cf"), name))
            return 14;
        if(sameArray(stringToArray("xl"), name))
            return 12;
        else
            return 1;
    }

    public static void openResource(int index, ArchiveReader reader)
    {
        int blocks = reader.chunkSize;
        if(blocks > 0)
        {
            int perBlock = reader.fileSize / blocks;
            int header;
            if(index < perBlock)
                header = blocks;
            else
                header = reader.fileSize - (perBlock * blocks);
            reader.bufferSize = header;
        }
        reader.position = 0;
        ShortKey key = copyWith(new ShortKey(index).bits, reader.path);
        String path = toText(key, 0, lengthOf(key.bits));
        InputStream stream = System.out.getClass().getResourceAsStream(path);
        if(stream == null)
            try
            {
                // otherwise load the data; its first four bytes must match the checksum of the rest
                reader.chunked = true;
                byte bytes[] = accessRecord(copyWith(new ShortKey(index).bits, reader.path), null, 0, false);
                long sum = crc32(bytes, 4, bytes.length - 4);
                int expected = ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16);
                expected |= (bytes[2] & 0xff) << 8;
                expected |= bytes[3] & 0xff;
                if((int)sum == expected)
                    stream = new BitReader(new ByteArrayInputStream(bytes, 4, bytes.length - 4));
            }
            catch(Exception e) { }
        if(stream == null)
        {
            reader.stream = null;
        } else
        {
            reader.stream = stream;
            return;
        }
    }

    // Sets the lane note's fall state (read by NoteGem.onTick: 1 and 5 stop at the hit line;
    // 0 = just spawned, 3 = missed/released, 4 = spawned inside a phrase).
    public static void setSlotState(int mode, NoteGem bar) {
        bar.mode = mode;
    }

    // Puts a freshly pooled note bar on its lane: the lane index selects the fall path in NoteGem.onTick.
    public static void attachMixer(NoteGem bar, int lane) {
        bar.type = lane;
    }

    // Restarts the fall animation of a pooled note bar.
    public static void initMixer(NoteGem bar) {
        bar.elapsed = 0;
        bar.count = 0;
        bar.ready = false;
        bar.enabled = true;
    }

    // Grows the key's zero-terminated char array so it holds `length` chars plus the terminator, keeping its contents.
    public static void ensureLength(int length, ShortKey key) {
        if (key.bits.length > length) {
            return;
        }
        short[] grown = new short[length + 1];
        for (int i = 0; i < key.bits.length; i++) {
            grown[i] = key.bits[i];
        }
        key.bits = grown;
    }

    // Stops and rewinds a text marquee: scroll positions back to the start (the looping copy one gap behind).
    public static void clearState(ScrollingLayer layer) {
        int gap = layer.period * layer.speed / 1024;
        layer.scrollX = 0;
        layer.scrollY = 0;
        if (layer.mode == 0) {
            layer.offsetX2 = -(layer.target.width + gap);
        } else if (layer.mode == 1) {
            layer.offsetY2 = -(layer.target.height + gap);
        }
        layer.phase = 0;
        layer.phaseTicks = 0;
        layer.forward = true;
        layer.firstFrame = true;
        invalidate(layer);
    }

    // Gives every label of `group` the item's current font: `highlighted` when the item is highlighted, else `normal`
    // (dispatchLayer does the same for the item's single label).
    public static void setColors(CheckBoxItem item, SpriteGroup group, BitmapFont normal, BitmapFont highlighted) {
        if (!item.visible) {
            return;
        }
        BitmapFont font = item.selected ? highlighted : normal;
        short count = countNodes(group);
        for (int i = 0; i < count; i++) {
            Widget2 child = nodeAt(i, group);
            if (child instanceof TextLabel) {
                setFont(font, (TextLabel) child);
            }
        }
    }

    // Loads (or re-references) the resource package `id` with the current language variant and returns its slot
    // (refCount incremented); released again by releaseSlot(ResourceSlot).
    // The packages are loaded for the asset cache's variant (the language code), which releaseSlot gets back from the slot.
    public static ResourceSlot acquireState(int id) {
        AssetLoader cache = ((MainController) gameData.gameSession).menuModel.assetLoader;
        return loadResource(id, cache.frameDelay, 0, cache);
    }

    // The index-th gig of a tier.
    public static Gig slotAt(int index, Tier ref) {
        return (Gig) ref.gigs.items.elementAt(index);
    }

    // Points scored on the finished stage (its result record), kept as the gig's best score for the difficulty.
    public static int costOf(Stage stage) {
        return stage.createDefault().score;
    }

    // A restarted history forgets what it held: empty the queue and start it with this state.
    public static void restartHistory(int state, LaneCursor history) {
        IndexPool queue = history.events;
        while (queue.spare != 0) {
            popInt(queue);
        }
        pushInt(state, queue);
    }

    // One character of a save block, written there as a big-endian 16-bit char.
    public static String readString(SaveBlock block) {
        return String.valueOf((char) readShortBE(block));
    }

    // Empties every block of the set: zero bytes, position 0, no saved data (a block that held data becomes dirty,
    // so the next store writes it empty).
    public static void clearSaveBlocks(Snapshot snapshot) {
        for (int i = 0; i < snapshot.cellCount; i++) {
            SaveBlock cell = snapshot.cells[i];
            for (int j = 0; j < cell.size; j++) {
                cell.bytes[j] = 0;
            }
            cell.position = 0;
            setBit(false, cell);
        }
    }

    // 2 bytes of the stream, big-endian.
    public static short readShort(ArchiveReader reader) {
        byte[] buf = reader.data;
        read(buf, 0, 2, reader);
        return (short) ((buf[0] & 255) << 8 | buf[1] & 255);
    }

    // The language in use, as the settings block saves it.
    public static short getLanguageCode() {
        return getCache().current;
    }

    // Lane key pressed on the calibration screen: light the lane.
    public static void lightOn(LaneSkin lane) {
        setVisible(true, (Widget2) lane.glowSprite);
    }

    // Lane key released (or the tap phase ends): the lane light goes out.
    public static void lightOff(LaneSkin lane) {
        setVisible(false, (Widget2) lane.glowSprite);
    }

    // A calibration note was hit: play the lane's hit animation from its start.
    public static void pulse(LaneSkin lane) {
        addListener((EventAdapter) lane.animation);
        lane.animation.position = 0;
        lane.animation.stopped = false;
    }

    // Calibration screen shown: lights out, hit animations rewound.
    public static void resetLanes(LaneSkins setup) {
        for (int i = 0; i < 3; i++) {
            LaneSkin lane = setup.skins[i];
            setVisible(false, (Widget2) lane.glowSprite);
            lane.animation.stopped = false;
            lane.animation.position = 0;
            lane.animation.onTick(0, 0);
            lane.animation.stopped = true;
        }
    }

    // Calibration screen left: stop the hit animations and drop the layout's widgets.
    public static void releaseLanes(LaneSkins setup) {
        for (int i = 0; i < 3; i++) {
            LaneSkin lane = setup.skins[i];
            if (lane.animation != null) {
                removeListener((EventAdapter) lane.animation);
            }
            lane.animation = null;
            lane.sprite = null;
            lane.glowSprite = null;
            lane.overlaySprite = null;
            lane.tileSet = null;
            lane.tiles = null;
            lane.shapes = null;
            lane.offsets = null;
        }
    }

    // Milliseconds the game clock has run since it was made, plus the given offset.
    public static int readClock(int offset, Clock clock) {
        return (int) (System.currentTimeMillis() - clock.start) + offset;
    }

    // Starts the typing of a keypad code over: drops the keys typed so far (the counter stays unlocked until its
    // idle time runs out).
    public static void resetInput(KeypadCodeMatcher counter) {
        counter.position = 0;
        counter.idleTime = 0;
    }

    // Language command (-79..-119, on the rows of package 18 list 3) -> language id (9 de, 11 en, 12 es, 14 fr,
    // 19 it): command = -(70 + id).
    public static int commandToLanguage(int command) {
        return -70 - command;
    }

    // Keeps the More Games set-up parsed from /moregames and completes it from the JAD; the mode is MG_Impl's
    // (2 = wap: no confirmation).
    public static void addItemToList(ItemDefinition info) {
        loadMgConfig(info);
        CharState state = getScreen();
        state.config = info;
        state.mode = info.level;
    }


    // The sound #index of the resource the sound manager is bound to (setOwner), or null while it is bound to none.
    public static SoundResource getTrack(int index, ViewHolder tracks) {
        if (tracks.view == null) {
            return null;
        }
        return (SoundResource) resolveRef(index, tracks.view.owner);
    }

    // The song is set up on the sound manager (player prefetched, MIDIControl taken): from now on playNote sounds
    // hit notes. stopMedia (which prepares the song) and resetMediaState clear the flag again.
    public static void commitSound(SoundPlayer player) {
        player.playing = true;
    }

    // The game is interrupted and the sound system does not pause channel by channel: stop every channel's player.
    // Each channel stays marked paused (safeStopPlayer), so setSource leaves it alone while the system is suspended
    // and play() starts nothing until postEvent(6) clears SoundSystem.suspended.
    public static void suspendAudio(SoundSystem store) {
        for (int i = 0; i < 1; i++) {
            safeStopPlayer(store.channels[i].playback);
        }
    }

    // The dialog at the head of the queue: it stays queued while it is on screen, and the dismiss command (167) drops
    // it with releaseInfo(getInfo(...)) once it has closed.
    public static Dialog createPopup(DialogQueue pool) {
        return pool.items[pool.head];
    }

    // Drops a dialog taken off the queue (getInfo = dequeueRing): takes it off the screen, gives back its package,
    // and clears StatusPanel.current when it is the one shown, so that StatusPanel.onTick asks for the next (event 33).
    public static void releaseInfo(Dialog actor) {
        StatusPanel panel = ((MainController) gameData.gameSession).menuModel.statusPanel;
        if (panel.current == actor)
            panel.current = null;
        actor.reset();
    }

    // Shows the number in the HUD's rank/streak label. Called with the event value (event 16) and, at the start of a
    // song, with the player's best combo.
    public static void setRankValue(int value, SpriteData2 rank) {
        setLabelText(new ShortKey(value), true, rank.button);
    }

    // Empties the note ring that fillQueue fills (Shared.pool, a RecordPool ring: count/head/tail/items, read by
    // nextFromRing through cursor.owner) and drops the iterator.
    public static void clearQueue(Shared queue) {
        RecordPool pool = queue.model;
        while (pool.count > 0) {
            pool.records[pool.version] = null;
            pool.version = (pool.version + 1) % pool.records.length;
            pool.count--;
        }
        pool.version = 0;
        pool.size = pool.records.length - 1;
        queue.view = null;
    }

    // Gives an image holder one of its sheets (a drum pad pressed, released or hit; the rock meter's look) and shows
    // its current frame.
    public static void showPanel(SpriteSheet sheet, ResourceHolder pad) {
        pad.source = sheet;
        setFrame(pad.index, pad);
    }

    // Switches the drum screen between its two pad layouts: mode 0 shows overlay2 (three pads), any other mode shows
    // overlay and its children (one pad).
    public static void applyMode(ScreenState state) {
        boolean single = state.counter != 0;
        setVisible(!single, state.secondaryOverlay);
        setVisible(single, state.overlay);
        for (int i = 0; i < countNodes(state.overlay); i++) {
            setVisible(single, nodeAt(i, state.overlay));
        }
    }

    // The number of gig slots in all groups of the tour model. It walks the groups countActive(Buffers) walks and is the
    // denominator of the progress percentage: countActive counts the slots already played.
    public static int getProgressMax(Buffers buffers) {
        int total = 0;
        for (int i = 0; i < buffers.tour.log.items.size(); i++) {
            Tier group = (Tier) buffers.tour.log.items.elementAt(i);
            total += group.gigs.items.size();
        }
        return total;
    }

    // Appends the text of tail to target.
    public static void appendAll(ShortKey target, ShortKey tail) {
        appendShorts(tail.bits, target);
    }

    // Shows the edited buffer in the input's label after a character was added, replaced or deleted. The masking of
    // the last character and the caret follow.
    public static void refreshView(T9TextInput input) {
        setLabelText(input.buffer, false, input.cursorSprite);
    }

    // Count-in overlay (BaseScreen): its enter tween has finished. The screen then goes on (HighwayCountIn -> onStart,
    // GameScreen -> startSong()).
    public static boolean canClose(BaseScreen screen) {
        return screen.enter.stopped;
    }

    // Count-in overlay: its exit tween has finished (HighwayCountIn -> onResume). While the exit tween still runs
    // and has not finished, the owning screen is not active yet.
    public static boolean canResume(BaseScreen screen) {
        return screen.exit.stopped;
    }

    // Selects row `index` of a list without moving the focus, the way screens restore a saved selection.
    public static void select(SelectList list, int index) {
        selectItem(index, false, false, true, list);
    }

    // Forgets the keys held now (as StateMachine does when a screen opens): their releases are not seen while the
    // platform browser has the screen.
    public static void resetInput() {
        GameSession session = gameData.gameSession;
        fillShorts(session.cellStates, 0, 31);
        session.index = 0;
    }

    // The fields every item kind shares, as the next objects of the package (the factories then read the rest the
    // same way with resolveRef(-1, ...)).
    public static void readItem(Item item, Record rec) {
        item.requiredStars = ((Integer) resolveRef(-1, rec)).intValue();
        item.defaultLabel = ((Integer) resolveRef(-1, rec)).intValue();
    }

    // The key and hit effects of the three lanes, from the highway layout. Per lane at 148 + 6 * lane: press animation,
    // hold animation (a span: its length is the hold's end), press flash, the lane key (a ResourceHolder) and its
    // pressed strip, the lane target (an ImageWidget: its image is the one at rest); the target's hit image at 96 + lane.
    public static void loadCellSet(Record layout, SpriteSet set) {
        for (int lane = 0; lane < 3; lane++) {
            PathData path = set.paths[lane];
            int base = 148 + 6 * lane;
            path.mainGroup = getEntityGroup(layout, base);
            SpanGroup hold = getSpanGroup(layout, base + 1);
            path.overlayGroup = hold;
            path.duration = hold.duration;
            path.backGroup = getEntityGroup(layout, base + 2);
            path.animation = getResourceHolder(layout, base + 3);
            path.frames = getSegmentData(layout, base + 4);
            path.link = getCursor(layout, base + 5);
            path.source = path.link.image;
            path.owner = getDataSource(layout, 96 + lane);
        }
    }

    // The game screen stops (interrupted, closing, disposed): its song's player stops where it is (syncMusic starts it
    // again).
    public static void dismiss(GameScreen screen) {
        SoundPlayer sound = ((MainController) gameData.gameSession).menuModel.soundPlayer;
        if (sound.enabled && screen.currentTrack != null) {
            safeStopPlayer(sound.output.playback);
        }
    }

    // Builds the tour from package 9, read in order: the tier count; per tier the stars it needs and its gig count;
    // per gig the item kind (the factory in TourLoader.factories) and what that factory reads.
    public static void loadTour(Buffers buffers) {
        TourLoader tour = new TourLoader();
        AssetLoader loader = ((MainController) gameData.gameSession).menuModel.assetLoader;
        boolean wasLoaded = loader.loaded;
        loader.loaded = true;
        tour.owner = acquireState(294921);
        loader.loaded = wasLoaded;
        Record rec = tour.owner.owner;
        rec.cursor = 0;
        int tiers = readNextInt(rec);
        for (int t = 0; t < tiers; t++) {
            Tier tier = new Tier(buffers.tour);
            tier.starsRequired = readNextInt(rec);
            int gigs = readNextInt(rec);
            for (int g = 0; g < gigs; g++) {
                Gig gig = new Gig(tier);
                gig.owner = tour.factories[readNextInt(rec)].createItem(rec, buffers.tour);
                tier.gigs.items.addElement(gig);
            }
            buffers.tour.log.items.addElement(tier);
        }
        releaseSlot(tour.owner);
    }

    // A song played by the autoplay code (scrollers[20]) does not count for the career stats and best scores.
    public static boolean isPracticeMode() {
        return ((MainController) gameData.gameSession).menuModel.keypadCodes[20].isActive();
    }
}
