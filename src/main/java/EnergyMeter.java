/**
 * Event adapter that, on each tick, adds the tick's delta to elapsed and, once elapsed reaches 333
 * ms, calls GameUtils.setFrame before passing the tick on to the base class.
 */
public final class EnergyMeter extends EventAdapter {
    public SpriteGroup tertiary;
    public ResourceHolder secondary;
    public boolean done;
    public SpriteGroup extra;
    public SpriteGroup primary;
    public boolean visible;
    public ScreenRef animation;
    public final void onTick(int time, int dt) {
        elapsed += dt;
        if (elapsed >= 333) {
            GameUtils.setFrame(true, this);
            // Subtracting rather than zeroing keeps the remainder: elapsed 300 plus dt 100 gives
            // 400, one setFrame call, and 67 ms carried toward the next frame. At most one
            // setFrame call happens per tick, however large dt is.
            elapsed -= 333;
        }
        super.onTick(time, dt);
    }
    public int index;
    public boolean paused;
    public int elapsed;
    public EnergyMeter() {
        super();
        visible = true;
        index = -1;
    }
}
