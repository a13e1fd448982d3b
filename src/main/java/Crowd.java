/**
 * Draws a layer of five rows of coloured panels and twenty sprites, built by init from the package
 * record, plus a clipped overlay of ten sprites in the parent group that a show and a hide
 * animation open and close. start, pause, resume and stop load a four-entry sequence of levels
 * that onTick steps through at 100 time units per step, and each sets a palette. setFocus and
 * refresh arm 600-unit timers, after which onTick takes the show or hide animation to its end.
 * Building, animating and sequencing are skipped while the session's keypad code 28 is active, and
 * release undoes only what init built.
 */
public final class Crowd extends WaveManager {
  public SpriteGroup overlayGroup;
  public SpriteGroup rowGroup;
  public EntityGroup hideAnimation;
  public EntityGroup showAnimation;
  /**
   * Drives frameDriver's frame through 0, 1, 2 over 750 ms in the animation group given to init;
   * onTick adds that frame to every overlay sprite's base frame.
   */
  public InterpolatedLookup frameLookup;
  public ResourceHolder[] overlayHolders;
  public ResourceHolder frameDriver;
  public SpriteSheet[] segments;
  /**
   * Set by setFocus and cleared when the hide timer runs out; onTick updates the overlay sprites'
   * frames only while it is true.
   */
  public boolean overlayActive;
  /**
   * Time since the sequence began and the index of the step last reached; each step lasts 100
   * units.
   */
  public int sequenceTime;
  public int sequenceIndex;
  /**
   * Count down from 600 after refresh and setFocus; onTick finishes the matching animation once
   * one reaches zero or below.
   */
  public int hideTimer;
  public int showTimer;
  /**
   * Level ids played in order by onTick, using entries 1 to sequenceLength; with sequenceLength 3
   * only the first four of the ten slots matter.
   */
  public int[] sequence;
  public boolean sequencePlaying;
  public int sequenceLength;
  public ColorRect[] centerPanels;
  public ColorRect[] leftPanels;
  public ColorRect[] rightPanels;
  public ResourceHolder[] rowHolders;
  public short[] frameCurve;
  /**
   * Fifty shape arrays, of which only 0..25 are loaded; the rest alias pairs of those (see init).
   */
  public short[][] shapes;
  
  public Crowd() {
    super();
    segments = null;
    shapes = null;
    centerPanels = null;
    leftPanels = null;
    rightPanels = null;
    rowHolders = null;
    overlayHolders = null;
    sequence = null;
  }
  
  public final void setFocus(boolean primary, boolean secondary) {
    showTimer = 600;
    if (!((MainController) GameUtils.gameData.gameSession).menuModel.keypadCodes[28].isActive()) {
      GameUtils.addListener(showAnimation);
      showAnimation.stopped = false;
      overlayActive = true;
      GameUtils.updateFlag(true, this);
      GameUtils.setMenuKeys(primary, secondary, this);
    }
  }
  
