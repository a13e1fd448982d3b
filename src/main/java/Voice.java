public final class Voice extends EventAdapter {
	public int limit;
	public int elapsed;
	public int startValue;
	public int capacity;

	public final void onTick(int now, int delta) {
		elapsed += delta;
		if (elapsed >= limit)
			GameUtils.stopNote(this);
	}
}
