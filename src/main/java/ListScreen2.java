public final class ListScreen2 extends ListScreen {

    // Field: slot texts, one per list
    public ShortKey[] slots = new ShortKey[7];
    public BoardHolder model;
    // Field: per-row name labels
    public PaintedSprite[] rowLabels;
    // Field: per-row description labels
    public PaintedSprite[] rowSubLabels;
    // Field: per-row value labels
    public PaintedSprite[] rowValues;
    // Field: per-row background panels
    public Cursor[] rowHeaders;

    // Constructor: stores the list model
    public ListScreen2(int id, int style, BoardHolder model)
    {
        super(id, style);
        this.rowLabels = null;
        this.rowSubLabels = null;
        this.rowValues = null;
        this.rowHeaders = null;
        this.model = model;
    }

    // loadContent() — load slot texts and lists
    public final void loadContent()
    {
        super.loadContent();

        for (int i = 0; i < 7; i++)
        {
            this.slots[i] = GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 54 + i);
            this.items[i] = GameUtils.getSelectList(this.scene, 10 + i);
            GameUtils.setCapacity(GameUtils.sizeOf(model.board), (ListView)this.items[i]);
        }

        this.scrollTarget = GameUtils.getWidget(this.scene, 1);
        this.focusedPart = GameUtils.getWidget(this.scene, 8);
        this.counter3 = GameUtils.getCursor(this.scene, 9);
    }

    // dispose() — detach and release all rows
    public final void dispose()
    {
        if (this.rowLabels != null)
        {
            for (int i = 0; i < holder.itemCount; i++)
                this.slots[i] = null;
            int rowCount = GameUtils.sizeOf(model.board);
            for (int i = 0; i < rowCount; i++)
            {
                GameUtils.attachNode((SpriteGroup)null, (Widget2)rowLabels[i]);
                GameUtils.attachNode((SpriteGroup)null, (Widget2)rowSubLabels[i]);
                GameUtils.attachNode((SpriteGroup)null, (Widget2)rowValues[i]);
                GameUtils.attachNode((SpriteGroup)null, (Widget2)rowHeaders[i]);
                this.rowLabels[i] = null;
                this.rowSubLabels[i] = null;
                this.rowValues[i] = null;
                this.rowHeaders[i] = null;
            }
            this.rowLabels = null;
            this.rowSubLabels = null;
            this.rowValues = null;
            this.rowHeaders = null;
        }
        super.dispose();
    }

    // bindContent() — build rows from the model
    public final void bindContent()
    {
        super.bindContent();
        int rowCount = GameUtils.sizeOf(model.board);
        this.rowLabels = new PaintedSprite[rowCount];
        this.rowSubLabels = new PaintedSprite[rowCount];
        this.rowValues = new PaintedSprite[rowCount];
        this.rowHeaders = new Cursor[rowCount];
        for (int i = 0; i < this.rowLabels.length; i++)
            this.rowLabels[i] = null;
        for (int i = 0; i < this.rowSubLabels.length; i++)
            this.rowSubLabels[i] = null;
        for (int i = 0; i < this.rowValues.length; i++)
            this.rowValues[i] = null;
        for (int i = 0; i < this.rowHeaders.length; i++)
            this.rowHeaders[i] = null;
        for (int i = 0; i < rowCount; i++)
        {
            TileBoard table = GameUtils.getLabelTable();
            int rowIndex = GameUtils.getArrayEntry(i, model);
            ActorState record = table.actors[rowIndex];
            int thisRow = GameUtils.getArrayEntry(i, model);
            ShortKey labelText = new ShortKey(record.name);
            PaintedSprite lbl = new PaintedSprite();
            ShortKey subText = new ShortKey(record.description);
            PaintedSprite subLbl = new PaintedSprite();
            PaintedSprite valLbl = new PaintedSprite();
            int tagValue = GameUtils.getMenu().values[record.index];
            short[] tagBuf = new short[9];
            GameUtils.clearShorts(tagBuf, 9);
            GameUtils.formatNumber(tagBuf, tagValue);
            int weaponCount = GameUtils.getMenu().bytes[record.index];
            // Superscript four for reached levels, subscript one for the rest
            ShortKey weaponTags = new ShortKey("     ");
            for (int sIdx = 0; sIdx < weaponCount; sIdx++)
                weaponTags.bits[sIdx] = 8308;
            for (int sIdx = weaponCount; sIdx < 5; sIdx++)
                weaponTags.bits[sIdx] = 8321;
            ShortKey valText;
            if (tagValue == 0)
            {
                valText = new ShortKey(weaponTags);
            }
            else
            {
                valText = new ShortKey(tagBuf);
                GameUtils.appendShorts(GameUtils.stringToArray(" ").bits, valText);
                GameUtils.appendShorts(weaponTags.bits, valText);
            }
            Cursor row = new Cursor();
            GameUtils.setOwner((ByteRecord) GameUtils.resolveRef(0, GameUtils.loadRecord(753687)), row);
            GameUtils.setPosition((short)240, (short)2, row);
            GameUtils.setOrigin((short)0, (short)21, row);
            GameUtils.wrapText(labelText, leftArrowSprite, 230);
            GameUtils.attachNode((SpriteGroup)null, (Widget2)lbl);
            GameUtils.attachNode((SpriteGroup)null, (Widget2)subLbl);
            GameUtils.attachNode((SpriteGroup)null, (Widget2)valLbl);
            GameUtils.setLabelText(labelText, true, lbl);
            GameUtils.setLabelText(subText, true, subLbl);
            GameUtils.setLabelText(valText, true, valLbl);
            GameUtils.setPosition((short)230, (short)GameUtils.getDimension(leftArrowSprite), valLbl);
            this.rowLabels[thisRow] = lbl;
            this.rowSubLabels[thisRow] = subLbl;
            this.rowValues[thisRow] = valLbl;
            this.rowHeaders[thisRow] = row;
        }
        SpriteGroup subFrameP1 = this.leftCursor;
        GameUtils.setPosition((short)230, (short)GameUtils.getDimension(leftArrowSprite), subFrameP1);
        SpriteGroup subFrameP2 = this.rightTimer;
        GameUtils.setPosition((short)230, (short)GameUtils.getDimension(leftArrowSprite), subFrameP2);
        // Put each available record into the list matching its category digit
        for (int i = 0; i < GameUtils.sizeOf(model.board); i++)
        {
            TileBoard table = GameUtils.getLabelTable();
            int thisRow = GameUtils.getArrayEntry(i, model);
            ActorState record = table.actors[thisRow];
            if (!record.locked || ((MainController)GameUtils.gameData.gameSession).menuModel.scrollers[21].isActive())
            {
                ShortKey nameKey = new ShortKey(record.name);
                GameUtils.trim(nameKey);
                int thisAdded = 0;
                int itemTarget = 0;
                byte category = record.category;
                do
                {
                    if (category == itemTarget + 48)
                    {
                        thisAdded = 1;
                        SelectList qsItem = this.items[itemTarget];
                        int rowPos = thisRow;
                        int kval = qsItem.itemCount;
                        CheckBoxItem nameView = new CheckBoxItem();
                        GameUtils.layoutRow(nameView, record, kval == 0, this);
                        nameView.width2 = (short)(record.index + 1);
                        GameUtils.setPosition((short)240, (short)82, nameView);
                        GameUtils.setVisible(true, nameView);
                        nameView.state = 12;
                        GameUtils.attachNode(nameView, this.rowHeaders[rowPos]);
                        GameUtils.setOrigin((short)0, (short)(nameView.height - 2), this.rowHeaders[rowPos]);
                        GameUtils.insertRow(qsItem, nameView, kval);
                    }
                } while (++itemTarget < 7 && thisAdded == 0);
            }
        }

        for (int i = 0; i < 7; i++)
        {
            if (this.items[i].itemCount > 0)
            {
                GameUtils.initSequence(i, this);
                GameUtils.setPosition((short)240, (short)229, this.items[i].parent2);
            }
        }
        layoutArrows();
    }

    // layoutArrows() — lay out the selected row and the row positions
    public final void layoutArrows()
    {
        SelectList qsItem = GameUtils.getSceneAt(holder.selected, this);
        int savedQ = qsItem.selected;
        if (savedQ >= 0 && savedQ < qsItem.itemCount)
        {
            int k = qsItem.itemCount;
            for (int i = 0; i < k; i++)
            {
                CheckBoxItem nameView = GameUtils.getItem(i, qsItem);
                int thisQ = nameView.width2 - 1;
                ActorState itemRecord = GameUtils.getLabelTable().actors[thisQ];
                if (i == savedQ)
                {
                    GameUtils.layoutRow(nameView, itemRecord, true, this);
                    int thisRow = itemRecord.index;
                    if (GameUtils.countNodes(rightTimer) > 0)
                    {
                        Widget2 setup = GameUtils.nodeAt(0, rightTimer);
                        if (setup != null)
                            GameUtils.attachNode((SpriteGroup)null, setup);
                    }

                    GameUtils.attachNode((SpriteGroup)nameView, (Widget2)rightTimer);
                    GameUtils.attachNode(rightTimer, this.rowSubLabels[thisRow]);
                    GameUtils.setTexture(leftArrowSprite, this.rowSubLabels[thisRow]);
                    PaintedSprite setup = this.rowSubLabels[thisRow];
                    GameUtils.setPosition(this.rowSubLabels[thisRow].lineWidths[0], (short)GameUtils.getDimension(leftArrowSprite), setup);
                    GameUtils.attachNode(nameView, this.rowValues[thisRow]);
                    GameUtils.setTexture(leftArrowSprite, this.rowValues[thisRow]);
                }
                else if (i != savedQ)
                {
                    GameUtils.layoutRow(nameView, itemRecord, false, this);
                    if (GameUtils.countNodes(nameView) >= 5)
                    {
                        GameUtils.attachNode((SpriteGroup)null, GameUtils.nodeAt(GameUtils.countNodes(nameView) - 2, nameView));
                    }
                }
            }
            Widget2 pHdr = focusedPart;
            GameUtils.attachNode(GameUtils.getItem(savedQ, qsItem), pHdr);
            // the tab's page hands its focus to the selected row
            ((CheckBoxItem) qsItem.style).label = GameUtils.getItem(savedQ, qsItem);
            int thisQ = GameUtils.getItem(savedQ, qsItem).width2 - 1;
            int idx = GameUtils.getLabelTable().actors[thisQ].index;
            Cursor hdrTarget = counter3;
            GameUtils.attachNode(GameUtils.getItem(savedQ, qsItem), hdrTarget);
            if (savedQ != 0)
            {
                GameUtils.setOrigin((short)10, (short)12, leftCursor);
                GameUtils.setOrigin((short)10, (short)31, rightTimer);
                GameUtils.setOrigin((short)10, (short)50, rowValues[idx]);
                GameUtils.setOrigin(focusedPart.left, (short)8, focusedPart);
                GameUtils.setOrigin(counter3.left, (short)6, counter3);
                GameUtils.setVisible(true, counter3);
            }
            else
            {
                GameUtils.setOrigin((short)10, (short)4, leftCursor);
                GameUtils.setOrigin((short)10, (short)23, rightTimer);
                GameUtils.setOrigin((short)10, (short)42, rowValues[idx]);
                GameUtils.setOrigin(focusedPart.left, (short)0, focusedPart);
                GameUtils.setVisible(false, counter3);
            }
            Widget2 tgtW = focusedPart;
            GameUtils.moveToFront(tgtW, tgtW.style);
            GameUtils.updateFocusRect(tgtW);
        }
        this.refreshArrows(true);
        // Size each row and place the arrow of the rows around the selection
        qsItem = GameUtils.getSceneAt(holder.selected, this);
        int q2 = qsItem.itemCount;
        int q3 = qsItem.selected;
        for (int i = 0; i < q2; i++)
        {
            if (i == q3 && i == 0)
            {
                GameUtils.setPosition((short)240, (short)74, GameUtils.getItem(i, qsItem));
                GameUtils.setOrigin((short)0, (short)64, GameUtils.nodeAt(2, GameUtils.getItem(i, qsItem)));
                GameUtils.setVisible(true, GameUtils.nodeAt(2, GameUtils.getItem(i, qsItem)));
            }
            else if (i == q3 && i == q2 - 1)
            {
                GameUtils.setPosition((short)240, (short)74, GameUtils.getItem(i, qsItem));
                GameUtils.setOrigin((short)0, (short)72, GameUtils.nodeAt(2, GameUtils.getItem(i, qsItem)));
                GameUtils.setVisible(true, GameUtils.nodeAt(2, GameUtils.getItem(i, qsItem)));
            }
            else if (i == q3 - 1)
            {
                GameUtils.setPosition((short)240, (short)21, GameUtils.getItem(i, qsItem));
                GameUtils.setVisible(false, GameUtils.nodeAt(1, GameUtils.getItem(i, qsItem)));
            }
            else if (i == q3)
            {
                GameUtils.setPosition((short)240, (short)82, GameUtils.getItem(i, qsItem));
                GameUtils.setOrigin((short)0, (short)72, GameUtils.nodeAt(2, GameUtils.getItem(i, qsItem)));
                GameUtils.setVisible(true, GameUtils.nodeAt(2, GameUtils.getItem(i, qsItem)));
            }
            else
            {
                GameUtils.setPosition((short)240, (short)21, GameUtils.getItem(i, qsItem));
                GameUtils.setOrigin((short)0, (short)19, GameUtils.nodeAt(1, GameUtils.getItem(i, qsItem)));
                GameUtils.setVisible(true, GameUtils.nodeAt(1, GameUtils.getItem(i, qsItem)));
            }
            if (i > 0)
            {
                CheckBoxItem item = GameUtils.getItem(i, qsItem);
                GameUtils.setOrigin((short)0, (short)(GameUtils.getItem(i - 1, qsItem).top + GameUtils.getItem(i - 1, qsItem).height), item);
            }
        }
        GameUtils.updateLinkedPair(this);
        super.layoutArrows();
    }

    // refreshArrows() — show or hide the current list
    public final void refreshArrows(boolean visible)
    {
        GameUtils.setVisible(visible, GameUtils.getSceneAt(holder.selected, this));
        super.refreshArrows(false);
    }

}