  public final void init(EntityGroup group) {
    super.init(group);
    Record record = resource.owner;
    // Nothing is built while keypad code 28 is active; segments then stays null, which release
    // checks before tearing down.
    if (!((MainController) GameUtils.gameData.gameSession).menuModel.keypadCodes[28].isActive()) {
      segments = new SpriteSheet[25];
      for (int j = 0; j < segments.length; j++)
        segments[j] = null;
      // Sheets come from record entries 7 to 31, shapes from entries 32 to 57.
      for (int j = 0; j < 25; j++)
        segments[j] = GameUtils.getSegmentData(record, 7 + j);
      shapes = new short[50][];
      for (int j = 0; j < shapes.length; j++)
        shapes[j] = null;
      for (int j = 0; j < 26; j++)
        shapes[j] = GameUtils.getShortArray(record, 32 + j);
      // The remaining slots share the shapes already loaded
      for (int j = 26; j < 50; j += 2) {
        // Slots 26..37 reuse shapes 6 and 7 and slots 38..49 reuse 12 and 13; for example
        // shapes[27] is shapes[7] and shapes[39] is shapes[13].
        if (j < 38) {
          shapes[j] = shapes[6];
          shapes[j + 1] = shapes[7];
        } else {
          shapes[j] = shapes[12];
          shapes[j + 1] = shapes[13];
        }
      }
      SpriteSheet segment = segments[0];
      centerPanels = new ColorRect[5];
      for (int j = 0; j < centerPanels.length; j++)
        centerPanels[j] = null;
      leftPanels = new ColorRect[5];
      for (int j = 0; j < leftPanels.length; j++)
        leftPanels[j] = null;
      rightPanels = new ColorRect[5];
      for (int j = 0; j < rightPanels.length; j++)
        rightPanels[j] = null;
      // Each of the five rows gets a centre panel and two side panels placed from frame j of the
      // first sheet (the left edge also uses frame j+5); its data holds eight values per frame, of
      // which values 5 and 3 give the row's y and height.
      for (int j = 0; j < 5; j++) {
        centerPanels[j] = new ColorRect();
        GameUtils.attachNode(this, centerPanels[j]);
        short centerX = (short) (-4 + GameUtils.getFrameWidth(j, segment) + GameUtils.getFrameOffsetX(j, segment));
        short panelY = segment.data[(j << 3) + 5];
        // The centre width is twice the gap between centerX and the frame's source width less 4:
        // for source width 60 and centerX 20 it is 2*(56-20)=72.
        short centerWidth = (short) (2 * (-4 + GameUtils.getFrameSourceWidth(j, segment) - centerX));
        short panelHeight = segment.data[(j << 3) + 3];
        GameUtils.setBounds(centerX, panelY, centerWidth, panelHeight, centerPanels[j]);
        GameUtils.updateIfChanged(shapes[1], centerPanels[j]);
        leftPanels[j] = new ColorRect();
        GameUtils.attachNode(this, leftPanels[j]);
        short leftX = (short) (-4 + GameUtils.getFrameWidth(j + 5, segment) + GameUtils.getFrameOffsetX(j + 5, segment));
        // Both side panels share this width; the right one starts where the centre one ends,
        // shifted by frame j's x offset.
        short sideWidth = (short) (-4 + GameUtils.getFrameWidth(j, segment) - leftX);
        GameUtils.setBounds(leftX, panelY, sideWidth, panelHeight, leftPanels[j]);
        GameUtils.updateIfChanged(shapes[0], leftPanels[j]);
        rightPanels[j] = new ColorRect();
        GameUtils.attachNode(this, rightPanels[j]);
        short rightX = (short) (centerX + centerWidth + GameUtils.getFrameOffsetX(j, segment));
        GameUtils.setBounds(rightX, panelY, sideWidth, panelHeight, rightPanels[j]);
        GameUtils.updateIfChanged(shapes[0], rightPanels[j]);
      }
      rowHolders = new ResourceHolder[20];
      for (int j = 0; j < rowHolders.length; j++)
        rowHolders[j] = null;
      rowGroup = new SpriteGroup();
      GameUtils.setSize(width, height, rowGroup);
      GameUtils.attachNode(this, rowGroup);
      rowGroup.clipped = true;
      // Sprites 0..9 show frames 0..9 at x -4; sprites 10..19 repeat the same frames mirrored from
      // half the width.
      for (int j = 0; j < 20; j++) {
        rowHolders[j] = new ResourceHolder();
        rowHolders[j].source = segment;
        GameUtils.setFrame(rowHolders[j].index, rowHolders[j]);
        GameUtils.attachNode(rowGroup, rowHolders[j]);
        if (j < 10) {
          GameUtils.setFrame(j, rowHolders[j]);
          GameUtils.setOrigin((short) -4, top, rowHolders[j]);
        } else {
          GameUtils.setFrame(j - 10, rowHolders[j]);
          // The mirrored flag is set once and the holder invalidated so it is redrawn mirrored.
          if (!rowHolders[j].mirrored) {
            rowHolders[j].mirrored = true;
            GameUtils.invalidate(rowHolders[j]);
          }
          GameUtils.setOrigin((short) (width / 2), top, rowHolders[j]);
        }
      }
      overlayGroup = new SpriteGroup();
      GameUtils.setSize(width, height, overlayGroup);
      // The overlay is attached to the parent group, not to this layer, and sized and clipped to
      // this layer's size.
      GameUtils.attachNode(parentGroup, overlayGroup);
      overlayGroup.clipped = true;
      overlayHolders = new ResourceHolder[10];
      for (int j = 0; j < overlayHolders.length; j++)
        overlayHolders[j] = null;
      SpriteSheet overlaySegment = GameUtils.getSegmentData(record, 6);
      for (int j = 0; j < 10; j++) {
        overlayHolders[j] = new ResourceHolder();
        overlayHolders[j].source = overlaySegment;
        GameUtils.setFrame(overlayHolders[j].index, overlayHolders[j]);
        GameUtils.attachNode(overlayGroup, overlayHolders[j]);
        GameUtils.setVisible(false, overlayHolders[j]);
        // Left sprites take frames 0, 3, 6, 9, 12 at x -70 and the mirrored right ones the same
        // frames from half the width; onTick adds the driver's 0..2 to these.
        if (j < 5) {
          GameUtils.setOrigin((short) -70, (short) 0, overlayHolders[j]);
          GameUtils.setFrame(j * 3, overlayHolders[j]);
        } else {
          GameUtils.setFrame((j - 5) * 3, overlayHolders[j]);
          if (!overlayHolders[j].mirrored) {
            overlayHolders[j].mirrored = true;
            GameUtils.invalidate(overlayHolders[j]);
          }
          GameUtils.setOrigin((short) (width / 2), (short) 0, overlayHolders[j]);
        }
      }
      frameDriver = new ResourceHolder();
      frameDriver.source = overlaySegment;
      GameUtils.setFrame(frameDriver.index, frameDriver);
      // Four keys at 0, 250, 500 and 750 ms with values 0, 1, 2 and 2: the last pack reuses
      // keyValue, which still holds 2 after the loop.
      frameCurve = GameUtils.newArray((short) 4, (byte) 1, (byte) 0, (byte) 1);
      GameUtils.fitScale(750, frameCurve);
      frameCurve[6] = (short) (750 >> frameCurve[4]);
      frameCurve[5] = 0;
      int[] keyValue = new int[1];
      for (int k = 0; k < 3; k++) {
        keyValue[0] = k;
        GameUtils.packPixels(k, (short) (k * 250), keyValue, frameCurve);
      }
      
      GameUtils.packPixels(3, 750, keyValue, frameCurve);
      frameLookup = new InterpolatedLookup(frameCurve);
      frameLookup.target = frameDriver;
      frameLookup.flags = 0;
      frameLookup.offset = 7;
      frameLookup.flags = 0;
      // The lookup runs in the caller's animation group, so release must be given that same group
      // to remove it.
      group.addChild(frameLookup);
      sequence = new int[10];
      for (int j = 0; j < sequence.length; j++)
        sequence[j] = 0;
      
      for (int j = 0; j < 10; j++)
        sequence[j] = 0;
      
      showAnimation = new EntityGroup();
      short groupWidth = overlayGroup.width;
      short groupHeight = overlayGroup.height;
      short barHeight = overlayHolders[0].source.data[3];
      int[] closedKey = new int[2];
      closedKey[0] = groupWidth;
      closedKey[1] = 0;
      int[] barKey = new int[2];
      barKey[0] = groupWidth;
      barKey[1] = barHeight;
      int[] openKey = new int[2];
      openKey[0] = groupWidth;
      openKey[1] = groupHeight;
      // Show track: the overlay group's second value goes from 0 to the first overlay frame's
      // data[3] at 480 ms and to the full group height at 600 ms, with the width kept.
      short[] showCurve = GameUtils.newArray((short) 3, (byte) 2, (byte) 0, (byte) 2);
      GameUtils.packPixels(0, 0, closedKey, showCurve);
      GameUtils.packPixels(1, 480, barKey, showCurve);
      GameUtils.packPixels(2, 600, openKey, showCurve);
      ScriptNode showTrack = new InterpolatedLookup(showCurve);
      showTrack.target = overlayGroup;
      showTrack.flags = 0;
      showTrack.offset = 2;
      showTrack.flags = 0;
      showAnimation.addChild(showTrack);
      hideAnimation = new EntityGroup();
      short groupLeft = overlayGroup.left;
      int[] fullKey = new int[4];
      fullKey[0] = groupLeft;
      short groupTop = overlayGroup.top;
      fullKey[1] = groupTop;
      fullKey[2] = groupWidth;
      fullKey[3] = groupHeight;
      int[] shrunkKey = new int[4];
      shrunkKey[0] = groupLeft;
      shrunkKey[1] = groupTop + barHeight;
      shrunkKey[2] = groupWidth;
      shrunkKey[3] = groupHeight - barHeight;
      int[] goneKey = new int[4];
      goneKey[0] = groupLeft;
      goneKey[1] = groupHeight;
      goneKey[2] = groupWidth;
      goneKey[3] = 0;
      // Hide track: left, top, width and height go from the full group, to top moved down by
      // barHeight at 480 ms, to top at groupHeight with height 0 at 600 ms, all from the group's
      // place at init time.
      short[] hideCurve = GameUtils.newArray((short) 3, (byte) 2, (byte) 0, (byte) 4);
      GameUtils.packPixels(0, 0, fullKey, hideCurve);
      GameUtils.packPixels(1, 480, shrunkKey, hideCurve);
      GameUtils.packPixels(2, 600, goneKey, hideCurve);
      ScriptNode hideTrack = new InterpolatedLookup(hideCurve);
      hideTrack.target = overlayGroup;
      hideTrack.flags = 0;
      hideTrack.offset = 14;
      hideTrack.flags = 0;
      hideAnimation.addChild(hideTrack);
    }
  }
  
