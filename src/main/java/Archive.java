/**
 * Archive named by a copied key, loaded through GameUtils on construction.
 */
public final class Archive {

	public ArchiveReader owner;
	public ShortKey fileName;
	public int[] entryOffsets=null;
	public Archive(ShortKey key) {
		this.fileName=new ShortKey(key);
		GameUtils.ensureLoaded(this);
	}
}
