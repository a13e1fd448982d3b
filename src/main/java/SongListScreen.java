/**
 * Shows the song catalogue as seven tabbed lists, one per tier digit of Song.category. loadContent
 * fetches the seven tab texts and list widgets. bindContent builds a name, description and value
 * label plus a divider image for every song in the model's board, then files each unlocked song
 * (or every song once keypad code 21 is active) into its tier's list. layoutArrows restyles the
 * rows around the selection and restacks them, and dispose detaches the row widgets. The row
 * arrays are indexed by catalogue index, and each row item's command holds that index plus one so
 * layoutArrows can find the song again.
 */
public final class SongListScreen extends ListScreen {

    // slot texts, one per list
    public ShortKey[] slots = new ShortKey[7];
    /**
     * Board of catalogue indices; its entry count sets the number of rows built and the capacity
     * of every tab list.
     */
    public BoardHolder model;
    // per-row name labels
    public TextLabel[] rowLabels;
    // per-row description labels
    public TextLabel[] rowSubLabels;
    // per-row value labels
    public TextLabel[] rowValues;
    // per-row background panels
    public ImageWidget[] rowHeaders;

    // Constructor: stores the list model
    public SongListScreen(int screenId, int resourceId, BoardHolder model)
    {
        super(screenId, resourceId);
        // The row arrays stay null until bindContent runs; dispose tests rowLabels against null to
        // tell whether any rows were built.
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

        // Each of the seven tabs gets its text, its list widget and a capacity equal to the
        // catalogue size, so a single tab could hold every song.
        for (int i = 0; i < 7; i++)
        {
            this.slots[i] = GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 54 + i);
            this.items[i] = GameUtils.getSelectList(this.scene, 10 + i);
            GameUtils.setCapacity(GameUtils.sizeOf(model.board), this.items[i]);
        }

