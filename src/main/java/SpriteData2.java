public final class SpriteData2 {
    public short[] coords;
    public PaintedSprite button;
    public SpriteGroup target;

    public SpriteData2() {
        coords = new short[9];
    }
}
