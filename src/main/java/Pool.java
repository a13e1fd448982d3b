/**
 * The note contexts of the highway: the first count entries are in use or
 * released (used[i] false), the rest are free.
 */
public final class Pool {
    public NoteContext[] items;
    public boolean[] used;
    public int count;
    public int capacity;

    public Pool() {
        // The default pool holds 20 note contexts, and its arrays never grow.
        this(20);
    }

    private Pool(int capacity) {
        this.capacity = capacity;
        this.items = new NoteContext[capacity];
        this.used = new boolean[capacity];
        // Every slot starts null and unused with count 0, so all entries are free.
        for (int i = 0; i < this.items.length; i++) {
            this.items[i] = null;
        }
    }
}
