/*
 * Opens an archive resource whose path is built from the given name with slash and dot prefixes,
 * then reads an eight-byte header of chunk length and total length. A zero chunk length, or one
 * larger than the total, makes the whole file one chunk. In chunked mode it opens the last chunk,
 * closes it, reopens chunk 0, and every path ends by seeking to 0.
 */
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
		ShortKey slash = GameUtils.singleSlot((short) 47);
		ShortKey withSlash = GameUtils.appendShorts(name.bits, slash);
		ShortKey dot = GameUtils.singleSlot((short) 46);
		GameUtils.copySlot(GameUtils.appendShorts(dot.bits, withSlash), path);
		GameUtils.openResource(0, this);
		if (stream == null)
			return;
		// A temporary 4096-byte size lets the two header ints be read before the real sizes are
		// known.
		fileSize = 4096;
		bufferSize = fileSize;
		int chunkLength = GameUtils.readInt(this);
		int totalLength = GameUtils.readInt(this);
		position += 8;
		if (chunkLength == 0 || totalLength < chunkLength)
			chunkLength = totalLength;
		bufferSize = chunkLength;
		fileSize = totalLength;
		chunkSize = chunkLength;
		if (chunked) {
			GameUtils.closeStream(this);
			// Rounds the chunk count up; a total of 10000 with 4096-byte chunks gives 2, then 3
			// because 8192 is short.
			int chunks = fileSize / chunkSize;
			if (chunks * chunkSize < fileSize)
				chunks++;
			GameUtils.openResource(chunks - 1, this);
			if (stream != null)
				GameUtils.closeStream(this);
			GameUtils.openResource(0, this);
		}
		GameUtils.seek(0, this);
	}
}
