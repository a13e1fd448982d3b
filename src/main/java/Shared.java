/**
 * Holds a record pool created at construction, with view and layer left null.
 */
public final class Shared {
	public PoolIterator view;
	public RecordPool model;
	public ScreenRef layer;

	public Shared() {
		this.model = new RecordPool();
	}
}
