/**
 * The key and hit effects of the three highway lanes.
 */
public final class SpriteSet {
    public PathData[] paths;
    public boolean ready;

    public SpriteSet() {
        this.paths = new PathData[3];
        for (int i = 0; i < 3; i++) {
            this.paths[i] = new PathData();
        }
    }
}
