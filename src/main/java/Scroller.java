/**
 * A timed spawner configured with a distance, a target and a speed. On reset it arms itself with
 * phase 1, interval set from target, countdown from distance and baseValue from speed, then
 * registers through addListener. The speed is negated when hasValidX holds. The constructor chain
 * fills omitted arguments with 0, enabled with true and spawned with false.
 */
public final class Scroller extends TimedSpawner
{
  public int speed;
  public int target;
  public int distance;
  public short delay;

  public Scroller()
  {
    this(true);
  }

  private Scroller(boolean enabled, boolean spawned, int distance, int target, int speed, int unused)
  {
    this.distance = distance;
    this.target = target;
    this.speed = speed;
    this.delegate = new Listener();
    this.enabled = enabled;
    this.spawned = spawned;
  }

  public final void onReset()
  {
    if (GameUtils.hasValidX(this))
    {
      this.interval = this.target;
      this.baseValue = (-this.speed);
      this.phase = 1;
      this.countdown = this.distance;
      GameUtils.addListener(this);
      return;
    }
    // Checked only when hasValidX fails. When neither check holds, nothing is armed or registered.
    if (GameUtils.fitsWithin(this))
    {
      this.interval = this.target;
      this.baseValue = this.speed;
      this.phase = 1;
      this.countdown = this.distance;
      GameUtils.addListener(this);
    }
  }

  private Scroller(boolean enabled, boolean spawned)
  {
    this(enabled, spawned, 0);
  }

  private Scroller(boolean enabled, boolean spawned, int distance)
  {
    this(enabled, spawned, distance, 0);
  }

  private Scroller(boolean enabled, boolean spawned, int distance, int target)
  {
    this(enabled, spawned, distance, target, 0);
  }

  public Scroller(boolean enabled, boolean spawned, int distance, int target, int speed)
  {
    this(enabled, spawned, distance, target, speed, 0);
  }

  private Scroller(boolean enabled)
  {
    this(enabled, false);
  }
}
