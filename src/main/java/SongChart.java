public final class SongChart {
    public int step;
    public int offset;
    public int flags;
    public int status;
    public int current;
    public int total;
    public int index;
    public int count;
    public ObjectList entries;
    public ObjectList listHolder;
    public Registry registry;
    public ObjectList store;
    public ObjectList items;

    public SongChart() {
        items = new ObjectList();
        entries = new ObjectList();
        listHolder = new ObjectList();
        registry = new Registry();
        store = new ObjectList();
        step = 2;
        offset = 0;
        flags = 0;
        GameUtils.clearState(this);
    }
}
