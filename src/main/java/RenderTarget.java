/**
 * The render target (the screen surface; BorderPainter draws on a Graphics). bounds = screen bounds {0, 0, width,
 * height}; the clip is absolute; done = "the draw lies inside the clip" (skip clipping).
 * Dirty-rectangle set (addDirtyRect, 3 entries): dirtyLefts / dirtyTops / dirtyWidths / dirtyHeights, their areas,
 * their count, and the merge tolerance.
 */
public abstract class RenderTarget {

    public short[] bounds;

    public abstract void draw(short x, short y, short width, short height, boolean filled, int tintR, int tintG, int tintB, int alphaValue);

    public short[] dirtyWidths;

    public int[] dirtyAreas;

    public short[] dirtyLefts;

    public short[] dirtyTops;

    public short clipY;

    public int timer;

    public int mergeTolerance;

    public boolean done;

    public int dirtyCount;

    public int lastIndex;

    public boolean visible;

    public short clipX;

    public int[] angles;

    public short[] dirtyHeights;

    public short translateY;

    public short clipHeight;

    public short clipWidth;

    public short translateX;

    public RenderTarget(int[] screen) {
        // At most three dirty rectangles, kept as parallel arrays that share one index.
        this.dirtyLefts = new short[3];
        this.dirtyTops = new short[3];
        this.dirtyWidths = new short[3];
        this.dirtyHeights = new short[3];
        this.dirtyAreas = new int[3];
        this.lastIndex = -1;
        this.visible = true;
        // screen needs at least three values: [0] width and [1] height go into bounds, and all
        // three go into angles.
        this.angles = new int[]{screen[0], screen[1], screen[2]};
        this.bounds = GameUtils.make4Shorts((short) 0, (short) 0, (short) screen[0], (short) screen[1]);
        // The merge tolerance starts at the screen width, e.g. a 240-wide screen gives bounds {0,
        // 0, 240, h} and tolerance 240.
        this.mergeTolerance = screen[0];
    }
}
