/**
 * Root widget of a screen: the container a Component's widgets are attached to, itself attached to the root session.
 * It hands its ticks (when registered with addListener) to the screen's update(time, dt), and the widget events that
 * bubble up to it (dispatchEvent) to the screen's handleEvent(source, event, value). ForwardingPainter extends it.
 */
public class RootContainer extends SpriteGroup {

    // the screen that owns this root
    public Listener delegate;

    public void onTick(int time, int dt) {
        // delegate must be set before any tick arrives.
        delegate.update(time, dt);
    }

    public boolean onDragOver(Widget2 source, int event, int value) {
        // The screen gets the event first; only events it does not consume go on to SpriteGroup.
        if (delegate.handleEvent(source, event, value))
            return true;
        return super.onDragOver(source, event, value);
    }
}
