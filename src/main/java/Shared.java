public final class Shared {
	public Cursor2 view;
	public RecordPool model;
	public HolderRef layer;

	public Shared() {
		this.model = new RecordPool();
	}
}
