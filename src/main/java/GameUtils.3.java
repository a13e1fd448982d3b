import java.util.Vector;

public final class GameUtils {

    public static final int[] intTable;
    public static final short[] bitReverse;
    public static String logPrefix;
    public static GameData gameData;
    public static int[] blockSizes;
    /* fields for chunk/text header parsing */
    public static byte chunkConfig;
    public static int counter;
    public static int counter2;
    public static byte defaultLanguage;
    public static String[] labels;
    public static byte[] groupEncodings;
    public static byte[] buffer;
    public static short[] chunkSizes;
    public static byte[] chunkFlags;
    public static byte[] chunkGroups;
    public static short[][] chunkLengths;
    public static short[] altTable;
    public static short[] shortBuffer;
    public static byte[] byteBuffer;
    public static byte[][] chunkData;
    public static short[][] shortTables;
    public static boolean changingLanguage;
    public static boolean debugEnabled;

    public static int loadTextHeader(byte[] data) {
        // Header format version
        byte version = data[0];
        if (version != 1) {
            if (debugEnabled) {
                log(logPrefix + "loadTextHeader.unsupported text header format:" + version, 4);
            }
            return 0;
        }
        chunkConfig = data[1];

        // Text encodings: 3-byte big-endian
        counter = (data[2] & 0xff) << 16 | (data[3] & 0xff) << 8 | data[4] & 0xff;

        short headerChunkCount = readShort(data, 5);
        byte numLangs = data[7];
        byte numGroups = data[8];
        int pos = 10;
        byte numChunks = data[9];

        // Derived sizes
        int groupTableEntries = numGroups + 1;
        int chunkArraySize = numChunks + 1;

        if (debugEnabled) {
            log(logPrefix + "loadTextHeader._chunkConfig = " + chunkConfig, 1);
            log(logPrefix + "loadTextHeader._textEncodings = " + counter, 1);
            log(logPrefix + "loadTextHeader.numHeaderStrings = " + headerChunkCount, 1);
            log(logPrefix + "loadTextHeader.numLangs = " + numLangs, 1);
            log(logPrefix + "loadTextHeader.numGroups = " + numGroups, 1);
            log(logPrefix + "loadTextHeader.numChunks = " + numChunks, 1);
            log(logPrefix + "loadTextHeader.numStorageChunks = " + groupTableEntries, 1);
            log(logPrefix + "loadTextHeader.numActualChunks = " + chunkArraySize, 1);
        }

        // Allocate per-language and per-chunk tables
        groupEncodings = new byte[numLangs];
        labels = new String[numLangs];
        buffer = new byte[numLangs];                         // languageFontDifferentiator
        chunkSizes = new short[chunkArraySize];
        chunkFlags = new byte[chunkArraySize];
        chunkGroups = new byte[chunkArraySize];
        chunkLengths = new short[numLangs][chunkArraySize];
        altTable = new short[chunkArraySize];
        shortBuffer = new short[chunkArraySize];
        byteBuffer = new byte[chunkArraySize];
        chunkData = new byte[groupTableEntries][];
        shortTables = new short[groupTableEntries][];

        // Header chunk entry count (index 0)
        chunkSizes[0] = headerChunkCount;
        short stringsPerChunk = (short) (headerChunkCount + 1);

        // Parse language definitions
        for (int lang = 0; lang < numLangs; lang++) {
            // Language ISO code: 5 bytes
            labels[lang] = new String(data, pos, 5).trim();
            pos += 5;

            // Language encoding: 1 byte
            groupEncodings[lang] = data[pos];
            pos += 1;

            // Language font differentiator: 1 byte
            buffer[lang] = data[pos];
            pos += 1;

            if (debugEnabled) {
                log(logPrefix + "loadTextHeader._languageISOCodes[" + lang + "]: " + labels[lang], 1);
                log(logPrefix + "loadTextHeader._languageEncodings[" + lang + "]: " + groupEncodings[lang], 1);
                log(logPrefix + "loadTextHeader._languageFontDifferentiator[" + lang + "]: " + buffer[lang], 1);
            }

            // Load string offsets for header chunk (chunk 0)
            if (headerChunkCount > 0) {
                if (debugEnabled) {
                    log(logPrefix + "loadTextHeader.reading header string offsets for lang: " + lang, 1);
                }
                if (shortTables[0] == null) {
                    shortTables[0] = new short[numLangs * stringsPerChunk];
                }
                for (int s = 0; s < stringsPerChunk; s++) {
                    shortTables[0][lang * stringsPerChunk + s] = readShort(data, pos);
                    if (debugEnabled) {
                        log(logPrefix + "loadTextHeader._chunkStringOffsets[HEADER_CHUNK_INDEX]["
                                + (lang * stringsPerChunk + s) + "]: "
                                + (shortTables[0][lang * stringsPerChunk + s] & 0xFFFF), 1);
                    }
                    pos += 2;
                }
            }
        }

        // Load header chunk data blob
        if (headerChunkCount > 0) {
            short headerBlobLen = shortTables[0][numLangs * stringsPerChunk - 1];
            if (debugEnabled) {
                log(logPrefix + "loadTextHeader.headerChunkLen = " + headerBlobLen, 1);
            }
            chunkData[0] = new byte[headerBlobLen];
            System.arraycopy(data, pos, chunkData[0], 0, headerBlobLen);
            pos += headerBlobLen;
        } else if (debugEnabled) {
            log(logPrefix + "loadTextHeader.skipping allocation and reading of header "
                    + "string offsets and data because numHeaderStrings == 0", 1);
        }

        // Parse chunk definitions (start at chunk index 1)
        for (int chunk = 1; chunk < chunkArraySize; chunk++) {
            if (debugEnabled) {
                log(logPrefix + "loadTextHeader.reading data for chunk: " + chunk, 1);
            }

            // Chunk group byte: bits 7-6 = flags, bits 0-5 = group index
            chunkFlags[chunk] = (byte) (data[pos] & 0xC0);
            chunkGroups[chunk] = (byte) (data[pos] & 0x3F);
            pos += 1;

            // Strings per chunk: 2 bytes
            chunkSizes[chunk] = readShort(data, pos);
            pos += 2;

            // Update per-group maximum offset count
            if ((chunkSizes[chunk] + 1) > shortBuffer[chunkGroups[chunk]]) {
                shortBuffer[chunkGroups[chunk]] = (short) (chunkSizes[chunk] + 1);
                if (debugEnabled) {
                    log(logPrefix + "loadTextHeader.setting _groupMaxNumOffsets["
                            + chunkGroups[chunk] + "]: "
                            + shortBuffer[chunkGroups[chunk]], 1);
                }
            }

            if (debugEnabled) {
                log(logPrefix + "loadTextHeader._chunkFlags["
                        + chunk + "]: " + chunkFlags[chunk], 1);
                log(logPrefix + "loadTextHeader._chunkGroup["
                        + chunk + "]: " + chunkGroups[chunk], 1);
                log(logPrefix + "loadTextHeader. _numStringsPerChunk["
                        + chunk + "]: " + chunkSizes[chunk], 1);
            }

            // Per-language chunk sizes: 2 bytes each
            for (int lang = 0; lang < numLangs; lang++) {
                chunkLengths[lang][chunk] = readShort(data, pos);
                if (debugEnabled) {
                    log(logPrefix + "loadTextHeader.chunkSize["
                            + lang + "][" + chunk + "]: "
                            + (chunkLengths[lang][chunk] & 0xFFFF), 1);
                }

                // Track maximum chunk size per group
                if ((chunkLengths[lang][chunk] & 0xFFFF) > (altTable[chunkGroups[chunk]] & 0xFFFF)) {
                    altTable[chunkGroups[chunk]] = chunkLengths[lang][chunk];
                    if (debugEnabled) {
                        log(logPrefix + "loadTextHeader.setting _groupMaxSize["
                                + chunkGroups[chunk] + "]: "
                                + (altTable[chunkGroups[chunk]] & 0xFFFF), 1);
                    }
                }
                pos += 2;
            }
        }

        if (groupEncodings[defaultLanguage] > 1) {
            loadCharMap(groupEncodings[defaultLanguage]);
        }

        return numLangs;
    }

