/**
 * One package of the gamelib archive: its place in the archive, its load state and the objects read from it
 * (readObjectGraph / readObject). It is also the reader handed to every load(Record) method: the stream is
 * {@link #owner}, and back references are resolved through {@link #dependencies} and {@link #temps}.
 * Not final: RecordFile extends it.
 */
public class Record {

    // the archive the package is read from
    public Archive archive;

    // entry number of the package in the archive
    public short entryIndex;

    // 0 idle, 1 queued (seek to the entry first), 2 flag byte set, 3 header next, 4 reading objects, 6 loaded
    public byte state;

    // the archive stream while the package is being read
    public ArchiveReader owner;

    // the packages this one depends on, in getDependencies order; back references count their objects first
    public Record[] dependencies;

    /**
     * Number of entries of dependencies in use.
     */
    public int dependencyCount;

    // the top-level objects, fetched by index (resolveRef)
    public Object[] objects;

    /**
     * Number of top-level objects; loadedCount reaches it once all are read.
     */
    public int objectCount;

    // how many top-level objects are read so far
    public int loadedCount;

    // every object made while reading, in order, for back references inside the package
    public Object[] temps;

    /**
     * Number of temps slots; tempIndex runs from 0 up to it.
     */
    public int tempCount;

    // next free slot of temps
    public int tempIndex;

    // next object for resolveRef(-1, ...)
    public int cursor;
}
