public final class Archive {

	public ArchiveReader owner;
	public ShortKey position;
	public int[] costs=null;
	public Archive(ShortKey key) {
		this.position=new ShortKey(key);
		GameUtils.ensureLoaded(this);
	}
}
