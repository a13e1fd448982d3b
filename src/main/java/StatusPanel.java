public final class StatusPanel extends EventAdapter {
  public ObjectPool info = new ObjectPool();

  public final void onSelect(int time, int dt) {
    boolean hasPanel;
    if (panel != null) {
      hasPanel = true;
    } else {
      hasPanel = false;
    } 
    if (hasPanel ^ true) {
      Engine.dispatchEvent(null, 33, this.info.index, ((MainController)Engine.host.controller).rootNode);
    } 
  }
  
  public AbstractActor panel;
}
