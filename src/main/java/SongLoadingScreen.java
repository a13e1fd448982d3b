/**
 * Shows a loading hint while the selected song's resource loads, then prepares the song for play
 * and moves on. bindContent picks the hint and lays it out, and isResourceLoaded keeps one
 * catalogue resource handle open for the song of the current stage. On the first update where the
 * resource is loaded, the blob is split into the chart part, kept on the Song, and the MIDI part,
 * stored in the holder for the stage's instrument. Once slotIndex has passed and both parts are
 * present, the event listener is removed and nextCommand is dispatched to the menu controller.
 */
public final class SongLoadingScreen extends TimerScene {
  public SongLoadingScreen(int id, int resourceId, int difficultyStep) {
    super(id, resourceId);
    // The difficulty step becomes the command dispatched once the song is ready; slotIndex is the
    // minimum wait after the split, here 0.
    this.nextCommand = difficultyStep;
    this.slotIndex = 0;
  }
  
  /**
   * Does nothing, and does not call the base version.
   */
  public final void refreshScreen() {}
  
  public final void loadContent() {
    super.loadContent();
    // The label that bindContent fills with the chosen hint.
    this.hintLabel = GameUtils.getPaintedSprite(GameUtils.loadRecord(1081377), 3);
  }
  
  public final void bindContent() {
    super.bindContent();
    // The stage selected in the menu gives the song index, which picks the Song.
    Stage stage = GameUtils.currentSlotSet(GameUtils.getMenu());
    Widget2 title = GameUtils.getWidget(GameUtils.loadRecord(1081377), 4);
    // Centres the title vertically on y 168 (112 + 56): a title 20 pixels high gets y 158.
    GameUtils.setOrigin(title.left, (short)(112 - title.height / 2 + 56), title);
    int group = stage.songIndex;
    Song state = GameUtils.getLabelTable().actors[group];
    // Entry 64 of the hint record counts the general hints, which start at entry 65.
    int generalCount = ((Integer)GameUtils.resolveRef(64, GameUtils.loadRecord(-2144010223))).intValue();
    int shown = ((MainController)GameUtils.gameData.gameSession).menuModel.numberParams.hintsShown;
    ShortKey hint;
    // For the first 15 loads the general hints are shown in order (entry 65 + hintsShown) and the
    // counter goes up; after that a random hint is chosen.
    if (shown >= 15) {
      ShortKey found = null;
      int songCount = ((Integer)GameUtils.resolveRef(0, GameUtils.loadRecord(-2144010223))).intValue();
      ShortKey songName = state.name;
      int index = 1;
      // After the song count at entry 0, each song has a name, a count and that many hints: a name
      // at 1 with count 3 puts its hints at 3..5 and the next name at 6.
      for (int i = 0; i < songCount; i++) {
        int countIndex = index + 1;
        ShortKey key = GameUtils.getShortKey(GameUtils.loadRecord(-2144010223), index);
        int count = ((Integer)GameUtils.resolveRef(countIndex, GameUtils.loadRecord(-2144010223))).intValue();
        if (GameUtils.sameArray(key, songName)) {
          // randomRange(1, count) offsets past the count entry into this song's own hints.
          int pick = countIndex + GameUtils.randomRange(1, count);
          found = GameUtils.getShortKey(GameUtils.loadRecord(-2144010223), pick);
          break;
        } 
        index = countIndex + count + 1;
      } 
      hint = found;
      // A random general hint replaces the song hint when the stage is locked, no song name
      // matched, or nextRandom returns an even number.
      if (GameUtils.currentSlotSet(GameUtils.getMenu()).isLocked() || found == null || GameUtils.nextRandom(false) % 2 == 0) {
        int pick = 65 + GameUtils.randomRange(0, generalCount - 1);
        hint = GameUtils.getShortKey(GameUtils.loadRecord(-2144010223), pick);
      } 
    } else {
      hint = GameUtils.getShortKey(GameUtils.loadRecord(-2144010223), 65 + shown);
      ((MainController)GameUtils.gameData.gameSession).menuModel.numberParams.hintsShown++;
    } 
    // Three font slots, with the middle one left null.
    BitmapFont[] fonts = new BitmapFont[3];
    BitmapFont first = GameUtils.getFont(GameUtils.loadRecord(3375207), 14);
    BitmapFont last = GameUtils.getFont(GameUtils.loadRecord(3375207), 0);
    fonts[0] = first;
    fonts[1] = null;
    fonts[2] = last;
    GameUtils.setFonts(fonts, (short)3, this.hintLabel);
    // map the placeholder codes 128, 129 and 130 to the fraction characters U+2153, U+215D and U+215E
    int oneThird = GameUtils.indexOfShort((short)128, 0, hint);
    if (oneThird >= 0 && oneThird < GameUtils.lengthOf(hint.bits))
      hint.bits[oneThird] = 8531; 
    int fiveEighths = GameUtils.indexOfShort((short)129, 0, hint);
    if (fiveEighths >= 0 && fiveEighths < GameUtils.lengthOf(hint.bits))
      hint.bits[fiveEighths] = 8541; 
    int sevenEighths = GameUtils.indexOfShort((short)130, 0, hint);
    if (sevenEighths >= 0 && sevenEighths < GameUtils.lengthOf(hint.bits))
      hint.bits[sevenEighths] = 8542; 
    GameUtils.setLabelText(hint, true, this.hintLabel);
    // The parent box becomes its current height times lineCount + 1 and is then centred on y 168
    // like the title.
    GameUtils.setSize(this.hintLabel.parentGroup.width, (short)(this.hintLabel.parentGroup.height * (this.hintLabel.lineCount + 1)), this.hintLabel.parentGroup);
    GameUtils.setOrigin(this.hintLabel.parentGroup.left, (short)(112 - this.hintLabel.height / 2 + 56), this.hintLabel.parentGroup);
    ((MainController)GameUtils.gameData.gameSession).menuModel.cursorState.centered = false;
    // The root listens for events until update dispatches the next command or dispose runs.
    GameUtils.addListener((EventAdapter)this.root);
  }
  
