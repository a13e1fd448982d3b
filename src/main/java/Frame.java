public final class Frame {

    public int[] widths;
    public int count;
    public int[] heights;
    public int[] values;
    public int[][] cells;
    public ShortKey label;


    // Constructor: allocates buffers and lets the engine fill them
    public Frame()
    {
        this.cells = new int[25][4];
        this.values = new int[3];
        this.widths = new int[4];
        this.heights = new int[4];
        this.label = new ShortKey();
        GameUtils.resetCounters(this);
    }


}