  /**
   * Passes the soft-key flags on only when keypad code 28 is not active.
   */
  public final void setActive(boolean primary, boolean secondary) {
    if (!((MainController) GameUtils.gameData.gameSession).menuModel.keypadCodes[28].isActive())
      GameUtils.setMenuKeys(primary, secondary, this);
  }
  
  public final void start() {
    if (!((MainController) GameUtils.gameData.gameSession).menuModel.keypadCodes[28].isActive()) {
      // Levels 0, 1, 2, 3; onTick applies entries 1 to 3, one per 100 units.
      sequence[0] = 0;
      sequence[1] = 1;
      sequence[2] = 2;
      sequence[3] = 3;
      sequenceLength = 3;
      GameUtils.resetLevel(this);
    }
    // The palette is set even when keypad code 28 is active and no sequence is loaded.
    GameUtils.setPalette(2, this);
  }
  
  public final void release(EntityGroup group) {
    // segments is non-null only when init built everything, so this one check guards every array
    // freed below.
    if (segments != null) {
      sequence = null;
      for (int j = 0; j < 20; j++) {
        GameUtils.attachNode((SpriteGroup) null, rowHolders[j]);
        rowHolders[j] = null;
      }
      
      rowHolders = null;
      if (showAnimation != null) {
        showAnimation.position = 0;
        showAnimation.stopped = true;
        GameUtils.removeListener(showAnimation);
        showAnimation.children.elementAt(0);
        GameUtils.removeAllChildren(showAnimation);
        showAnimation = null;
      }
      if (hideAnimation != null) {
        hideAnimation.position = 0;
        hideAnimation.stopped = true;
        GameUtils.removeListener(hideAnimation);
        hideAnimation.children.elementAt(0);
        GameUtils.removeAllChildren(hideAnimation);
        hideAnimation = null;
      }
      for (int j = 0; j < 10; j++) {
        GameUtils.attachNode((SpriteGroup) null, overlayHolders[j]);
        overlayHolders[j] = null;
      }
      
      overlayHolders = null;
      GameUtils.attachNode((SpriteGroup) null, overlayGroup);
      overlayGroup = null;
      // frameLookup was added to the group passed to init, so it is removed from the group passed
      // here.
      group.removeChild(frameLookup);
      frameLookup = null;
      frameDriver = null;
      frameCurve = null;
      GameUtils.attachNode((SpriteGroup) null, rowGroup);
      rowGroup = null;
      for (int j = 0; j < 5; j++) {
        GameUtils.attachNode((SpriteGroup) null, rightPanels[j]);
        rightPanels[j] = null;
      }
      
      rightPanels = null;
      for (int j = 0; j < 5; j++) {
        GameUtils.attachNode((SpriteGroup) null, leftPanels[j]);
        leftPanels[j] = null;
      }
      
      leftPanels = null;
      for (int j = 0; j < 5; j++) {
        GameUtils.attachNode((SpriteGroup) null, centerPanels[j]);
        centerPanels[j] = null;
      }
      
      centerPanels = null;
      for (int j = 0; j < 50; j++)
        shapes[j] = null;
      
      shapes = null;
      for (int j = 0; j < 25; j++)
        segments[j] = null;
      
      segments = null;
    }
    // The base release runs whether or not init built anything.
    super.release(group);
  }
  
