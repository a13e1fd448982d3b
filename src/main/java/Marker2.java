public final class Marker2 extends Item
{
  public BoardHolder target;

  public final int getKind()
  {
    return 2;
  }
}
