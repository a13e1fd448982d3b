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
        boolean ready = Engine.isReady();
        boolean done;
        if (Engine.isRunning((EventAdapter) this.timer) && this.timer.elapsed < 1500) {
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
        FlagSet flags = ((MainController) Engine.context.controller).session.flags;
        int slot = this.kind == 30 ? 0 : 1;
        if (slot != 1 && !flags.shown[slot]) {
            Engine.play(Engine.soundAt(Engine.resource(-2143682462), slot == 0 ? 170 : -1), (byte) 0);
            flags.shown[slot] = true;
        }
    }

    public final void suspend() {
        super.suspend();
        this.timer.setTime(0);
    }

    public void onExit() {
        super.onExit();
        Engine.focus((Widget2) (MainController) Engine.context.controller, Engine.context.controller);
        this.timer.setTime(0);
        Engine.start((EventAdapter) this.timer);
        this.refreshScreen();
    }

    public void clearSlots() {
        super.clearSlots();
        Engine.stop((EventAdapter) this.timer);
        this.timer = null;
    }

    public boolean isTimerActive() {
        return super.isTimerActive();
    }

    public void refreshScreen() {
        SoundPlayer sound = ((MainController) Engine.context.controller).session.sound;
        Engine.stopSound(sound);
        Engine.resetSound(sound);
        Engine.clearSound(sound);
        Engine.playCue(this.stage2, false, sound);
    }

    public final void callSuperResume() {
        super.onExit();
    }

    public void loadTimer() {
        super.loadTimer();
    }

    public boolean checkInput(int key) {
        boolean handled = false;
        if (Engine.isRunning((EventAdapter) this.timer)) {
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
