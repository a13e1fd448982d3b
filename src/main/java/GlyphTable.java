/**
 * Font data holder: raw bytes, samples, and kerning pairs with their count; kerningPairs starts as
 * null.
 */
public final class GlyphTable
extends Marker3 {
    public byte[] bytes = null;
    public short[] samples;
    public int[][] kerningPairs;
    public short kerningPairCount;

    public GlyphTable() {
        this.kerningPairs = null;
    }
}
