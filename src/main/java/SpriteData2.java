/**
 * Holds nine shorts of coordinates, a text label and a target sprite group.
 */
public final class SpriteData2 {
    public short[] coords;
    public TextLabel button;
    public SpriteGroup target;

    public SpriteData2() {
        coords = new short[9];
    }
}
