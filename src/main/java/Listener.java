/**
 * Base listener whose update does nothing and whose handleEvent reports every event as unhandled.
 */
public class Listener {
	public void update(final int time, final int delta) {
	}

	public boolean handleEvent(final Widget2 widget, final int event,
			final int value) {
		return false;
	}
}
