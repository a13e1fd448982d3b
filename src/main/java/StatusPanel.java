/**
 * On each tick while no current Dialog is set, dispatches event 33 carrying the queue head to the
 * session MainController's owner.
 */
public final class StatusPanel extends EventAdapter {
  public DialogQueue queue = new DialogQueue();

  public final void onTick(int time, int dt) {
    boolean hasPanel;
    if (current != null) {
      hasPanel = true;
    } else {
      hasPanel = false;
    } 
    if (hasPanel ^ true) {
      GameUtils.dispatchEvent(null, 33, this.queue.head, ((MainController)GameUtils.gameData.gameSession).owner);
    } 
  }
  
  public Dialog current;
}
