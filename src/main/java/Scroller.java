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

  private Scroller(boolean paramBoolean1, boolean paramBoolean2, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    this.distance = paramInt1;
    this.target = paramInt2;
    this.speed = paramInt3;
    this.delegate = new Listener();
    this.enabled = paramBoolean1;
    this.spawned = paramBoolean2;
  }

  public final void onReset()
  {
    if (GameUtils.hasValidX(this))
    {
      this.interval = this.target;
      this.baseValue = (-this.speed);
      int j = this.distance;
      this.phase = 1;
      this.countdown = j;
      GameUtils.addListener(this);
      return;
    }
    if (GameUtils.fitsWithin(this))
    {
      this.interval = this.target;
      this.baseValue = this.speed;
      int i = this.distance;
      this.phase = 1;
      this.countdown = i;
      GameUtils.addListener(this);
    }
  }

  private Scroller(boolean paramBoolean1, boolean paramBoolean2)
  {
    this(paramBoolean1, paramBoolean2, 0);
  }

  private Scroller(boolean paramBoolean1, boolean paramBoolean2, int paramInt)
  {
    this(paramBoolean1, paramBoolean2, paramInt, 0);
  }

  private Scroller(boolean paramBoolean1, boolean paramBoolean2, int paramInt1, int paramInt2)
  {
    this(paramBoolean1, paramBoolean2, paramInt1, paramInt2, 0);
  }

  public Scroller(boolean paramBoolean1, boolean paramBoolean2, int paramInt1, int paramInt2, int paramInt3)
  {
    this(paramBoolean1, paramBoolean2, paramInt1, paramInt2, paramInt3, 0);
  }

  private Scroller(boolean paramBoolean)
  {
    this(paramBoolean, false);
  }
}
