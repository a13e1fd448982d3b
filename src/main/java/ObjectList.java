/*
 * Wraps a Vector whose initial capacity is given by the caller or defaults to 20.
 */
import java.util.Vector;

public final class ObjectList {

    public Vector items;

    public ObjectList(int capacity) {
        this.items = new Vector(capacity);
    }

    public ObjectList() {
        this(20);
    }
}
