public final class ChannelContext {
    public int index;
    public ScriptConstant sample;
    public SpriteGroup target;
    public SpriteGroup fallback;
    public boolean active;
    public BarSegment mixer;
    public ShadowSprite bank;
    public EntityGroup timer;
    public boolean looping;
    public boolean muted;

    public ChannelContext() {
        this.timer = new EntityGroup();
        this.bank = new ShadowSprite();
        this.mixer = new BarSegment(0, this.bank);
    }
}
