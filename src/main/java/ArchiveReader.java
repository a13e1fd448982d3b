import java.io.InputStream;

public final class ArchiveReader extends BaseReader {
	public byte[] data;
	public InputStream stream;
	public int position;
	public int chunkSize;
	public int bufferPos;
	public int bufferSize;
	public int fileSize;
	public boolean chunked;
	public ShortKey path;

	public ArchiveReader(ShortKey name) {
		super();
		data = new byte[4];
		path = new ShortKey();
		ShortKey target = path;
		ShortKey slash = GameUtils.charKey((short) 47);
		ShortKey withSlash = GameUtils.concat(name.data, slash);
		ShortKey dot = GameUtils.charKey((short) 46);
		GameUtils.copyInto(GameUtils.concat(dot.data, withSlash), target);
		GameUtils.openChunk(0, this);
		if (stream == null)
			return;
		fileSize = 4096;
		bufferSize = fileSize;
		int first = GameUtils.readLength(this);
		int second = GameUtils.readLength(this);
		position += 8;
		if (first == 0 || second < first)
			first = second;
		bufferSize = first;
		fileSize = second;
		chunkSize = first;
		if (chunked) {
			GameUtils.readBlock(this);
			int chunks = fileSize / chunkSize;
			if (chunks * chunkSize < fileSize)
				chunks++;
			GameUtils.openChunk(chunks - 1, this);
			if (stream != null)
				GameUtils.readBlock(this);
			GameUtils.openChunk(0, this);
		}
		GameUtils.seek(0, this);
	}
}
