public class Widget extends Listener {
    public ForwardingView model;
    public int speed;
    public boolean dirty;
    public ResourceSlot owner;

    public Widget() {
        this.speed = 105;
        this.model = new ForwardingView();
        this.model.delegate = this;
    }

    public void onCreate() {
    }
}
