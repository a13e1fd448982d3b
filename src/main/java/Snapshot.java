/**
 * A save set: the nine save blocks (createLayers) kept together in the RecordStore named key, with a revision
 * counter that each store increments (persistRecords).
 */
public final class Snapshot {

    // RecordStore name
    public ShortKey key;

    public int revision;

    // the blocks, indexed by record number
    public SaveBlock[] cells;

    public int cellCount;

    public Snapshot(ShortKey key) {
        this.key = key;
        // createLayers receives this snapshot, so key has to be assigned before this call.
        this.cells = GameUtils.createLayers(this);
        // Kept equal to cells.length.
        this.cellCount = this.cells.length;
    }
}
