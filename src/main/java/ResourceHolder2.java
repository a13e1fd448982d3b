/**
 * Abstract base that gives each subclass a ShortKey buffer created at construction.
 */
public abstract class ResourceHolder2 {
    public ShortKey buffer;

    public ResourceHolder2() {
        buffer = new ShortKey();
    }
}
