/**
 * The animated counter of the gameplay HUD and the theme pack it takes its images from.
 */
public final class SeqPlayer {
    public ResourceHolder counter;
    public SpriteSheet[] frames;
    public SpriteGroup widget;
    public int packId;
    public ResourceSlot pack;
    public int elapsed;
    public int warnTime;
    public int index;
    public ScreenRef ref;

    public SeqPlayer() {
        // A single sheet slot, starting empty.
        this.frames = new SpriteSheet[1];
        for (int i = 0; i < this.frames.length; i++) {
            this.frames[i] = null;
        }
    }
}
