/**
 * Shows one selectable list per tab of the holder, with up and down arrows that show whether the
 * current list can scroll further. loadContent sizes items to the holder's tab count and loads the
 * arrow fonts and cursors. bindContent then creates the two scrollers and clipped sprite groups
 * and lays out the dialog. loadResources fills the shared song catalog from a text record on first
 * use, and isResourceLoaded reports ready only once that catalog is non-empty. handleEvent passes
 * the selected item to the game session, and dispose unregisters, detaches and clears everything
 * the screen built.
 */
public class ListScreen extends GameLayer {
    public SpriteGroup selectedName;
    public BitmapFont leftArrowSprite;
    public SpriteGroup selectedInfo;
    public BitmapFont rightArrowSprite;
    public ImageWidget upArrow;
    public ImageWidget downArrow;
    public Scroller rightTimerSprite;
    public Scroller leftTimer;
    public Widget2 scrollTarget;
    public Widget2 focusedPart;
    /**
     * Has one slot per holder tab; it is allocated in loadContent and set back to null in dispose.
     */
    public SelectList[] items = null;
    /**
     * Together with a non-empty list, this decides whether layoutArrows shows focusedPart.
     */
    public boolean arrowsVisible = true;
    public ImageWidget counter3;

    public ListScreen(int screenId, int resourceId) {
        super(screenId, resourceId);
    }

    public void loadContent() {
        super.loadContent();
        // Depends on super.loadContent having already set up holder, because its itemCount sizes
        // this array.
        this.items = new SelectList[this.holder.itemCount];
        this.leftArrowSprite = GameUtils.getFont(GameUtils.loadRecord(3375207), 5);
        this.rightArrowSprite = GameUtils.getFont(GameUtils.loadRecord(3375207), 0);
        this.upArrow = GameUtils.getCursor(GameUtils.loadRecord(753687), 6);
        this.downArrow = GameUtils.getCursor(GameUtils.loadRecord(753687), 7);
    }

    public void bindContent() {
        super.bindContent();
        // Both scrollers are registered elsewhere but removed as listeners in dispose, so each
        // must be unregistered before being dropped.
        this.leftTimer = new Scroller(false, false, 1000, 33, 1);
        this.rightTimerSprite = new Scroller(false, false, 1000, 33, 1);
        this.selectedName = new SpriteGroup();
        this.selectedInfo = new SpriteGroup();
        this.selectedName.clipped = true;
        this.selectedInfo.clipped = true;
        // Lays out the holder using the selection kept in savedSelection.
        GameUtils.layoutDialog(this.holder, this.savedSelection);
    }

    public void dispose() {
        // Each part is detached or unregistered only when it is non-null, then cleared, so a
        // second dispose call skips the parts already released.
        if (this.selectedName != null) {
            GameUtils.attachNode((SpriteGroup) null, this.selectedName);
            this.selectedName = null;
        }

        if (this.selectedInfo != null) {
            GameUtils.attachNode((SpriteGroup) null, this.selectedInfo);
            this.selectedInfo = null;
        }

        if (this.leftTimer != null) {
            GameUtils.removeListener(this.leftTimer);
            this.leftTimer = null;
        }

        if (this.rightTimerSprite != null) {
            GameUtils.removeListener(this.rightTimerSprite);
            this.rightTimerSprite = null;
        }

        this.leftArrowSprite = null;
        this.rightArrowSprite = null;
        this.scrollTarget = null;
        this.focusedPart = null;
        if (this.holder != null) {
            // Passes the session's own controller to insertAfter, in place of the list item that
            // handleEvent passes, before the lists are emptied.
            GameUtils.insertAfter((Widget2) (MainController) GameUtils.gameData.gameSession, GameUtils.gameData.gameSession);

            // For every tab, detaches each item sprite and then zeroes the count, leaving each
            // list empty but still present.
            for (int tab = 0; tab < this.holder.itemCount; tab++) {
                SelectList list = GameUtils.getSceneAt(tab, this);
                if (list != null) {
                    for (int item = 0; item < list.itemCount; item++) {
                        GameUtils.attachNode((SpriteGroup) null, GameUtils.getItem(item, list));
                    }

                    list.itemCount = 0;
                }
            }

            this.items = null;
        }

        super.dispose();
    }

