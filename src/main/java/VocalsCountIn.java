/**
 * The count-in overlay of the sequencer screen (instrument 3), the sequencer's
 * counterpart of HighwayCountIn on the three-lane highway (without the crowd and the
 * gallery). Its entries in the sequencer layout (2195523) lie 99 places below
 * HighwayCountIn's in the highway layout (2392137), like the side panels 112/114
 * (13/15 here) and the overlay 115 (16 here).
 */
public final class VocalsCountIn extends BaseScreen {

    // the counter image, shown once the overlay is in
    public ImageWidget counter;

    public VocalsCountIn() {
        super();
        this.index = 8433;
        this.phase = 967;
    }

    public final void enter() {
        super.enter();
        // The counter stays hidden from entry until layout shows it.
        GameUtils.setVisible(false, this.counter);
    }

    // load the overlay's widgets and animations
    public final void onPause() {
        super.onPause();
        Record record = GameUtils.loadRecord(2195523);
        this.caption = GameUtils.getPaintedSprite(record, 12);
        this.icon = GameUtils.getSpriteGroup(record, 13);
        this.subtitle = GameUtils.getPaintedSprite(record, 14);
        this.cursor = GameUtils.getSpriteGroup(record, 15);
        // Unlike the other widgets, the counter comes from a separate record.
        this.counter = GameUtils.getCursor(GameUtils.loadRecord(2457675), 1);
        this.enter = GameUtils.getSpanGroup(record, 22);
        // the title animation of the current language
        GameUtils.getLookup(record, 17).params = GameUtils.getShortArray(record, 18 + GameUtils.languageIndex);
        this.exit = GameUtils.getSpanGroup(record, 91);
    }

    public final void layout() {
        GameUtils.setVisible(true, this.counter);
    }

    public final void onTick(int time, int dt) {
        super.onTick(time, dt);
        // Enter is checked first, so only one of the two handlers can fire per tick; a stopped
        // enter animation starts the count-in, and a stopped exit animation resumes.
        if (this.tweens.children.contains(this.enter)) {
            if (this.enter.stopped) {
                onStart();
            }
        } else if (this.tweens.children.contains(this.exit)) {
            if (this.exit.stopped) {
                onResume();
            }
        }
    }
}
