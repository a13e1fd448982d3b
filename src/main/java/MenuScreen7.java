/**
 * The awards list screen (GameUtils initKeyRows / bindRowLinks): one row per award of the progress flags, in the
 * order `order`, each row holding the award's name (child 6) and description (child 7). Rows other than the focused one
 * are cut to fit (`leftStyle`/`rightStyle`), earned awards are drawn in `leftHighlight`/`rightHighlight`, and the
 * focused row's two texts scroll through `timerA`/`timerB`. The rows are GameLayer's `holder`.
 */
public class MenuScreen7 extends GameLayer {

    public int[] order;

    public UnitState leftStyle;

    public UnitState rightStyle;

    public UnitState leftHighlight;

    public UnitState rightHighlight;

    public Scroller timerA;

    public Scroller timerB;

    public MenuScreen7(int id, int mode) {
        super(id, mode);
    }
}
