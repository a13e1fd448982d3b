/**
 * The look of one lane, read by loadLanes from entries 78-95 of the highway layout.
 */
public final class LaneSkin {
    public short[] shapes;
    public short[] offsets;
    public EntityGroup animation;
    public SpriteGroup sprite;
    public SpriteGroup glowSprite;
    public SpriteGroup overlaySprite;
    public SpriteSheet tileSet;
    public short[] tiles;
    public int spacing;
}
