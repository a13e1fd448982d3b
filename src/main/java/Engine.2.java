import java.io.ByteArrayInputStream;
import java.io.InputStream;

public final class Engine {

    public static short[][] shortTables;
    public static short[] shortValues;
    public static final int[] intConstants;
    public static int counter;
    public static final short[] shortConstants;
    public static String caption;
    public static int state;
    public static final int[] intTable;
    public static boolean enabled;
    public static rockband midlet;
    public static byte[] buffer;
    public static short[][] shortMatrix;
    public static final int[] intValues;
    public static AppContext appContext;

    private static void measureLine(boolean spacing, PaintedSprite label)
    {
        ShortKey text = label.text;
        int length = label.length;
        if(text == null || label.glyphMap == null)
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
        if(label.charIndex == null)
            widths[0] = (short)measureText(text, 0, length, spacing, true, label.glyphMap);
        else
        {
            short total = 0;
            if(label.fonts != null && length != 0)
            {
                int sum = 0;
                int last = (0 + length) - 1;
                int run = findSegment((short)0, label);
                UnitState font = label.fonts[label.charIndex[run]];
                short runEnds[] = label.fontRuns;
                run = run + 1;
                short runEnd = runEnds[run];
                for(int pos = 0; pos <= last; pos++)
                {
                    // switch to the font of the next run once this one ends
                    if(pos >= runEnd)
                    {
                        font = label.fonts[label.charIndex[run]];
                        runEnd = label.fontRuns[++run];
                    }
                    UnitState charFont = font;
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
                    sum += lookupIndex(ch, first, lastChar, spacing, charFont);
                }
                total = (short)sum;
            }
            widths[0] = total;
        }
        label.lineWidths = widths;
    }

    public static void layoutWidget(int mode, MenuPanel panel)
    {
        updateRow(0, panel);
        panel.delay = 0;
        if(panel.rows)
        {
            panel.rows = false;
            ResourceHolder first = (ResourceHolder)getSlot4(0, panel.background);
            ResourceHolder second = (ResourceHolder)getSlot4(1, panel.background);
            first.source = panel.labels[2];
            refreshHolder(first.index, first);
            second.source = panel.labels[2];
            refreshHolder(second.index, second);
        }
        if(mode == 1)
        {
            setMusicState(false, panel.background);
            ResourceHolder animation = panel.animations;
            animation.source = panel.bar[1];
            refreshHolder(animation.index, animation);
            setTrack(panel.buttons[1], 0);
            setMusicState(true, panel.animations);
        } else
        {
            EntityGroup button = panel.buttons[0];
            button.position = 0;
            button.hasFlag = true;
            addChild((EventAdapter) button);
            ResourceHolder animation = panel.animations;
            animation.source = panel.bar[2];
            refreshHolder(animation.index, animation);
            setTrack(panel.buttons[1], 0);
            setupCue(mode, panel);
        }
        EntityGroup button = panel.buttons[2];
        button.position = 0;
        button.hasFlag = true;
        addChild((EventAdapter) button);
        button = panel.buttons[3];
        button.position = 0;
        button.hasFlag = true;
        addChild((EventAdapter) button);
    }

