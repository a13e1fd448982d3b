public final class SceneData {
    public ResourceHolder[] holders;
    public SegmentData first;
    public SegmentData second;
    public SpanGroup group;

    public SceneData() {
        holders = null;
    }
}
