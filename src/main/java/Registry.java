/*
 * Wraps a Vector of entries whose initial capacity defaults to 20.
 */
import java.util.Vector;

public final class Registry {

    public Vector entries;

    public Registry()
    {
        this(20);
    }

    private Registry(int capacity)
    {
        this.entries = new Vector(capacity);
    }


}
