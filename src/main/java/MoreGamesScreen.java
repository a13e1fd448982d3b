// "More Games" (scene kind 47, package 96; opened by -28, or by -23 which first titles the view "mnu"). The main menu
// offers it only when the JAD sets it up (MG_Impl, MG_PRODUCTS: loadMoreGames / loadMgConfig build the set-up kept in
// CharState.config). One page per product slot of that set-up: a single product, or a panel MGPANELn listing several
// products. The pages are the rows of the screen's list (list.selected = page shown); each page holds a list of its
// products. Choosing a product stores its buy link (value) and catalogue link (slot), with the ctx/lng parameters, in
// the More Games state and asks to leave for the browser (-31 / -32, then -33 / -34 in CommandDispatcher).
public final class MoreGamesScreen extends GameLayer {

    // the pages, one per product slot
    public SelectList list;

    // the More Games set-up; itemStates[i] == 1: row i of the page shown is a panel entry (text only)
    public ItemDefinition model;

    public MoreGamesScreen(int id, int resourceId) {
        super(id, resourceId);
    }

    public final void loadContent() {
        super.loadContent();
        this.list = this.holder;
        this.model = GameUtils.getScreen().config;
    }

    public final void bindContent() {
        super.bindContent();
        ItemDefinition config = this.model;
        int pages = config.values.length;
        // Drops rows from the end until there is one per product slot, so row i stays page i.
        while (this.list.itemCount > pages) {
            GameUtils.removeItem(this.list, this.list.itemCount - 1);
        }
        // Allocated once, sized like models (the largest page), and reused by every page.
        if (config.itemStates == null) {
            config.itemStates = new byte[config.models.length];
        }
        // With no selection yet (-1), the first page is shown.
        showPage(this.list.selected < 0 ? 0 : this.list.selected);
    }

    // fills the rows of a page with the names of its products (string chunk 12 of the text SDK)
    public final void showPage(int page) {
        ItemDefinition config = this.model;
        SelectList rows = pageList(page);
        int slot = config.values[page];
        int count;
        GameUtils.loadStringsChunk(12);
        // A negative slot marks a panel; the low 31 bits give its index, e.g. 0x80000002 is panel
        // 2.
        if (slot < 0) {
            int panel = slot & 0x7fffffff;
            count = config.descriptions[panel].length;
            for (int k = 0; k < count; k++) {
                // models serves only as a buffer: each name is fetched into it and copied out as a
                // String.
                config.models[k] = GameUtils.getString(config.frames[panel][k], config.models[k]);
                config.notes[k] = config.models[k].toString();
                config.itemStates[k] = 1;
            }
        } else {
            count = 1;
            // A single product shows its name (sizes) in the first label and the flags text in the
            // second.
            config.models[0] = GameUtils.getString(config.sizes[slot], config.models[0]);
            config.notes[0] = config.models[0].toString();
            config.models[0] = GameUtils.getString(config.flags[slot], config.models[0]);
            config.hints[0] = config.models[0].toString();
            config.itemStates[0] = 0;
        }
        // Safe to free here: every string shown below has already been copied into notes or hints.
        GameUtils.freeChunk(12);
        // Rows are only removed, never added, so a page cannot show more products than the list
        // has rows.
        while (rows.itemCount > count) {
            GameUtils.removeItem(rows, rows.itemCount - 1);
        }
        for (int k = 0; k < rows.itemCount; k++) {
            CheckBoxItem row = GameUtils.getItem(k, rows);
            GameUtils.setLabelText(new ShortKey(config.notes[k]), true, (TextLabel) GameUtils.nodeAt(0, row));
            // Panel entries (state 1) get only the name; their second label is left as it was.
            if (config.itemStates[k] == 0) {
                GameUtils.setLabelText(new ShortKey(config.hints[k]), true, (TextLabel) GameUtils.nodeAt(1, row));
            }
        }
        // After trimming, a selection past the end falls back to the first row.
        if (rows.selected < 0 || rows.selected >= rows.itemCount) {
            GameUtils.selectItem(0, true, false, true, rows);
        }
        GameUtils.layoutSelectEntry(rows, rows.selected, this);
        GameUtils.layoutPanel(this);
    }

    // the list of products on a page (first child of the page row)
    public final SelectList pageList(int page) {
        return (SelectList) GameUtils.nodeAt(0, (SpriteGroup) GameUtils.getNodeAt(page, this.list));
    }

    // leaves for the page of product row `row` of page `page`: its links go to the More Games state, then the
    // confirmation when one is due (checkPending), else straight to the launch
    public final boolean choose(int page, int row) {
        ItemDefinition config = this.model;
        CharState state = GameUtils.getScreen();
        int slot = config.values[page];
        String buy;
        String info;
        // Panel products take their links from the app properties MG_BUYURI_<name> and
        // MG_CATURI_<name>.
        if (slot < 0) {
            String product = config.descriptions[slot & 0x7fffffff][row];
            buy = property("MG_BUYURI_" + product);
            info = property("MG_CATURI_" + product);
        } else {
            buy = config.aliases[page];
            info = config.labels[page];
        }
        int command;
        // Set on every path, including the -35 one with no link at all.
        state.amount = 1;
        state.pending = true;
        if (buy != null) {
            state.value = GameUtils.buildUrlParams(new ShortKey(buy), this);
            if (info != null) {
                state.slot = GameUtils.buildUrlParams(new ShortKey(info), this);
            }
            // A result of 0 means no confirmation is due, so the launch (-33) follows at once.
            command = GameUtils.checkPending(state);
            if (command == 0) {
                command = -33;
            }
        } else if (info != null) {
            state.slot = GameUtils.buildUrlParams(new ShortKey(info), this);
            // Catalogue link only: leave through -32.
            command = -32;
        } else {
            // Neither link is set.
            command = -35;
        }
        return dispatchCommand(command);
    }

    public final String property(String name) {
        ShortKey value = GameUtils.getAppProperty(GameUtils.stringToArray(name));
        // The text is trimmed when present; a null text is returned as it is.
        String text = GameUtils.toText(value, 0, GameUtils.lengthOf(value.bits));
        if (text != null) {
            text = text.trim();
        }
        return text;
    }

    public final boolean handleEvent(Widget2 widget, int event, int value) {
        if (widget != null && this.list.selected >= 0) {
            SelectList rows = pageList(this.list.selected);
            // Event -111 from the page list refills the page; from the product list it only redoes
            // the layout.
            if (event == -111) {
                if (widget == this.list) {
                    showPage(this.list.selected);
                } else if (widget == rows) {
                    GameUtils.layoutSelectEntry(rows, rows.selected, this);
                    GameUtils.layoutPanel(this);
                }
            } else if (event == -125 && value == 0 && rows.selected >= 0 && widget == GameUtils.getItem(rows.selected, rows)) {
                return choose(this.list.selected, rows.selected);
            }
        }
        return super.handleEvent(widget, event, value);
    }
}
