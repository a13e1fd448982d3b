/**
 * The game's save data (GameState3.buttonPair): its save sets. applyRecord and saveRecord work on the first one.
 */
public final class ButtonPair {

    public Snapshot[] stores;

    public ButtonPair() {
        this.stores = new Snapshot[1];
        this.stores[0] = new Snapshot(GameUtils.stringToArray("rockband"));
    }
}
