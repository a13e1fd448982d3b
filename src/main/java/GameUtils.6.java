import javax.microedition.rms.RecordStore;

public final class GameUtils {
    public static short[][] shortTables;
    public static short[] shortBuffer;
    public static final int[] intTable;
    public static int counter;
    public static final short[] bitReverse;
    public static int counter2;
    public static boolean loaded;
    public static boolean changingLanguage;
    public static final int[] intTable2;
    public static final int[] flags;
    public static byte[] byteBuffer2;
    public static short[] cellData;
    public static final int[] flags2;
    public static GameData gameData;

    public static boolean chooseTarget(int i, int j, GameState2 gamestate2, Shared shared, ViewState viewstate)
    {
        boolean active = false;
        int best = 0;
        int[] costs = new int[3];
        int lowest = gamestate2.maxValue;
        for(int n = 0; n < 3; n++)
        {
            costs[n] = 0;
            int count = viewstate.points[n].count;
            if(count < getSegmentSize(n, gamestate2))
            {
                costs[n] = getSegment(n, count, gamestate2).cost;
                int cost = getSegment(n, count, gamestate2).cost;
                if(cost <= lowest)
                {
                    lowest = cost;
                    best = n;
                    active = hasActiveEntry(cost, shared);
                }
            }
        }

        boolean tied = false;
        for(int n = 0; n < 3; n++)
        {
            if(costs[n] == costs[j] && n != j)
                tied = true;
        }

        if(best == j || tied)
        {
            Cache cache = viewstate.points[j];
            boolean boost = active;
            int result = 16;
            cache.channels.index = -1;
            while(hasNextChannel(cache.channels))
            {
                ChannelContext channelcontext = nextChannel(cache.channels);
                if(channelcontext.special)
                    result = 4096;
                else
                    result = 16;
                int distance = i - channelcontext.sample.position - ((MainController)gameData.hyData).menuModel.shared.value;
                if(distance < 0)
                    distance = -distance;
                if(distance >= cache.range || channelcontext.looping)
                    continue;
                cache.selected = channelcontext;
                channelcontext.looping = true;
                channelcontext.active = true;
                applyMixerState(1, channelcontext.mixer);
                if(boost)
                    applyMixerState(5, channelcontext.mixer);
                else
                    applyMixerState(1, channelcontext.mixer);
                if(channelcontext.special)
                    result = 65536;
                else
                    result = 1;
                break;
            }
            applyChannelResult(result, cache);
            return result == 1 || result == 65536;
        }
        applyChannelResult(16, viewstate.points[j]);
        return false;
    }

