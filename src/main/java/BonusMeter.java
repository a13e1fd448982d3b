/**
 * Plain state holder whose constructor starts it with no grid, zero matches and row zero.
 */
public final class BonusMeter {
	public short[][] grid;
	public SpriteGroup icon;
	public int col;
	public EntityGroup tween;
	public ScreenRef layer;
	public int row;
	public int level;
	public int matches;
	public ImageWidget card;
	public boolean active;

	public BonusMeter() {
		this.grid = null;
		this.matches = 0;
		this.row = 0;
	}
}
