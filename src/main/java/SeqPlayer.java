/**
 * The animated counter of the gameplay HUD and the theme pack it takes its images from.
 */
public final class SeqPlayer {
    public ResourceHolder counter;
    public SegmentData[] frames;
    public SpriteGroup widget;
    public int packId;
    public GameState pack;
    public int elapsed;
    public int warnTime;
    public int index;
    public HolderRef ref;

    public SeqPlayer() {
        this.frames = new SegmentData[1];
        for (int i = 0; i < this.frames.length; i++) {
            this.frames[i] = null;
        }
    }
}
