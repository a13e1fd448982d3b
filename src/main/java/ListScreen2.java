public final class ListScreen2 extends ListScreen {

    // Field: slot texts, one per list
    public Text[] slots = new Text[7];
    public IndexList model;
    // Field: per-row name labels
    public Label[] rowLabels;
    // Field: per-row description labels
    public Label[] rowSubLabels;
    // Field: per-row value labels
    public Label[] rowValues;
    // Field: per-row background panels
    public ImageView[] rowHeaders;

    // Constructor: stores the list model
    public ListScreen2(int id, int style, IndexList model)
    {
        super(id, style);
        this.rowLabels = null;
        this.rowSubLabels = null;
        this.rowValues = null;
        this.rowHeaders = null;
        this.model = model;
    }

    // bindUnit() — load slot texts and lists
    public final void bindUnit()
    {
        super.bindUnit();

        for (int i = 0; i < 7; i++)
        {
            this.slots[i] = GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 54 + i);
            this.items[i] = GameUtils.getSelectList(GameUtils.loadRecord(786456), 10 + i);
            GameUtils.setCapacity(GameUtils.sizeOf(model.values), (BaseList)this.items[i]);
        }

        this.scrollTarget = GameUtils.getWidget(GameUtils.loadRecord(786456), 1);
        this.rightTimer = GameUtils.getWidget(GameUtils.loadRecord(786456), 8);
        this.leftCursor = GameUtils.getSpriteGroup(GameUtils.loadRecord(786456), 9);
    }

    // clearSlots() — detach and release all rows
    public final void clearSlots()
    {
        if (this.rowLabels != null)
        {
            for (int i = 0; i < listInfo.slotCount; i++)
                this.slots[i] = null;
            int rowCount = GameUtils.sizeOf(model.values);
            for (int i = 0; i < rowCount; i++)
            {
                GameUtils.attachNode((GameLayer)null, (Widget)rowLabels[i]);
                GameUtils.attachNode((GameLayer)null, (Widget)rowSubLabels[i]);
                GameUtils.attachNode((GameLayer)null, (Widget)rowValues[i]);
                GameUtils.attachNode((GameLayer)null, (Widget)rowHeaders[i]);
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
        super.clearSlots();
    }

    // restoreSlots() — build rows from the model
    public final void restoreSlots()
    {
        super.restoreSlots();
        int rowCount = GameUtils.sizeOf(model.values);
        this.rowLabels = new Label[rowCount];
        this.rowSubLabels = new Label[rowCount];
        this.rowValues = new Label[rowCount];
        this.rowHeaders = new ImageView[rowCount];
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
            RecordTable table = GameUtils.getLabelTable();
            int rowIndex = GameUtils.getArrayEntry(i, model);
            ItemRecord record = table.records[rowIndex];
            int thisRow = GameUtils.getArrayEntry(i, model);
            Text labelText = new Text(record.name);
            Label lbl = new Label();
            Text subText = new Text(record.description);
            Label subLbl = new Label();
            Label valLbl = new Label();
            int tagValue = GameUtils.getMenu().values[record.index];
            short[] tagBuf = new short[9];
            GameUtils.clearShorts(tagBuf, 9);
            GameUtils.formatNumber(tagBuf, tagValue);
            int weaponCount = GameUtils.getMenu().levels[record.index];
            // Superscript four for reached levels, subscript one for the rest
            Text weaponTags = new Text("     ");
            for (int sIdx = 0; sIdx < weaponCount; sIdx++)
                weaponTags.chars[sIdx] = 8308;
            for (int sIdx = weaponCount; sIdx < 5; sIdx++)
                weaponTags.chars[sIdx] = 8321;
            Text valText;
            if (tagValue == 0)
            {
                valText = new Text(weaponTags);
            }
            else
            {
                valText = new Text(tagBuf);
                GameUtils.appendShorts(GameUtils.stringToArray(" ").chars, valText);
                GameUtils.appendShorts(weaponTags.chars, valText);
            }
            ImageView row = new ImageView();
            GameUtils.setImage(GameUtils.resolveRef(GameUtils.loadRecord(753687), 0), row);
            GameUtils.setSize((short)240, (short)2, row);
            GameUtils.setPosition((short)0, (short)21, row);
            GameUtils.wrapText(labelText, font, 230);
            GameUtils.attachNode((GameLayer)null, (Widget)lbl);
            GameUtils.attachNode((GameLayer)null, (Widget)subLbl);
            GameUtils.attachNode((GameLayer)null, (Widget)valLbl);
            GameUtils.setLabelText(labelText, true, lbl);
            GameUtils.setLabelText(subText, true, subLbl);
            GameUtils.setLabelText(valText, true, valLbl);
            GameUtils.setSize((short)230, (short)GameUtils.getDimension(font), valLbl);
            this.rowLabels[thisRow] = lbl;
            this.rowSubLabels[thisRow] = subLbl;
            this.rowValues[thisRow] = valLbl;
            this.rowHeaders[thisRow] = row;
        }
        GameLayer subFrameP1 = this.headerLayer;
        GameUtils.setSize((short)230, (short)GameUtils.getDimension(font), subFrameP1);
        GameLayer subFrameP2 = this.detailLayer;
        GameUtils.setSize((short)230, (short)GameUtils.getDimension(font), subFrameP2);
        // Put each available record into the list matching its category digit
        for (int i = 0; i < GameUtils.sizeOf(model.values); i++)
        {
            RecordTable table = GameUtils.getLabelTable();
            int thisRow = GameUtils.getArrayEntry(i, model);
            ItemRecord record = table.records[thisRow];
            if (!record.locked || ((Game)GameUtils.gameData.instance).session.options[21].isEnabled())
            {
                Text nameKey = new Text(record.name);
                GameUtils.trim(nameKey);
                int thisAdded = 0;
                int itemTarget = 0;
                byte category = record.category;
                do
                {
                    if (category == itemTarget + 48)
                    {
                        thisAdded = 1;
                        BaseList qsItem = this.items[itemTarget];
                        int rowPos = i;
                        int kval = qsItem.count;
                        RowView nameView = new RowView();
                        GameUtils.layoutRow(nameView, record, kval == 0, this);
                        nameView.recordId = (short)(record.index + 1);
                        GameUtils.setSize((short)240, (short)82, nameView);
                        GameUtils.setVisible(true, nameView);
                        nameView.indent = 12;
                        GameUtils.attachNode(nameView, this.rowHeaders[rowPos]);
                        GameUtils.setPosition((short)0, (short)(nameView.height - 2), this.rowHeaders[rowPos]);
                        GameUtils.insertRow(qsItem, nameView, kval);
                    }
                } while (++itemTarget < 7 && thisAdded == 0);
            }
        }

        for (int i = 0; i < 7; i++)
        {
            if (this.items[i].count > 0)
            {
                GameUtils.initSequence(i, this);
                GameUtils.setSize((short)240, (short)229, this.items[i].frame);
            }
        }
        layoutArrows();
    }

    // layoutArrows() — lay out the selected row and the row positions
    public final void layoutArrows()
    {
        ItemList qsItem = GameUtils.getSceneAt(listInfo.listId, this);
        int savedQ = qsItem.selected;
        if (savedQ >= 0 && savedQ < qsItem.count)
        {
            int k = qsItem.count;
            for (int i = 0; i < k; i++)
            {
                RowView nameView = GameUtils.getItem(i, qsItem);
                int thisQ = nameView.recordId - 1;
                ItemRecord itemRecord = GameUtils.getLabelTable().records[thisQ];
                if (i == savedQ)
                {
                    GameUtils.layoutRow(nameView, itemRecord, true, this);
                    int thisRow = itemRecord.index;
                    if (GameUtils.countNodes(detailLayer) > 0)
                    {
                        Widget setup = GameUtils.nodeAt(0, detailLayer);
                        if (setup != null)
                            GameUtils.attachNode((GameLayer)null, setup);
                    }

                    GameUtils.attachNode((GameLayer)nameView, (Widget)detailLayer);
                    GameUtils.attachNode(detailLayer, this.rowSubLabels[thisRow]);
                    GameUtils.setTexture(font, this.rowSubLabels[thisRow]);
                    Label setup = this.rowSubLabels[thisRow];
                    GameUtils.setSize(this.rowSubLabels[thisRow].size[0], (short)GameUtils.getDimension(font), setup);
                    GameUtils.attachNode(nameView, this.rowValues[thisRow]);
                    GameUtils.setTexture(font, this.rowValues[thisRow]);
                }
                else if (i != savedQ)
                {
                    GameUtils.layoutRow(nameView, itemRecord, false, this);
                    if (GameUtils.countNodes(nameView) >= 5)
                    {
                        GameUtils.attachNode((GameLayer)null, GameUtils.nodeAt(GameUtils.countNodes(nameView) - 2, nameView));
                    }
                }
            }
            Widget pHdr = rightTimer;
            GameUtils.attachNode(GameUtils.getItem(savedQ, qsItem), pHdr);
            int thisQ = GameUtils.getItem(savedQ, qsItem).recordId - 1;
            int idx = GameUtils.getLabelTable().records[thisQ].index;
            ImageView hdrTarget = leftCursor;
            GameUtils.attachNode(GameUtils.getItem(savedQ, qsItem), hdrTarget);
            if (savedQ != 0)
            {
                GameUtils.setPosition((short)10, (short)12, headerLayer);
                GameUtils.setPosition((short)10, (short)31, detailLayer);
                GameUtils.setPosition((short)10, (short)50, rowValues[idx]);
                GameUtils.setPosition(rightTimer.x, (short)8, rightTimer);
                GameUtils.setPosition(leftCursor.x, (short)6, leftCursor);
                GameUtils.setVisible(true, leftCursor);
            }
            else
            {
                GameUtils.setPosition((short)10, (short)4, headerLayer);
                GameUtils.setPosition((short)10, (short)23, detailLayer);
                GameUtils.setPosition((short)10, (short)42, rowValues[idx]);
                GameUtils.setPosition(rightTimer.x, (short)0, rightTimer);
                GameUtils.setVisible(false, leftCursor);
            }
            Widget tgtW = rightTimer;
            GameUtils.moveToBack(tgtW, tgtW.content);
            GameUtils.updateFocusRect(tgtW);
        }
        this.updateArrows(true);
        // Size each row and place the arrow of the rows around the selection
        qsItem = GameUtils.getSceneAt(listInfo.listId, this);
        int q2 = qsItem.count;
        int q3 = qsItem.selected;
        for (int i = 0; i < q2; i++)
        {
            if (i == q3 && i == 0)
            {
                GameUtils.setSize((short)240, (short)74, GameUtils.getItem(i, qsItem));
                GameUtils.setPosition((short)0, (short)64, GameUtils.nodeAt(2, GameUtils.getItem(i, qsItem)));
                GameUtils.setVisible(true, GameUtils.nodeAt(2, GameUtils.getItem(i, qsItem)));
            }
            else if (i == q3 && i == q2 - 1)
            {
                GameUtils.setSize((short)240, (short)74, GameUtils.getItem(i, qsItem));
                GameUtils.setPosition((short)0, (short)72, GameUtils.nodeAt(2, GameUtils.getItem(i, qsItem)));
                GameUtils.setVisible(true, GameUtils.nodeAt(2, GameUtils.getItem(i, qsItem)));
            }
            else if (i == q3 - 1)
            {
                GameUtils.setSize((short)240, (short)21, GameUtils.getItem(i, qsItem));
                GameUtils.setVisible(false, GameUtils.nodeAt(1, GameUtils.getItem(i, qsItem)));
            }
            else if (i == q3)
            {
                GameUtils.setSize((short)240, (short)82, GameUtils.getItem(i, qsItem));
                GameUtils.setPosition((short)0, (short)72, GameUtils.nodeAt(2, GameUtils.getItem(i, qsItem)));
                GameUtils.setVisible(true, GameUtils.nodeAt(2, GameUtils.getItem(i, qsItem)));
            }
            else
            {
                GameUtils.setSize((short)240, (short)21, GameUtils.getItem(i, qsItem));
                GameUtils.setPosition((short)0, (short)19, GameUtils.nodeAt(1, GameUtils.getItem(i, qsItem)));
                GameUtils.setVisible(true, GameUtils.nodeAt(1, GameUtils.getItem(i, qsItem)));
            }
            if (i > 0)
            {
                RowView item = GameUtils.getItem(i, qsItem);
                GameUtils.setPosition((short)0, (short)(GameUtils.getItem(i - 1, qsItem).y + GameUtils.getItem(i - 1, qsItem).height), item);
            }
        }
        GameUtils.refresh(this);
        super.layoutArrows();
    }

    // updateArrows() — show or hide the current list
    public final void updateArrows(boolean visible)
    {
        GameUtils.setVisible(visible, GameUtils.getSceneAt(listInfo.listId, this));
        super.updateArrows(false);
    }

}