    public static void applyRecord(int eventIdx, SaveData game) {
        DataBlock recordBytes = game.blocks[0];

        switch (eventIdx) {

            // Settings block
            case 0: {
                Settings sceneModel =
                        ((AppData) gameData.hyData).menuModel.settings;

                ByteReader dis = resetBlock(0, recordBytes);
                if (dis.ready) {
                    boolean looping = readByte(dis) != 0;
                    readString(dis);
                    readByte(dis);
                    readByte(dis);
                    readString(dis);
                    readString(dis);
                    readByte(dis);
                    boolean mainEnabled = readByte(dis) != 0;
                    int audioIndex = readInt(dis);
                    int audioPosition = readInt(dis);
                    readInt(dis);
                    boolean extraEnabled = readByte(dis) != 0;
                    sceneModel.extraEnabled = extraEnabled;

                    sceneModel.startValue = readInt(dis);
                    sceneModel.rangeValue = readInt(dis);
                    sceneModel.limitValue = readInt(dis);

                    setLooping(looping, ((AppData) gameData.hyData).menuModel.music);
                    sceneModel.mainEnabled = mainEnabled;
                    findIndexShort((short) audioIndex, getAudio());
                    getAudio().position = (short) audioPosition;
                    return;
                }
                setSoundMode(true);
                return;
            }

            // Layout block
            case 1: {
                Layout layoutModel =
                        ((AppData) gameData.hyData).menuModel.layout;

                ByteReader dis = resetBlock(1, recordBytes);
                if (dis.ready) {
                    for (int i = 0; i < 25; i++) {
                        for (int j = 0; j < 4; j++) {
                            layoutModel.cells[i][j] = readInt(dis);
                        }
                    }
                    for (int i = 0; i < 4; i++) {
                        layoutModel.offsetsX[i] = readInt(dis);
                        layoutModel.offsetsY[i] = readInt(dis);
                    }
                    for (int i = 0; i < 3; i++) {
                        layoutModel.totals[i] = readInt(dis);
                    }
                    layoutModel.selection = readInt(dis);

                    // Title text: start offset, then the number of parts and the parts themselves
                    TextBuffer targetStr = layoutModel.title;
                    int strOffset = readInt(dis);
                    TextBuffer readStr = new TextBuffer();
                    int chunkNum = readInt(dis);
                    for (int ci = 0; ci < chunkNum; ci++) {
                        appendText(stringToArray(readString(dis)).chars, readStr);
                    }
                    copySlot(sliceText(0, strOffset, readStr), targetStr);
                }
                return;
            }

            // Single boolean flag
            case 2: {
                FlagSet dialogSnap =
                        ((AppData) gameData.hyData).menuModel.flags;

                ByteReader dis = resetBlock(2, recordBytes);
                if (dis.ready) {
                    for (int i = 0; i < 1; i++) {
                        dialogSnap.values[i] = readByte(dis) != 0;
                    }
                }
                return;
            }

            // No body to read
            case 3: {
                resetBlock(3, recordBytes);
                return;
            }

            // Per-upgrade state of every upgrade group
            case 5: {
                GameModel gameModel = getBuffers();
                ByteReader dis = resetBlock(5, recordBytes);
                if (dis.ready) {
                    UpgradePanel upgradePanel = gameModel.upgradePanel;
                    for (int i = 0; i < upgradePanel.groups.list.size(); i++) {
                        UpgradeGroup item = (UpgradeGroup)
                                upgradePanel.groups.list.elementAt(i);

                        for (int j = 0; j < item.upgrades.list.size(); j++) {
                            Upgrade upg = (Upgrade) item.upgrades.list.elementAt(j);

                            upg.slot = readByte(dis);
                            upg.bestStars = readByte(dis);
                            for (int k = 0; k < 4; k++) {
                                upg.scores[k] = readInt(dis);
                            }
                            upg.active = readByte(dis) != 0;

                            // An upgrade placed on a valid slot takes that slot out of the free list
                            if (upg.info.kind() == 1) {
                                int slot = upg.slot;
                                if (slot >= 0 && slot < 25) {
                                    SlotList freeSlots =
                                            upg.owner.board.freeSlots;
                                    int index = findByCode(upg.slot, freeSlots);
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
                GameModel gameModel = getBuffers();

                ByteReader dis = resetBlock(7, recordBytes);
                for (int i = 0; i < 25; i++) {
                    gameModel.bestStars[i] = readByte(dis);
                }
                for (int i = 0; i < 25; i++) {
                    gameModel.bestPoints[i] = readInt(dis);
                }
                return;
            }

            // Progress values and unlock flags
            case 8: {
                Progress petModel =
                        ((AppData) gameData.hyData).menuModel.progress;

                ByteReader dis = resetBlock(8, recordBytes);
                if (dis.ready) {
                    for (int i = 0; i < 14; i++) {
                        petModel.levels[i] = readByte(dis);
                    }
                    for (int i = 0; i < 6; i++) {
                        petModel.unlocked[i] = readByte(dis) != 0;
                    }
                }
                break;
            }

            default:
                break;
        }
    }

    public static void loadMgConfig(StoreConfig pl) {
        TextBuffer charsFromPair = lookupText(stringToArray("MG_Impl"));
        String text = toText(charsFromPair, 0, lengthOfZeroTerminated(charsFromPair.chars));
        if (text == null) {
            pl.mode = 0;
            return;
        }
        String lowerCase = text.toLowerCase();
        if (lowerCase.equals("static")) {
            pl.mode = 1;
        } else if (lowerCase.equals("wap")) {
            pl.mode = 2;
        } else if (lowerCase.equals("wapstatic")) {
            pl.mode = 3;
        } else {
            pl.mode = 0;
            return;
        }
        TextBuffer charsFromPair2 = lookupText(stringToArray("MG_PRODUCTS"));
        String text2 = toText(charsFromPair2, 0, lengthOfZeroTerminated(charsFromPair2.chars));
        if (text2 == null || text2.length() == 0) {
            pl.mode = 0;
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
                for (int k = 0; k < pl.productIds.length; k++) {
                    if (pl.productIds[k].equals(substring)) {
                        known = true;
                        break;
                    }
                }
                if (known) {
                    productCount++;
                }
            } else {
                int panel = substring.charAt(substring.length() - 1) - '0';
                TextBuffer charsFromPair3 = lookupText(stringToArray("MG_MGPANEL" + panel));
                String text3 = toText(charsFromPair3, 0, lengthOfZeroTerminated(charsFromPair3.chars));
                if (text3 != null && panel < pl.panels.length) {
                    boolean known = false;
                    int prevPanelComma = -1;
                    int indexOf2;
                    do {
                        indexOf2 = text3.indexOf(44, prevPanelComma + 1);
                        String substring2 = indexOf2 == -1 ? text3.substring(prevPanelComma + 1) : text3.substring(prevPanelComma + 1, indexOf2);
                        prevPanelComma = indexOf2;
                        for (int k = 0; k < pl.panelItems[panel].length; k++) {
                            if (pl.panelItems[panel][k].equals(substring2)) {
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
            pl.mode = 0;
        }
        pl.productIndices = new int[productCount];
        pl.buyUris = new String[productCount];
        pl.catalogUris = new String[productCount];

        // Second pass: fill the product slots; a panel slot is marked with the high bit
        // and its item lists are cut down to the items actually listed
        int prevComma2 = -1;
        int maxPanelSize = 0;
        Vector vector = new Vector();
        Vector vector2 = new Vector();
        for (int slot = 0; slot < pl.productIndices.length; slot++) {
            int indexOf3 = text2.indexOf(44, prevComma2 + 1);
            String substring3 = indexOf3 == -1 ? text2.substring(prevComma2 + 1) : text2.substring(prevComma2 + 1, indexOf3);
            prevComma2 = indexOf3;
            if (!substring3.startsWith("MGPANEL") || substring3.length() != "MGPANEL".length() + 1 || substring3.charAt(substring3.length() - 1) < '0' || substring3.charAt(substring3.length() - 1) > '9') {
                pl.productIndices[slot] = -2;
                pl.buyUris[slot] = null;
                pl.catalogUris[slot] = null;
                for (int productIndex = 0; productIndex < pl.productIds.length; productIndex++) {
                    if (pl.productIds[productIndex].equals(substring3)) {
                        pl.productIndices[slot] = productIndex;
                        String[] strArr = pl.buyUris;
                        TextBuffer charsFromPair4 = lookupText(stringToArray("MG_BUYURI_" + substring3));
                        strArr[slot] = toText(charsFromPair4, 0, lengthOfZeroTerminated(charsFromPair4.chars));
                        String[] strArr2 = pl.catalogUris;
                        TextBuffer charsFromPair5 = lookupText(stringToArray("MG_CATURI_" + substring3));
                        strArr2[slot] = toText(charsFromPair5, 0, lengthOfZeroTerminated(charsFromPair5.chars));
                        if (pl.buyUris[slot] != null) {
                            pl.buyUris[slot] = pl.buyUris[slot].trim();
                        }
                        if (pl.catalogUris[slot] != null) {
                            pl.catalogUris[slot] = pl.catalogUris[slot].trim();
                        }
                        break;
                    }
                }
                if (pl.productIndices[slot] == -2) {
                    slot--;
                }
            } else {
                int panel = substring3.charAt(substring3.length() - 1) - '0';
                TextBuffer charsFromPair6 = lookupText(stringToArray("MG_MGPANEL" + panel));
                String text4 = toText(charsFromPair6, 0, lengthOfZeroTerminated(charsFromPair6.chars));
                if (text4 != null && panel < pl.panels.length) {
                    vector.setSize(0);
                    vector2.setSize(0);
                    int prevPanelComma = -1;
                    int indexOf4;
                    do {
                        indexOf4 = text4.indexOf(44, prevPanelComma + 1);
                        String substring4 = indexOf4 == -1 ? text4.substring(prevPanelComma + 1) : text4.substring(prevPanelComma + 1, indexOf4);
                        prevPanelComma = indexOf4;
                        for (int k = 0; k < pl.panelItems[panel].length; k++) {
                            if (pl.panelItems[panel][k].equals(substring4) && !vector.contains(substring4)) {
                                vector.addElement(substring4);
                                vector2.addElement(new Short(pl.panelItemCodes[panel][k]));
                            }
                        }
                    } while (indexOf4 != -1);
                    if (vector.size() != 0) {
                        pl.productIndices[slot] = panel | 0x80000000;
                        int size = vector.size();
                        pl.panelItems[panel] = new String[size];
                        pl.panelItemCodes[panel] = new short[size];
                        for (int k = 0; k < size; k++) {
                            pl.panelItems[panel][k] = vector.elementAt(k).toString();
                            pl.panelItemCodes[panel][k] = ((Short) vector2.elementAt(k)).shortValue();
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
        pl.entries = new StoreEntry[maxPanelSize];
        pl.entryNames = new String[maxPanelSize];
        pl.entryTexts = new String[maxPanelSize];
    }

    private static void updateStats(GameModel gameModel) {
        int state = gameModel.screens.current;
        if (state == 2) {
            ScreenStack stack = gameModel.screens;
            int current = stack.current;
            LevelScreen menu = (LevelScreen) stack.items[current];
            if (menu.isDone()) {
                LevelResult endStats = menu.createDefault();
                int stars = endStats.stars;
                UpgradePanel panel = gameModel.upgradePanel;
                int todo = stars - findUpgrade(menu.upgradeId, (UpgradeGroup) panel.groups.list.elementAt(menu.groupIndex)).bestStars;
                int todoIdx = menu.groupIndex;
                UpgradeGroup furnIn = (UpgradeGroup) gameModel.upgradePanel.groups.list.elementAt(todoIdx);

                // Flag the groups and upgrades that the newly gained stars unlock
                if (todo > 0) {
                    UpgradePanel diff = gameModel.upgradePanel;
                    UnlockSet color = menu.unlocks;
                    int oldLevel = countNodes(diff);
                    int newLevel = oldLevel + todo;
                    for (int i = 0; i < diff.groups.list.size(); i++) {
                        int required = ((UpgradeGroup) diff.groups.list.elementAt(i)).requiredLevel;
                        if (required > oldLevel && required <= newLevel) {
                            color.groupFlags[i] = true;
                        }
                    }
                    UnlockSet hi = menu.unlocks;
                    int oldGroupLevel = readSlotX(furnIn);
                    int newGroupLevel = oldGroupLevel + todo;
                    for (int i2 = 0; i2 < furnIn.upgrades.list.size(); i2++) {
                        int required2 = ((Upgrade) furnIn.upgrades.list.elementAt(i2)).info.requiredLevel;
                        if (required2 > oldGroupLevel && required2 <= newGroupLevel) {
                            hi.upgradeFlags[todoIdx][i2] = true;
                        }
                    }
                }
                UpgradePanel panel2 = gameModel.upgradePanel;
                Upgrade s1 = findUpgrade(menu.upgradeId, (UpgradeGroup) panel2.groups.list.elementAt(todoIdx));
                LevelResult s2 = menu.createDefault();
                if (s2.stars > s1.bestStars) {
                    s1.bestStars = s2.stars;
                }
                s1.gain = costOf(menu) - s1.scores[menu.mode];
                if (s1.gain < 0) {
                    s1.gain = 0;
                }
                int[] scores = s1.scores;
                int mode = menu.mode;
                int cost = costOf(menu);
                scores[mode] = cost > s1.scores[menu.mode] ? cost : s1.scores[menu.mode];
                if (s1.info.kind() == 1) {
                    int slot = s1.slot;
                    int validSlot = (slot < 0 || slot >= 25) ? 0 : 1;
                    if (validSlot == 0) {
                        s1.slot = menu.slot;
                        SlotList ec = s1.owner.board.freeSlots;
                        int index = findByCode(s1.slot, ec);
                        if (index >= 0) {
                            removeAt(index, ec);
                        }
                        TileBoard board = getTileBoard();
                        updateTile(s1.slot, false, board);
                    }
                }
                skipOwner(furnIn);
                byte resultStars = (byte) endStats.stars;
                int resultPoints = endStats.points;
                int resultSlot = menu.slot;
                if (resultStars > gameModel.bestStars[resultSlot]) {
                    gameModel.bestStars[resultSlot] = resultStars;
                }
                if (resultPoints > gameModel.bestPoints[resultSlot]) {
                    gameModel.bestPoints[resultSlot] = resultPoints;
                }
            }
        }
        if (state == 0) {
            ScreenStack stack = gameModel.screens;
            int current = stack.current;
            PopupScreen popup = (PopupScreen) stack.items[current];
            if (popup.isDone()) {
                LevelResult state1 = popup.createDefault();
                int slot = popup.slot;
                byte resultStars = (byte) state1.stars;
                int resultPoints = state1.points;
                if (resultStars > gameModel.bestStars[slot]) {
                    gameModel.bestStars[slot] = resultStars;
                }
                if (resultPoints > gameModel.bestPoints[slot]) {
                    gameModel.bestPoints[slot] = resultPoints;
                }
            }
        }
    }
}
