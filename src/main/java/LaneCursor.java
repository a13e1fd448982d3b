/**
 * Per-lane note cursor: a note stack whose item array is rebuilt at construction, a SlotCursor
 * over that stack, an IndexPool and a tween group. The score and frame counters start at 0 and
 * limit at 125.
 */
public final class LaneCursor {
	public IndexPool events;
	public int score;
	public int seed;
	public SlotCursor board;
	public boolean ready;
	public CsStack stack;
	public int frame;
	public NoteContext current;
	public EntityGroup tweens;
	public int count;
	public int limit;

	public LaneCursor() {
		this.score = 0;
		this.ready = true;
		this.frame = 0;
		this.limit = 125;
		this.tweens = new EntityGroup();
		this.stack = new CsStack();
		// Twenty slots; slot 0 is left null, so at most 19 queued items fit.
		final NoteContext[] contexts = new NoteContext[20];
		for (int i = 0; i < contexts.length; ++i) {
			contexts[i] = null;
		}
		int moved;
		int top = moved = 0;
		// move any queued items into the new array, starting at index 1
		while (stack.capacity != 0) {
			final int slot = ++moved;
			contexts[slot] = GameUtils.dequeueItem(stack);
			top = slot;
		}
		// top and capacity both hold the last index filled, or 0 when nothing was queued.
		stack.size = 1;
		stack.top = top;
		stack.capacity = top;
		stack.items = null;
		stack.items = contexts;
		this.board = new SlotCursor(this.stack);
		this.events = new IndexPool(0);
	}
}
