public class Page
extends TimerScene {
    public ListView view;

    public void restoreSlots() {
        super.restoreSlots();
        Engine.layoutContainer(this.view);
    }

    public Page(int n, int n2) {
        super(n, n2);
    }

    @Override
    public void clearSlots() {
        this.view = null;
        super.clearSlots();
    }

    @Override
    public final void resetDialog() {
        super.resetDialog();
        Engine.setOwner(this.view, Engine.defaults.alphabetizeWords);
    }

    @Override
    public void bindUnit() {
        super.bindUnit();
        this.view = (ListView)Engine.findView(-1, this.BaseScreen);
    }
}
