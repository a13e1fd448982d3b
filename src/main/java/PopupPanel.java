/**
 * Timed sprite that passes its id, resource id and countdown straight to TimedSprite.
 */
public final class PopupPanel extends TimedSprite {
	public PopupPanel(final int id, final int resourceId, final int countdown) {
		super(id, resourceId, countdown);
	}
}
