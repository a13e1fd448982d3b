/**
 * Bundles the state of one note. The constructor creates a timer group and a sustain trail, plus a
 * type-0 gem linked to that trail so the gem's ticks position the trail.
 */
public final class NoteContext {
    public int index;
    public LaneNote note;
    public SpriteGroup target;
    public SpriteGroup fallback;
    public boolean active;
    public NoteGem gem;
    public SustainTrail trail;
    public EntityGroup timer;
    public boolean looping;
    public boolean muted;

    public NoteContext() {
        this.timer = new EntityGroup();
        this.trail = new SustainTrail();
        this.gem = new NoteGem(0, this.trail);
    }
}
