/**
 * The render target (the screen surface; BorderPainter draws on a Graphics). Field roles, as the drawing code uses them:
 * path = screen bounds {0, 0, width, height}; scaleZ / colorIndex = translation x / y; alpha / frame = clip x / y
 * (absolute); scaleY / scaleX = clip width / height; done = "the draw lies inside the clip" (skip clipping).
 * Dirty-rectangle set (addDirtyRect, 3 entries): velocityX / velocityY / offsets / tint = lefts / tops / widths /
 * heights, spawnTimes = areas, index = count, lifetime = merge tolerance.
 */
public abstract class RenderTarget {

    public short[] path;

    public abstract void draw(short x, short y, short width, short height, boolean filled, int tintR, int tintG, int tintB, int alphaValue);

    public short[] offsets;

    public int[] spawnTimes;

    public short[] velocityX;

    public short[] velocityY;

    public short frame;

    public int timer;

    public int lifetime;

    public boolean done;

    public int index;

    public int lastIndex;

    public boolean visible;

    public short alpha;

    public int[] angles;

    public short[] tint;

    public short colorIndex;

    public short scaleX;

    public short scaleY;

    public short scaleZ;

    public RenderTarget(int[] screen) {
        this.velocityX = new short[3];
        this.velocityY = new short[3];
        this.offsets = new short[3];
        this.tint = new short[3];
        this.spawnTimes = new int[3];
        this.lastIndex = -1;
        this.visible = true;
        this.angles = new int[]{screen[0], screen[1], screen[2]};
        this.path = GameUtils.make4Shorts((short) 0, (short) 0, (short) screen[0], (short) screen[1]);
        this.lifetime = screen[0];
    }
}
