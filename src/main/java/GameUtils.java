/**
 * Shared static state: inflate (RFC 1951) tables and the per-tick lane processing
 * of the note highway.
 */
public final class GameUtils {
    public static short[][] huffmanTables;
    public static short[] literalTable;
    public static final int[] codeLengthOrder;
    public static int bitCount;
    public static final short[] reversedNibbles;
    public static String logPrefix;
    public static int mode;
    public static int[] scratch;
    public static final int[] distanceBase;
    public static byte[][] chunks;
    public static boolean firstRun;
    public static boolean loaded;
    public static rockband app;
    public static byte[] input;
    public static final int[] lengthExtraBits;
    public static short[][] decodeTables;
    public static final int[] lengthBase;
    public static byte[] buffer;
    public static short[] fixedDistanceTable;
    public static short[] codeLengths;
    public static short[] fixedLiteralTable;
    public static short[] distanceTable;
    public static byte[] output;
    public static final int[] gzipMagic;
    public static boolean debug;
    public static Screen screen;
    public static byte flags;
    public static short[] bitLengthLimits;
    public static short tableIndex;
    public static final int[] repeatBase;
    public static byte state;
    public static short[] symbols;
    public static byte[] history;
    public static final int[] distanceExtraBits;
    public static Object lock;
    public static String[] labels;
    public static short maxCodeLength;
    public static byte[] lengths;
    public static int[] counters;
    public static Session session;
    public static SceneRenderer sceneRenderer;
    public static byte[] data;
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
        maxCodeLength = (short) Math.max(Math.max(Math.max(16, 16), 16), 1);
        mode = 1;
        scratch = new int[2];
        bitLengthLimits = new short[]{ 9, 11, 12, 14, 19, 1 };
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
        flags = 0;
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
    public static void processChannels(int now, int dt, GameState2 score, ViewState view) {
        Particle activeX = null; // first note of a pending pair
        int lookahead = -1;

        for (int i = 0; i < 3; i++) {
            Cache cursor = view.points[i];
            ObjectPool2 pool = view.session;

            // Advance the lane's group by the tick delta
            cursor.tweens.advance(0, dt);
            if (cursor.current != null && hasOverflow(cursor.current)) {
                setSlotState(3, cursor.current.mixer);
            }

            // Check if current channel should be released
            if (cursor.current != null && isReleasable(cursor.current)) {
                cursor.current = null;
                setEntryFlag(0, cursor);
            }

            // Handle idle channel
            if (cursor.seed == 0 && cursor.score == 16) {
                setEntryFlag(0, cursor);
            }

            // Release active channels that are past their release threshold
            cursor.board.top = -1; // reset
            while (hasPending(cursor.board)) {
                Particle channel = popNext(cursor.board);
                if (now - channel.script.end - ((MainController) gameData.controller).menuModel.shared.time > cursor.limit &&
                        !channel.looping) {
                    if (channel.muted) {
                        setEntryFlag(0x100000, cursor);
                        channel.looping = true;
                        setSlotState(3, channel.mixer);
                    } else {
                        setEntryFlag(0x100, cursor);
                        channel.looping = true;
                        setSlotState(3, channel.mixer);
                    }
                } else if (!channel.looping) {
                    break;
                }
            }

            // Release pending stack channels
            Particle nextChannel = peekHead(cursor.stack);
            while (nextChannel != null && hasOverflow(nextChannel)) {
                Particle channel = popQueued(cursor.stack);
                if (!channel.looping) {
                    setEntryFlag(0x100, cursor);
                    channel.looping = true;
                    setSlotState(3, channel.mixer);
                }
                resetVoice(channel, pool, cursor);
                nextChannel = peekHead(cursor.stack);
            }

            // Report state changes of this lane
            int bitmask = view.points[i].score;
            int measureInfo = view.points[i].frame;
            int beatCount = view.points[i].count <= 0 ? 0 : view.points[i].count - 1;

            int stateValue = (i << 0) | (beatCount << 2);

            if (measureInfo == 0) {
                if (bitmask == 1) {
                    view.palette.sink.emit(null, 1, stateValue);
                } else if (bitmask == 0x10000) {
                    view.palette.sink.emit(null, 12, stateValue);
                } else if (bitmask == 16) {
                    view.palette.sink.emit(null, 4, stateValue);
                } else if (bitmask == 256) {
                    view.palette.sink.emit(null, 5, stateValue);
                } else if (bitmask == 0x1000 || bitmask == 0x100000) {
                    view.palette.sink.emit(null, 11, stateValue);
                }
            } else if (measureInfo == 1 || measureInfo == 65536) {
                if (bitmask == 0) {
                    view.palette.sink.emit(null, 3, stateValue);
                } else if (bitmask == 1 || bitmask == 65536) {
                    view.palette.sink.emit(null, 2, stateValue);
                } else if (bitmask == 16 || bitmask == 4096) {
                    view.palette.sink.emit(null, 6, stateValue);
                }
            }

            // Update score for next iteration
            view.points[i].frame = view.points[i].score;
            view.points[i].ready = view.points[i].events.size == 0;

            // Process event stack
            boolean empty = view.points[i].events.size == 0;
            if (!empty) {
                resetFlags(popEvent(view.points[i].events), view.points[i]);
            }

            int segIdx = cursor.seed;
            if (segIdx < getSegmentSize(i, score)) {
                ScriptConstant segment = getSegment(i, segIdx, score);
                int segEnd = segment.end;

                // Lookahead time, adjusted across tempo changes (computed once per tick)
                if (lookahead == -1) {
                    int gridSize = (int) (((long) 3932160 << 16) / findSegmentValue(now, score));
                    int span = (int) ((long) 211877888 * gridSize >> 16) >> 16;
                    lookahead = span;

                    // Find the next tempo change
                    TempoMap tempoMap = score.tempoMap;
                    int count = tempoMap.entries.size();
                    Measure nextMeasure = null;
                    int measureIdx;
                    for (measureIdx = 0; measureIdx < count - 1; measureIdx++) {
                        TimelineEvent m1 = (Measure) tempoMap.entries.elementAt(measureIdx);
                        Measure m2 = measureIdx + 1 < count ? (Measure) tempoMap.entries.elementAt(measureIdx + 1) : null;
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
                                * (nextGrid = (int) (((long) 3932160 << 16) / nextMeasure.tempo)) >> 16;
                        int stepExtra = extra;
                        Measure next = measureIdx + 2 < count ? (Measure) tempoMap.entries.elementAt(measureIdx + 2) : null;
                        if (next != null && now + alignedOffset + extra > next.time) {
                            boolean done = false;
                            int extraBeats = 2;
                            while (!done) {
                                int excess = now + alignedOffset + stepExtra - next.time;
                                alignedOffset += stepExtra - excess;
                                int scaled = ((int) (((long) (excess << 16) << 16) / nextGrid) >> 16)
                                        * (nextGrid = (int) (((long) 3932160 << 16) / next.tempo)) >> 16;
                                stepExtra = scaled;
                                extraBeats++;
                                next = measureIdx + extraBeats < count ? (Measure) tempoMap.entries.elementAt(measureIdx + extraBeats) : null;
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
                    int dt2 = deadline * -1;

                    // Allocate a new channel pair
                    ParticlePool particlePool = view.session.pool;
                    if (particlePool.count == particlePool.capacity) {
                        for (int j = 0; j < particlePool.count; j++) {
                            if (!particlePool.used[j]) {
                                while (particlePool.count > j) {
                                    if (particlePool.used[particlePool.count - 1]) {
                                        Particle tmp = particlePool.items[j];
                                        particlePool.items[j] = particlePool.items[particlePool.count - 1];
                                        particlePool.items[particlePool.count - 1] = tmp;
                                        particlePool.used[j] = true;
                                        particlePool.used[particlePool.count - 1] = false;
                                        particlePool.count--;
                                        break;
                                    } else {
                                        particlePool.count--;
                                    }
                                }
                            }
                        }
                    }
                    particlePool.used[particlePool.count] = true;
                    Particle newChannel = particlePool.items[particlePool.count++];

                    int beatSpan = getBeatLength(segEnd, score) / 4 << 1;

                    // Determine play flag
                    boolean playThread = isOverlapping(segment, score) && segEnd > view.threshold;
                    int noteType = segment.kind;
                    newChannel.script = segment;

                    // Build signal pair
                    newChannel.looping = false;
                    newChannel.headSprite = newPool(detachContext(2392137), 64);
                    attachTo(newChannel.headSprite, (Widget2) newChannel.head);
                    newChannel.bodySprite = newPool(detachContext(2392137), 67);
                    newChannel.mixer.noteType = noteType;
                    setSlotState(0, newChannel.mixer);
                    attachTo(newChannel.bodySprite, (Widget2) newChannel.mixer);

                    // Attach signal to audio renderer
                    Widget2 renderer = newChannel.mixer;
                    attachMixer(renderer, renderer.kind);
                    initMixer(renderer);
                    int barCount = segment.length() / beatSpan;
                    if (barCount > 0) {
                        Sprite sprite = newChannel.mixer;
                        sprite.repeatCount = barCount == 1 ? barCount : barCount - 1;
                        if (sprite.repeatCount > 0) {
                            sprite.repeating = true;
                        }
                    }
                    newChannel.lifetime = 500 * (8 + barCount);

                    // Add channels to renderer
                    newChannel.group.addChild(newChannel.mixer);
                    newChannel.muted = false;
                    setSlotState(playThread ? 4 : 0, newChannel.mixer);

                    // Add to the lane's group
                    EntityGroup stack = cursor.tweens;
                    newChannel.group.active = false;
                    EntityGroup proc = newChannel.group;
                    setGroupState(channelIndexOf(stack), proc);
                    newChannel.group.advance(0, dt2);
                    setGroupState(0x10000, newChannel.group);

                    stack.addGroup(newChannel.group);

                    // Insert into ring buffer
                    CsStack cs = cursor.stack;
                    if (cs.size != cs.items.length) {
                        cs.size += 1;
                        cs.tail = (cs.tail + 1) % cs.items.length;
                        cs.items[cs.tail] = newChannel;
                    }

                    cursor.seed++;

                    // Link notes spawned in the same tick in pairs
                    if (view.paired) {
                        if (activeX == null) {
                            activeX = newChannel;
                        } else {
                            activeX.muted = true;
                            newChannel.muted = true;
                            activeX = null;
                        }
                    }
                }
            }
        }
    }
}
