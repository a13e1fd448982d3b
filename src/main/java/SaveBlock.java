/**
 * One save block: the bytes of one numbered record of the save set (Snapshot.cells). saveRecord writes it through
 * writeByte/writeShort/writeInt, applyRecord reads it back through readByte/readShortBE/readInt; persistRecords
 * stores all blocks of a set in one RecordStore.
 */
public final class SaveBlock {

    // the block's bytes (size of them)
    public byte[] bytes;

    /**
     * Length of bytes, fixed at construction.
     */
    public int size;

    // read/write position, set back to 0 before each use (resetBucket)
    public int position;

    // changed since the last store
    public boolean dirty;

    // the block holds saved data (false: nothing saved yet, the defaults stay)
    public boolean ready;

    /**
     * A new block is neither dirty nor ready, so the defaults stay until saved data is applied.
     */
    public SaveBlock(int size) {
        this.size = size;
        this.bytes = new byte[size];
    }
}
