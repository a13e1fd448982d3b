public final class NoteContext {
    public int index;
    public LaneNote sample;
    public SpriteGroup target;
    public SpriteGroup fallback;
    public boolean active;
    public NoteGem mixer;
    public SustainTrail bank;
    public EntityGroup timer;
    public boolean looping;
    public boolean muted;

    public NoteContext() {
        this.timer = new EntityGroup();
        this.bank = new SustainTrail();
        this.mixer = new NoteGem(0, this.bank);
    }
}
