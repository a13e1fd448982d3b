/**
 * Blocks commands while its timer listener is registered. Closing the status popup stops the sound
 * player's tracks, restarts the timer at 0 and registers it again.
 */
public class TimerScene extends Component {
    public int stage2 = 0;
    public EntityGroup timer;


    public final boolean acceptsInput() {
        return true;
    }

    public void loadContent() {
        super.loadContent();
        this.timer = new EntityGroup();
    }

    public final boolean isInteractive() {
        boolean soundEnabled = GameUtils.isSoundEnabled();
        boolean done;
        // Reports not done only while the timer is registered and below 1500 and sound is enabled;
        // for example, position 800 with sound on returns false.
        if (GameUtils.hasListener((EventAdapter) this.timer) && this.timer.position < 1500) {
            done = false;
        } else {
            done = true;
        }

        if (!soundEnabled) {
            done = true;
        }

        return done;
    }

    public void bindContent() {
        super.bindContent();
        FlagSet flags = ((MainController) GameUtils.gameData.gameSession).menuModel.flagSet;
        // Screen 30 uses slot 0; every other screen uses slot 1, which never shows the message.
        int slot = this.screenId == 30 ? 0 : 1;
        if (slot != 1 && !flags.flags[slot]) {
            GameUtils.showMessage(GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), slot == 0 ? 170 : -1), (byte) 0);
            // Setting the flag means the message shows only once for that flag set.
            flags.flags[slot] = true;
        }
    }

    public final void onPause() {
        super.onPause();
        this.timer.setTime(0);
    }

    public void closeStatusPopup() {
        super.closeStatusPopup();
        GameUtils.insertAfter((Widget2) (MainController) GameUtils.gameData.gameSession, GameUtils.gameData.gameSession);
        this.timer.setTime(0);
        GameUtils.addListener((EventAdapter) this.timer);
        this.refreshScreen();
    }

    public void dispose() {
        super.dispose();
        GameUtils.removeListener((EventAdapter) this.timer);
        this.timer = null;
    }

    public boolean isResourceLoaded() {
        return super.isResourceLoaded();
    }

    public void refreshScreen() {
        SoundPlayer sound = ((MainController) GameUtils.gameData.gameSession).menuModel.soundPlayer;
        GameUtils.stopAll(sound);
        GameUtils.resetMediaState(sound);
        GameUtils.clearSlots(sound);
        GameUtils.setTrackActive(this.stage2, false, sound);
    }

    /**
     * Runs only the parent's closeStatusPopup, skipping this class's timer restart and sound
     * reset.
     */
    public final void callSuperResume() {
        super.closeStatusPopup();
    }

    public void loadResources() {
        super.loadResources();
    }

    public boolean dispatchCommand(int key) {
        boolean handled = false;
        // While the timer is registered, every key counts as handled and the superclass is never
        // asked.
        if (GameUtils.hasListener((EventAdapter) this.timer)) {
            handled = true;
        }

        if (!handled && !super.dispatchCommand(key)) {
            return false;
        }

        return true;
    }

    public TimerScene(int screenId, int resourceId) {
        super(screenId, resourceId);
        this.subState |= 2;
    }
}
