/**
 * Groups a five-slot IntBuffer grid, an ObjectList log and an active flag.
 */
public final class Tour {

    public IntBuffer grid;
    public ObjectList log;
    public boolean active;

    public Tour()
    {
        this.grid = new IntBuffer(5, 5);
        this.log = new ObjectList();
    }

}
