import java.util.Vector;
import javax.microedition.lcdui.Display;

public final class GameUtils {
    public static short[][] stringOffsets;
    public static short[] shortTable;
    public static final int[] intTable;
    public static int intValue;
    public static final short[] shortConstants;
    public static String logPrefix;
    public static byte[][] stringData;
    public static boolean gcBeforeLoad;
    public static boolean debugEnabled;
    public static byte currentLanguage;
    public static short[] chunkStringCounts;
    public static byte[] chunkGroups;
    public static byte[] languageEncodings;
    public static byte[] chunkFlags;
    public static GameContext context;

	private static int charAt(short ch) {        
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

    public static void moveCursor(int delta, TextEditor editor) {
        editor.cursorPos += delta;
        boolean caretVisible = editor.caretVisible;
        if (editor.caret != null) {
            editor.blinkTimer = 800;
            showCaret(caretVisible, editor.caret);
        }
        TextLayout layout = editor.layout;
        int pos = editor.cursorPos;
        short[] located;
        if (!layout.multiLine) {
            located = findLinePosition((short) pos, (short) 0);
        } else {
            short lineNo;
            for (lineNo = 0; lineNo < layout.lineCount && pos > (layout.lineStarts[lineNo] & 0xffff); lineNo++) {}
            if (lineNo == layout.lineCount) {
                lineNo--;
            }
            located = findLinePosition((short) (pos - (layout.lineStarts[lineNo] & 0xffff)), lineNo);
        }
        // [0] = column within the line, [1] = line index
        short[] cursor = new short[2];
        cursor[0] = located[0];
        cursor[1] = located[1];
        TextLayout lineLayout = editor.layout;
        short lineIndex = cursor[1];
        TextString fullText = lineLayout.text;
        TextString lineText;
        if (!lineLayout.multiLine) {
            lineText = fullText;
        } else {
            // low 16 bits hold the line start, high 16 bits the line end
            int start = lineLayout.lineStarts[lineIndex] & 0xffff;
            int end;
            if (lineLayout.contiguousLines) {
                end = (lineLayout.lineStarts[lineIndex + 1] & 0xffff) - 1;
            } else {
                end = lineLayout.lineStarts[lineIndex] >> 16;
            }
            lineText = new TextString(fullText, start, end - start + 1);
        }
        TextString lineCopy = new TextString(lineText);
        GameFont font = editor.layout.font;
        int lineWidth = measureText(lineCopy, 0, textLength(lineCopy.data), false, true, font);
        int cursorX = measureText(lineCopy, 0, cursor[0], false, true, editor.layout.font);
        int x = cursorX;
        short alignShift = alignOffset(editor.layout.alignment, editor.layout.width, (short) lineWidth);
        if (editor.caret != null) {
            if (textLength(lineCopy.data) == editor.lastLength && cursorX >= lineWidth || editor.layout.alignment == 2) {
                x = cursorX - editor.scrollOffset;
            }
            Caret caret = editor.caret;
            int caretX = x + alignShift;
            int limitX;
            if (caretX < (limitX = editor.layout.width)) {
                limitX = caretX;
            }
            setCaretPosition((short) limitX, (short) (cursor[1] * lineHeight(editor.layout.font)), caret);
        }
    }

    // Adds a rectangle to a set of at most three dirty regions, merging where the union stays small.
    public static void addDirtyRect(short x, short y, short width, short height, DirtyRectSet rects) {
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
            int[] areas = rects.areas;
            int count = rects.count;
            for (int i = 0; i < count; i++) {
                short rectX = rects.lefts[i];
                short rectY = rects.tops[i];
                short rectW = rects.widths[i];
                short rectH = rects.heights[i];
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
                if (unionArea - (rects.areas[i] + area) <= rects.tolerance) {
                    rects.lefts[i] = unionX;
                    rects.tops[i] = unionY;
                    rects.widths[i] = unionW;
                    rects.heights[i] = unionH;
                    areas[i] = unionArea;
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
                rects.lefts[count] = x;
                rects.tops[count] = y;
                rects.widths[count] = width;
                rects.heights[count] = height;
                areas[count] = width * height;
                rects.count++;
                return;
            }
            for (int i = 0; i < 2; i++) {
                for (int j = i + 1; j < 3; j++) {
                    short aX = rects.lefts[i];
                    short aY = rects.tops[i];
                    short aW = rects.widths[i];
                    short aH = rects.heights[i];
                    short bX = rects.lefts[j];
                    short bY = rects.tops[j];
                    short bW = rects.widths[j];
                    short bH = rects.heights[j];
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
            rects.lefts[first] = bestX;
            rects.tops[first] = bestY;
            rects.widths[first] = bestW;
            rects.heights[first] = bestH;
            areas[first] = bestArea;
            if (mergedPair) {
                rects.lefts[second] = x;
                rects.tops[second] = y;
                rects.widths[second] = width;
                rects.heights[second] = height;
                areas[second] = width * height;
            }
            return;
        }
    }

    private static ResourceEntry loadResource(int id, short variant, int mode, ResourceCache cache) {
        int[] deps = new int[17];
        int depCount = getDependencies(id, deps, variant, cache);
        ResourceEntry entry = findResource(id, cache);
        boolean cached = entry != null && entry.resource != null;
        Resource resource;
        if (!cached) {
            ResourceSource source = cache.source;
            int base = extractBits(id, 1073709056, 15);
            int offset = 0;
            if ((id & 0x80000000) != 0) {
                offset = computeOffset(variant, getVariantBase());
            }
            Resource created = new Resource();
            created.source = source;
            created.index = (short) (base + offset);
            resource = created;
            created.dependencyCount = depCount;
            created.dependencies = new Resource[created.dependencyCount];
        } else {
            resource = entry.resource;
        }
        int pinnedDeps = 0;
        for (int i = 0; i < depCount; i++) {
            ResourceEntry dep = loadResource(deps[i], variant, mode, cache);
            if (!cached) {
                resource.dependencies[i] = dep.resource;
            }
            if (dep.pinned) {
                pinnedDeps++;
            }
        }
        if (!isLoaded(resource)) {
            boolean busy = resource.state != 6 && resource.state != 0;
            if (!busy) {
                boolean deferred = !cache.synchronous;
                if (gcBeforeLoad) {
                    Runtime.getRuntime().gc();
                }
                if (deferred) {
                    Vector pending = context.pendingLoads;
                    resource.state = 1;
                    pending.addElement(resource);
                } else {
                    resource.state = 1;
                    loadNow(resource);
                }
            }
        }
        if (!cached) {
            int slot = extractBits(id, 32767, 0);
            ResourceEntry slotEntry = cache.entries[slot];
            if (slotEntry == null) {
                slotEntry = new ResourceEntry();
                cache.entries[slot] = slotEntry;
            }
            slotEntry.resource = resource;
            slotEntry.id = id;
            slotEntry.variant = variant;
            if ((id & 0x80000000) != 0) {
                slotEntry.pinned = true;
            }
            entry = slotEntry;
        }
        entry.refCount++;
        if (pinnedDeps > 0) {
            entry.pinned = true;
        }
        return entry;
    }

    public static void postEvent(short type, short arg1, short arg2, short arg3, rockband game) {
        if (!game.paused && !game.hidden || type == 6) {
            switch (type) {
                case 5:
                    {
                        game.paused = true;
                        getAudio();
                        game.audioWasSuspended = getAudio().suspended;
                        if (getAudio().channelsActive) {
                            AudioManager audio = getAudio();
                            lockAudio();
                            for (int i = 0; i < 1; i++) {
                                pausePlayer(audio.channels[i].player);
                            }
                            unlockAudio();
                        } else {
                            getAudio();
                            getAudio().suspended = true;
                            suspendAudio(getAudio());
                        }
                        if (context.options == null) {
                            context.options = new GameOptions();
                        }
                        if (context.options.vibration) {
                            Display.getDisplay(context.midlet).vibrate(0);
                            System.currentTimeMillis();
                        }
                        synchronized (game.eventQueue) {
                            game.eventCount = 0;
                            break;
                        }
                    }
                case 6:
                    {
                        if (getAudio().channelsActive) {
                            AudioManager audio = getAudio();
                            lockAudio();
                            for (int i = 0; i < 1; i++) {
                                SoundPlayer player = audio.channels[i].player;
                                lockAudio();
                                boolean wasPlaying = player.playing;
                                unlockAudio();
                                if (wasPlaying) {
                                    resumePlayer(audio.channels[i].player);
                                }
                            }
                            unlockAudio();
                        }
                        getAudio();
                        getAudio().suspended = false;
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

    public static SdkString getString(int stringId, SdkString out) {
        if (debugEnabled) {
            log(new StringBuffer().append(logPrefix).append("getString.getting stringID: ").append(stringId).toString(), 1);
            if (currentLanguage == -1) {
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
            if (debugEnabled) {
                log(new StringBuffer().append(logPrefix).append("getString.found stringID: ").append(stringId).append(" in chunkID: ")
                        .append(chunk).toString(), 1);
            }
            break;
        }
        if (debugEnabled) {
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
        if (debugEnabled) {
            log(new StringBuffer().append(logPrefix).append("getString.calculated first stringID for this chunk as: ")
                    .append(chunkEnd - chunkStringCounts[chunkId]).toString(), 1);
            log(new StringBuffer().append(logPrefix).append("getString.chunkOffset: ").append(chunkOffset).toString(), 1);
            log(new StringBuffer().append(logPrefix).append("getString.groupID: ").append(group).toString(), 1);
            if (stringData[group] == null) {
                log(new StringBuffer().append(logPrefix).append("getString.first load chunkID: ").append(chunkId)
                        .append(" before you can get stringID: ").append(stringId).toString(), 4);
            }
        }
        if (out == null) {
            out = new SdkString();
        }
        out.data = stringData[group];
        out.offset = stringOffsets[group][chunkOffset] & 0xffff;
        out.length = (short) ((stringOffsets[group][chunkOffset + 1] & 0xffff) - (stringOffsets[group][chunkOffset] & 0xffff));
        byte encoding = languageEncodings[currentLanguage];
        if ((chunkFlags[chunkId] & ~0x3f) != 0) {
            encoding = 0;
        }
        if (encoding == 0) {
            // two bytes per character
            out.length >>= 1;
        }
        out.encoding = encoding;
        if (debugEnabled) {
            log(new StringBuffer().append(logPrefix).append("getString.string.toString(): ").append(out.toString()).toString(), 1);
            log(new StringBuffer().append(logPrefix).append("getString.string.off: ").append(out.offset).toString(), 1);
            log(new StringBuffer().append(logPrefix).append("getString.string.len: ").append(out.length).toString(), 1);
            log(new StringBuffer().append(logPrefix).append("getString.string.encoding: ").append(out.encoding).toString(), 1);
        }
        return out;
    }

    // Fills deps with the resources the given resource depends on and returns their count.
    private static int getDependencies(int id, int[] deps, short variant, ResourceCache cache) {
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
                deps[0] = variantResourceId(0, cache);
                break;
            case 3375207:
                count = 1;
                deps[0] = variantResourceId(1, cache);
                break;
            case 3407976:
                count = 1;
                deps[0] = variantResourceId(2, cache);
                break;
            default:
                break;
        }
        return count;
    }
}
