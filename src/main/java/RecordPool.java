/**
 * Holds a fixed array of PhraseProgress slots, 20 by default and all null, with version starting
 * at 1 and size and count at zero.
 */
public final class RecordPool {

	public int size;
	public int version;
	public int count;
	public PhraseProgress[] records=null;

	public RecordPool() {
		this(20);
	}
	private RecordPool(int capacity) {
		this.version=1;
		this.records=new PhraseProgress[capacity];
		for (int i=0; i<records.length; i++) {
			this.records[i]=null;
		}
	}
}
