/** Ring queue of the dialogs waiting to be shown; the one at head is the one on screen. */
public final class ObjectPool {

    public AbstractActor[] items;

    public int head;

    public int tail;

    public int size;

    public ObjectPool() {
        this.items = new AbstractActor[10];
        this.head = 0;
        this.tail = this.items.length - 1;
        this.size = 0;
    }
}
