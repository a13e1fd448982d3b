/**
 * Groups resource holders, two sprite sheets and a span group; holders start null.
 */
public final class SceneData {
    public ResourceHolder[] holders;
    public SpriteSheet first;
    public SpriteSheet second;
    public SpanGroup group;

    public SceneData() {
        holders = null;
    }
}
