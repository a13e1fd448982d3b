public final class SlotSet
{
  public int selected = -1;
  public Stage[] slots = new Stage[3];

  public SlotSet()
  {
    for (int i = 0; i < 3; i++)
    {
      Stage[] arrayOfStage = this.slots;
      Stage localStage = null;
      switch (i)
      {
      case 0:
        localStage = new ScreenController();
        break;
      case 1:
        localStage = new DualLayerPart();
        break;
      case 2:
        localStage = new SelectionMenu();
        break;
      default:
        break;
      }
      arrayOfStage[i] = localStage;
    }
  }
}