    public static boolean persistRecords(int i, Snapshot snapshot)
    {
        if(i != 0)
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
                int size = computeBlockSize(snapshot);
                RecordFile recordfile = new RecordFile(snapshot.key, (byte)1, size);
                // header marker checked again when loading
                writeInt(-533754272, recordfile);
                int revision = snapshot.revision + 1;
                snapshot.revision = revision;
                writeInt(revision, recordfile);
                for(int k = 0; k < snapshot.cellCount; k++)
                {
                    Cell cell = snapshot.cells[k];
                    cell.position = 0;
                    writeInt(cell.enabled ? 1 : 0, recordfile);
                    writeBytes(cell.data, cell.size, recordfile);
                    cell.dirty = false;
                }
                flushBuffer(recordfile);
            }
            return true;
        }
        ShortKey key = snapshot.key;
        RecordStore recordstore = null;
        boolean exists = true;
        try
        {
            recordstore = RecordStore.openRecordStore(toText(key, 0, lengthOf(key.chars)), false);
        }
        catch(Exception exception)
        {
            exists = false;
        }
        try
        {
            if(recordstore != null)
                recordstore.closeRecordStore();
        }
        catch(Exception exception)
        {
            exists = false;
        }
        if(exists)
        {
            int size = computeBlockSize(snapshot);
            RecordFile recordfile = new RecordFile(snapshot.key, (byte)0, size);
            readSnapshot(snapshot);
            if(recordfile.valid && readInt(recordfile) == -533754272)
            {
                snapshot.revision = readInt(recordfile);
                for(int k = 0; k < snapshot.cellCount; k++)
                {
                    Cell cell = snapshot.cells[k];
                    cell.position = 0;
                    boolean enabled = readInt(recordfile) == 1;
                    setBit(enabled, cell);
                    byte[] source = recordfile.data;
                    int offset = recordfile.offset;
                    byte[] target = cell.data;
                    int length = cell.size;
                    System.arraycopy(source, offset, target, 0, length);
                    recordfile.offset += length;
                    cell.dirty = false;
                }
            }
            flushBuffer(recordfile);
        }
        return true;
    }

    public static void layoutScreen(BattleScreen battlescreen)
    {
        int selection = computeInverseRatio(currentIndex()).selection;
        int index = selection;
        if(battlescreen.mode != 0 && battlescreen.list.selected >= 0)
        {
            if(selection < 0)
                index = 0;
        } else
        {
            index = battlescreen.list.selected;
        }
        drawLayer(battlescreen.layers[index], battlescreen.background);
        FoldERSE folderse = battlescreen.titleLabel;
        folderse.content = battlescreen.contents[index];
        bindResource(folderse.style, folderse);
        FoldERSE folderse1 = battlescreen.footerLabel;
        folderse1.content = battlescreen.contents[index];
        bindResource(folderse1.style, folderse1);
        FoldERSE folderse2 = battlescreen.titleLabel;
        placeOffset(getWidthOf(0, battlescreen.contents[index]), getHeightOf(0, battlescreen.contents[index]), folderse2);
        FoldERSE folderse3 = battlescreen.footerLabel;
        placeOffset(getWidthOf(1, battlescreen.contents[index]), getHeightOf(1, battlescreen.contents[index]), folderse3);
        FoldERSE folderse4 = battlescreen.titleLabel;
        setOffsetPair((short)(190 - getWidthOf(0, battlescreen.contents[index]) / 2), (short)((320 - getHeightOf(0, battlescreen.contents[index])) / 1 + 0), folderse4);
        FoldERSE folderse5 = battlescreen.footerLabel;
        setOffsetPair((short)(190 - getWidthOf(1, battlescreen.contents[index]) / 2), (short)((320 - getHeightOf(1, battlescreen.contents[index])) / 1 + 0), folderse5);
        setFooterVisible(false, battlescreen.footerLabel);
        battlescreen.animator.position = 0;
        Animator animator = battlescreen.animator;
        animator.position = 0;
        animator.dirty = true;
        battlescreen.ticks = 0;
        applyTileLayout(battlescreen.tileLayouts[index], battlescreen.tiles);
        if(battlescreen.mode == 0)
        {
            int selected = battlescreen.list.selected;
            for(int k = 0; k < battlescreen.list.count; k++)
            {
                CheckBoxItem checkboxitem = getItem(k, battlescreen.list);
                FoldERSE folderse6 = (FoldERSE)findNodeAt(2, (SpriteGroup)findNodeAt(0, checkboxitem));
                FoldERSE folderse7 = (FoldERSE)findNodeAt(3, (SpriteGroup)findNodeAt(0, checkboxitem));
                if(k == selected)
                {
                    folderse6.content = battlescreen.selectedContent;
                    bindResource(folderse6.style, folderse6);
                    folderse7.content = battlescreen.selectedContent;
                    bindResource(folderse7.style, folderse7);
                } else
                {
                    folderse6.content = battlescreen.normalContent;
                    bindResource(folderse6.style, folderse6);
                    folderse7.content = battlescreen.normalContent;
                    bindResource(folderse7.style, folderse7);
                }
            }
        }
    }

    public static void drawText(Particle spriteentitygraphics, ShortKey strang, short x, short y, short width, int start, int count, UnitState unitstate)
    {
        if(unitstate.background != null)
        {
            drawRegionClip(x, y, width, (short)(((LevelData)unitstate.font).metrics[1] - ((LevelData)unitstate.font).metrics[2]), unitstate.background);
            unitstate.background.paint(spriteentitygraphics);
        }
        Marker3 marker3 = unitstate.font;
        SegmentData segmentdata = unitstate.glyphs;
        short penX = x;
        int remaining = count;
        if(count != 0)
        {
            if(count < 0)
                remaining = lengthOf(strang.chars) - start;
            int index = start;
            boolean first = true;
            if(((LevelData)marker3).metrics[0] > 3)
            {
                // kerning is applied between each pair of drawn glyphs
                int next = start + 1;
                short current = getSlotValue(strang.chars[start], remaining == 1, (LevelData)marker3);
                for(; remaining > 1; remaining--)
                {
                    short previous = current;
                    current = getSlotValue(strang.chars[next++], remaining == 2, (LevelData)marker3);
                    if(previous != 0)
                    {
                        int glyph = findIndexShort(previous, (LevelData)marker3);
                        if(glyph != 65535)
                        {
                            penX = drawStep(segmentdata, spriteentitygraphics, glyph, penX, y, first, (LevelData)marker3);
                            first = false;
                            int pair = findPairIndex(previous, current, (LevelData)marker3);
                            if(pair != -1)
                                penX += ((LevelData)marker3).kerning[pair][1];
                        }
                    }
                }

                if(current != 0)
                {
                    int glyph = findIndexShort(current, (LevelData)marker3);
                    if(glyph != 65535)
                        drawStep(segmentdata, spriteentitygraphics, glyph, penX, y, first, (LevelData)marker3);
                }
            } else
            {
                do
                {
                    short slot = getSlotValue(strang.chars[index++], remaining == 1, (LevelData)marker3);
                    if(slot != 0)
                    {
                        int glyph = findIndexShort(slot, (LevelData)marker3);
                        if(glyph != 65535)
                        {
                            penX = drawStep(segmentdata, spriteentitygraphics, glyph, penX, y, first, (LevelData)marker3);
                            first = false;
                        }
                    }
                } while(--remaining != 0);
            }
        }
        if(unitstate.underline != null)
        {
            drawRegionClip(x, (short)(y + unitstate.underlineOffset), width, (short)unitstate.underlineHeight, unitstate.underline);
            unitstate.underline.paint(spriteentitygraphics);
        }
        if(unitstate.overlay != null)
        {
            drawRegionClip(x, (short)(y + unitstate.overlayOffset), width, (short)unitstate.overlayHeight, unitstate.overlay);
            unitstate.overlay.paint(spriteentitygraphics);
        }
    }

    public static void arrangePanels(BaseScreen basescreen)
    {
        if(basescreen.nameSprite != null)
        {
            basescreen.nameScroller = new Scroller(false, false, 1000, 33, 1);
            int actor = computeInverseRatio(currentIndex()).actor;
            ActorState actorstate = ((MainController)gameData.hyData).menuModel.roster.actors[actor];
            placeBitmap(new ShortKey(actorstate.name), true, basescreen.nameSprite);
            PaintedSprite spriteentity = basescreen.nameSprite;
            UnitState spriteentitygraphics = basescreen.nameSprite.font;
            setSpriteSize((short)lookupWidth(textOf(basescreen.nameSprite), spriteentitygraphics), basescreen.nameSprite.height, spriteentity);
            fitScroller(basescreen.namePanel, basescreen.nameScroller);
            if(isScrollerDone(basescreen.nameScroller))
                setSpritePosition((short)0, basescreen.nameSprite.posY, basescreen.nameSprite);
            else
                setSpritePosition((short)((basescreen.namePanel.width - basescreen.nameSprite.width) / 2), basescreen.nameSprite.posY, basescreen.nameSprite);
            basescreen.descriptionScroller = new Scroller(false, false, 1000, 33, 1);
            placeBitmap(new ShortKey(actorstate.description), true, basescreen.descriptionSprite);
            PaintedSprite spriteentity1 = basescreen.descriptionSprite;
            UnitState spriteentitygraphics1 = basescreen.descriptionSprite.font;
            setSpriteSize((short)lookupWidth(textOf(basescreen.descriptionSprite), spriteentitygraphics1), basescreen.descriptionSprite.height, spriteentity1);
            fitScroller(basescreen.descriptionPanel, basescreen.descriptionScroller);
            if(isScrollerDone(basescreen.descriptionScroller))
                setSpritePosition((short)0, basescreen.descriptionSprite.posY, basescreen.descriptionSprite);
            else
                setSpritePosition((short)((basescreen.descriptionPanel.width - basescreen.descriptionSprite.width) / 2), basescreen.descriptionSprite.posY, basescreen.descriptionSprite);
        }
        basescreen.layout();
        basescreen.refresh();
    }

    private static void writeRecordState(Cell precord1, Cell precord, boolean flag, Buffers posdata)
    {
        boolean hasBits = false;
        if(precord.enabled)
        {
            hasBits = countBits(precord) != 0;
            precord.position--;
        }
        if(flag)
        {
            if(hasBits || posdata.upgrades.enabled)
                writeByte((byte)1, precord);
            else
                writeByte((byte)0, precord);
            setBit(true, precord);
            if(hasBits || posdata.upgrades.enabled)
            {
                if(posdata.upgrades.enabled)
                {
                    ViewState2 unitupgrades = posdata.upgrades;
                    for(int i = 0; i < unitupgrades.levels.items.size(); i++)
                    {
                        ActorRef levelupgrades = (ActorRef)unitupgrades.levels.items.elementAt(i);
                        for(int k = 0; k < levelupgrades.promotions.items.size(); k++)
                        {
                            Slot3 onepromotion = (Slot3)levelupgrades.promotions.items.elementAt(k);
                            writeByte((byte)onepromotion.type, precord1);
                            writeByte((byte)onepromotion.level, precord1);
                            for(int i1 = 0; i1 < 4; i1++)
                                writeValue(onepromotion.values[i1], precord1);

                            if(onepromotion.active)
                                writeByte((byte)1, precord1);
                            else
                                writeByte((byte)0, precord1);
                        }

                    }

                } else
                {
                    precord1.position += 421;
                }
                setBit(true, precord1);
            } else
            {
                setBit(false, precord1);
            }
        } else
        {
            if(hasBits)
                writeByte((byte)1, precord);
            else
                writeByte((byte)0, precord);
            setBit(true, precord);
            for(int j = 0; j < 25; j++)
                writeValue(posdata.primary[j], precord1);

            for(int l = 0; l < 25; l++)
                writeValue(posdata.secondary[l], precord1);

            setBit(true, precord1);
        }
    }

    public static void drawClipped(ByteRecord rsurface, short x, short y, short srcX, short srcY, short width, short height, int transform, Particle spriteentitygraphics)
    {
        short left = (short)(x + spriteentitygraphics.translateX);
        short top = (short)(y + spriteentitygraphics.translateY);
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
        if(!spriteentitygraphics.preclipped)
        {
            short clipX = spriteentitygraphics.clipX;
            short clipY = spriteentitygraphics.clipY;
            int clipRight = clipX + spriteentitygraphics.clipWidth;
            int right = clipLeft + clipWidth;
            int clipBottom = clipY + spriteentitygraphics.clipHeight;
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
            boolean flipX = isModeA(transform);
            boolean flipY = isModeB(transform);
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
            ((BorderPainter)spriteentitygraphics).graphics.setClip(clipLeft, clipTop, clipWidth, clipHeight);
            ((BorderPainter)spriteentitygraphics).graphics.drawRegion(((ImageTile)rsurface).image, sourceX, sourceY, clipWidth, clipHeight, (transform & 0x70000) >>> 16, clipLeft, clipTop, 20);
        }
    }

    public static void layoutList(SelectList selectList, int i, int j, int k)
    {
        SpriteGroup spritegroup = (SpriteGroup)findNodeAt(0, (SpriteGroup)selectList);
        short width = selectList.width;
        short height = selectList.height;
        int footer = 0;
        int visibleHeight = height;
        int count = selectList.count;
        short itemHeight = getItem(0, selectList).height;
        int total = count * itemHeight + (count - 1) * i;
        int step = itemHeight + i;
        int rows = height / step;
        if(countChildren((SpriteGroup)selectList) > 1 && (findNodeAt(1, (SpriteGroup)selectList) instanceof SpriteGroup))
        {
            SpriteGroup spritegroup1 = (SpriteGroup)findNodeAt(1, (SpriteGroup)selectList);
            if(countChildren(spritegroup1) >= 2 && (findNodeAt(0, spritegroup1) instanceof CheckBoxItem) && (findNodeAt(1, spritegroup1) instanceof CheckBoxItem))
            {
                CheckBoxItem widget = (CheckBoxItem)findNodeAt(0, spritegroup1);
                CheckBoxItem widget4 = (CheckBoxItem)findNodeAt(1, spritegroup1);
                short arrowWidth = widget.width;
                short arrowHeight = widget.height;
                short barHeight = spritegroup1.height;
                footer = barHeight;
                setFlagAt(total > height, spritegroup1);
                if(total > height)
                    switch(k)
                    {
                        case 0:
                            setPosition((short)(width - arrowWidth), (short)0, spritegroup1);
                            setSize((short)arrowWidth, (short)(step * rows), (Widget2)spritegroup1);
                            setPosition((short)0, (short)0, widget);
                            setPosition((short)0, (short)(step * rows - arrowHeight), widget4);
                            break;

                        case 1:
                            setPosition(spritegroup1.x, (short)(height - barHeight - 4), spritegroup1);
                            break;

                        case 2:
                            footer = 2 * widget.height + step;
                            setPosition(spritegroup1.x, (short)0, spritegroup1);
                            setSize((short)arrowWidth, (short)footer, (Widget2)spritegroup1);
                            break;

                        default:
                            break;
                    }
                selectList.scrollDown = widget4;
                selectList.scrollUp = widget;
            }
        }
        if(total > height)
            switch(k)
            {
                case 0:
                    visibleHeight = step * rows - i;
                    break;

                case 1:
                    visibleHeight = step * ((height - (footer + 8)) / step) - i;
                    break;

                case 2:
                    visibleHeight = step - i;
                    break;

                default:
                    break;
            }
        setSize((short)width, (short)visibleHeight, (Widget2)spritegroup);
        selectList.content = spritegroup;
        int offset = 0;
        for(int n = 0; n < count; n++)
        {
            CheckBoxItem item = getItem(n, selectList);
            setPosition((short)0, (short)offset, item);
            placeSprite(spritegroup, (Widget2)item);
            offset += itemHeight + i;
        }

        updateFocusRect(selectList);
        if(j != -1)
            setFlagOffset(j, false, false, true, selectList);
    }

    public static void drawTiledRegion(ByteRecord rsurface, short tileWidth, short tileHeight, short padLeft, short padTop, short srcX, short srcY, short srcWidth,
                                       short srcHeight, short x, short y, short width, short height, int transform, Particle spriteentitygraphics)
    {
        boolean flipX = isModeA(transform);
        boolean flipY = isModeB(transform);
        short originX = spriteentitygraphics.translateX;
        short originY = spriteentitygraphics.translateY;
        short left = (short)(x + originX);
        short top = (short)(y + originY);
        int clipRight = spriteentitygraphics.clipX + spriteentitygraphics.clipWidth;
        int right = left + width;
        int clipBottom = spriteentitygraphics.clipY + spriteentitygraphics.clipHeight;
        int bottom = top + height;
        if(spriteentitygraphics.clipX > left)
            left = spriteentitygraphics.clipX;
        if(spriteentitygraphics.clipY > top)
            top = spriteentitygraphics.clipY;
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
                    spriteentitygraphics.preclipped = true;
                    drawClipped(rsurface, (short)(colX + dx), (short)(rowY + dy), (short)(srcX + sx), (short)(srcY + sy), (short)drawWidth,
                            (short)drawHeight, transform, spriteentitygraphics);
                }

            }

            spriteentitygraphics.preclipped = false;
        }
    }

    private static void parsePointer(PaintedSprite sprite)
    {
        if(sprite.colorCodes != null)
        {
            sprite.colorCodes = null;
        }
        if(sprite.colorOffsets != null)
        {
            sprite.colorOffsets = null;
        }
        int length = sprite.textLength;
        if(length > 3)
        {
            int capacity = (length >> 2) + 2;
            byte[] codes = new byte[capacity];
            short[] offsets = new short[capacity];
            ShortKey strang = new ShortKey(sprite.text);
            int depth = 0;
            int total = lengthOf(strang.chars);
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
                if(pos + 3 <= (short)total && strang.chars[pos] == 60 && strang.chars[pos + 2] == 62)
                {
                    if(strang.chars[pos + 1] == 47)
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
                    } else if(strang.chars[pos + 1] >= 48 && strang.chars[pos + 1] <= 57)
                    {
                        byte code = (byte)(strang.chars[pos + 1] - 48);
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
                        plain[written++] = strang.chars[pos];
                    }
                } else
                {
                    plain[written++] = strang.chars[pos];
                }
            }

            offsets[used] = (short)(written + 1);
            int entries = used + 1;
            codes[used] = 0;
            if(entries > 2)
                copyShortsInto(plain, 0, written, strang);
            int n = (short)entries;
            sprite.text = strang;
            sprite.textLength = lengthOf(sprite.text.chars);
            if(n > 2)
            {
                byte[] abyte2 = new byte[n];
                short[] aword0 = new short[n];
                while(--n >= 0)
                {
                    abyte2[n] = codes[n];
                    aword0[n] = offsets[n];
                }

                sprite.colorCodes = abyte2;
                sprite.colorOffsets = aword0;
            }
        }
    }
}
