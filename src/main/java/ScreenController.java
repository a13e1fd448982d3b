public class ScreenController extends Stage {
    public StatusData panel;
    public KeyState model = new KeyState();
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
    public ScreenController() {
        panel = new StatusData();
    }
    public final StatusData createItem(int index) {
        return panel;
    }
    public final boolean isDone() {
        return panel.active;
    }
    public final StatusData createDefault() {
        return createItem(0);
    }
}
