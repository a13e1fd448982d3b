public class TimerScene extends Component {
    public int stage2 = 0;
    public EntityGroup timer;


    public final boolean isSkippable() {
        return true;
    }

    public void bindUnit() {
        super.bindUnit();
        this.timer = new EntityGroup();
    }

    public final boolean isActive() {
        boolean ready = GameUtils.isSoundEnabled();
        boolean done;
        if (GameUtils.hasListener((EventAdapter) this.timer) && this.timer.elapsed < 1500) {
            done = false;
        } else {
            done = true;
        }

        if (!ready) {
            done = true;
        }

        return done;
    }

    public void restoreSlots() {
        super.restoreSlots();
        FlagSet flags = ((MainController) GameUtils.gameData.controller).session.flags;
        int slot = this.kind == 30 ? 0 : 1;
        if (slot != 1 && !flags.shown[slot]) {
            GameUtils.restartTimer(GameUtils.resolveRef(GameUtils.loadRecord(-2143682462), slot == 0 ? 170 : -1), (byte) 0);
            flags.shown[slot] = true;
        }
    }

    public final void suspend() {
        super.suspend();
        this.timer.setTime(0);
    }

    public void onExit() {
        super.onExit();
        GameUtils.insertAfter((Widget2) (MainController) GameUtils.gameData.controller, GameUtils.gameData.controller);
        this.timer.setTime(0);
        GameUtils.addListener((EventAdapter) this.timer);
        this.refreshScreen();
    }

    public void clearSlots() {
        super.clearSlots();
        GameUtils.removeListener((EventAdapter) this.timer);
        this.timer = null;
    }

    public boolean isTimerActive() {
        return super.isTimerActive();
    }

    public void refreshScreen() {
        SoundPlayer sound = ((MainController) GameUtils.gameData.controller).session.sound;
        GameUtils.stopAll(sound);
        GameUtils.resetMediaState(sound);
        GameUtils.clearSlots(sound);
        GameUtils.setTrackActive(this.stage2, false, sound);
    }

    public final void callSuperResume() {
        super.onExit();
    }

    public void loadTimer() {
        super.loadTimer();
    }

    public boolean checkInput(int key) {
        boolean handled = false;
        if (GameUtils.hasListener((EventAdapter) this.timer)) {
            handled = true;
        }

        if (!handled && !super.checkInput(key)) {
            return false;
        }

        return true;
    }

    public TimerScene(int id, int mode) {
        super(id, mode);
        this.stage |= 2;
    }
}
