/**
 * Holds sprite frame tables and images as public fields. The constructor sets every array field to
 * null and frameCount starts at zero, so callers must fill the arrays before reading them.
 */
public final class SpriteData {

    public short[] widths;
    public int frameCount;
    public int[] offsets;
    public short[] heights;
    public ShortKey[][] frameHeaders;
    public PngImage[] images;
    public PngImage[][] imageRows;
    public byte[] pixelData;
    public ShortKey[][] frameCells;
    public ShortKey[] frameNames;


    public SpriteData() {
        this.pixelData = null;
        this.frameNames = null;
        this.images = null;
        this.widths = null;
        this.heights = null;
        this.offsets = null;
        this.imageRows = null;
        this.frameCells = null;
        this.frameHeaders = null;
    }


}
