/**
 * Owns one Pool that the constructor fills with 50 newly built NoteContext objects, each marked
 * unused in the parallel used array.
 */
public final class NoteContextPool {

    public Pool pool;


    // Constructor: resets the pool to 50 free contexts
    public NoteContextPool()
    {
        this.pool = new Pool();
        for (int j = 0; j < this.pool.capacity; ++j)
            this.pool.items[j] = null;

        this.pool.items = null;
        this.pool.used = null;
        this.pool.count = 0;
        this.pool.capacity = 0;
        this.pool.capacity = 50;
        this.pool.items = new NoteContext[this.pool.capacity];
        this.pool.used = new boolean[this.pool.capacity];

        // Both arrays share the capacity of 50, so index k refers to the same slot in each.
        for (int k = 0; k < this.pool.capacity; ++k)
        {
            this.pool.items[k] = new NoteContext();
            this.pool.used[k] = false;
        }
    }


}
