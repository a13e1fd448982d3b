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
        this.leftArrowSprite = Engine.paletteAt(Engine.resource(3375207), 5);
        this.rightArrowSprite = Engine.paletteAt(Engine.resource(3375207), 0);
        this.leftArrow = Engine.cursorAt(Engine.resource(753687), 6);
        this.rightArrow = Engine.cursorAt(Engine.resource(753687), 7);
    }

    public void restoreSlots() {
        super.restoreSlots();
        this.leftTimer = new Scroller(false, false, 1000, 33, 1);
        this.rightTimerSprite = new Scroller(false, false, 1000, 33, 1);
        this.leftCursor = new SpriteGroup();
        this.rightTimer = new SpriteGroup();
        this.leftCursor.retained = true;
        this.rightTimer.retained = true;
        Engine.layoutTabs(this.tabBar, this.panel);
    }

    public void clearSlots() {
        if (this.leftCursor != null) {
            Engine.setParent((SpriteGroup) null, (Widget2) this.leftCursor);
            this.leftCursor = null;
        }

        if (this.rightTimer != null) {
            Engine.setParent((SpriteGroup) null, (Widget2) this.rightTimer);
            this.rightTimer = null;
        }

        if (this.leftTimer != null) {
            Engine.stop((EventAdapter) this.leftTimer);
            this.leftTimer = null;
        }

        if (this.rightTimerSprite != null) {
            Engine.stop((EventAdapter) this.rightTimerSprite);
            this.rightTimerSprite = null;
        }

        this.leftArrowSprite = null;
        this.rightArrowSprite = null;
        this.scrollTarget = null;
        this.focusedPart = null;
        if (this.tabBar != null) {
            Engine.focus((Widget2) (MainController) Engine.context.controller, Engine.context.controller);

            for (int tab = 0; tab < this.tabBar.count; tab++) {
                SelectList list = Engine.listAt(tab, this);
                if (list != null) {
                    for (int item = 0; item < list.count; item++) {
                        Engine.setParent((SpriteGroup) null, (Widget2) Engine.itemAt(item, list));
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
        if (Engine.countSet(Engine.board().progress.unlocked) > 0) {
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
        SelectList list = Engine.listAt(this.tabBar.selectedIndex, this);
        int count = list.count;
        short x = (short) (this.scrollTarget.x + this.scrollTarget.width - this.leftArrow.width - 2);
        Engine.setOrigin(x, (short) (this.scrollTarget.top + this.scrollTarget.style.top - this.leftArrow.height), this.leftArrow);
        Engine.setOrigin(x, (short) (this.scrollTarget.top + this.scrollTarget.style.top + this.scrollTarget.height), this.rightArrow);
        if (count <= 1) {
            Engine.setCursorVisible(false, this.leftArrow);
            Engine.setCursorVisible(false, this.rightArrow);
        } else if (list.selectedIndex == 0) {
            Engine.setCursorVisible(false, this.leftArrow);
            Engine.setCursorVisible(true, this.rightArrow);
        } else if (list.selectedIndex == count - 1) {
            Engine.setCursorVisible(true, this.leftArrow);
            Engine.setCursorVisible(false, this.rightArrow);
        } else {
            Engine.setCursorVisible(true, this.leftArrow);
            Engine.setCursorVisible(true, this.rightArrow);
        }

        Engine.setVisible(this.arrowsVisible && count > 0 ? true : false, (Widget2) this.counter3);
    }

    public final void loadTimer() {
        boolean unlocked;
        if (Engine.countSet(Engine.board().progress.unlocked) > 0) {
            unlocked = true;
        } else {
            unlocked = false;
        }

        if (!unlocked) {
            TileBoard board = Engine.board();
            if (board.source == null || !Engine.isLoaded(board.source)) {
                board.source = Engine.load(1343529);
            }

            int offset = 0;
            byte[] data = Engine.dataAt(Engine.resource(1343529), 0).bytes;
            int entry = 0;

            // Each entry is three text lines followed by a byte; empty lines and lines starting with '#' are skipped.
            while (entry < 25) {
                ShortKey title = new ShortKey(Engine.readString(data, offset, board));
                if (Engine.textEquals(new ShortKey("@"), title)) {
                    break;
                }

                int position = offset + (Engine.textLength(title.chars) + 2);
                Engine.normalize(title);
                while (title.chars[0] == 0 || title.chars[0] == 35) {
                    Engine.setText(Engine.readString(data, position, board), title);
                    position += Engine.textLength(title.chars) + 2;
                }

                Engine.copyText(title, board.entries[entry].title);
                ShortKey description = new ShortKey(Engine.readString(data, position, board));
                position += Engine.textLength(description.chars) + 2;
                Engine.normalize(description);
                while (description.chars[0] == 0 || description.chars[0] == 35) {
                    Engine.setText(Engine.readString(data, position, board), description);
                    position += Engine.textLength(description.chars) + 2;
                }

                Engine.copyText(description, board.entries[entry].description);
                ShortKey note = new ShortKey(Engine.readString(data, position, board));
                position += Engine.textLength(note.chars) + 2;
                Engine.normalize(note);
                while (note.chars[0] == 0 || note.chars[0] == 35) {
                    Engine.setText(Engine.readString(data, position, board), note);
                    position += Engine.textLength(note.chars) + 2;
                }

                Engine.copyText(note, board.entries[entry].note);
                offset = position + 3;
                board.entries[entry].flags = data[position];
                Engine.setEntry(entry, board.progress.unlocked);
                entry++;
            }

            Engine.release(board.source);
            Engine.save(board.progress);
        }

        super.loadTimer();
    }

    public void refreshArrows(boolean enabled) {
        Engine.attachCursor(this.scrollTarget.style.style, this.leftArrow);
        Engine.attachCursor(this.scrollTarget.style.style, this.rightArrow);
    }

    public boolean handleDrop(Widget2 widget, int event, int param) {
        boolean handled = false;
        SelectList list = Engine.listAt(this.tabBar.selectedIndex, this);
        if (widget != null) {
            if (widget.style == this.tabBar) {
                if (event == -127) {
                    if (list.selectedIndex >= 0) {
                        Engine.focus((Widget2) Engine.itemAt(list.selectedIndex, list), Engine.context.controller);
                    }
                }
            }

            if (widget == this.tabBar && event == -111) {
                if (list.selectedIndex >= 0) {
                    Engine.focus((Widget2) Engine.itemAt(list.selectedIndex, list), Engine.context.controller);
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
