public final class IndexPool {

    public int used;
    // index of the last slot (int)
    public int top;
    // pool slots, -1 when free (int[])
    public int[] slots;
    public int capacity;
    public int spare;


    // Constructor: default capacity of 10
    public IndexPool()
    {
        this(10);
    }


    // Constructor: allocates the slots and marks them free
    public IndexPool(int size)
    {
        this.slots = null;
        this.top = -1;
        this.capacity = size;
        this.top = size - 1;
        this.slots = new int[size];

        for (int i = 0; i < this.slots.length; ++i)
        {
            this.slots[i] = -1;
        }
    }


}
