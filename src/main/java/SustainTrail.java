/**
 * Trail of a sustained note gem: a line along the lane from the tail point (tailX, tailY) to the head point (x, y),
 * in the coordinates of the group it is attached to. Its NoteGem moves both points every tick and sets visible3
 * while any of the trail is on the highway.
 */
public final class SustainTrail extends Widget2 {

    // head point (the gem)
    public short x;
    public short y;

    // tail point (the end of the note)
    public short tailX;
    public short tailY;

    // some of the trail is on the highway
    public boolean visible3;

    public void paint(RenderTarget g) {
        if (!visible3)
            return;
        int x0 = tailX;
        int y0 = tailY;
        int x1 = x;
        int y1 = y;
        // Order the ends so y0 is the upper one; the x values swap with them.
        if (y1 < y0) {
            int t = y0;
            y0 = y1;
            y1 = t;
            t = x0;
            x0 = x1;
            x1 = t;
        }
        int rows = y1 - y0;
        // one 3-pixel-wide run per stretch of rows that share an x
        int runX = x0;
        int runTop = y0;
        for (int row = 0; row <= rows; row++) {
            // x steps linearly and is truncated, and the rows == 0 case avoids dividing by zero. A
            // tail at (10,0) and a head at (12,4) give x 10, 10, 11, 11, 12.
            int rowX = rows == 0 ? x0 : x0 + (x1 - x0) * row / rows;
            if (rowX != runX) {
                // Each run is 3 pixels wide, centred on its x, and covers the rows up to the one
                // before the change.
                g.draw((short) (runX - 1), (short) runTop, (short) 3, (short) (y0 + row - runTop), true, 255, 255, 255, 255);
                runX = rowX;
                runTop = y0 + row;
            }
        }
        // The last run reaches y1 inclusive. The example above draws runs at x 10, 11 and 12 of 2,
        // 2 and 1 rows.
        g.draw((short) (runX - 1), (short) runTop, (short) 3, (short) (y1 + 1 - runTop), true, 255, 255, 255, 255);
    }
}
