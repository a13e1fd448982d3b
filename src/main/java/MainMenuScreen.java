/**
 * Main menu layer that runs two scene animations and an idle cycle. bindContent resolves fxB and
 * fxA from scene refs 4 and 5 and starts fxA. It drops the -23 row when the session's
 * charState.mode is 0, then places each row's hidden icon and label. update stops each animation
 * once it passes its end position, and it counts idle time while fxA runs. handleEvent resets that
 * count on every event, and event -124 replays fxB. dispose frees the menu sound player's slots
 * and stops both animations.
 */
public final class MainMenuScreen extends GameLayer {
  public boolean flagged;
  
  public int timer3;
  
  public EntityGroup fxA;
  
  public EntityGroup fxB;
  
  public MainMenuScreen(int width, int height) {
    super(width, height);
  }
  
  public final boolean handleEvent(Widget2 widget, int event, int value) {
    // Every event clears the idle count, so update reaches 10000 only when that much dt passes
    // with no event while fxA is registered and flagged is false.
    this.timer3 = 0;
    if (event == -124) {
      if (this.fxB != null) {
        this.fxB.position = 0;
        this.fxB.stopped = true;
        GameUtils.removeListener(this.fxB);
      } 
      GameUtils.addListener(this.fxB);
      this.fxB.stopped = false;
    } 
    return super.handleEvent(widget, event, value);
  }
  
  public final void loadContent() {
    super.loadContent();
  }
  
  public final boolean canAdvance(int index) {
    // Index 0 saves record store 0 of the session save data and returns that result. Other indices
    // go to the base class.
    if (index == 0)
      return GameUtils.persistRecords(1, ((MainController)GameUtils.gameData.gameSession).menuModel.saveData.stores[0]); 
    return super.canAdvance(index);
  }
  
  public final void bindContent() {
    super.bindContent();
    this.fxB = (EntityGroup)GameUtils.resolveRef(4, this.scene);
    this.fxA = (EntityGroup)GameUtils.resolveRef(5, this.scene);
    GameUtils.addListener(this.fxA);
    this.fxA.stopped = false;
    if (((MainController)GameUtils.gameData.gameSession).menuModel.charState.mode == 0) {
      // The -23 row is removed only in mode 0. A negative index means there is no such row, and
      // the list is left as it is.
      int found = GameUtils.findIndexByCode(this.holder, -23);
      if (found >= 0)
        GameUtils.removeItem(this.holder, found); 
    } 
    int index = 0;
    int count = this.holder.itemCount;
    while (index < count) {
      Widget2 icon = GameUtils.nodeAt(1, GameUtils.getItem(index, this.holder));
      GameUtils.setVisible(false, icon);
      // The icon sits at x 0, centred vertically in its row. A 30-high row with a 16-high icon
      // gives y (30 - 16) / 2 = 7.
      GameUtils.setOrigin((short)0, (short)(((GameUtils.getItem(index, this.holder)).height - icon.height) / 2), icon);
      Widget2 label = GameUtils.nodeAt(2, GameUtils.getItem(index, this.holder));
      GameUtils.setVisible(false, label);
      // The label starts 4 px past the width of the row text's first line plus the icon width,
      // level with the icon's top. A 50-wide line and a 16-wide icon give x 70.
      GameUtils.setOrigin((short)(4 + (((TextLabel)GameUtils.nodeAt(0, GameUtils.getItem(index, this.holder))).lineWidths[0] + icon.width)), icon.top, label);
      index++;
    } 
    GameUtils.layoutList(this.holder, 0, this.savedSelection, 1);
    GameUtils.addListener(this.root);
  }
  
  public final void update(int time, int dt) {
    // Past these end positions (330 for fxA, 200 for fxB) an animation is rewound, stopped and
    // unregistered, so hasListener then reports it as idle.
    if (this.fxA.position > 330) {
      this.fxA.position = 0;
      this.fxA.stopped = true;
      GameUtils.removeListener(this.fxA);
    } 
    if (this.fxB.position > 200) {
      this.fxB.position = 0;
      this.fxB.stopped = true;
      GameUtils.removeListener(this.fxB);
    } 
    if (GameUtils.hasListener(this.fxA) && !this.flagged)
      this.timer3 += dt; 
    // After 10000 of idle time fxB restarts and flagged is set. The next block then sees fxB
    // registered with flagged true in the same call, so fxA restarts too and flagged clears. Both
    // animations end up running and the count is back at 0.
    if (this.timer3 >= 10000) {
      this.timer3 = 0;
      if (this.fxB != null) {
        this.fxB.position = 0;
        this.fxB.stopped = true;
        GameUtils.removeListener(this.fxB);
      } 
      GameUtils.addListener(this.fxB);
      this.fxB.stopped = false;
      this.flagged = true;
    } 
    if (GameUtils.hasListener(this.fxB) && this.flagged) {
      if (this.fxA != null) {
        this.fxA.position = 0;
        this.fxA.stopped = true;
        GameUtils.removeListener(this.fxA);
      } 
      GameUtils.addListener(this.fxA);
      this.fxA.stopped = false;
      this.flagged = false;
    } 
  }
  
  public final void dispose() {
    // The sound player slots and media state are cleared before the animations are released. The
    // root listener is removed only when root is set.
    SoundPlayer player = ((MainController)GameUtils.gameData.gameSession).menuModel.soundPlayer;
    GameUtils.clearSlots(player);
    GameUtils.resetMediaState(player);
    if (this.fxB != null) {
      this.fxB.position = 0;
      this.fxB.stopped = true;
      GameUtils.removeListener(this.fxB);
      this.fxB = null;
    } 
    if (this.fxA != null) {
      this.fxA.position = 0;
      this.fxA.stopped = true;
      GameUtils.removeListener(this.fxA);
      this.fxA = null;
    } 
    if (this.root != null)
      GameUtils.removeListener(this.root); 
    super.dispose();
  }
}
