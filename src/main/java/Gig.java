public final class Gig {

    public Tier source;

    public Item owner;

    public int state;

    public int x;

    public int y;

    public boolean enabled;

    public int[] cells = new int[4];

    public Gig(Tier source) {
        this.source = source;
        this.y = -1;
        this.state = 0;
        this.enabled = true;
        for (int i = 0; i < this.cells.length; i++) {
            this.cells[i] = 0;
        }
    }
}