        // focusedPart and counter3 are later reattached by layoutArrows to whichever row is
        // selected.
        this.scrollTarget = GameUtils.getWidget(this.scene, 1);
        this.focusedPart = GameUtils.getWidget(this.scene, 8);
        this.counter3 = GameUtils.getCursor(this.scene, 9);
    }

    // dispose() — detach and release all rows
    public final void dispose()
    {
        // rowLabels is non-null only after bindContent, so a screen disposed before binding goes
        // straight to the base dispose.
        if (this.rowLabels != null)
        {
            for (int i = 0; i < holder.itemCount; i++)
                this.slots[i] = null;
            // Attaching to a null parent takes each of the four row widgets off whatever row or
            // label holds it before its reference is dropped.
            int rowCount = GameUtils.sizeOf(model.board);
            for (int i = 0; i < rowCount; i++)
            {
                GameUtils.attachNode((SpriteGroup)null, rowLabels[i]);
                GameUtils.attachNode((SpriteGroup)null, rowSubLabels[i]);
                GameUtils.attachNode((SpriteGroup)null, rowValues[i]);
                GameUtils.attachNode((SpriteGroup)null, rowHeaders[i]);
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
        // The four arrays are sized by the board's entry count but filled at thisRow, the
        // catalogue index from the board, not at the loop position i.
        int rowCount = GameUtils.sizeOf(model.board);
        this.rowLabels = new TextLabel[rowCount];
        this.rowSubLabels = new TextLabel[rowCount];
        this.rowValues = new TextLabel[rowCount];
        this.rowHeaders = new ImageWidget[rowCount];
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
            SongCatalog table = GameUtils.getLabelTable();
            int rowIndex = GameUtils.getArrayEntry(i, model);
            Song actor = table.actors[rowIndex];
            int thisRow = GameUtils.getArrayEntry(i, model);
            ShortKey nameText = new ShortKey(actor.name);
            TextLabel nameLabel = new TextLabel();
            ShortKey descriptionText = new ShortKey(actor.description);
            TextLabel descriptionLabel = new TextLabel();
            TextLabel valueLabel = new TextLabel();
            // Points and stars come from the menu's per-song tables, indexed by the song's
            // catalogue index.
            int points = GameUtils.getMenu().songPoints[actor.index];
            short[] pointDigits = new short[9];
            GameUtils.clearShorts(pointDigits, 9);
            GameUtils.formatNumber(pointDigits, points);
            int stars = GameUtils.getMenu().songStars[actor.index];
            // Superscript four for reached levels, subscript one for the rest
            ShortKey starMarks = new ShortKey("     ");
            // With stars = 3, marks 0..2 get the reached character and marks 3..4 the other one.
            for (int sIdx = 0; sIdx < stars; sIdx++)
                starMarks.bits[sIdx] = 8308;
            for (int sIdx = stars; sIdx < 5; sIdx++)
                starMarks.bits[sIdx] = 8321;
            ShortKey valueText;
            // A song with no points shows only its five marks; otherwise the text is the formatted
            // number, a space, then the marks, so 1200 points and 3 stars give the digits 1200, a
            // space, three reached and two open marks.
            if (points == 0)
            {
                valueText = new ShortKey(starMarks);
            }
            else
            {
                valueText = new ShortKey(pointDigits);
                GameUtils.appendShorts(GameUtils.stringToArray(" ").bits, valueText);
                GameUtils.appendShorts(starMarks.bits, valueText);
            }
            // A 240x2 divider; once the row item exists it is attached to that row and moved to
            // the row's bottom edge.
            ImageWidget header = new ImageWidget();
            GameUtils.setOwner((ByteRecord) GameUtils.resolveRef(0, GameUtils.loadRecord(753687)), header);
            GameUtils.setSize((short)240, (short)2, header);
            GameUtils.setOrigin((short)0, (short)21, header);
            // The name is wrapped to 230 pixels in the leftArrowSprite font; the value label gets
            // the same width and one line of that font's height.
            GameUtils.wrapText(nameText, leftArrowSprite, 230);
            GameUtils.attachNode((SpriteGroup)null, nameLabel);
            GameUtils.attachNode((SpriteGroup)null, descriptionLabel);
            GameUtils.attachNode((SpriteGroup)null, valueLabel);
            GameUtils.setLabelText(nameText, true, nameLabel);
            GameUtils.setLabelText(descriptionText, true, descriptionLabel);
            GameUtils.setLabelText(valueText, true, valueLabel);
            GameUtils.setSize((short)230, (short)GameUtils.getLineHeight(leftArrowSprite), valueLabel);
            // Stored under the catalogue index, so layoutArrows finds these labels again through
            // actor.index.
            this.rowLabels[thisRow] = nameLabel;
            this.rowSubLabels[thisRow] = descriptionLabel;
            this.rowValues[thisRow] = valueLabel;
            this.rowHeaders[thisRow] = header;
        }
        // selectedName and selectedInfo get the same 230-pixel, one-line box as the value labels.
        GameUtils.setSize((short)230, (short)GameUtils.getLineHeight(leftArrowSprite), this.selectedName);
        GameUtils.setSize((short)230, (short)GameUtils.getLineHeight(leftArrowSprite), this.selectedInfo);
        // Put each available record into the list matching its category digit
        for (int i = 0; i < GameUtils.sizeOf(model.board); i++)
        {
            SongCatalog table = GameUtils.getLabelTable();
            int thisRow = GameUtils.getArrayEntry(i, model);
            Song actor = table.actors[thisRow];
            // Locked songs are filed only while keypad code 21 is active; otherwise they appear in
            // no tab.
            if (!actor.locked || ((MainController)GameUtils.gameData.gameSession).menuModel.keypadCodes[21].isActive())
            {
                ShortKey nameKey = new ShortKey(actor.name);
                GameUtils.trim(nameKey);
                int added = 0;
                int listIndex = 0;
                byte category = actor.category;
                // Tab listIndex takes songs whose category byte equals '0' + listIndex (48 is
                // '0'), so category '3' lands in items[3]; added stops the search at the first
                // match, and a byte outside '0'..'6' puts the song in no tab.
                do
                {
                    if (category == listIndex + 48)
                    {
                        added = 1;
                        SelectList list = this.items[listIndex];
                        // The row is appended at the end of the list; layoutRow gets true for a
                        // tab's first row, the same flag layoutArrows passes for the selected row.
                        int position = list.itemCount;
                        CheckBoxItem rowItem = new CheckBoxItem();
                        GameUtils.layoutRow(rowItem, actor, position == 0, this);
                        // command carries catalogue index + 1; layoutArrows subtracts one to get
                        // back to the Song.
                        rowItem.command = (short)(actor.index + 1);
                        GameUtils.setSize((short)240, (short)82, rowItem);
                        GameUtils.setVisible(true, rowItem);
                        rowItem.state = 12;
                        // The divider sits 2 pixels above the row's bottom: with the 82-pixel
                        // height set above, at y 80.
                        GameUtils.attachNode(rowItem, this.rowHeaders[thisRow]);
                        GameUtils.setOrigin((short)0, (short)(rowItem.height - 2), this.rowHeaders[thisRow]);
                        GameUtils.insertRow(list, rowItem, position);
                    }
                } while (++listIndex < 7 && added == 0);
            }
        }

        // Only tabs that received rows get their sequence set up and a 240x229 viewport; empty
        // tabs are left untouched.
        for (int i = 0; i < 7; i++)
        {
            if (this.items[i].itemCount > 0)
            {
                GameUtils.initSequence(i, this);
                GameUtils.setSize((short)240, (short)229, this.items[i].viewport);
            }
        }
        // Sizes and stacks the rows of the tab that is currently selected.
        layoutArrows();
    }

    // layoutArrows() — lay out the selected row and the row positions
    public final void layoutArrows()
    {
        // The restyling block runs only when the current tab's list has a valid selection; the
        // sizing pass further down runs either way.
        SelectList list = GameUtils.getSceneAt(holder.selected, this);
        int selected = list.selected;
        if (selected >= 0 && selected < list.itemCount)
        {
            int k = list.itemCount;
            for (int i = 0; i < k; i++)
            {
                CheckBoxItem rowItem = GameUtils.getItem(i, list);
                int actorIndex = rowItem.command - 1;
                Song actor = GameUtils.getLabelTable().actors[actorIndex];
                if (i == selected)
                {
                    // The selected row is laid out expanded and takes selectedInfo, which holds
                    // the song's description label, and the song's value label as children.
                    GameUtils.layoutRow(rowItem, actor, true, this);
                    int rowIndex = actor.index;
                    // Whatever sits at position 0 of selectedInfo is detached first, so only the
                    // newly selected song's description stays in it.
                    if (GameUtils.countNodes(selectedInfo) > 0)
                    {
                        Widget2 previous = GameUtils.nodeAt(0, selectedInfo);
                        if (previous != null)
                            GameUtils.attachNode((SpriteGroup)null, previous);
                    }

                    GameUtils.attachNode(rowItem, selectedInfo);
                    GameUtils.attachNode(selectedInfo, this.rowSubLabels[rowIndex]);
                    GameUtils.setFont(leftArrowSprite, this.rowSubLabels[rowIndex]);
                    // The description is sized to the width of its first line and one line of the
                    // font's height.
                    GameUtils.setSize(this.rowSubLabels[rowIndex].lineWidths[0], (short)GameUtils.getLineHeight(leftArrowSprite), this.rowSubLabels[rowIndex]);
                    GameUtils.attachNode(rowItem, this.rowValues[rowIndex]);
                    GameUtils.setFont(leftArrowSprite, this.rowValues[rowIndex]);
                }
                else if (i != selected)
                {
                    GameUtils.layoutRow(rowItem, actor, false, this);
                    // Unselected rows are laid out collapsed; a row that still holds five or more
                    // children has its second-to-last child detached.
                    if (GameUtils.countNodes(rowItem) >= 5)
                    {
                        GameUtils.attachNode((SpriteGroup)null, GameUtils.nodeAt(GameUtils.countNodes(rowItem) - 2, rowItem));
                    }
                }
            }
            // focusedPart and counter3 move with the selection onto the selected row.
            GameUtils.attachNode(GameUtils.getItem(selected, list), focusedPart);
            // the tab's page hands its focus to the selected row
            ((CheckBoxItem) list.parentGroup).label = GameUtils.getItem(selected, list);
            // Catalogue index of the selected song, used below to place its value label.
            int actorIndex = GameUtils.getItem(selected, list).command - 1;
            int rowIndex = GameUtils.getLabelTable().actors[actorIndex].index;
            GameUtils.attachNode(GameUtils.getItem(selected, list), counter3);
            // A selection below the first row draws its texts 8 pixels lower (12, 31, 50 instead
            // of 4, 23, 42) and shows counter3; on the first row focusedPart goes to y 0 and
            // counter3 is hidden.
            if (selected != 0)
            {
                GameUtils.setOrigin((short)10, (short)12, selectedName);
                GameUtils.setOrigin((short)10, (short)31, selectedInfo);
                GameUtils.setOrigin((short)10, (short)50, rowValues[rowIndex]);
                GameUtils.setOrigin(focusedPart.left, (short)8, focusedPart);
                GameUtils.setOrigin(counter3.left, (short)6, counter3);
                GameUtils.setVisible(true, counter3);
            }
            else
            {
                GameUtils.setOrigin((short)10, (short)4, selectedName);
                GameUtils.setOrigin((short)10, (short)23, selectedInfo);
                GameUtils.setOrigin((short)10, (short)42, rowValues[rowIndex]);
                GameUtils.setOrigin(focusedPart.left, (short)0, focusedPart);
                GameUtils.setVisible(false, counter3);
            }
            // Brought to the front of its parent and invalidated so it is redrawn over the row.
            GameUtils.moveToFront(focusedPart, focusedPart.parentGroup);
            GameUtils.invalidate(focusedPart);
        }
        // Shows the tab's list before the sizing pass.
        this.refreshArrows(true);
        // Size each row and place the arrow of the rows around the selection
        list = GameUtils.getSceneAt(holder.selected, this);
        int count = list.itemCount;
        int current = list.selected;
        for (int i = 0; i < count; i++)
        {
            // Heights: 74 for a selected first or last row, 82 for a selected middle row, 21 with
            // child 1 hidden for the row just above the selection, 21 with child 1 shown at y 19
            // for all others; in a one-row list the first case wins.
            if (i == current && i == 0)
            {
                GameUtils.setSize((short)240, (short)74, GameUtils.getItem(i, list));
                GameUtils.setOrigin((short)0, (short)64, GameUtils.nodeAt(2, GameUtils.getItem(i, list)));
                GameUtils.setVisible(true, GameUtils.nodeAt(2, GameUtils.getItem(i, list)));
            }
            else if (i == current && i == count - 1)
            {
                GameUtils.setSize((short)240, (short)74, GameUtils.getItem(i, list));
                GameUtils.setOrigin((short)0, (short)72, GameUtils.nodeAt(2, GameUtils.getItem(i, list)));
                GameUtils.setVisible(true, GameUtils.nodeAt(2, GameUtils.getItem(i, list)));
            }
            else if (i == current - 1)
            {
                GameUtils.setSize((short)240, (short)21, GameUtils.getItem(i, list));
                GameUtils.setVisible(false, GameUtils.nodeAt(1, GameUtils.getItem(i, list)));
            }
            else if (i == current)
            {
                GameUtils.setSize((short)240, (short)82, GameUtils.getItem(i, list));
                GameUtils.setOrigin((short)0, (short)72, GameUtils.nodeAt(2, GameUtils.getItem(i, list)));
                GameUtils.setVisible(true, GameUtils.nodeAt(2, GameUtils.getItem(i, list)));
            }
            else
            {
                GameUtils.setSize((short)240, (short)21, GameUtils.getItem(i, list));
                GameUtils.setOrigin((short)0, (short)19, GameUtils.nodeAt(1, GameUtils.getItem(i, list)));
                GameUtils.setVisible(true, GameUtils.nodeAt(1, GameUtils.getItem(i, list)));
            }
            // Each row after the first starts at the previous row's top plus height: with the
            // selection at 1, row 1 starts 21 below row 0 and row 2 starts 82 below row 1.
            if (i > 0)
            {
                CheckBoxItem item = GameUtils.getItem(i, list);
                GameUtils.setOrigin((short)0, (short)(GameUtils.getItem(i - 1, list).top + GameUtils.getItem(i - 1, list).height), item);
            }
        }
        GameUtils.updateLinkedPair(this);
        super.layoutArrows();
    }

    // refreshArrows() — show or hide the current list
    public final void refreshArrows(boolean visible)
    {
        // Shows or hides only the current tab's list, then always calls the base version with
        // false.
        GameUtils.setVisible(visible, GameUtils.getSceneAt(holder.selected, this));
        super.refreshArrows(false);
    }

}
