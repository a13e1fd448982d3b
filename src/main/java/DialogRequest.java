public final class DialogRequest {

	public ShortKey tile;
	public int height;
	public boolean passable;
	public int[] neighbors;
	public int cost;
	public int distance;
	public byte terrain;
	public boolean visited;
	public int index;
	public int[] path=null;
	public boolean locked;
	public DialogRequest() {
		this.neighbors=null;
		this.height=0;
		this.distance=-74;
		this.index=0;
		this.terrain=0;
	}
}
