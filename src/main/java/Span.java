public final class Span extends Slot
{
  public final int length()
  {
    int i = 0;
    // type 96 never has a remainder
    if (this.currentIndex != 96)
      i = this.end - this.time;
    return i;
  }

  public Span(int paramInt1, int paramInt2, int paramInt3)
  {
    this.currentIndex = paramInt1;
    this.time = paramInt2;
    this.end = paramInt3;
  }
}
