public class TimedSprite extends Component {
    public int countdown;

    public final boolean isBlockedLeft(int key) {
        return super.isBlockedLeft(key);
    }

    public void restoreSlots() {
        super.restoreSlots();
        if (this.countdown > 0) {
            GameUtils.addListener((EventAdapter) this.dialog);
        }

    }

    public final void update(int time, int delta) {
        this.countdown -= delta;
        if (this.countdown <= 0) {
            GameUtils.removeListener((EventAdapter) this.dialog);
            this.checkInput(-71);
        }

    }

    public TimedSprite(int id, int mode, int countdown) {
        super(id, mode);
        this.countdown = countdown;
        this.stage |= 1;
    }
}