    public static void initKeyRows(MenuScreen7 screen)
    {
        ShortKey leftKeys[] = newKeys(14);
        ShortKey rightKeys[] = newKeys(14);
        for(int i = 0; i < 14; i++)
        {
            int index = 21 + 2 * screen.order[i];
            leftKeys[i] = new ShortKey(readAppProperty(resolveKey(-2143682462), index));
            index = 22 + 2 * screen.order[i];
            rightKeys[i] = new ShortKey(readAppProperty(resolveKey(-2143682462), index));
            if(i != screen.rows.selected)
            {
                clearFlags(leftKeys[i], screen.leftStyle, 189);
                clearFlags(rightKeys[i], screen.rightStyle, 189);
            }
            CheckBoxItem item = getItemAt(i, screen.rows);
            SpriteGroup leftGroup = (SpriteGroup)getSlot4(6, item);
            SpriteGroup rightGroup = (SpriteGroup)getSlot4(7, item);
            PaintedSprite leftLabel = (PaintedSprite)getSlot4(0, leftGroup);
            PaintedSprite rightLabel = (PaintedSprite)getSlot4(0, rightGroup);
            setText(leftKeys[i], true, leftLabel);
            setText(rightKeys[i], true, rightLabel);
            if(isAtLimit(i, ((MainController)appContext.controller).game.limitMask))
            {
                setMenuKeysState(screen.leftHighlight, leftLabel);
                setMenuKeysState(screen.rightHighlight, rightLabel);
            }
            setTexture(leftLabel.lineWidths[0], leftLabel.height, leftLabel);
            setTexture(rightLabel.lineWidths[0], rightLabel.height, rightLabel);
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
        Timer voice = null;
        for(int j = 0; j < 10; j++)
            if(!isVoiceBusy(player.voices[j]))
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
            releaseVoice(voice);
        }
        voice.capacity = note;
        voice.startValue = channel;
        voice.limit = limit;
        try
        {
            SoundPlayer sound = ((MainController)appContext.controller).game.sound;
            if(sound.enabled && voice.capacity != 0)
                sound.midiControl.shortMidiEvent(0x90 | voice.startValue, voice.capacity, velocity);
        }
        catch(Exception e)
        {
            ((MainController)appContext.controller).game.errorLog.report(-68);
        }
        forwardEvent((EventAdapter) voice);
    }

    public static void layoutRow(CheckBoxItem item, ActorState actor, boolean selected, ListScreen2 screen)
    {
        int row = actor.frameIndex;
        UnitState font;
        if(selected)
            font = screen.rowValues;
        else
            font = screen.rowSubLabels;
        if(selected)
        {
            if(countActive(screen.slots) > 0)
            {
                Widget2 slot = getSlot(0, screen.slots);
                if(slot != null)
                    attachNode((SpriteGroup) null, slot);
            }
            ShortKey key = new ShortKey();
            copyKey(actor.velocity, key);
            setText(key, true, screen.rowLabels[row]);
            attachNode((SpriteGroup) item, (Widget2) screen.slots);
            setSlotInfo(screen.slots, screen.rowLabels[row]);
            setBounds2(font, screen.rowLabels[row]);
            Widget2 slots = screen.slots;
            setRectSize(slots, slots.rect);
            updateFocusRect(slots);
            PaintedSprite label = screen.rowLabels[row];
            setTexture(screen.rowLabels[row].lineWidths[0], (short)countActive2(screen.rowValues), label);
            return;
        }
        ShortKey key = new ShortKey();
        copyKey(actor.velocity, key);
        setKeyOffset(key, screen.rowSubLabels, 230);
        setText(key, true, screen.rowLabels[row]);
        layoutRowTail(item, screen.rowLabels[row]);
        setPosition2((short)10, (short)0, screen.rowLabels[row]);
        setBounds2(font, screen.rowLabels[row]);
        PaintedSprite label = screen.rowLabels[row];
        setTexture((short)230, (short)countActive2(screen.rowValues), label);
        Widget2 widget = screen.rowLabels[row];
        setRectSize(widget, widget.rect);
        updateFocusRect(widget);
    }

