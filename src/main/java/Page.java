public class Page
extends TimerScene {
    public ListView view;

    public void restoreSlots() {
        super.restoreSlots();
        GameUtils.layoutContainer(this.view);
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
        GameUtils.setOwner(this.view, GameUtils.gameData.alphabetizeWords);
    }

    @Override
    public void bindUnit() {
        super.bindUnit();
        this.view = (ListView)GameUtils.resolveRef(-1, this.BaseScreen);
    }
}
