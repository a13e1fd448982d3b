public final class IntBuffer {

    public int count;
    public int capacity;
    public int[] values;


    // Constructor: capacity of 32, no storage
    public IntBuffer()
    {
        this.values = null;
        this.capacity = 32;
    }


    // Constructor: allocates storage only for a non-zero size
    public IntBuffer(int size, int capacity)
    {
        this.capacity = capacity;
        if (size != 0)
            this.values = new int[size];
    }


}
