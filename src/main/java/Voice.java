/**
 * Adds each tick's delta to elapsed and, once elapsed reaches duration, passes itself to
 * GameUtils.stopNote.
 */
public final class Voice extends EventAdapter {
	public int duration;
	public int elapsed;
	public int channel;
	public int note;

	public final void onTick(int now, int delta) {
		elapsed += delta;
		if (elapsed >= duration)
			GameUtils.stopNote(this);
	}
}
