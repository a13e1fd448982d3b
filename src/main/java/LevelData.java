public final class LevelData
extends Marker3 {
    public byte[] bytes = null;
    public short[] samples;
    public int[][] table;
    public short index;

    public LevelData() {
        this.table = null;
    }
}
