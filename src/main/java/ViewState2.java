public final class ViewState2 {

    public IndexList grid;
    public EventLog log;
    public boolean active;

    public ViewState2()
    {
        this.grid = new IndexList(5, 5);
        this.log = new EventLog();
    }

}
