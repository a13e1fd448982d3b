public final class StatusPanel extends EventAdapter {
  public DialogQueue info = new DialogQueue();

  public final void onTick(int time, int dt) {
    boolean hasPanel;
    if (panel != null) {
      hasPanel = true;
    } else {
      hasPanel = false;
    } 
    if (hasPanel ^ true) {
      GameUtils.dispatchEvent(null, 33, this.info.head, ((MainController)GameUtils.gameData.gameSession).owner);
    } 
  }
  
  public Dialog panel;
}
