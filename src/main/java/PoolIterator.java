/**
 * Cursor over a RecordPool; index starts at -1, before any entry.
 */
public final class PoolIterator {
	public RecordPool pool;
	public int index;

	public PoolIterator(RecordPool pool) {
		this.pool = pool;
		index = -1;
	}
}
