/**
 * Array of NoteContext entries, twenty by default; size starts at one while capacity and top stay
 * zero.
 */
public final class CsStack {
	public NoteContext[] items;
	public int capacity;
	public int size;
	public int top;

	public CsStack() {
		this(20);
	}

	private CsStack(final int n) {
		this.items = null;
		this.size = 1;
		this.items = new NoteContext[n];
		for (int i = 0; i < this.items.length; ++i) {
			this.items[i] = null;
		}
	}
}
