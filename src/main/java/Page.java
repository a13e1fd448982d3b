/**
 * Holds a scene page whose list view is looked up from the scene in loadContent, placed after the
 * game session node in attachRoot, and laid out in bindContent. The view stays null until
 * loadContent runs, so attachRoot and bindContent rely on it having run first.
 */
public class Page
extends TimerScene {
    public ListView view;

    public void bindContent() {
        super.bindContent();
        // a help page (screens 60..69) shows the text kept at its screen id in its package
        if (this.screenId >= 60 && this.screenId < 70)
            GameUtils.setLabelText(GameUtils.getShortKey(this.scene, this.screenId), true, (TextLabel) GameUtils.getNodeAt(0, this.view));
        GameUtils.layoutContainer(this.view);
    }

    public Page(int id, int resourceId) {
        super(id, resourceId);
    }

    @Override
    public void dispose() {
        this.view = null;
        super.dispose();
    }

    @Override
    public final void attachRoot() {
        super.attachRoot();
        GameUtils.insertAfter(this.view, GameUtils.gameData.gameSession);
    }

    @Override
    public void loadContent() {
        super.loadContent();
        this.view = (ListView)GameUtils.resolveRef(-1, this.scene);
    }
}
