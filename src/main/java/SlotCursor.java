/**
 * Cursor into a CsStack owner whose index starts at -1 until set.
 */
public final class SlotCursor {
  public SlotCursor(CsStack owner) {
    this.owner = owner;
    this.index = -1;
  }
  
  public int index;
  
  public CsStack owner;
}
