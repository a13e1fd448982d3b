public final class GameUtils {

    public static boolean loaded;
    public static byte[] buffer;
    public static short[][] shortTables;
    public static short[] shortBuffer;
    public static final int[] intTable;

    public static Object readObject(byte tag, boolean readPrefix, boolean isLeaf, Record rec) {
        Object value;
        short ref;
        short id = readVarShort(rec);
        if (id == 0) {
            if (readPrefix)
                tag = readByte(rec.owner);
            // the slot is taken before reading, so nested objects get the later slots
            int slot = rec.count;
            rec.count = slot + 1;
            Object[] extra = rec.extra;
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
                    readStream(data, 0, bufLen, rec.owner);
                    value = data;
                    break;
                case 35:
                    ShortKey key = new ShortKey();
                    value = key;
                    short len = readVarShort(rec);
                    key.bits = null;
                    key.bits = (short[]) readShortArray(len, rec);
                    break;
                case 41:
                    value = readPayload(rec, new Blob());
                    break;
                case 20:
                    short[] shorts = new short[3];
                    value = shorts;
                    readShortBlock(rec, shorts);
                    break;
                case 43:
                    value = new DataLoader();
                    ((DataLoader) value).decode(rec);
                    break;
                case 51:
                    value = new LevelData();
                    ((LevelData) value).samples = (short[]) readObject((byte) 52, false, false, rec);
                    readInt(rec.owner);
                    byte[] meta = new byte[17];
                    readStream(meta, 0, 17, rec.owner);
                    ((LevelData) value).bytes = meta;
                    if (((LevelData) value).bytes[0] > 3) {
                        ((LevelData) value).index = readVarShort(rec);
                        if (((LevelData) value).index > 0)
                            ((LevelData) value).table = new int[((LevelData) value).index][];
                        for (int i = 0; i < ((LevelData) value).index; i++)
                            ((LevelData) value).table[i] = (int[]) readObject((byte) 111, false, false, rec);
                    }
                    break;
                case 52:
                    value = readShortArray(readVarShort(rec) << 3, rec);
                    break;
                case 53:
                    value = new Cursor();
                    ((Cursor) value).load(rec);
                    break;
                case 76:
                    value = new PaletteState();
                    linkRefs(rec, (PaletteState) value);
                    break;
                case 83:
                    value = new Holder();
                    Holder holder = (Holder) value;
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
                    holder.store = new SoundPlayerHolder();
                    holder.store.name = name;
                    ((Holder) value).store.data = readPlayer(rec, ((Holder) value).store.data);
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
                    value = new ImageTile();
                    ((ImageTile) value).decode(rec);
                    break;
                case 36:
                    value = new UnitState();
                    UnitState anim = (UnitState) value;
                    anim.target = (Marker3) readObject((byte) 112, true, false, rec);
                    anim.effect = (SegmentData) readObject((byte) 37, true, false, rec);
                    if (anim.target instanceof LevelData)
                        anim.effect.samples = ((LevelData) anim.target).samples;
                    anim.topSprite = (Widget2) readObject((byte) 67, true, false, rec);
                    anim.bottomSprite = (Widget2) readObject((byte) 67, true, false, rec);
                    if (anim.bottomSprite != null) {
                        anim.typeC = readByte(rec.owner);
                        anim.typeB = readByte(rec.owner);
                    }
                    anim.middleSprite = (Widget2) readObject((byte) 67, true, false, rec);
                    if (anim.middleSprite != null) {
                        anim.typeA = readByte(rec.owner);
                        anim.kind = readByte(rec.owner);
                    }
                    break;
                case 37:
                    value = new SegmentData();
                    SegmentData source = (SegmentData) value;
                    source.samples = (short[]) readObject((byte) 52, false, false, rec);
                    source.record = (ByteRecord) readObject((byte) 21, true, false, rec);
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
                    value = new PaintedSprite();
                    loadWidget(rec, (PaintedSprite) value);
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
            extra[slot] = value;
            return value;
        }
        if (id == 1) {
            return null;
        }
        // a back reference: look through the children first, then this record
        ref = (short) (id - 2);
        int childCount = rec.position;
        for (int i = 0; i < childCount; i++) {
            Record child;
            if ((child = rec.children[i]) == null)
                continue;
            if (ref < child.depth) {
                value = child.values[ref];
                return value;
            }
            ref -= child.depth;
        }
        if (ref < rec.size) {
            value = rec.extra[ref];
            return value;
        }
        return null;
    }

    public static void arrangeLayout(GameState2 frame) {
        int count = frame.measures.items.size();
        int totalLength = 0;
        int fileHeight = frame.height;
        for (int j = 0; j < count; j++) {
            Measure bar = (Measure) frame.measures.items.elementAt(j);
            totalLength += bar.weight >> 11;
            bar.resolved = envelopeTime(bar.sourceIndex, frame);
            if (bar.resolved > fileHeight)
                fileHeight = bar.resolved;
        }
        if (fileHeight > frame.height)
            frame.height = fileHeight;
        if (totalLength / count < 1920) {
            for (int j = 0; j < count; j++) {
                ((Measure) frame.measures.items.elementAt(j)).weight *= 2;
            }
        }
        frame.baseValue = ((Slot) frame.slots.items.elementAt(0)).value;
        for (int j = 0; j < frame.events.items.size(); j++) {
            int c = 0;
            NoteOffEvent event = (NoteOffEvent) frame.events.items.elementAt(j);
            for (int t = 0; t < frame.slots.items.size(); t++) {
                if (inRange(((Slot) frame.slots.items.elementAt(t)).value, event))
                    c++;
            }
            event.count = c;
        }
        if (frame.mode != 3) {
            // group the slots by currentIndex 0, 1 and 2, moving the others to the end
            int slotCount = frame.slots.items.size();
            int kept = 0;
            for (int j = 0; j < slotCount; j++) {
                Slot s = (SlotEntry) frame.slots.items.elementAt(kept);
                if (s.currentIndex != 0) {
                    frame.slots.items.removeElementAt(kept);
                    frame.slots.items.addElement(s);
                } else {
                    kept++;
                }
            }
            frame.groupA = kept;
            kept = 0;
            for (int j = frame.groupA; j < slotCount; j++) {
                Slot s = (SlotEntry) frame.slots.items.elementAt(frame.groupA + kept);
                if (s.currentIndex != 1) {
                    frame.slots.items.removeElementAt(frame.groupA + kept);
                    frame.slots.items.addElement(s);
                } else {
                    kept++;
                }
            }
            frame.groupB = frame.groupA + kept;
            kept = 0;
            for (int j = frame.groupB; j < slotCount; j++) {
                Slot s = (SlotEntry) frame.slots.items.elementAt(frame.groupB + kept);
                if (s.currentIndex != 2) {
                    frame.slots.items.removeElementAt(frame.groupB + kept);
                    frame.slots.items.addElement(s);
                } else {
                    kept++;
                }
            }
            frame.groupC = frame.groupB + kept;
        } else {
            // move slots whose value is above a later, smaller one to the end
            int lastTime = -1;
            for (int j = 0; j < frame.slots.items.size(); j++) {
                int now = ((Slot) frame.slots.items.elementAt(j)).value;
                if (now < lastTime) {
                    int moved = 0;
                    for (int k = j; k >= 0; k--) {
                        if (((Slot) frame.slots.items.elementAt(k)).value > now) {
                            moved++;
                            Slot s = (Slot) frame.slots.items.elementAt(k);
                            frame.slots.items.removeElementAt(k);
                            frame.slots.items.addElement(s);
                        }
                    }
                    j -= moved;
                }
                lastTime = now;
            }
        }
        int total = frame.measures.items.size();
        for (int j = 0; j < total; j++) {
            frame.measures.items.elementAt(j);
            if (j != total - 1)
                frame.measures.items.elementAt(j + 1);
        }
    }

    public static void breakLines(PaintedSprite frame) {
        if (!frame.needsLayout) {
            frame.lineCount = 1;
            measureLine(true, frame);
            return;
        }
        short maxWidth = frame.maxWidth;
        UnitState anim = frame.unit;
        if (frame.override != null && frame.fallback == null)
            return;
        if (maxWidth == 0 || anim == null)
            return;
        // three ints per line; the third is the line's width
        IntBuffer lineArray = new IntBuffer(192, 192);
        ShortKey text = frame.chars;
        short line = 1;
        int BIG = 4;
        short xend = -1;
        int inkbar = 0;
        int ink = 0;
        boolean afterCr = false;
        short sepLen = 0;
        ensureCapacity(lineArray, 2);
        setTriple0(lineArray, 0, 0);
        short rix = 0;
        short first = text.bits[0];
        short tx = first;
        UnitState iw = selectTexture((short) 0, frame);
        int nextClass = charClass(first);
        if (first == 0) {
            setTriple1(lineArray, 0, 0);
            setTriple0(lineArray, 1, 1);
            line = 2;
        }
        while (tx != 0) {
            short c = tx;
            int curClass = nextClass;
            short next = text.bits[rix + 1];
            tx = next;
            nextClass = charClass(next);
            UnitState savedIW = iw;
            iw = selectTexture((short) (rix + 1), frame);
            boolean fits = true;
            int cover = inkbar + lookupIndex(c, inkbar == 0, true, true, savedIW);
            if (cover > maxWidth) {
                fits = false;
            } else if (cover == maxWidth) {
                fits = (nextClass & 8) != 0;
            }
            inkbar += lookupIndex(c, inkbar == 0, false, true, savedIW);
            boolean breakFound = false;
            if (c == 13 && next == 10) {
                afterCr = true;
            } else {
                if ((curClass & 0x10) != 0) {
                    short skip = (short) (1 + (afterCr ? 1 : 0));
                    if (BIG == 1 && xend == rix - skip) {
                        sepLen += skip;
                    } else {
                        sepLen = skip;
                    }
                    BIG = 0;
                    breakFound = true;
                } else if (BIG >= 1 && (curClass & 8) != 0) {
                    if (c != 173 || fits) {
                        // a soft hyphen adds no separator
                        int skip = 1;
                        if (c == 173)
                            skip = 0;
                        if (BIG == 1 && xend == rix - 1) {
                            sepLen += skip;
                        } else {
                            sepLen = (short) skip;
                        }
                        BIG = 1;
                        breakFound = true;
                    }
                } else if (BIG >= 3 && (curClass & 0x20) != 0) {
                    BIG = 3;
                    sepLen = 1;
                    breakFound = true;
                }
                if (fits) {
                    if (BIG >= 2 && (curClass & 4) != 0 && (nextClass & 2) != 0) {
                        BIG = 2;
                        sepLen = 0;
                        breakFound = true;
                    }
                    if (BIG != 0 && next == 0) {
                        BIG = 0;
                        if (!breakFound)
                            sepLen = 0;
                        breakFound = true;
                    }
                } else if (BIG == 4) {
                    xend = (short) (rix - 1);
                    ink = inkbar - lookupIndex(c, inkbar == 0, false, true, savedIW);
                }
                if (breakFound) {
                    xend = rix;
                    ink = inkbar;
                }
                if (BIG == 0 || !fits) {
                    rix = xend;
                    short back = text.bits[xend];
                    UnitState backFont = selectTexture(xend, frame);
                    // take the separator characters off the end of the line
                    while (rix - sepLen < xend) {
                        ink = ink - lookupIndex(back, ink == 0, false, true, backFont);
                        xend--;
                        if (xend >= 0) {
                            back = text.bits[xend];
                            backFont = selectTexture(xend, frame);
                        }
                    }
                    if (xend > getTriple0(lineArray, line - 1)) {
                        int trimmed = ink - lookupIndex(back, ink == 0, false, true, backFont);
                        ink = trimmed + lookupIndex(back, trimmed == 0, true, true, backFont);
                    }
                    ensureCapacity(lineArray, line + 1);
                    lineArray.values[(line - 1) * 3 + 2] = ink;
                    setTriple1(lineArray, line - 1, xend);
                    setTriple0(lineArray, line, rix + 1);
                    line++;
                    tx = text.bits[rix + 1];
                    iw = selectTexture((short) (rix + 1), frame);
                    nextClass = charClass(tx);
                    xend = -1;
                    inkbar = 0;
                    afterCr = false;
                    BIG = 4;
                    sepLen = 0;
                }
            }
            rix++;
        }
        ensureCapacity(lineArray, line + 1);
        setTriple0(lineArray, line, rix);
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
        frame.breaks = breaks;
        frame.widths = widths;
        frame.limit = maxWidth;
        frame.lineCount = (short) lines;
        int height = lines * (short) getDimension(frame.unit);
        byte padding;
        if (frame.override != null)
            padding = 0;
        else
            padding = ((LevelData) frame.unit.target).bytes[2];
        setLayoutSize(maxWidth, (short) (height - padding), frame);
    }

}