  public final void onTick(int now, int delta) {
    // The timers count down even while keypad code 28 is active, but the animations are finished
    // only when it is not.
    if (showTimer > 0) {
      showTimer -= delta;
      if (!((MainController) GameUtils.gameData.gameSession).menuModel.keypadCodes[28].isActive() &&
          showTimer <= 0) {
        // A single 600 ms step takes the track to its last key, so the overlay ends fully open
        // before the animation is stopped and unhooked.
        showAnimation.onTick(0, 600);
        showAnimation.position = 0;
        showAnimation.stopped = true;
        GameUtils.removeListener(showAnimation);
      }
    }
    if (hideTimer > 0) {
      hideTimer -= delta;
      if (!((MainController) GameUtils.gameData.gameSession).menuModel.keypadCodes[28].isActive() &&
          hideTimer <= 0) {
        overlayActive = false;
        GameUtils.updateFlag(false, this);
        hideAnimation.onTick(0, 600);
        hideAnimation.position = 0;
        hideAnimation.stopped = true;
        GameUtils.removeListener(hideAnimation);
        // The hide track leaves the group at height 0 at the bottom; its height, y origin and
        // position are restored so the next show starts from the full layout.
        GameUtils.setSize(overlayGroup.width, height, overlayGroup);
        GameUtils.setOrigin(overlayGroup.left, (short) 0, overlayGroup);
        GameUtils.setGroupPosition((short) 0, (short) 0, overlayGroup);
      }
    }
    if (!((MainController) GameUtils.gameData.gameSession).menuModel.keypadCodes[28].isActive()) {
      if (sequencePlaying) {
        sequenceTime += delta;
        // Step next is applied only while the time lies strictly inside its window: with
        // sequenceTime 120 and sequenceIndex 0, next is 1 and 100<120<200, so sequence[1] is
        // applied.
        int next = sequenceIndex + 1;
        // Each step of the sequence lasts 100 time units
        if (sequenceTime > next * 100 && sequenceTime < (next + 1) * 100 && sequenceLength > next) {
          GameUtils.resetLevel(sequence[next], this);
          sequenceIndex++;
        } else if (delta > 100) {
          int reached = sequenceTime / 100;
          int clamped = reached >= sequenceLength ? sequenceLength : reached;
          sequenceIndex = clamped;
        }
        // Past sequenceLength*100 (300 for the four-entry sequences) the last entry is applied and
        // play stops, whatever index was reached.
        if (sequenceTime > sequenceLength * 100) {
          GameUtils.resetLevel(sequence[sequenceLength], this);
          sequencePlaying = false;
        }
      }
      // Each overlay sprite moves to its base frame plus the driver's frame: with driver frame 2,
      // sprite 4 shows frame 14 and sprite 9 shows frame 14 mirrored.
      if (overlayActive) {
        int baseFrame = frameDriver.index;
        for (int j = 0; j < 10; j++)
          if (j < 5)
            GameUtils.setFrame(j * 3 + baseFrame, overlayHolders[j]);
          else
            GameUtils.setFrame((j - 5) * 3 + baseFrame, overlayHolders[j]);
        
      }
    }
  }
  
