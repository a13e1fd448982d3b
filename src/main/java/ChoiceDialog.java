/**
 * Choice dialog: a title and up to five options, each a row of a list that fires its own command when chosen
 * (the owner's CommandDispatcher handles it; a command that ends the choice closes the dialog with 167).
 * Package 983070: [0] the body group, [1] the title label, [2] the option list (rows with the option label as child 0).
 * Option texts are read from package -2143354780 by their index.
 */
public class ChoiceDialog extends Dialog {

    public ShortKey title;
    public int count;
    public int[] labels;
    public int[] commands;

    public TextLabel titleView;
    public SelectList list;

    /**
     * labels and commands are read by index below count, so each must hold at least count entries.
     */
    public ChoiceDialog(ShortKey title, int count, int[] labels, int[] commands, byte variant) {
        this.title = title;
        this.count = count;
        this.labels = labels;
        this.commands = commands;
        this.variant = variant;
    }

    public void start() {
        super.start();
        // The package is only requested here; the base tick calls load once it has arrived, and
        // reset releases it.
        this.record = GameUtils.acquireState(983070);
    }

    public void load() {
        super.load();
        // record.owner is read only after the slot has loaded, so this must not run earlier.
        Record rec = this.record.owner;
        this.panel = GameUtils.getSpriteGroup(rec, 0);
        this.titleView = GameUtils.getPaintedSprite(rec, 1);
        this.list = GameUtils.getSelectList(rec, 2);
    }

    public void render() {
        GameUtils.setLabelText(new ShortKey(this.title), true, this.titleView);
        // the options stand under the title, however many lines it wraps to
        GameUtils.setOrigin(this.list.left, (short) (this.titleView.top + this.titleView.height + 6), this.list);
        Record texts = GameUtils.loadRecord(-2143354780);
        SelectList list = this.list;
        // the list holds as many rows as the longest choice; the rest are hidden
        for (int i = 0; i < list.capacity; i++) {
            CheckBoxItem row = (CheckBoxItem) list.items[i];
            if (i < this.count) {
                row.command = (short) this.commands[i];
                GameUtils.setLabelText(new ShortKey(GameUtils.getShortKey(texts, this.labels[i])), true, (TextLabel) GameUtils.nodeAt(0, row));
            }
            GameUtils.setVisible(i < this.count, (Widget2) row);
        }
        list.itemCount = this.count;
        GameUtils.layoutContainer(list);
        // Every row is taken to be as tall as row 0: three options with rows 20 high give a list
        // 60 high.
        short rowHeight = list.items[0].height;
        GameUtils.setSize(list.width, (short) (this.count * rowHeight), list);
        // The group ends at the list's bottom; beginLayout then gives the body this height.
        GameUtils.setSize(this.panel.width, (short) (list.top + list.height), this.panel);
    }

    public void finish() {
        // the keys go to the list, so the player can move between the options and choose one
        GameUtils.insertAfter(this.list, GameUtils.gameData.gameSession);
    }

    public void onTick(int time, int dt) {
        // The state is read before the base tick, which runs setupScene while it is 2, so the
        // first option is selected on that same tick.
        int shown = this.state;
        super.onTick(time, dt);
        // the owner's screen restyles a selected row (event -127), so the first option is selected (and takes the
        // keys) once setupScene has put the dialog on the owner's root
        if (shown == 2)
            GameUtils.selectItem(0, true, false, true, this.list);
    }
}