    public static void scrollToFocus(SelectList list, GameLayer layer)
    {
        Widget2 current = getSlot(list.selected, list);
        if(!list.forward)
            return;
        SpriteGroup content = list.content;
        short viewHeight = content.height;
        short centered = (short)(current.top + current.height / 2 - viewHeight / 2);
        short offset = content.offsetY;
        if(centered == offset && offset != 0)
        {
            short contentSize;
            if(list.forward)
                contentSize = contentHeight(list);
            else
                contentSize = contentWidth(list);
            if(offset != contentSize - content.height)
            {
                // follow the focused item by the distance it moved since the last call
                short shift = (short)((current.top - layer.lastTop) - (offset - layer.lastOffset));
                if(shift > 0)
                {
                    Widget2 tail = getSlot(list.count - 1, list);
                    short tailTop = tail.top;
                    int room = (tail.height + tailTop) - (offset + shift);
                    if(room < viewHeight)
                        shift -= viewHeight - room;
                } else
                if(getSlot(0, list).top - (offset + shift) > 0)
                    shift = (short)(-offset);
                setOffsetClamp((short)0, shift, content);
                return;
            }
        }
        layer.lastTop = current.top;
        layer.lastOffset = offset;
    }

    public static void advanceAnimation(RaceScene scene)
    {
        if(scene.phase == 1)
        {
            scene.distance -= 2500;
            scene.phase = 2;
            advanceTrack(true, scene);
        } else
        if(scene.phase == 2)
        {
            scene.distance -= scene.speedModel.leadTime;
            scene.phase = 3;
            setFocusLane(scene.gearModel.gears[1]);
            resetTimer(scene.leftLane);
            setRectCount(scene.leftLane);
            setCenterLane(scene.centerLane);
            advanceTrack(false, scene);
            setVisibleFlag(true, scene.nitroLane);
            setVisibleFlag(true, scene.startLane);
            setStateRange(5, 6, scene);
            scene.paused = true;
        } else
        if(scene.phase == 3)
        {
            scene.distance -= 2500;
            scene.phase = 4;
            scene.speedModel.leadTime = scene.speedModel.leadTime - 1500;
            advanceTrack(true, scene);
            setRectCount(scene.leftLane);
            setCenterLane(scene.centerLane);
            Marker warning = scene.nextWarning;
            setMarkerVisible(true, warning.sprite);
            setVisibleFlag(true, (Widget2) warning.sprite);
        } else
        if(scene.phase == 4)
        {
            scene.distance -= scene.speedModel.leadTime;
            scene.lapTime = 0;
            scene.scrollOffset = 0;
            ViewState view = scene.centerLane;
            for(int j = 0; j < 3; j++)
            {
                Cache point = view.points[j];
                point.offset = 0;
                point.progress = 0;
            }

            view.selected = -1;
            processChannels(scene.distance, scene.distance, scene.speedModel, scene.centerLane);
        }
    }

    private static int measureText(ShortKey text, int start, int length, boolean spacing, boolean first, UnitState font)
    {
        if(length == 0)
            return 0;
        Marker3 metrics = font.target;
        SegmentData glyphs = font.effect;
        int count = length;
        int width = 0;
        if(length < 0)
            count = measureEnd(text.bits) - start;
        if(count > 0)
        {
            short ch;
            // skip trailing characters that have no glyph
            do
                ch = text.bits[(start + count) - 1];
            while((ch == 255 || ch == 10 || lookupLevel(ch, (GlyphMetrics) metrics) == 65535) && --count > 0);
            int next = start + 1;
            short current = text.bits[start];
            while(count-- > 1)
            {
                short previous = current;
                short following = text.bits[next++];
                current = following;
                width += measureGlyph(glyphs, previous, first, false, spacing, (GlyphMetrics) metrics);
                // apply the kerning pair adjustment when the font has one
                if(((GlyphMetrics) metrics).samples[0] > 3)
                {
                    short left = mapChar(previous, false, (GlyphMetrics) metrics);
                    boolean last;
                    if(count == 1)
                        last = true;
                    else
                        last = false;
                    int pair = findPairIndex(left, mapChar(following, last, (GlyphMetrics) metrics), (GlyphMetrics) metrics);
                    if(pair != -1)
                        width += (short)((GlyphMetrics) metrics).table[pair][1];
                }
                first = false;
            }
            width += measureGlyph(glyphs, current, first, true, spacing, (GlyphMetrics) metrics);
        }
        return width;
    }

