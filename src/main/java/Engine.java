import javax.microedition.lcdui.Canvas;

public final class Engine {
    public static short[][] shortTables;
    public static short[] shortBuffer;
    public static final int[] intTable;
    public static int counter;
    public static final short[] bitReverse;
    public static int counter2;
    public static byte[][] chunkData;
    public static boolean loaded;
    public static byte[] byteBuffer;
    public static short[] charMap;
    public static RenderTarget cache;
    public static short keyState;
    public static GameCanvas canvas;
    public static UiManager gameData;

    // Clips the widget's rectangle to its parent and applies it, provided the widget is shown under the root.
    public static void updateFocusRect(Widget widget) {
        if (widget.visible) {
            RenderTarget target = cache;
            short x = widget.x;
            short y = widget.y;
            short width = widget.width;
            short height = widget.height;
            Container parent;
            if ((parent = widget.parent) != null) {
                Widget outermost = widget;
                short offsetX = 0;
                short offsetY = 0;
                for (; parent != null; parent = parent.parent) {
                    if (!parent.visible) {
                        return;
                    }
                    offsetX = (short) (offsetX + parent.x - parent.scrollX);
                    offsetY = (short) (offsetY + parent.y - parent.scrollY);
                    outermost = parent;
                }
                if (gameData.root != outermost) {
                    return;
                }
                short left = (short) (x + offsetX);
                short top = (short) (y + offsetY);
                short clipLeft = (short) (offsetX + widget.parent.scrollX);
                short clipTop = (short) (offsetY + widget.parent.scrollY);
                int clipRight = clipLeft + widget.parent.width;
                int right = left + width;
                int clipBottom = clipTop + widget.parent.height;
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
                setBounds(left, top, (short) (right - left), (short) (bottom - top), target);
                return;
            }
            if (widget == gameData.root) {
                setBounds(x, y, width, height, target);
            }
        }
    }

