public final class Cursor2 {
	public RecordPool pool;
	public int index;

	public Cursor2(RecordPool pool) {
		this.pool = pool;
		index = -1;
	}
}
