public final class MenuScreen6 extends GameLayer {
  public SpriteGroup slotGroup;
  public ResourceHolder[] slotIcons;
  public Cursor[] slotLocks;
  
  public MenuScreen6(int id, int mode) {
    super(id, mode);
    slotIcons = new ResourceHolder[6];
    slotLocks = new Cursor[6];
  }
  
  public final void bindUnit() {
    super.bindUnit();
    slotGroup = GameUtils.getSpriteGroup(root, 4);
    for (int i = 0; i < 6; i++) {
      slotIcons[i] = GameUtils.getResourceHolder(root, 5 + i);
      slotLocks[i] = GameUtils.getPaintedSprite(root, 11 + i);
    }
  }
  
  public final void resetDialog() {
    GameUtils.insertAfter((Widget2) defaultWidget, GameUtils.gameData.controller);
  }
  
  public final void restoreSlots() {
    super.restoreSlots();
    GameUtils.select(holder, savedStage);
    for (int i = 0; i < 6; i++)
      if (((MainController) GameUtils.gameData.controller).menuModel.progress.unlocked[i]) {
        GameUtils.setFrame(i, slotIcons[i]);
        GameUtils.setVisible(true, slotIcons[i]);
        GameUtils.setVisible(false, slotLocks[i]);
        PaintedSprite sprite = (PaintedSprite) GameUtils.nodeAt(
            0,
            (SpriteGroup) GameUtils.nodeAt(1, GameUtils.nodeAt(i, holder)));
        GameUtils.setLabelText(GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 115 + 2 * i),
            true, sprite);
      }
    GameUtils.refresh(this);
  }
  
  public final void clearSlots() {
    super.clearSlots();
  }
  
  public final boolean isBlockedLeft(int i) {
    int handled = 0;
    boolean popupOpen = ((MainController) GameUtils.gameData.controller).menuModel.popup.content != null;
    if (!popupOpen)
      switch (i) {
        case 3:
        case 4:
          int previous = savedStage;
          holder.handleEvent(holder, -119, i);
          savedStage = holder.selected;
          if (previous != savedStage) {
            GameUtils.refresh(this);
            handled = 1;
          }
          GameUtils.insertAfter((Widget2) defaultWidget, GameUtils.gameData.controller);
        default:
          break;
      }
    if (handled != 0 || super.isBlockedLeft(i))
      return true;
    else
      return false;
  }
}