  public final void refresh() {
    // The timer is armed even while keypad code 28 is active; onTick then only counts it down.
    hideTimer = 600;
    if (!((MainController) GameUtils.gameData.gameSession).menuModel.keypadCodes[28].isActive()) {
      GameUtils.addListener(hideAnimation);
      hideAnimation.stopped = false;
    }
  }
  
  public final void pause() {
    if (!((MainController) GameUtils.gameData.gameSession).menuModel.keypadCodes[28].isActive()) {
      // Levels 0, 4, 5, 6 with palette 1; resume plays them back to 0 and stop plays start's
      // levels back to 0, both with palette 0.
      sequence[0] = 0;
      sequence[1] = 4;
      sequence[2] = 5;
      sequence[3] = 6;
      sequenceLength = 3;
      GameUtils.resetLevel(this);
    }
    GameUtils.setPalette(1, this);
  }
  
  public final void resume() {
    if (!((MainController) GameUtils.gameData.gameSession).menuModel.keypadCodes[28].isActive()) {
      sequence[0] = 6;
      sequence[1] = 5;
      sequence[2] = 4;
      sequence[3] = 0;
      sequenceLength = 3;
      GameUtils.resetLevel(this);
    }
    GameUtils.setPalette(0, this);
  }
  
  public final void stop() {
    if (!((MainController) GameUtils.gameData.gameSession).menuModel.keypadCodes[28].isActive()) {
      sequence[0] = 3;
      sequence[1] = 2;
      sequence[2] = 1;
      sequence[3] = 0;
      sequenceLength = 3;
      GameUtils.resetLevel(this);
    }
    GameUtils.setPalette(0, this);
  }
}
