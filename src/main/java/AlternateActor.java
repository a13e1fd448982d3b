/**
 * Text dialog in the alternate look: a StatusWidget whose text label comes from package 1048608 instead of 1015839
 * (both build on the StatusBar package 950301). The package is taken here, so StatusWidget.start keeps it.
 */
public class AlternateActor extends StatusWidget {

    public AlternateActor(ShortKey text, byte variant) {
        super(text, variant);
        this.record = GameUtils.acquireState(1048608);
    }

    public void render() {
        super.render();
        GameUtils.resetTimers(this);
        GameUtils.insertAfter((Widget2) this.owner.root, GameUtils.gameData.gameSession);
    }
}
