public final class BonusMeter {
	public short[][] grid;
	public SpriteGroup icon;
	public int col;
	public EntityGroup tween;
	public ScreenRef layer;
	public int row;
	public int rank;
	public int matches;
	public ImageWidget card;
	public boolean revealed;

	public BonusMeter() {
		this.grid = null;
		this.matches = 0;
		this.row = 0;
	}
}
