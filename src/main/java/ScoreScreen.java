public final class ScoreScreen extends GameLayer {
  public boolean flagged;
  
  public int timer3;
  
  public EntityGroup fxA;
  
  public EntityGroup fxB;
  
  public ScoreScreen(int width, int height) {
    super(width, height);
  }
  
  public final boolean handleDrop(Widget2 widget, int key, int value) {
    this.timer3 = 0;
    if (key == -124) {
      if (this.fxB != null) {
        this.fxB.position = 0;
        this.fxB.hasFlag = true;
        Engine.forwardEvent(this.fxB);
      } 
      Engine.sendEvent(this.fxB);
      this.fxB.hasFlag = false;
    } 
    return super.handleDrop(widget, key, value);
  }
  
  public final void bindUnit() {
    super.bindUnit();
  }
  
  public final boolean isAllowed(int index) {
    if (index == 0)
      return Engine.checkFlag(1, ((MainController)Engine.host.controller).menuModel.flags.values[0]); 
    return super.isAllowed(index);
  }
  
  public final void restoreSlots() {
    super.restoreSlots();
    this.fxB = (EntityGroup)Engine.effectAt(4, this.effects);
    this.fxA = (EntityGroup)Engine.effectAt(5, this.effects);
    Engine.sendEvent(this.fxA);
    this.fxA.hasFlag = false;
    if (((MainController)Engine.host.controller).menuModel.settings.mode == 0) {
      int found = Engine.indexOfId(this.holder, -23);
      if (found >= 0)
        Engine.removeItem(this.holder, found); 
    } 
    int index = 0;
    int count = this.holder.itemCount;
    while (index < count) {
      Widget2 icon = Engine.childAt(1, Engine.itemAt(index, this.holder));
      Engine.setVisible(false, icon);
      Engine.setOrigin((short)0, (short)(((Engine.itemAt(index, this.holder)).height - icon.height) / 2), icon);
      Widget2 label = Engine.childAt(2, Engine.itemAt(index, this.holder));
      Engine.setVisible(false, label);
      Engine.setOrigin((short)(4 + (((PaintedSprite)Engine.childAt(0, Engine.itemAt(index, this.holder))).columnWidths[0] + icon.width)), icon.top, label);
      index++;
    } 
    Engine.setupList(this.holder, 0, this.selection, 1);
    Engine.sendEvent(this.dialog);
  }
  
  public final void update(int time, int dt) {
    if (this.fxA.position > 330) {
      this.fxA.position = 0;
      this.fxA.hasFlag = true;
      Engine.forwardEvent(this.fxA);
    } 
    if (this.fxB.position > 200) {
      this.fxB.position = 0;
      this.fxB.hasFlag = true;
      Engine.forwardEvent(this.fxB);
    } 
    if (Engine.isRunning(this.fxA) && !this.flagged)
      this.timer3 += dt; 
    if (this.timer3 >= 10000) {
      this.timer3 = 0;
      if (this.fxB != null) {
        this.fxB.position = 0;
        this.fxB.hasFlag = true;
        Engine.forwardEvent(this.fxB);
      } 
      Engine.sendEvent(this.fxB);
      this.fxB.hasFlag = false;
      this.flagged = true;
    } 
    if (Engine.isRunning(this.fxB) && this.flagged) {
      if (this.fxA != null) {
        this.fxA.position = 0;
        this.fxA.hasFlag = true;
        Engine.forwardEvent(this.fxA);
      } 
      Engine.sendEvent(this.fxA);
      this.fxA.hasFlag = false;
      this.flagged = false;
    } 
  }
  
  public final void clearSlots() {
    SoundPlayer player = ((MainController)Engine.host.controller).menuModel.soundPlayer;
    Engine.clearSlots(player);
    Engine.resetPlayer(player);
    if (this.fxB != null) {
      this.fxB.position = 0;
      this.fxB.hasFlag = true;
      Engine.forwardEvent(this.fxB);
      this.fxB = null;
    } 
    if (this.fxA != null) {
      this.fxA.position = 0;
      this.fxA.hasFlag = true;
      Engine.forwardEvent(this.fxA);
      this.fxA = null;
    } 
    if (this.dialog != null)
      Engine.forwardEvent(this.dialog); 
    super.clearSlots();
  }
}