  public final void update(int time, int dt) {
    super.update(time, dt);
    // The split runs on the first update where the resource reports loaded; started keeps it from
    // running again.
    if (!this.started && isResourceLoaded()) {
      Stage stage = GameUtils.currentSlotSet(GameUtils.getMenu());
      int group = stage.songIndex;
      int current = stage.instrument;
      SongCatalog board = GameUtils.getLabelTable();
      this.started = true;
      GameUtils.clearLabels(board);
      Song state = board.actors[group];
      Blob blob = null;
      // The blob ids match those in isResourceLoaded, one per catalogue index 0..24.
      switch (group) {
        case 0:
          blob = GameUtils.getBlob(GameUtils.loadRecord(1376298), 0);
          break;
        case 1:
          blob = GameUtils.getBlob(GameUtils.loadRecord(1409067), 0);
          break;
        case 2:
          blob = GameUtils.getBlob(GameUtils.loadRecord(1441836), 0);
          break;
        case 3:
          blob = GameUtils.getBlob(GameUtils.loadRecord(1474605), 0);
          break;
        case 4:
          blob = GameUtils.getBlob(GameUtils.loadRecord(1507374), 0);
          break;
        case 5:
          blob = GameUtils.getBlob(GameUtils.loadRecord(1540143), 0);
          break;
        case 6:
          blob = GameUtils.getBlob(GameUtils.loadRecord(1572912), 0);
          break;
        case 7:
          blob = GameUtils.getBlob(GameUtils.loadRecord(1605681), 0);
          break;
        case 8:
          blob = GameUtils.getBlob(GameUtils.loadRecord(1638450), 0);
          break;
        case 9:
          blob = GameUtils.getBlob(GameUtils.loadRecord(1671219), 0);
          break;
        case 10:
          blob = GameUtils.getBlob(GameUtils.loadRecord(1703988), 0);
          break;
        case 11:
          blob = GameUtils.getBlob(GameUtils.loadRecord(1736757), 0);
          break;
        case 12:
          blob = GameUtils.getBlob(GameUtils.loadRecord(1769526), 0);
          break;
        case 13:
          blob = GameUtils.getBlob(GameUtils.loadRecord(1802295), 0);
          break;
        case 14:
          blob = GameUtils.getBlob(GameUtils.loadRecord(1835064), 0);
          break;
        case 15:
          blob = GameUtils.getBlob(GameUtils.loadRecord(1867833), 0);
          break;
        case 16:
          blob = GameUtils.getBlob(GameUtils.loadRecord(1900602), 0);
          break;
        case 17:
          blob = GameUtils.getBlob(GameUtils.loadRecord(1933371), 0);
          break;
        case 18:
          blob = GameUtils.getBlob(GameUtils.loadRecord(1966140), 0);
          break;
        case 19:
          blob = GameUtils.getBlob(GameUtils.loadRecord(1998909), 0);
          break;
        case 20:
          blob = GameUtils.getBlob(GameUtils.loadRecord(2031678), 0);
          break;
        case 21:
          blob = GameUtils.getBlob(GameUtils.loadRecord(2064447), 0);
          break;
        case 22:
          blob = GameUtils.getBlob(GameUtils.loadRecord(2097216), 0);
          break;
        case 23:
          blob = GameUtils.getBlob(GameUtils.loadRecord(2129985), 0);
          break;
        case 24:
          blob = GameUtils.getBlob(GameUtils.loadRecord(2162754), 0);
          break;
        default:
          break;
      } 
      byte[] raw = blob.data;
      // The int read at 7 bounds the chart part and the int at 11 ends the MIDI part that follows
      // it; both are copied out with base 12.
      int offset = GameUtils.readIntBigEndian4(raw, 11);
      int length = GameUtils.readIntBigEndian4(raw, 7);
      byte[] head = GameUtils.copyBytes(raw, 12, 0, length, board);
      byte[] tail = GameUtils.copyBytes(raw, 12, length, offset, board);
      state.data = null;
      state.data = head;
      // The MIDI is wrapped as an audio/midi sound and kept in the holder for the stage's
      // instrument; an instrument outside 0..3 stores nothing.
      SoundResource holder = new SoundResource();
      Blob midi = new Blob();
      midi.data = tail;
      holder.sound.data = midi;
      holder.sound.name = "audio/midi";
      switch (current) {
        case 0:
          state.leftImage = holder;
          break;
        case 1:
          state.rightImage = holder;
          break;
        case 2:
          state.tileImage = holder;
          break;
        case 3:
          state.cursorImage = holder;
          break;
      } 
      // The catalogue's handle is released and cleared, and elapsed starts the wait measured
      // against slotIndex.
      GameUtils.releaseSlot(board.resource);
      board.resource = null;
      this.elapsed = time;
    } 
    // Dispatch waits until slotIndex has passed since the split and the resource again reports
    // loaded.
    if (time - this.elapsed >= this.slotIndex && isResourceLoaded()) {
      Stage stage = GameUtils.currentSlotSet(GameUtils.getMenu());
      int group = stage.songIndex;
      int current = stage.instrument;
      Song state = GameUtils.getLabelTable().actors[group];
      boolean flag = false;
      // flag is true only when the holder for the current instrument 0..3 is set.
      if (current == 0) {
        if (state.leftImage != null) {
          flag = true;
        } else {
          flag = false;
        } 
      } else if (current == 1) {
        if (state.rightImage != null) {
          flag = true;
        } else {
          flag = false;
        } 
      } else if (current == 2) {
        if (state.tileImage != null) {
          flag = true;
        } else {
          flag = false;
        } 
      } else if (current == 3) {
        if (state.cursorImage != null) {
          flag = true;
        } else {
          flag = false;
        } 
      } 
      // Both the chart data and the instrument's MIDI must be present; the listener is removed
      // before the next command goes out.
      if (flag && state.data != null) {
        GameUtils.removeListener((EventAdapter)this.root);
        GameUtils.centerNode(false, ((MainController)GameUtils.gameData.gameSession).menuModel.cursorState);
        ((MainController)GameUtils.gameData.gameSession).menuModel.controller.dispatch(this.nextCommand);
      } 
    } 
  }
  
