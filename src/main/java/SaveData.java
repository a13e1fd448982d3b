/**
 * The game's save data (GameModel.saveData): its save sets. applyRecord and saveRecord work on the first one.
 */
public final class SaveData {

    public Snapshot[] stores;

    public SaveData() {
        this.stores = new Snapshot[1];
        // Only one save set exists, and the record methods use stores[0].
        this.stores[0] = new Snapshot(GameUtils.stringToArray("rockband"));
    }
}
