/**
 * Plain data record for one item definition: ids, counts, text, encoded text and tables of shorts
 * and strings, filled in by other code. The constructor sets most references to null and most
 * numbers to 0. The exceptions are costs and parts, which start as arrays of 11 slots, and group
 * and rank, which start at -1.
 */
public final class ItemDefinition {

    public int id;

    public int totalA;
    public short[] costs;
    public EncodedText[] parts;
    public int level;

    public String title;

    public String label;
    public String[] aliases;

    public String[] names;

    public short group;

    public short rank;

    public EncodedText left;

    public EncodedText right;

    public int[] values;
    public short[] flags;

    public EncodedText model;

    public short[] sizes;

    public int count;

    public EncodedText primary;
    public short[] tags = null;

    public short[][] cols;

    public short[][] rows;

    public short[] weights;

    public short[][] frames;

    public int totalB;

    public String[][] descriptions;
    public EncodedText[] models;

    public String[] labels;
    public String[] notes = null;
    public String[] hints;

    // per row of the More Games page shown, 1 = panel entry (text only), 0 = single product (MoreGamesScreen)
    public byte[] itemStates;

    public ItemDefinition() {
        this.sizes = null;
        this.flags = null;
        this.values = null;
        this.aliases = null;
        this.names = null;
        // Code filling costs and parts must stay within indices 0 to 10.
        this.costs = new short[11];
        this.parts = new EncodedText[11];
        this.id = 0;
        this.totalA = 0;
        this.level = 0;
        this.label = null;
        this.title = null;
        this.group = -1;
        this.rank = -1;
        this.left = null;
        this.right = null;
        this.model = null;
        this.count = 0;
        this.cols = (short[][]) null;
        this.rows = (short[][]) null;
        this.weights = null;
        this.frames = (short[][]) null;
        this.descriptions = (String[][]) null;
        this.models = null;
        this.primary = null;
        this.totalB = 0;
        this.labels = null;
        this.hints = null;
    }
}
