/**
 * Creates a ForwardingView whose delegate points back to this widget, and defaults resourceId to
 * 105.
 */
public class Widget extends Listener {
    public ForwardingView model;
    public int resourceId;
    public boolean dirty;
    public ResourceSlot owner;

    public Widget() {
        this.resourceId = 105;
        this.model = new ForwardingView();
        this.model.delegate = this;
    }

    public void onCreate() {
    }
}
