/**
 * The key and hit effects of one highway lane.
 */
public final class PathData {
    // key press animation
    public EntityGroup mainGroup;
    // hold (sustain) animation
    public EntityGroup overlayGroup;
    // key press flash
    public EntityGroup backGroup;
    // the lane key and its image strip while pressed
    public ResourceHolder animation;
    public SpriteSheet frames;
    // the lane target, its image at rest and after a hit
    public ImageWidget link;
    /**
     * Image of the target at rest.
     */
    public ByteRecord source;
    /**
     * Image of the target after a hit.
     */
    public ByteRecord owner;
    // length of the hold animation
    public int duration;
}