    // Prefetches the clip's player and stores it in a cache slot, evicting the oldest entry when needed.
    private static void cachePlayer(SoundClip clip) {
        if (clip.player == null && !createPlayer(clip)) {
            return;
        }
        SoundSystem system = getStore();
        int mayUseEmpty = 1;
        int done = 0;
        while (done == 0) {
            acquireLock();
            attempt: {
                try {
                    // 300 is the player's prefetched state
                    if (clip.player.getState() != 300) {
                        PlayerCache playerCache = system.cache;
                        String type = clip.contentType;
                        int allowEmpty = mayUseEmpty;
                        int oldest = Integer.MAX_VALUE;
                        int victim = -1;
                        int typeFull = 0;
                        SoundClip[] slots = playerCache.clips;
                        int oldestOfType = Integer.MAX_VALUE;
                        int victimOfType = -1;
                        short sameType = 0;
                        acquireLock();
                        int index = 0;
                        while (true) {
                            int slot;
                            pick: {
                                if (index < keyState) {
                                    if (slots[index] == null) {
                                        if (allowEmpty != 0 && typeFull == 0) {
                                            endCall();
                                            slot = index;
                                            break pick;
                                        }
                                    } else if (slots[index].contentType == type) {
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
                                    if (slots[index] != null && slots[index].contentType == type && playerCache.stamps[index] < oldestOfType) {
                                        oldestOfType = playerCache.stamps[index];
                                        victimOfType = index;
                                    }
                                    if (playerCache.stamps[index] < oldest && typeFull == 0 && slots[index] != null) {
                                        oldest = playerCache.stamps[index];
                                        victim = index;
                                    }
                                    index++;
                                    continue;
                                }
                                if (typeFull != 0) {
                                    victim = victimOfType;
                                }
                                if (victim != -1) {
                                    SoundClip evicted = slots[victim];
                                    for (int channel = 0; channel < 1; channel++) {
                                        if (getStore().channels[channel].voice.track.clip == evicted) {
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
                            acquireLock();
                            target.clips[slot] = clip;
                            target.stamps[slot] = target.clock++;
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

    public static void readObjectGraph(Resource resource) {
        Archive archive = resource.archive;
        prepareArchive(archive);
        DataStream stream = archive.stream;
        if (resource.state == 1) {
            seekStream(archive.offsets[resource.entryIndex], stream);
        }
        resource.stream = stream;
        if (resource.state == 1) {
            int next;
            if (readByte(resource.stream) != 0) {
                next = 2;
            } else {
                next = 3;
            }
            resource.state = (byte) next;
        }
        int count = 0;
        if (resource.state == 3) {
            int skipped = readVarShort(resource.stream);
            for (int i = 0; i < skipped; i++) {
                readRecordShort(resource);
            }
            int total = readVarShort(resource.stream);
            count = total;
            resource.objectCount = total;
            resource.objects = new Object[total];
            resource.tempCount = readVarShort(resource.stream);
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
        resource.stream = null;
        if (loaded) {
            Runtime.getRuntime().gc();
        }
    }

    public static final void parseSpriteData(byte[] data, SpriteData sprite) {
        int pos = 2;
        byte count = data[1];
        sprite.names = new String[count];
        sprite.firstValues = new short[count];
        sprite.secondValues = new short[count];
        sprite.thirdValues = new short[count];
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
            sprite.firstValues[i] = readShortBE(data, pos);
            sprite.secondValues[i] = readShortBE(data, pos + stride);
            sprite.thirdValues[i] = readShortBE(data, pos + doubleStride);
            pos += 2;
        }
        int offset = pos + doubleStride;
        for (int i = 0; i < sprite.slots.length; i++) {
            sprite.slotValues[i] = readShortBE(data, offset);
            offset += 2;
        }
        int cursor = offset + 1;
        byte tableCount = data[offset];
        sprite.primaryTable = new short[tableCount][];
        sprite.secondaryTable = new short[tableCount][];
        for (int entry = 0; entry < count; entry++) {
            for (int table = 0; table < tableCount; table++) {
                short first = readShortBE(data, cursor);
                short second = readShortBE(data, cursor + 2);
                cursor += 4;
                if (first != -1 && second != -1) {
                    if (sprite.primaryTable[table] == null) {
                        sprite.primaryTable[table] = new short[count];
                        sprite.secondaryTable[table] = new short[count];
                        for (int i = 0; i < count; i++) {
                            sprite.primaryTable[table][i] = -1;
                            sprite.secondaryTable[table][i] = -1;
                        }
                    }
                    sprite.primaryTable[table][entry] = first;
                    sprite.secondaryTable[table][entry] = second;
                }
            }
        }
        int groupPos = cursor + 1;
        byte groupCount = data[cursor];
        sprite.groupIds = new short[groupCount];
        sprite.groupValues = new short[groupCount][];
        sprite.groupNames = new String[groupCount][];
        for (int group = 0; group < groupCount; group++) {
            int idPos = groupPos + 1;
            byte memberCount = data[groupPos];
            sprite.groupIds[group] = readShortBE(data, idPos);
            groupPos = idPos + 2;
            sprite.groupValues[group] = new short[memberCount];
            sprite.groupNames[group] = new String[memberCount];
            for (int member = 0; member < memberCount; member++) {
                sprite.groupValues[group][member] = readShortBE(data, groupPos);
                int lengthPos = groupPos + 2;
                int textPos = lengthPos + 1;
                byte length = data[lengthPos];
                sprite.groupNames[group][member] = new String(data, textPos, length);
                groupPos = textPos + length;
            }
        }
    }

    public static void layoutListPage(ListPage page) {
        int textIndex = 0;
        if (page.index < page.firstLimit) {
            int offset = 2;
            int total = 0;
            for (int i = 0; i < page.partCount; i++) {
                int intValue = (Integer) getObject(offset, getResource(-2144010223));
                if (total + intValue > page.index) {
                    textIndex = page.index - total + offset + 1;
                    break;
                }
                offset += intValue + 2;
                total += intValue;
            }
        } else if (page.index < page.secondLimit) {
            textIndex = page.index - page.firstLimit + 65;
        }
        TextWidget label = page.label;
        setText(getText(getResource(-2144010223), textIndex), true, label);
        short parentHeight = page.label.parent.height;
        short labelHeight = page.label.height;
        if (parentHeight > labelHeight) {
            setPosition(page.label.x, (short) ((parentHeight - labelHeight) / 2), page.label);
            return;
        }
        setSize(page.label.parent.width, labelHeight, (Widget) page.label.parent);
        setPosition(page.label.parent.x, (short) ((320 - page.label.parent.y) / 2 - labelHeight / 2 + page.label.parent.y / 2), page.label.parent);
        setPosition((short) 0, (short) 0, page.label);
    }

    public static void updateAnimation(int eventType, int time, Stage stage, Sequencer sequencer) {
        if (sequencer.isActive()) {
            if (eventType == 73) {
                for (int i = 0; i < 3; ++i) {
                    if (sequencer.progress[i] >= countTotal(i, stage)) continue;
                    ScriptEvent event = getScriptConstant(i, sequencer.progress[i], stage);
                    if (time <= event.time + ((GameScreen) gameData.root).state.timer.elapsed) continue;
                    GameScreen screen = (GameScreen) gameData.root;
                    int kind = event.kind;
                    int effect = kind == 0 ? 18 : (kind == 1 ? 19 : 20);
                    setMusicState(effect, false, screen);
                }
            } else {
                int size = stage.timeline.events.size();
                if (sequencer.eventIndex < size) {
                    TimedEvent event = (TimedEvent) stage.timeline.events.elementAt(sequencer.eventIndex);
                    if (time > event.time) {
                        ++sequencer.eventIndex;
                        int kind = event.kind;
                        int effect = kind == 124 ? 24 : (kind == 125 ? 21 : 18);
                        setMusicState(sequencer.currentEffect, true, (GameScreen) gameData.root);
                        setMusicState(effect, false, (GameScreen) gameData.root);
                        sequencer.currentEffect = effect;
                    }
                }
            }
        }
    }

    // Shortens the text at word boundaries and appends an ellipsis until its visible part fits the width.
    public static void wrapText(Text text, Font font, int maxWidth) {
        short[] visibleChars = new short[shortLength(text.chars) + 1];
        int visibleCount = 0;
        int markupCount = 0;
        for (int i = 0; i < shortLength(text.chars); ++i) {
            if (text.chars[i] == 60) {
                while (text.chars[i] != 62) {
                    ++i;
                    ++markupCount;
                }
                ++markupCount;
                continue;
            }
            visibleChars[visibleCount] = text.chars[i];
            ++visibleCount;
        }
        visibleChars[visibleCount] = 0;
        Text visible = new Text(visibleChars);
        if (measureText(visible, font) > maxWidth) {
            while (measureText(visible, font) > maxWidth) {
                int space = -1;
                for (int i = shortLength(text.chars) - 1 - 0; i >= 0; --i) {
                    if (text.chars[i] != 32) continue;
                    space = i;
                    break;
                }
                if (space == -1) break;
                copySlot(sliceArray(0, space, text), text);
                copySlot(sliceArray(0, space - markupCount, visible), visible);
            }
            appendText(getText(getResource(-2143846303), 3).chars, text);
            appendText(getText(getResource(-2143846303), 3).chars, visible);
            while (measureText(visible, font) > maxWidth) {
                shiftLeft(shortLength(text.chars) - 4, 1, text);
                shiftLeft(shortLength(visible.chars) - 4, 1, visible);
            }
        }
    }

    public static void layoutDialog(PagedList list, int flags) {
        Container content = (Container) getChild(0, (Container) list);
        Widget first = getItem(0, list);
        short listWidth = list.width;
        short listHeight = list.height;
        short itemWidth = first.width;
        short itemHeight = first.height;
        short itemY = first.y;
        int left = (listWidth - itemWidth) / 2;
        setPosition((short) left, (short) 0, content);
        setSize((short) itemWidth, (short) itemHeight, (Widget) content);
        if (countChildren((Container) list) > 1 && getChild(1, (Container) list) instanceof Container) {
            Container arrows = (Container) getChild(1, (Container) list);
            if (countChildren(arrows) >= 2 && getChild(0, arrows) instanceof Panel && getChild(1, arrows) instanceof Panel) {
                Panel prev = (Panel) getChild(0, arrows);
                Panel next = (Panel) getChild(1, arrows);
                short prevWidth = prev.width;
                int arrowY = itemY + (itemHeight - prev.height) / 2;
                setSize((short) listWidth, (short) listHeight, (Widget) arrows);
                setPosition((short) 0, (short) 0, arrows);
                setPosition((short) (left - prevWidth), (short) arrowY, prev);
                setPosition((short) (left + itemWidth), (short) arrowY, next);
                list.nextArrow = next;
                list.prevArrow = prev;
            }
        }
        int count = list.itemCount;
        int x = 0;
        for (int i = 0; i < count; ++i) {
            Panel item = getItem(i, list);
            attachNode(content, (Widget) item);
            setPosition((short) x, (short) itemY, item);
            x += itemWidth;
            if (countChildren((Container) item) == 0 || !(getChild(0, item) instanceof TextWidget)) continue;
            Widget label = (TextWidget) getChild(0, item);
            setPosition(label.x, (short) ((itemHeight - label.height) / 2), label);
        }
        list.content = content;
        updateAnimationLayout(list);
        updateFlags(flags, false, false, true, list);
    }

    // Draws a line of text run by run, switching fonts where the widget's runs change; returns the last run index.
    public static int layoutTextRun(RenderTarget target, Text text, int start, int count, short x, short y, short areaWidth, int runOffset, int run, short lineWidth, TextWidget widget) {
        int end = start + count;
        Font font = widget.fonts[widget.runFonts[run]];
        short drawX = (short) (x + alignOffset(widget.align, areaWidth, lineWidth));
        boolean first = true;
        while (start < end) {
            int length = widget.runStarts[run + 1] - runOffset;
            if (length > 0) {
                int baselineShift = ((BitmapFontInfo) widget.font.info).metrics[3] - ((BitmapFontInfo) font.info).metrics[3];
                if (start + length > end) {
                    length = end - start;
                }
                boolean last;
                if (start + length >= end) {
                    last = true;
                } else {
                    last = false;
                }
                short advance = (short) measureRun(text, start, length, last, first, font);
                short overhang = 0;
                if (!first) {
                    short ch = text.chars[start];
                    boolean single;
                    if (start == end - 1) {
                        single = true;
                    } else {
                        single = false;
                    }
                    FontInfo info = font.info;
                    short[] glyphData = font.atlas.data;
                    BitmapFontInfo bitmapInfo = (BitmapFontInfo) info;
                    int glyph = glyphIndex(glyphFor(ch, single, bitmapInfo), bitmapInfo);
                    short bearing = 0;
                    if (glyph != 65535) {
                        bearing = glyphData[(glyph << 3) + 4];
                    }
                    overhang = bearing;
                }
                drawRun(text, drawX, (short) (y + baselineShift), advance, (short) fontHeight(font), font, widget.align, start, length, (short) (advance - overhang), target);
                drawX += advance;
                first = false;
                start += length;
            }
            if (start < end) {
                runOffset = widget.runStarts[++run];
                font = widget.fonts[widget.runFonts[run]];
            }
        }
        return run;
    }

    // Computes how far the viewport must scroll so that the widget becomes visible inside it.
    public static void computeOffset(short[] delta, Widget widget, boolean alignEnd, Container viewport) {
        int offsetX = 0;
        int offsetY = 0;
        Container ancestor = widget.parent;
        while (ancestor != null && ancestor != viewport) {
            offsetX += ancestor.x - ancestor.scrollX;
            offsetY += ancestor.y - ancestor.scrollY;
            ancestor = ancestor.parent;
        }
        if (ancestor == null) {
            delta[0] = 0;
            delta[1] = 0;
            return;
        }
        int left = offsetX + widget.x - viewport.scrollX;
        int top = offsetY + widget.y - viewport.scrollY;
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

    private static void loadWidget(Resource resource, TextWidget widget) {
        readWidgetBase(resource, (Widget) widget);
        widget.text = null;
        widget.text = (Text) readObject((byte) 35, false, false, resource);
        widget.length = shortLength(widget.text.chars);
        widget.font = (Font) readObject((byte) 36, false, false, resource);
        widget.align = readByte(resource.stream);
        short fontCount = readRecordShort(resource);
        if (fontCount > 1) {
            widget.fonts = new Font[fontCount];
            widget.fonts[0] = widget.font;
            for (int i = 1; i < fontCount; ++i) {
                widget.fonts[i] = (Font) readObject((byte) 36, false, false, resource);
            }
            clearSprite(widget);
        }
        widget.styled = readByte(resource.stream) != 0;
        if (widget.styled) {
            setSpriteFlags(widget);
        }
        readRecordShort(resource);
        widget.wrapped = readByte(resource.stream) != 0;
        finishSprite(widget);
    }

    public static void setButtonColors(int state, Button button) {
        button.state = state;
        if (button.state == 1 || button.state == 5) {
            button.pressed = false;
        }
        if (button.state == 2) {
            short[] fill = button.colors.fill;
            fillShorts(rgb(181, 181, 181), fill);
            short[] border = button.colors.border;
            fillShorts(rgb(74, 74, 74), border);
            return;
        }
        if (button.state == 3) {
            button.highlighted = false;
            button.label = computeLabel(getResource(2392137), 72);
            return;
        }
        if (button.state == 4) {
            button.label = computeLabel(getResource(2392137), 71);
            short[] fill = button.colors.fill;
            fillShorts(rgb(255, 255, 255), fill);
            short[] border = button.colors.border;
            fillShorts(rgb(123, 123, 123), border);
            return;
        }
        if (button.state != 0) {
            return;
        }
        int labelId = 68 + button.variant;
        button.label = computeLabel(getResource(2392137), labelId);
        if (button.variant == 0) {
            short[] fill = button.colors.fill;
            fillShorts(rgb(195, 248, 190), fill);
            short[] border = button.colors.border;
            fillShorts(rgb(89, 134, 70), border);
            return;
        }
        if (button.variant == 1) {
            short[] fill = button.colors.fill;
            fillShorts(rgb(247, 185, 185), fill);
            short[] border = button.colors.border;
            fillShorts(rgb(133, 70, 68), border);
            return;
        }
        if (button.variant == 2) {
            short[] fill = button.colors.fill;
            fillShorts(rgb(201, 233, 243), fill);
            short[] border = button.colors.border;
            fillShorts(rgb(68, 114, 154), border);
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
                        switch (((Canvas) canvas).getGameAction(keyCode)) {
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
}