  /**
   * Does nothing, and does not call the base version.
   */
  public final void attachRoot() {}
  
  public final void dispose() {
    // Removes the listener that bindContent added on the root, when a root exists.
    if (this.root != null)
      GameUtils.removeListener((EventAdapter)this.root); 
    this.hintLabel = null;
    super.dispose();
  }
  
  /**
   * Maps the current song index to its resource id; an index outside 0..24 reports not loaded.
   */
  public final boolean isResourceLoaded() {
    SongCatalog board = GameUtils.getLabelTable();
    int group = GameUtils.currentSlotSet(GameUtils.getMenu()).songIndex;
    int resourceId;
    switch (group) {
      case 0:
        resourceId = 1376298;
        break;
      case 1:
        resourceId = 1409067;
        break;
      case 2:
        resourceId = 1441836;
        break;
      case 3:
        resourceId = 1474605;
        break;
      case 4:
        resourceId = 1507374;
        break;
      case 5:
        resourceId = 1540143;
        break;
      case 6:
        resourceId = 1572912;
        break;
      case 7:
        resourceId = 1605681;
        break;
      case 8:
        resourceId = 1638450;
        break;
      case 9:
        resourceId = 1671219;
        break;
      case 10:
        resourceId = 1703988;
        break;
      case 11:
        resourceId = 1736757;
        break;
      case 12:
        resourceId = 1769526;
        break;
      case 13:
        resourceId = 1802295;
        break;
      case 14:
        resourceId = 1835064;
        break;
      case 15:
        resourceId = 1867833;
        break;
      case 16:
        resourceId = 1900602;
        break;
      case 17:
        resourceId = 1933371;
        break;
      case 18:
        resourceId = 1966140;
        break;
      case 19:
        resourceId = 1998909;
        break;
      case 20:
        resourceId = 2031678;
        break;
      case 21:
        resourceId = 2064447;
        break;
      case 22:
        resourceId = 2097216;
        break;
      case 23:
        resourceId = 2129985;
        break;
      case 24:
        resourceId = 2162754;
        break;
      default:
        return false;
    } 
    boolean loaded = false;
    // reopen the group's resource when another one is held
    if (board.resource == null || board.resource.resourceId != resourceId) {
      if (board.resource != null)
        GameUtils.releaseSlot(board.resource); 
      board.resource = GameUtils.acquireState(resourceId);
    } 
    // A null handle from acquireState counts as not loaded, and the base class must also report
    // loaded.
    if (board.resource != null)
      loaded = GameUtils.isLoaded(board.resource); 
    return loaded && super.isResourceLoaded();
  }
  
  /**
   * Minimum time between the split in update and the dispatch.
   */
  public int slotIndex;
  
  /**
   * Set once the song data has been split.
   */
  public boolean started;
  
  /**
   * Time of the split, in the units update receives.
   */
  public int elapsed;
  
  public TextLabel hintLabel;
  
  /**
   * Command dispatched to the menu controller once the song is ready.
   */
  public int nextCommand;
}
