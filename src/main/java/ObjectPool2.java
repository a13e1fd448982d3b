public final class ObjectPool2 {

    public Pool pool;


    // Constructor: resets the pool to 50 free contexts
    public ObjectPool2()
    {
        this.pool = new Pool();
        Pool target = this.pool;
        for (int j = 0; j < target.capacity; ++j)
            target.items[j] = null;

        target.items = null;
        target.used = null;
        target.count = 0;
        target.capacity = 0;
        target.capacity = 50;
        target.items = new ChannelContext[target.capacity];
        target.used = new boolean[target.capacity];

        for (int k = 0; k < target.capacity; ++k)
        {
            target.items[k] = new ChannelContext();
            target.used[k] = false;
        }
    }


}
