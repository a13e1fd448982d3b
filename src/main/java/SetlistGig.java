/**
 * An Item whose getKind is 2, carrying a BoardHolder target.
 */
public final class SetlistGig extends Item
{
  public BoardHolder target;

  public final int getKind()
  {
    return 2;
  }
}
