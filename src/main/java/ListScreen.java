public class ListScreen extends GameLayer {
    public SpriteGroup leftCursor;
    public PaletteState leftArrowSprite;
    public SpriteGroup rightTimer;
    public PaletteState rightArrowSprite;
    public Cursor leftArrow;
    public Cursor rightArrow;
    public Scroller rightTimerSprite;
    public Scroller leftTimer;
    public Widget2 scrollTarget;
    public TextBox focusedPart;
    public SelectList[] items = null;
    public boolean arrowsVisible = true;
    public ScrollIndicator counter3;

    public ListScreen(int context, int nav) {
        super(context, nav);
    }

    public void bindUnit() {
        super.bindUnit();
        this.items = new SelectList[this.tabBar.count];
        this.leftArrowSprite = GameUtils.getPaletteState(GameUtils.loadRecord(3375207), 5);
        this.rightArrowSprite = GameUtils.getPaletteState(GameUtils.loadRecord(3375207), 0);
        this.leftArrow = GameUtils.getCursor(GameUtils.loadRecord(753687), 6);
        this.rightArrow = GameUtils.getCursor(GameUtils.loadRecord(753687), 7);
    }

    public void restoreSlots() {
        super.restoreSlots();
        this.leftTimer = new Scroller(false, false, 1000, 33, 1);
        this.rightTimerSprite = new Scroller(false, false, 1000, 33, 1);
        this.leftCursor = new SpriteGroup();
        this.rightTimer = new SpriteGroup();
        this.leftCursor.retained = true;
        this.rightTimer.retained = true;
        GameUtils.layoutTabs(this.tabBar, this.panel);
    }

    public void clearSlots() {
        if (this.leftCursor != null) {
            GameUtils.attachNode((SpriteGroup) null, (Widget2) this.leftCursor);
            this.leftCursor = null;
        }

        if (this.rightTimer != null) {
            GameUtils.attachNode((SpriteGroup) null, (Widget2) this.rightTimer);
            this.rightTimer = null;
        }

        if (this.leftTimer != null) {
            GameUtils.removeListener((EventAdapter) this.leftTimer);
            this.leftTimer = null;
        }

        if (this.rightTimerSprite != null) {
            GameUtils.removeListener((EventAdapter) this.rightTimerSprite);
            this.rightTimerSprite = null;
        }

        this.leftArrowSprite = null;
        this.rightArrowSprite = null;
        this.scrollTarget = null;
        this.focusedPart = null;
        if (this.tabBar != null) {
            GameUtils.insertAfter((Widget2) (MainController) GameUtils.gameData.controller, GameUtils.gameData.controller);

            for (int tab = 0; tab < this.tabBar.count; tab++) {
                SelectList list = GameUtils.getSceneAt(tab, this);
                if (list != null) {
                    for (int item = 0; item < list.count; item++) {
                        GameUtils.attachNode((SpriteGroup) null, (Widget2) GameUtils.getItem(item, list));
                    }

                    list.count = 0;
                }
            }

            this.items = null;
        }

        super.clearSlots();
    }

    public final boolean isTimerActive() {
        boolean unlocked;
        if (GameUtils.sizeOf(GameUtils.getLabelTable().progress.unlocked) > 0) {
            unlocked = true;
        } else {
            unlocked = false;
        }

        if (unlocked && super.isTimerActive()) {
            return true;
        } else {
            return false;
        }
    }

    public void layoutArrows() {
        SelectList list = GameUtils.getSceneAt(this.tabBar.selectedIndex, this);
        int count = list.count;
        short x = (short) (this.scrollTarget.x + this.scrollTarget.width - this.leftArrow.width - 2);
        GameUtils.setOrigin(x, (short) (this.scrollTarget.top + this.scrollTarget.style.top - this.leftArrow.height), this.leftArrow);
        GameUtils.setOrigin(x, (short) (this.scrollTarget.top + this.scrollTarget.style.top + this.scrollTarget.height), this.rightArrow);
        if (count <= 1) {
            GameUtils.setVisible(false, this.leftArrow);
            GameUtils.setVisible(false, this.rightArrow);
        } else if (list.selectedIndex == 0) {
            GameUtils.setVisible(false, this.leftArrow);
            GameUtils.setVisible(true, this.rightArrow);
        } else if (list.selectedIndex == count - 1) {
            GameUtils.setVisible(true, this.leftArrow);
            GameUtils.setVisible(false, this.rightArrow);
        } else {
            GameUtils.setVisible(true, this.leftArrow);
            GameUtils.setVisible(true, this.rightArrow);
        }

        GameUtils.setVisible(this.arrowsVisible && count > 0 ? true : false, (Widget2) this.counter3);
    }

    public final void loadTimer() {
        boolean unlocked;
        if (GameUtils.sizeOf(GameUtils.getLabelTable().progress.unlocked) > 0) {
            unlocked = true;
        } else {
            unlocked = false;
        }

        if (!unlocked) {
            TileBoard board = GameUtils.getLabelTable();
            if (board.source == null || !GameUtils.hasType6Record(board.source)) {
                board.source = GameUtils.acquireState(1343529);
            }

            int offset = 0;
            byte[] data = GameUtils.getBlob(GameUtils.loadRecord(1343529), 0).bytes;
            int entry = 0;

            // Each entry is three text lines followed by a byte; empty lines and lines starting with '#' are skipped.
            while (entry < 25) {
                ShortKey title = new ShortKey(GameUtils.readLine(data, offset, board));
                if (GameUtils.sameArray(new ShortKey("@"), title)) {
                    break;
                }

                int position = offset + (GameUtils.lengthOf(title.chars) + 2);
                GameUtils.toUpperCase(title);
                while (title.chars[0] == 0 || title.chars[0] == 35) {
                    GameUtils.copySlot(GameUtils.readLine(data, position, board), title);
                    position += GameUtils.lengthOf(title.chars) + 2;
                }

                GameUtils.copySlot(title, board.entries[entry].title);
                ShortKey description = new ShortKey(GameUtils.readLine(data, position, board));
                position += GameUtils.lengthOf(description.chars) + 2;
                GameUtils.toUpperCase(description);
                while (description.chars[0] == 0 || description.chars[0] == 35) {
                    GameUtils.copySlot(GameUtils.readLine(data, position, board), description);
                    position += GameUtils.lengthOf(description.chars) + 2;
                }

                GameUtils.copySlot(description, board.entries[entry].description);
                ShortKey note = new ShortKey(GameUtils.readLine(data, position, board));
                position += GameUtils.lengthOf(note.chars) + 2;
                GameUtils.toUpperCase(note);
                while (note.chars[0] == 0 || note.chars[0] == 35) {
                    GameUtils.copySlot(GameUtils.readLine(data, position, board), note);
                    position += GameUtils.lengthOf(note.chars) + 2;
                }

                GameUtils.copySlot(note, board.entries[entry].note);
                offset = position + 3;
                board.entries[entry].flags = data[position];
                GameUtils.pushInt(entry, board.progress.unlocked);
                entry++;
            }

            GameUtils.releaseSlot(board.source);
            GameUtils.sortByKey(board.progress);
        }

        super.loadTimer();
    }

    public void refreshArrows(boolean enabled) {
        GameUtils.attachNode(this.scrollTarget.style.style, this.leftArrow);
        GameUtils.attachNode(this.scrollTarget.style.style, this.rightArrow);
    }

    public boolean handleDrop(Widget2 widget, int event, int param) {
        boolean handled = false;
        SelectList list = GameUtils.getSceneAt(this.tabBar.selectedIndex, this);
        if (widget != null) {
            if (widget.style == this.tabBar) {
                if (event == -127) {
                    if (list.selectedIndex >= 0) {
                        GameUtils.insertAfter((Widget2) GameUtils.getItem(list.selectedIndex, list), GameUtils.gameData.controller);
                    }
                }
            }

            if (widget == this.tabBar && event == -111) {
                if (list.selectedIndex >= 0) {
                    GameUtils.insertAfter((Widget2) GameUtils.getItem(list.selectedIndex, list), GameUtils.gameData.controller);
                }

                this.layoutArrows();
                handled = true;
            }
        }

        if (!handled) {
            if (!super.handleDrop(widget, event, param)) {
                return false;
            }
        }

        return true;
    }

    public boolean checkInput(int key) {
        if (super.checkInput(key)) {
            return true;
        }

        return false;
    }
}