    /**
     * Uses the same non-empty catalog test as loadResources, so this stays false until the catalog
     * has been parsed and the superclass also reports loaded.
     */
    public final boolean isResourceLoaded() {
        boolean loaded;
        if (GameUtils.sizeOf(GameUtils.getLabelTable().board.board) > 0) {
            loaded = true;
        } else {
            loaded = false;
        }

        if (loaded && super.isResourceLoaded()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Places both arrows at the right edge of scrollTarget and sets their visibility from the
     * selected tab's list, so scrollTarget and both arrows must already be assigned. For example,
     * with 5 items, selection 0 shows only the down arrow, selection 4 shows only the up arrow,
     * selection 2 shows both, and a single item hides both.
     */
    public void layoutArrows() {
        SelectList list = GameUtils.getSceneAt(this.holder.selected, this);
        int count = list.itemCount;
        // The x position is 2 pixels inside the right edge, less the arrow's width; for example,
        // left 10, width 100 and arrow width 8 give x = 100.
        short x = (short) (this.scrollTarget.left + this.scrollTarget.width - this.upArrow.width - 2);
        // The y position adds the parent group's top to scrollTarget.top, so the up arrow ends
        // just above the area and the down arrow just below its bottom edge.
        GameUtils.setOrigin(x, (short) (this.scrollTarget.top + this.scrollTarget.parentGroup.top - this.upArrow.height), this.upArrow);
        GameUtils.setOrigin(x, (short) (this.scrollTarget.top + this.scrollTarget.parentGroup.top + this.scrollTarget.height), this.downArrow);
        if (count <= 1) {
            GameUtils.setVisible(false, this.upArrow);
            GameUtils.setVisible(false, this.downArrow);
        } else if (list.selected == 0) {
            GameUtils.setVisible(false, this.upArrow);
            GameUtils.setVisible(true, this.downArrow);
        } else if (list.selected == count - 1) {
            GameUtils.setVisible(true, this.upArrow);
            GameUtils.setVisible(false, this.downArrow);
        } else {
            GameUtils.setVisible(true, this.upArrow);
            GameUtils.setVisible(true, this.downArrow);
        }

        // focusedPart is hidden when arrowsVisible is false or the list is empty.
        GameUtils.setVisible(this.arrowsVisible && count > 0 ? true : false, this.focusedPart);
    }

    /**
     * Parses the catalog only when its board is empty, so later calls skip straight to the
     * superclass.
     */
    public final void loadResources() {
        boolean loaded;
        if (GameUtils.sizeOf(GameUtils.getLabelTable().board.board) > 0) {
            loaded = true;
        } else {
            loaded = false;
        }

        if (!loaded) {
            SongCatalog board = GameUtils.getLabelTable();
            // Acquires the catalog resource only when it is missing or not yet loaded, so an
            // existing loaded slot is reused.
            if (board.resource == null || !GameUtils.isLoaded(board.resource)) {
                board.resource = GameUtils.acquireState(1343529);
            }

            int offset = 0;
            byte[] data = GameUtils.getBlob(GameUtils.loadRecord(1343529), 0).data;
            int entry = 0;

            // Each entry is three text lines followed by a byte; empty lines and lines starting with '#' are skipped.
            while (entry < 25) {
                // Reads at most 25 entries, stopping early at a line equal to "@".
                ShortKey title = new ShortKey(GameUtils.readLine(data, offset, board));
                if (GameUtils.sameArray(new ShortKey("@"), title)) {
                    break;
                }

                // Moves past the line plus two extra bytes; for example, a three-character title
                // at offset 0 puts the next line at 5.
                int position = offset + (GameUtils.lengthOf(title.bits) + 2);
                GameUtils.toUpperCase(title);
                while (title.bits[0] == 0 || title.bits[0] == 35) {
                    GameUtils.copySlot(GameUtils.readLine(data, position, board), title);
                    position += GameUtils.lengthOf(title.bits) + 2;
                }

                GameUtils.copySlot(title, board.actors[entry].name);
                ShortKey description = new ShortKey(GameUtils.readLine(data, position, board));
                position += GameUtils.lengthOf(description.bits) + 2;
                GameUtils.toUpperCase(description);
                while (description.bits[0] == 0 || description.bits[0] == 35) {
                    GameUtils.copySlot(GameUtils.readLine(data, position, board), description);
                    position += GameUtils.lengthOf(description.bits) + 2;
                }

                GameUtils.copySlot(description, board.actors[entry].description);
                ShortKey note = new ShortKey(GameUtils.readLine(data, position, board));
                position += GameUtils.lengthOf(note.bits) + 2;
                GameUtils.toUpperCase(note);
                while (note.bits[0] == 0 || note.bits[0] == 35) {
                    GameUtils.copySlot(GameUtils.readLine(data, position, board), note);
                    position += GameUtils.lengthOf(note.bits) + 2;
                }

                GameUtils.copySlot(note, board.actors[entry].note);
                // The byte at position is the entry's category, and the next entry starts three
                // bytes later, so position 40 gives category data[40] and next offset 43.
                offset = position + 3;
                board.actors[entry].category = data[position];
                // Records the entry's index on the board, so the sort below can order entries by
                // name.
                GameUtils.pushInt(entry, board.board.board);
                entry++;
            }

            // The resource is released once parsing ends, because the parsed text now lives in the
            // actors.
            GameUtils.releaseSlot(board.resource);
            board.resource = null;
            GameUtils.sortByName(board.board);
        }

        super.loadResources();
    }

    /**
     * Moves both arrows under scrollTarget's grandparent group, regardless of the enabled
     * argument.
     */
    public void refreshArrows(boolean enabled) {
        GameUtils.attachNode(this.scrollTarget.parentGroup.parentGroup, this.upArrow);
        GameUtils.attachNode(this.scrollTarget.parentGroup.parentGroup, this.downArrow);
    }

    /**
     * Event -128 with a non-zero param from a child of the holder, or event -111 from the holder
     * itself, passes the selected item of the current tab to the game session. Only -111 also
     * re-lays the arrows and skips the superclass.
     */
    public boolean handleEvent(Widget2 widget, int event, int param) {
        boolean handled = false;
        SelectList list = GameUtils.getSceneAt(this.holder.selected, this);
        if (widget != null) {
            if (widget.parentGroup == this.holder) {
                if (event == -128 && param != 0) {
                    // A negative selection means nothing is selected, so nothing is passed on.
                    if (list.selected >= 0) {
                        GameUtils.insertAfter(GameUtils.getItem(list.selected, list), GameUtils.gameData.gameSession);
                    }
                }
            }

            if (widget == this.holder && event == -111) {
                if (list.selected >= 0) {
                    GameUtils.insertAfter(GameUtils.getItem(list.selected, list), GameUtils.gameData.gameSession);
                }

                this.layoutArrows();
                handled = true;
            }
        }

        if (!handled) {
            if (!super.handleEvent(widget, event, param)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Defers to the superclass, returning its result.
     */
    public boolean dispatchCommand(int key) {
        if (super.dispatchCommand(key)) {
            return true;
        }

        return false;
    }
}
