public final class ViewState2 {

    public IntBuffer grid;
    public ObjectList log;
    public boolean active;

    public ViewState2()
    {
        this.grid = new IntBuffer(5, 5);
        this.log = new ObjectList();
    }

}
