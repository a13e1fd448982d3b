public final class Span extends Slot
{
  public final int remaining()
  {
    int i = 0;
    // type 96 never has a remainder
    if (this.type != 96)
      i = this.end - this.start;
    return i;
  }

  public Span(int paramInt1, int paramInt2, int paramInt3)
  {
    this.type = paramInt1;
    this.start = paramInt2;
    this.end = paramInt3;
  }
}
