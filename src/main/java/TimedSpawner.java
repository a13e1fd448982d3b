/**
 * Counts countdown down in phases 0 and 1, then from phase 2 scrolls itself by baseValue plus the
 * left of spawnTarget's first node each time an interval elapses; other phases do nothing.
 */
public class TimedSpawner extends ForwardingView {
  public void onReset() {}
  
  public final void onTick(int time, int dt) {
    switch (this.phase) {
      default:
        return;
      case 0:
      case 1:
        if (this.countdown <= dt) {
          this.phase = 2;
          break;
        } 
        this.countdown -= dt;
        return;
      case 2:
        break;
    } 
    // The switch falls through with dt not yet subtracted, so e.g. countdown 50, dt 120, interval
    // 40 scrolls twice and leaves 10.
    this.countdown -= dt;
    while (this.countdown <= 0) {
      GameUtils.scrollBy((short)(this.baseValue + GameUtils.nodeAt(0, this.spawnTarget).left), this);
      this.countdown += this.interval;
    } 
  }
  
  public boolean enabled = true;
  
  public byte phase = 0;
  
  public SpriteGroup spawnTarget;
  
  public int baseValue;
  
  public int countdown;
  
  public int interval;
  
  public boolean spawned;
}
