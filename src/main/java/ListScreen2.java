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
            this.slots[i] = Engine.getText(Engine.getResource(-2143682462), 54 + i);
            this.items[i] = Engine.getList(Engine.getResource(786456), 10 + i);
            Engine.setCapacity(Engine.sizeOf(model.values), (BaseList)this.items[i]);
        }

        this.scrollTarget = Engine.getTarget(Engine.getResource(786456), 1);
        this.rightTimer = Engine.getWidget(Engine.getResource(786456), 8);
        this.leftCursor = Engine.getImageView(Engine.getResource(786456), 9);
    }

    // clearSlots() — detach and release all rows
    public final void clearSlots()
    {
        if (this.rowLabels != null)
        {
            for (int i = 0; i < listInfo.slotCount; i++)
                this.slots[i] = null;
            int rowCount = Engine.sizeOf(model.values);
            for (int i = 0; i < rowCount; i++)
            {
                Engine.attach((GameLayer)null, (Widget)rowLabels[i]);
                Engine.attach((GameLayer)null, (Widget)rowSubLabels[i]);
                Engine.attach((GameLayer)null, (Widget)rowValues[i]);
                Engine.attach((GameLayer)null, (Widget)rowHeaders[i]);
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
        int rowCount = Engine.sizeOf(model.values);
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
            RecordTable table = Engine.getRecordTable();
            int rowIndex = Engine.valueAt(i, model);
            ItemRecord record = table.records[rowIndex];
            int thisRow = Engine.valueAt(i, model);
            Text labelText = new Text(record.name);
            Label lbl = new Label();
            Text subText = new Text(record.description);
            Label subLbl = new Label();
            Label valLbl = new Label();
            int tagValue = Engine.getStats().values[record.index];
            short[] tagBuf = new short[9];
            Engine.clearDigits(tagBuf, 9);
            Engine.writeNumber(tagBuf, tagValue);
            int weaponCount = Engine.getStats().levels[record.index];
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
                Engine.append(Engine.toText(" ").chars, valText);
                Engine.append(weaponTags.chars, valText);
            }
            ImageView row = new ImageView();
            Engine.setBackground(Engine.getBackground(Engine.getResource(753687), 0), row);
            Engine.setSize((short)240, (short)2, row);
            Engine.setPosition((short)0, (short)21, row);
            Engine.wrapText(labelText, font, 230);
            Engine.attach((GameLayer)null, (Widget)lbl);
            Engine.attach((GameLayer)null, (Widget)subLbl);
            Engine.attach((GameLayer)null, (Widget)valLbl);
            Engine.setText(labelText, true, lbl);
            Engine.setText(subText, true, subLbl);
            Engine.setText(valText, true, valLbl);
            Engine.setSize((short)230, (short)Engine.getLineHeight(font), valLbl);
            this.rowLabels[thisRow] = lbl;
            this.rowSubLabels[thisRow] = subLbl;
            this.rowValues[thisRow] = valLbl;
            this.rowHeaders[thisRow] = row;
        }
        GameLayer subFrameP1 = this.headerLayer;
        Engine.setSize((short)230, (short)Engine.getLineHeight(font), subFrameP1);
        GameLayer subFrameP2 = this.detailLayer;
        Engine.setSize((short)230, (short)Engine.getLineHeight(font), subFrameP2);
        // Put each available record into the list matching its category digit
        for (int i = 0; i < Engine.sizeOf(model.values); i++)
        {
            RecordTable table = Engine.getRecordTable();
            int thisRow = Engine.valueAt(i, model);
            ItemRecord record = table.records[thisRow];
            if (!record.locked || ((Game)Engine.app.instance).session.options[21].isEnabled())
            {
                Text nameKey = new Text(record.name);
                Engine.cacheText(nameKey);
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
                        Engine.bindRow(nameView, record, kval == 0, this);
                        nameView.recordId = (short)(record.index + 1);
                        Engine.setSize((short)240, (short)82, nameView);
                        Engine.setVisible(true, nameView);
                        nameView.indent = 12;
                        Engine.attach(nameView, this.rowHeaders[rowPos]);
                        Engine.setPosition((short)0, (short)(nameView.height - 2), this.rowHeaders[rowPos]);
                        Engine.insertItem(qsItem, nameView, kval);
                    }
                } while (++itemTarget < 7 && thisAdded == 0);
            }
        }

        for (int i = 0; i < 7; i++)
        {
            if (this.items[i].count > 0)
            {
                Engine.selectList(i, this);
                Engine.setSize((short)240, (short)229, this.items[i].frame);
            }
        }
        layoutArrows();
    }

    // layoutArrows() — lay out the selected row and the row positions
    public final void layoutArrows()
    {
        ItemList qsItem = Engine.getItemList(listInfo.listId, this);
        int savedQ = qsItem.selected;
        if (savedQ >= 0 && savedQ < qsItem.count)
        {
            int k = qsItem.count;
            for (int i = 0; i < k; i++)
            {
                RowView nameView = Engine.itemAt(i, qsItem);
                int thisQ = nameView.recordId - 1;
                ItemRecord itemRecord = Engine.getRecordTable().records[thisQ];
                if (i == savedQ)
                {
                    Engine.bindRow(nameView, itemRecord, true, this);
                    int thisRow = itemRecord.index;
                    if (Engine.childCount(detailLayer) > 0)
                    {
                        Widget setup = Engine.childAt(0, detailLayer);
                        if (setup != null)
                            Engine.attach((GameLayer)null, setup);
                    }

                    Engine.attach((GameLayer)nameView, (Widget)detailLayer);
                    Engine.attach(detailLayer, this.rowSubLabels[thisRow]);
                    Engine.setFont(font, this.rowSubLabels[thisRow]);
                    Label setup = this.rowSubLabels[thisRow];
                    Engine.setSize(this.rowSubLabels[thisRow].size[0], (short)Engine.getLineHeight(font), setup);
                    Engine.attach(nameView, this.rowValues[thisRow]);
                    Engine.setFont(font, this.rowValues[thisRow]);
                }
                else if (i != savedQ)
                {
                    Engine.bindRow(nameView, itemRecord, false, this);
                    if (Engine.childCount(nameView) >= 5)
                    {
                        Engine.attach((GameLayer)null, Engine.childAt(Engine.childCount(nameView) - 2, nameView));
                    }
                }
            }
            Widget pHdr = rightTimer;
            Engine.attach(Engine.itemAt(savedQ, qsItem), pHdr);
            int thisQ = Engine.itemAt(savedQ, qsItem).recordId - 1;
            int idx = Engine.getRecordTable().records[thisQ].index;
            ImageView hdrTarget = leftCursor;
            Engine.attach(Engine.itemAt(savedQ, qsItem), hdrTarget);
            if (savedQ != 0)
            {
                Engine.setPosition((short)10, (short)12, headerLayer);
                Engine.setPosition((short)10, (short)31, detailLayer);
                Engine.setPosition((short)10, (short)50, rowValues[idx]);
                Engine.setPosition(rightTimer.x, (short)8, rightTimer);
                Engine.setPosition(leftCursor.x, (short)6, leftCursor);
                Engine.setVisible(true, leftCursor);
            }
            else
            {
                Engine.setPosition((short)10, (short)4, headerLayer);
                Engine.setPosition((short)10, (short)23, detailLayer);
                Engine.setPosition((short)10, (short)42, rowValues[idx]);
                Engine.setPosition(rightTimer.x, (short)0, rightTimer);
                Engine.setVisible(false, leftCursor);
            }
            Widget tgtW = rightTimer;
            Engine.setContent(tgtW, tgtW.content);
            Engine.relayout(tgtW);
        }
        this.updateArrows(true);
        // Size each row and place the arrow of the rows around the selection
        qsItem = Engine.getItemList(listInfo.listId, this);
        int q2 = qsItem.count;
        int q3 = qsItem.selected;
        for (int i = 0; i < q2; i++)
        {
            if (i == q3 && i == 0)
            {
                Engine.setSize((short)240, (short)74, Engine.itemAt(i, qsItem));
                Engine.setPosition((short)0, (short)64, Engine.childAt(2, Engine.itemAt(i, qsItem)));
                Engine.setVisible(true, Engine.childAt(2, Engine.itemAt(i, qsItem)));
            }
            else if (i == q3 && i == q2 - 1)
            {
                Engine.setSize((short)240, (short)74, Engine.itemAt(i, qsItem));
                Engine.setPosition((short)0, (short)72, Engine.childAt(2, Engine.itemAt(i, qsItem)));
                Engine.setVisible(true, Engine.childAt(2, Engine.itemAt(i, qsItem)));
            }
            else if (i == q3 - 1)
            {
                Engine.setSize((short)240, (short)21, Engine.itemAt(i, qsItem));
                Engine.setVisible(false, Engine.childAt(1, Engine.itemAt(i, qsItem)));
            }
            else if (i == q3)
            {
                Engine.setSize((short)240, (short)82, Engine.itemAt(i, qsItem));
                Engine.setPosition((short)0, (short)72, Engine.childAt(2, Engine.itemAt(i, qsItem)));
                Engine.setVisible(true, Engine.childAt(2, Engine.itemAt(i, qsItem)));
            }
            else
            {
                Engine.setSize((short)240, (short)21, Engine.itemAt(i, qsItem));
                Engine.setPosition((short)0, (short)19, Engine.childAt(1, Engine.itemAt(i, qsItem)));
                Engine.setVisible(true, Engine.childAt(1, Engine.itemAt(i, qsItem)));
            }
            if (i > 0)
            {
                RowView item = Engine.itemAt(i, qsItem);
                Engine.setPosition((short)0, (short)(Engine.itemAt(i - 1, qsItem).y + Engine.itemAt(i - 1, qsItem).height), item);
            }
        }
        Engine.refresh(this);
        super.layoutArrows();
    }

    // updateArrows() — show or hide the current list
    public final void updateArrows(boolean visible)
    {
        Engine.setVisible(visible, Engine.getItemList(listInfo.listId, this));
        super.updateArrows(false);
    }

}
