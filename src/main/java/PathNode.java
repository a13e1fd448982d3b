public final class PathNode {

	public ArchiveReader owner;
	public ShortKey position;
	public int[] costs=null;
	public PathNode(ShortKey key) {
		this.position=new ShortKey(key);
		GameUtils.ensureLoaded(this);
	}
}
