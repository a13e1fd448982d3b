/**
 * One-player Stage: count is 1, and isDone, onEnter and the item getters all work on the single
 * SongResult panel made in the constructor; reset also clears the unlock flags.
 */
public class SinglePlayerStage extends Stage {
    public SongResult panel;
    public NewUnlocks model = new NewUnlocks();
    public final void onEnter() {
        GameUtils.resetStatus(panel);
    }
    public final int count() {
        return 1;
    }
    public void reset() {
        GameUtils.clearFlagsAll(model);
        super.reset();
    }
    public int total() {
        return 161;
    }
    public SinglePlayerStage() {
        panel = new SongResult();
    }
    /**
     * The index is ignored: every index yields the same panel.
     */
    public final SongResult createItem(int index) {
        return panel;
    }
    public final boolean isDone() {
        return panel.active;
    }
    public final SongResult createDefault() {
        return createItem(0);
    }
}