    public static void releaseSlot(GameState slot)
    {
        EventAdapter_Data eventData = ((MainController)appContext.controller).game.eventData;
        short slotState = slot.state;
        slot.refCount--;
        int remaining = slot.refCount;
        int id = slot.id;
        if(remaining == 0)
        {
            Record record = slot.record;
            if(record != null)
            {
                if(isType6(record) || record.status != 6 && record.status != 0)
                {
                    if(record.status != 6 && record.status != 0)
                    {
                        appContext.activeRecords.removeElement(record);
                        record.status = 0;
                    } else
                    {
                        record.data = null;
                        record.status = 0;
                    }
                }
                slot.record = null;
            }
            slot.refCount = 0;
            slot.state = 11;
            slot.loaded = false;
        }
        int ids[] = new int[17];
        int found = collectIds(id, ids, slotState, eventData);
        for(int i = 0; i < found; i++)
            advanceCount(getGameState(ids[i], eventData));

    }

    public static void drawSprite(ShortKey text, short x, short y, short width, short height, UnitState font, byte align, int start, 
                                  int end, short textWidth, Particle target)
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
            target.clipInside = true;
        } else
        {
            if(left + width > clipX && top + height > clipY && clipX + clipWidth > left && clipY + clipHeight > top)
                visible = true;
            else
                visible = false;
            if(!visible)
                return;
        }
        drawClipped(target, text, (short)(x + buildHuffman(align, width, textWidth)), y, textWidth, start, end, font);
        target.clipInside = false;
    }

    public static void layoutContainer(ListView list)
    {
        if(list.count > 0)
        {
            Widget2 first = firstItem(list);
            Widget2 last = lastItem(list);
            SpriteGroup content = list.content;
            boolean overflow;
            short offsetX;
            short offsetY;
            if(list.forward)
            {
                if(contentHeight(list) > content.height)
                    overflow = true;
                else
                    overflow = false;
            } else
            if(contentWidth(list) > content.width)
                overflow = true;
            else
                overflow = false;
            offsetX = content.offsetX;
            offsetY = content.offsetY;
            if(list.wrapping && !overflow)
            {
                // items fit: center them in the view
                if(list.forward)
                {
                    int span = -(content.height + first.top - (short)((last.top + last.height) - 1));
                    offsetY = (short)(span / 2);
                } else
                {
                    int span = -(content.width + first.left - (short)((last.left + last.width) - 1));
                    offsetX = (short)(span / 2);
                }
            } else
            if(list.forward)
                offsetY = first.top;
            else
                offsetX = first.left;
            setOffset(offsetX, offsetY, content);
        }
        updateButtonsOf(list);
        list.updateButtons();
    }

    public static void drawFrame(int frame, Particle target, short x, short y, short width, short height, boolean flipX, boolean flipY, 
                                 boolean rotated, boolean inverted, SegmentData sheet)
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
        int flags = encodeFlags(255 | flip, rotated, inverted);
        // each frame takes eight entries in the frame table
        int base = frame << 3;
        short frames[] = sheet.frames;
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
            drawRegion(sheet.image, drawX, drawY, frames[base + 0], frames[base + 1], frames[base + 2], frames[base + 3], flags, target);
            return;
        } else
        {
            drawRegionTransformed(sheet.image, frames[base + 6], frames[base + 7], (short)(drawX - x), (short)(drawY - y), frames[base + 0], frames[base + 1], frames[base + 2], frames[base + 3], x, y, width, height, flags, target);
            return;
        }
    }

    public static int envelopeTime(int ticks, GameState2 sequence)
    {
        long total = 0L;
        long tempo = 500000L;
        int lastTick = 0;
        if(sequence.tempoTrack.events.size() == 1)
        {
            int remaining = ticks;
            long onlyTempo = ((Measure)sequence.tempoTrack.events.elementAt(0)).tempo;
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
                total += (step * onlyTempo) / sequence.resolution;
            }
        } else
        {
            for(int k = 0; k < sequence.tempoTrack.events.size(); k++)
            {
                Measure event = (Measure)sequence.tempoTrack.events.elementAt(k);
                if(event.tick >= ticks)
                    continue;
                total += ((event.tick - lastTick) * tempo) / sequence.resolution;
                lastTick = event.tick;
                tempo = event.tempo;
            }

            total += ((ticks - lastTick) * tempo) / sequence.resolution;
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
                table[reverseBits(prefix)] = (short)(-nextTable << 4 | bits);
                nextTable += 1 << bits - 9;
            }

        }

        for(int symbol = 0; symbol < count; symbol++)
        {
            byte length = lengths[symbol];
            if(length != 0)
            {
                int symbolCode = codes[length];
                int slot = reverseBits(symbolCode);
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
        if(measureEnd(name.bits) < 2)
            return 1;
        trimBits(name);
        byte separators[] = new byte[3];
        separators[0] = 32;
        separators[1] = 95;
        separators[2] = 45;
        for(int i = 0; i < 3; i++)
        {
            int pos = indexOfChar((short)separators[i], 0, name);
            if(pos != -1)
                removeAt(pos, 1, name);
        }

        if(matchKey(stringToArray("menu"), name))
            return 2;
        if(matchKey(stringToArray("deat"), name))
            return 4105;
        if(matchKey(stringToArray("dede"), name))
            return 8201;
        if(matchKey(stringToArray("enau"), name))
            return 4107;
        if(matchKey(stringToArray("enca"), name))
            return 8203;
        if(matchKey(stringToArray("engb"), name))
            return 12299;
        if(matchKey(stringToArray("enus"), name))
            return 16395;
        if(matchKey(stringToArray("esco"), name))
            return 4108;
        if(matchKey(stringToArray("eses"), name))
            return 8204;
        copyFrom(sliceArray(0, 2, name), name);
        if(matchKey(stringToArray("de"), name))
            return 9;
        if(matchKey(stringToArray("en"), name))
            return 11;
        if(matchKey(stringToArray("es"), name))
            return 12;
        if(matchKey(stringToArray("fr"), name))
            return 14;
        if(matchKey(stringToArray("it"), name))
            return 19;
        if(matchKey(stringToArray("ae"), name))
            return 16395;
        if(matchKey(stringToArray("cf"), name))
            return 14;
        if(matchKey(stringToArray("xl"), name))
            return 12;
        else
            return 1;
    }

    public static void openResource(int index, ArchiveReader reader)
    {
        int blocks = reader.blockCount;
        if(blocks > 0)
        {
            int perBlock = reader.blockSize / blocks;
            int header;
            if(index < perBlock)
                header = blocks;
            else
                header = reader.blockSize - (perBlock * blocks);
            reader.header = header;
        }
        reader.bytesLeft = 0;
        ShortKey base = reader.state;
        ShortKey key = appendKey(new ShortKey(index).bits, base);
        String path = decodeString(key, 0, measureEnd(key.bits));
        InputStream input = System.out.getClass().getResourceAsStream(path);
        if(input == null)
            try
            {
                // otherwise load the data; its first four bytes must match the checksum of the rest
                reader.eof = true;
                base = reader.state;
                byte data[] = readBytes(appendKey(new ShortKey(index).bits, base), null, 0, false);
                long sum = checksum(data, 4, data.length - 4);
                int expected = ((data[0] & 0xff) << 24) | ((data[1] & 0xff) << 16);
                expected |= (data[2] & 0xff) << 8;
                expected |= data[3] & 0xff;
                if((int)sum == expected)
                    input = new BitReader(new ByteArrayInputStream(data, 4, data.length - 4));
            }
            catch(Exception e) { }
        if(input == null)
        {
            reader.input = null;
        } else
        {
            reader.input = input;
            return;
        }
    }

}
