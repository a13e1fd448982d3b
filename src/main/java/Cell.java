public final class Cell {
	public short[][] grid;
	public SpriteGroup icon;
	public int col;
	public EntityGroup tween;
	public HolderRef layer;
	public int row;
	public int rank;
	public int matches;
	public Cursor card;
	public boolean revealed;

	public Cell() {
		this.grid = null;
		this.matches = 0;
		this.row = 0;
	}
}
