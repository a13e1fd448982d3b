public final class Cache {
	public IndexPool events;
	public int score;
	public int seed;
	public SlotCursor board;
	public boolean ready;
	public CsStack stack;
	public int frame;
	public ChannelContext current;
	public EntityGroup tweens;
	public int count;
	public int limit;

	public Cache() {
		this.score = 0;
		this.ready = true;
		this.frame = 0;
		this.limit = 125;
		this.tweens = new EntityGroup();
		this.stack = new CsStack();
		final CsStack stack = this.stack;
		final ChannelContext[] array = new ChannelContext[20];
		for (int i = 0; i < array.length; ++i) {
			array[i] = null;
		}
		int capacity;
		int n = capacity = 0;
		// move any queued items into the new array, starting at index 1
		while (stack.capacity != 0) {
			final int n2 = ++capacity;
			array[n2] = GameUtils.dequeueItem(stack);
			n = n2;
		}
		stack.size = 1;
		stack.top = n;
		stack.capacity = n;
		stack.items = null;
		stack.items = array;
		this.board = new SlotCursor(this.stack);
		this.events = new IndexPool(0);
	}
}
