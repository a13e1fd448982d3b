/**
 * Builds three stages in fixed order at indices 0 to 2: single-player, two-player, then tour.
 * selected starts at -1, which matches no slot.
 */
public final class SlotSet
{
  public int selected = -1;
  public Stage[] slots = new Stage[3];

  public SlotSet()
  {
    for (int i = 0; i < 3; i++)
    {
      Stage stage = null;
      switch (i)
      {
      case 0:
        stage = new SinglePlayerStage();
        break;
      case 1:
        stage = new TwoPlayerStage();
        break;
      case 2:
        stage = new TourStage();
        break;
      default:
        break;
      }
      this.slots[i] = stage;
    }
  }
}
