public final class PopupPanel extends TimedSprite {
	public PopupPanel(final int unit, final int x, final int y) {
		super(unit, x, y);
	}
}
