/**
 * Counts down from the constructor's value. Once the count reaches zero or below, it unregisters
 * the root listener and dispatches command -71. bindContent registers only when countdown is
 * positive, and update subtracts each delta.
 */
public class TimedSprite extends Component {
    public int countdown;

    public final boolean onKeyReleased(int key) {
        return super.onKeyReleased(key);
    }

    public void bindContent() {
        super.bindContent();
        if (this.countdown > 0) {
            GameUtils.addListener((EventAdapter) this.root);
        }

    }

    public final void update(int time, int delta) {
        this.countdown -= delta;
        if (this.countdown <= 0) {
            GameUtils.removeListener((EventAdapter) this.root);
            this.dispatchCommand(-71);
        }

    }

    public TimedSprite(int screenId, int resourceId, int countdown) {
        super(screenId, resourceId);
        this.countdown = countdown;
        this.subState |= 1;
    }
}
