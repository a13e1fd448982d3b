/** Ring queue of the dialogs waiting to be shown; the one at head is the one on screen. */
public final class DialogQueue {

    public Dialog[] items;

    public int head;

    public int tail;

    public int size;

    public DialogQueue() {
        this.items = new Dialog[10];
        this.head = 0;
        // Tail starts on the last slot, one before head, so the first dialog added goes to slot 0.
        this.tail = this.items.length - 1;
        this.size = 0;
    }
}
