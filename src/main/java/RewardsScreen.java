/**
 * Shows six reward slots. For every slot whose progressFlags.unlocked entry is set, bindContent
 * reveals the icon at that frame, hides the lock and sets the caption; locked slots stay as
 * loaded. When no status panel is open, keys 3 and 4 step the holder list. Both key handling and
 * holder event -111 copy the selection into savedSelection and refresh the arrows.
 */
public final class RewardsScreen extends GameLayer {
  public SpriteGroup slotGroup;
  public ResourceHolder[] slotIcons;
  public ImageWidget[] slotLocks;
  
  public RewardsScreen(int id, int mode) {
    super(id, mode);
    slotIcons = new ResourceHolder[6];
    slotLocks = new ImageWidget[6];
  }
  
  public final void loadContent() {
    super.loadContent();
    slotGroup = GameUtils.getSpriteGroup(scene, 4);
    for (int i = 0; i < 6; i++) {
      slotIcons[i] = GameUtils.getResourceHolder(scene, 5 + i);
      slotLocks[i] = GameUtils.getCursor(scene, 11 + i);
    }
  }
  
  public final void attachRoot() {
    // The base attachRoot is not called; only the holder goes in after the session.
    GameUtils.insertAfter(holder, GameUtils.gameData.gameSession);
  }
  
  public final void bindContent() {
    super.bindContent();
    GameUtils.select(holder, savedSelection);
    for (int i = 0; i < 6; i++)
      if (((MainController) GameUtils.gameData.gameSession).menuModel.progressFlags.unlocked[i]) {
        GameUtils.setFrame(i, slotIcons[i]);
        GameUtils.setVisible(true, slotIcons[i]);
        GameUtils.setVisible(false, slotLocks[i]);
        TextLabel sprite = (TextLabel) GameUtils.nodeAt(
            0,
            (SpriteGroup) GameUtils.nodeAt(1, (SpriteGroup) GameUtils.getNodeAt(i, holder)));
        // Captions use every second string entry: slot 0 takes 115, slot 2 takes 119.
        GameUtils.setLabelText(GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 115 + 2 * i),
            true, sprite);
      }
    GameUtils.updateArrows(this);
  }
  
  // the list steps itself on left / right: the arrows follow its selection
  public final boolean handleEvent(Widget2 source, int event, int value) {
    if (source == holder && event == -111) {
      savedSelection = holder.selected;
      GameUtils.updateArrows(this);
    }
    return super.handleEvent(source, event, value);
  }
  
  public final void dispose() {
    super.dispose();
  }
  
  public final boolean onKeyReleased(int key) {
    int handled = 0;
    boolean popupOpen = ((MainController) GameUtils.gameData.gameSession).menuModel.statusPanel.current != null;
    if (!popupOpen)
      switch (key) {
        case 3:
        case 4:
          int previous = savedSelection;
          holder.onDragOver(holder, -119, key);
          savedSelection = holder.selected;
          if (previous != savedSelection) {
            GameUtils.updateArrows(this);
            handled = 1;
          }
          // Runs for both keys, even when the selection did not change.
          GameUtils.insertAfter(holder, GameUtils.gameData.gameSession);
        default:
          break;
      }
    // Short-circuit: a handled key never reaches the base handler.
    if (handled != 0 || super.onKeyReleased(key))
      return true;
    else
      return false;
  }
}
