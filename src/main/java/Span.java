/**
 * A slot with a type, a time and an end. length returns end minus time, negative if time exceeds
 * end, or 0 for type 96.
 */
public final class Span extends Slot
{
  public final int length()
  {
    int remaining = 0;
    // type 96 never has a remainder
    if (this.currentIndex != 96)
      remaining = this.end - this.time;
    return remaining;
  }

  public Span(int type, int time, int end)
  {
    this.currentIndex = type;
    this.time = time;
    this.end = end;
  }
}
