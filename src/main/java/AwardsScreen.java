/**
 * The awards list screen (GameUtils initKeyRows / bindRowLinks): one row per award of the progress flags, in the
 * order `order`, each row holding the award's name (child 6) and description (child 7). Rows other than the focused one
 * are cut to fit (`leftStyle`/`rightStyle`), earned awards are drawn in `leftHighlight`/`rightHighlight`, and the
 * focused row's two texts scroll through `timerA`/`timerB`. The rows are GameLayer's `holder`.
 */
public class AwardsScreen extends GameLayer {

    public int[] order;

    public BitmapFont leftStyle;

    public BitmapFont rightStyle;

    public BitmapFont leftHighlight;

    public BitmapFont rightHighlight;

    public Scroller timerA;

    public Scroller timerB;

    public AwardsScreen(int id, int mode) {
        super(id, mode);
    }

    public void loadContent() {
        super.loadContent();
        // Identity order: rows list awards 0 to 13 by index, and changing this array reorders the
        // rows.
        order = new int[14];
        for (int i = 0; i < 14; i++) {
            order[i] = i;
        }
        // All four fonts come from one record: the cut styles use entry 8 and the earned
        // highlights entry 9.
        leftStyle = GameUtils.getFont(GameUtils.loadRecord(3375207), 8);
        rightStyle = GameUtils.getFont(GameUtils.loadRecord(3375207), 8);
        leftHighlight = GameUtils.getFont(GameUtils.loadRecord(3375207), 9);
        rightHighlight = GameUtils.getFont(GameUtils.loadRecord(3375207), 9);
    }

    public void bindContent() {
        super.bindContent();
        // One scroller for each scrolling text of the focused row, the name and the description.
        timerA = new Scroller(false, false, 1000, 33, 1);
        timerB = new Scroller(false, false, 1000, 33, 1);
        // The saved selection is restored before the rows are built, so the right row is the
        // uncut, scrolling one.
        GameUtils.select(holder, savedSelection);
        GameUtils.initKeyRows(this);
        GameUtils.bindRowLinks(holder.selected, this);
    }

    // the focused row shows its texts whole and scrolls them, the others are cut
    public boolean handleEvent(Widget2 widget, int event, int value) {
        // Event -111 from the holder is handled as a focus change: the rows are cut again and the
        // new focused row is bound.
        if (widget == holder && event == -111) {
            GameUtils.initKeyRows(this);
            GameUtils.bindRowLinks(holder.selected, this);
        }
        return super.handleEvent(widget, event, value);
    }

    public void dispose() {
        // timerB is always set together with timerA, so one check covers both, and nulling them
        // makes a second dispose skip this.
        if (timerA != null) {
            GameUtils.attachLink((SpriteGroup) null, timerA);
            GameUtils.attachLink((SpriteGroup) null, timerB);
            timerA = null;
            timerB = null;
        }
        super.dispose();
    }
}
