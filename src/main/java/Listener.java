public class Listener {
	public void update(final int int1, final int int2) {
	}

	public boolean handleDrop(final Widget2 widget2, final int int2,
			final int int3) {
		return false;
	}
}
