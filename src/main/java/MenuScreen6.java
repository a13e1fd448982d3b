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
    slotGroup = GameUtils.findGroup(root, 4);
    for (int i = 0; i < 6; i++) {
      slotIcons[i] = GameUtils.findHolder(root, 5 + i);
      slotLocks[i] = GameUtils.findCursor(root, 11 + i);
    }
  }
  
  public final void resetDialog() {
    GameUtils.setFocusWidget((Widget2) defaultWidget, GameUtils.app.controller);
  }
  
  public final void restoreSlots() {
    super.restoreSlots();
    GameUtils.select(holder, savedStage);
    for (int i = 0; i < 6; i++)
      if (((MainController) GameUtils.app.controller).menuModel.progress.unlocked[i]) {
        GameUtils.setColumn(i, slotIcons[i]);
        GameUtils.setVisible(true, slotIcons[i]);
        GameUtils.setCursorVisible(false, slotLocks[i]);
        PaintedSprite sprite = (PaintedSprite) GameUtils.getChild(
            0,
            (SpriteGroup) GameUtils.childAt(1, GameUtils.findChild(i, holder)));
        GameUtils.setImage(GameUtils.getEntry(GameUtils.getResource(-2143682462), 115 + 2 * i),
            true, sprite);
      }
    GameUtils.refresh(this);
  }
  
  public final void clearSlots() {
    super.clearSlots();
  }
  
  public final boolean isBlockedLeft(int i) {
    int handled = 0;
    boolean popupOpen = ((MainController) GameUtils.app.controller).menuModel.popup.content != null;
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
          GameUtils.setFocusWidget((Widget2) defaultWidget, GameUtils.app.controller);
        default:
          break;
      }
    if (handled != 0 || super.isBlockedLeft(i))
      return true;
    else
      return false;
  }
}
