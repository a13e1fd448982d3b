/*
 * Loads or prepares one byte record in an RMS record store, with a 4-byte header ahead of the
 * payload. In read mode the constructor sizes the newest record, fetches it, and compares a CRC32
 * of the payload with the int stored in the header to set valid. In write modes it allocates the
 * capacity plus the header and places offset just after the header.
 */
import javax.microedition.rms.RecordStore;

public final class RecordFile extends BaseReader {

    // record store name
    public ShortKey name;
    // scratch buffer
    public byte[] buffer;
    // data length
    public int length;
    // buffer size
    public int size;
    // current index inside data
    public int offset;
    // record mode, 0 reads, 1 and 2 write
    public byte type;
    // record data
    public byte[] data;
    // byte count of the record
    public int recordSize;
    // whether the record is valid
    public boolean valid;


    // reads the record and checks its checksum, or prepares an empty buffer
    private RecordFile(ShortKey recordName, byte recordType, int capacity, boolean flag)
    {
        this.buffer = new byte[4];
        this.type = recordType;
        this.recordSize = -1;
        this.name = new ShortKey(recordName);
        switch (this.type)
        {
        case 0:
            if (this.recordSize < 0)
            {
                int storedSize = 0;
                RecordStore store = null;
                try
                {
                    store = RecordStore.openRecordStore(GameUtils.toText(this.name, 0, GameUtils.lengthOf(this.name.bits)), true);
                    // Sizes the record with the highest issued ID. Any exception leaves storedSize
                    // at 0, so the record counts as absent.
                    storedSize = store.getRecordSize(store.getNextRecordID() - 1);
                }
                catch (Exception e)
                {
                }
                try
                {
                    if (store != null)
                        store.closeRecordStore();
                }
                catch (Exception e)
                {
                }
                if (storedSize > 0)
                    this.recordSize = storedSize;
            }
            this.size = this.recordSize;
            if (this.size > 0)
                this.data = new byte[this.size];

            // A non-null data here only shows that a stored record exists. The bytes fetched next
            // replace it.
            if (this.data != null)
            {
                this.data = GameUtils.accessRecord(this.name, null, 0, false);
                int readLength;
                if (this.data == null)
                {
                    readLength = -1;
                }
                else
                {
                    this.size = this.data.length;
                    this.recordSize = this.size;
                    readLength = this.size;
                    this.length = readLength;
                    this.offset = 4;
                }

                if (readLength != -1)
                {
                    boolean checksumOk = false;
                    // A record of 4 bytes or fewer has no payload to check, so it stays invalid.
                    // For a 10-byte record the CRC covers bytes 4 to 9 and is compared with the
                    // int read at offset 0; offset then goes back to 4.
                    if (this.recordSize > 4)
                    {
                        int checksum = (int)GameUtils.crc32(this.data, 4, this.length - 4);
                        this.offset = 0;
                        int dataChecksum = GameUtils.readInt(this);
                        this.offset = 4;
                        if (checksum == dataChecksum)
                            checksumOk = true;
                    }
                    this.valid = checksumOk;
                    return;
                }
            }
            this.valid = false;
            break;
        case 1:
        case 2:
            // Write modes reserve the 4 header bytes ahead of the payload: a capacity of 100 gives
            // a 104-byte array, with length and offset both at 4.
            this.size = capacity + 4;
            this.data = new byte[this.size];
            this.recordSize = 4;
            this.length = 4;
            this.offset = 4;
            this.valid = true;
        }

    }

    public RecordFile(ShortKey recordName, byte recordType, int capacity)
    {
        this(recordName, recordType, capacity, true);
    }


}
