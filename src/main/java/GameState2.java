public final class GameState2 {
    public int step;
    public int offset;
    public int flags;
    public int status;
    public int current;
    public int total;
    public int index;
    public int count;
    public EntryList entries;
    public ListHolder listHolder;
    public Registry registry;
    public Store store;
    public ObjectList items;

    public GameState2() {
        items = new ObjectList();
        entries = new EntryList();
        listHolder = new ListHolder();
        registry = new Registry();
        store = new Store();
        step = 2;
        offset = 0;
        flags = 0;
        GameUtils.clearState(this);
    }
}
