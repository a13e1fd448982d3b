/**
 * A tick target that hands every tick to a Listener: registered with addListener, it runs the listener's
 * update(time, dt) each frame (the screen state machine, the ambient helpers). TimedSpawner extends it.
 */
public class ForwardingView extends EventAdapter {

    // the listener the ticks are forwarded to
    public Listener delegate;

    public void onTick(int time, int dt) {
        // delegate must be set before the first tick; if it is null, this line throws
        // NullPointerException.
        delegate.update(time, dt);
    }
}
