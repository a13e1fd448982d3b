/**
 * Base class of the archive reader (ArchiveReader). The readers share no member through it: all reading is done by
 * the static class on the concrete reader.
 */
public abstract class BaseReader {
}
