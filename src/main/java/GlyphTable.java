public final class GlyphTable
extends Marker3 {
    public byte[] bytes = null;
    public short[] samples;
    public int[][] table;
    public short index;

    public GlyphTable() {
        this.table = null;
    }
}
