/**
 * Multi-tap keypad text entry: key events reach onDragOver, and each digit key cycles through its
 * run of characters in keyMap, writing the chosen one into buffer at bufferLength. Pressing the
 * same key again while pendingTimer (800) is running replaces that character with the next in the
 * run, and the cursor moves past it when the timer runs out in onTick or another key commits it.
 * Event -128 switches focus, registering or removing the input as a listener, and while active
 * onTick blinks the indicator every 800.
 */
public final class T9TextInput extends SpriteGroup {
  public T9TextInput() {
    buffer = new ShortKey();
    this.maxLength = (short)255;
    this.inputMode = -1;
    keyMap = new ShortKey("0@1abc2def3ghi4jkl5mno6pqrs7tuv8wxyz9 ");
    // start index in keyMap of each key's characters, indexed by key code minus 15
    keyOffsets[2] = 0;
    // Key 17 spans indices 0 to 1, a single character, so it is committed at once without starting
    // the multi-tap timer.
    keyOffsets[3] = 1;
    keyOffsets[4] = 3;
    keyOffsets[5] = 7;
    keyOffsets[6] = 11;
    keyOffsets[7] = 15;
    keyOffsets[8] = 19;
    keyOffsets[9] = 23;
    keyOffsets[10] = 28;
    keyOffsets[11] = 32;
    // Key 15 gets the empty run 37 to 37 and so inserts nothing; entry 12 only closes key 26's
    // run, which spans 32 to 37.
    keyOffsets[1] = 37;
    keyOffsets[0] = 37;
    keyOffsets[12] = 38;
  }

  /**
   * Reads, after the superclass part and in this fixed order, the indicator, the cursor sprite,
   * maxLength, the upperCase, wrapAround and predictive flags, and inputMode; buffer takes the
   * cursor sprite's current key.
   */
  public final void load(Record in) {
    super.load(in);
    this.indicator = (Widget2)GameUtils.readObject((byte)67, true, false, in);
    this.cursorSprite = (TextLabel)GameUtils.readObject((byte)71, true, false, in);
    GameUtils.copySlot(GameUtils.currentKey(this.cursorSprite), this.buffer);
    GameUtils.attachNode(this, this.cursorSprite);
    this.cursorSprite.contiguousLines = true;
    this.maxLength = GameUtils.readVarShort(in);
    this.upperCase = (GameUtils.readByte(in.owner) != 0);
    this.wrapAround = (GameUtils.readByte(in.owner) != 0);
    this.predictive = (GameUtils.readByte(in.owner) != 0);
    this.inputMode = GameUtils.readByte(in.owner);
    // The indicator is detached from any parent, then reattached under this input and shown only
    // if the input is already active.
    Widget2 previous = this.indicator;
    if (this.indicator != null) {
      GameUtils.attachNode((SpriteGroup)null, this.indicator);
      this.indicator = null;
    } 
    this.indicator = previous;
    if (this.indicator != null) {
      GameUtils.attachNode(this, this.indicator);
      GameUtils.setVisible(this.active, this.indicator);
      GameUtils.moveCursor(0, this);
      // An inputMode of -1 in the record falls back to the indicator's width.
      if (this.inputMode == -1)
        this.inputMode = (byte)this.indicator.width; 
    } 
  }

  public final boolean onDragOver(Widget2 source, int event, int value) {
    if (event == -128) {
      boolean focused = (value == 1);
      if (focused != this.active) {
        this.active = focused;
        // A focus change drops any pending character and resyncs bufferLength with the buffer's
        // real length.
        this.pendingTimer = 0;
        this.bufferLength = GameUtils.lengthOf(this.buffer.bits);
        GameUtils.moveCursor(0, this);
        if (this.indicator != null) {
          this.idleTimer = 800;
          GameUtils.setVisible(focused, this.indicator);
        } 
        if (this.active) {
          GameUtils.insertAfter((Widget2)this, GameUtils.gameData.gameSession);
          GameUtils.addListener(this);
        } else {
          GameUtils.removeListener(this);
        } 
        if (!focused)
          GameUtils.setLastCharShown(false, this.cursorSprite); 
      } 
      return true;
    } 
    if (event >= -121 && event <= -119) {
      // Only key values 6, 10, 14 and 15 to 26 are handled here; others go to the superclass, and
      // only event -121 acts on them.
      boolean flag = ((value == 14 || value == 10 || value == 6 || (value >= 15 && value < 27)) ? true : false);
      if (!flag)
        return super.onDragOver(source, event, value); 
      // Keys 6 and 10 on an empty buffer commit any pending character and return false instead of
      // being consumed.
      if ((value != 6 && value != 10) || GameUtils.lengthOf(this.buffer.bits) != 0) {
        switch (event) {
          case -121:
            switch (value) {
              case 16:
                if (this.pendingTimer > 0) {
                  this.pendingTimer = -1;
                  GameUtils.moveCursor(1, this);
                } 
                // Key 16 toggles upperCase, but with wrapAround set it always forces upperCase
                // true.
                flag = ((!this.upperCase) ? true : false);
                if (this.wrapAround)
                  flag = true; 
                this.upperCase = flag;
                break;
              case 6:
              case 10:
                if (this.pendingTimer > 0) {
                  this.pendingTimer = -1;
                  GameUtils.moveCursor(1, this);
                } 
                // Removes the character before bufferLength, steps the cursor back and fires -110
                // with value 0.
                if (this.bufferLength > 0) {
                  GameUtils.shiftLeft(this.bufferLength - 1, 1, this.buffer);
                  GameUtils.refreshView(this);
                  GameUtils.moveCursor(-1, this);
                  GameUtils.dispatchEvent(this, -110, 0, this);
                } 
                break;
              default:
                // Key 14 is swallowed, and in predictive mode only keys 17 to 26 are accepted.
                if (value == 14 || this.predictive && (value < 17 || value > 26))
                  return true; 
                // A repeat press advances cycleIndex and wraps to the run start at its end, so key
                // 19 cycles 3, 4, 5, 6, 3; the character at bufferLength is shifted out, replaced,
                // and -110 fires with 2.
                if (this.pendingTimer > 0 && value == this.lastKey) {
                  this.cycleIndex++;
                  this.pendingTimer = 800;
                  if (this.cycleIndex == this.keyOffsets[this.lastKey + 1 - 15])
                    this.cycleIndex = this.keyOffsets[this.lastKey - 15]; 
                  GameUtils.shiftLeft(this.bufferLength, 1, this.buffer);
                  GameUtils.insertValue(this.bufferLength, GameUtils.getCharCode(this), this.buffer);
                  GameUtils.refreshView(this);
                  GameUtils.moveCursor(0, this);
                  GameUtils.setLastCharShown(true, this.cursorSprite);
                  GameUtils.dispatchEvent(this, -110, 2, this);
                  break;
                } 
                // A new key is accepted only while the buffer is below maxLength; at the limit the
                // press is consumed unchanged.
                if (GameUtils.lengthOf(this.buffer.bits) < this.maxLength) {
                  if (this.pendingTimer > 0) {
                    this.pendingTimer = -1;
                    GameUtils.moveCursor(1, this);
                  } 
                  this.lastKey = value;
                  this.cycleIndex = this.keyOffsets[this.lastKey - 15];
                  // An empty run, as for key 15, stops here with nothing inserted.
                  if (this.cycleIndex == this.keyOffsets[this.lastKey + 1 - 15])
                    break; 
                  short code = GameUtils.getCharCode(this);
                  GameUtils.insertValue(this.bufferLength, code, this.buffer);
                  GameUtils.refreshView(this);
                  // Only outside predictive mode and for runs of more than one character does the
                  // multi-tap window start; otherwise the cursor advances at once. Either way -110
                  // fires with 1.
                  if (!this.predictive && this.keyOffsets[this.lastKey - 15] != this.keyOffsets[this.lastKey + 1 - 15] - 1) {
                    flag = true;
                  } else {
                    flag = false;
                  } 
                  if (flag) {
                    this.pendingTimer = 800;
                    GameUtils.moveCursor(0, this);
                    GameUtils.setLastCharShown(true, this.cursorSprite);
                  } else {
                    GameUtils.moveCursor(1, this);
                  } 
                  GameUtils.dispatchEvent(this, -110, 1, this);
                } 
                break;
            } 
        }  
        return true;
      } 
      if (this.pendingTimer > 0) {
        this.pendingTimer = -1;
        GameUtils.moveCursor(1, this);
      } 
      return false;
    } 
    return super.onDragOver(source, event, value);
  }

  /**
   * Does nothing while inactive; a pendingTimer of -1 or 0 means nothing is pending and is not
   * counted down.
   */
  public final void onTick(int time, int dt) {
    if (this.active) {
      this.idleTimer -= dt;
      if (this.indicator != null && this.idleTimer <= 0) {
        boolean show = !this.indicator.visible;
        if (this.indicator != null) {
          this.idleTimer = 800;
          GameUtils.setVisible(show, this.indicator);
        } 
      } 
      if (this.pendingTimer > 0) {
        this.pendingTimer -= dt;
        if (this.pendingTimer <= 0) {
          GameUtils.moveCursor(1, this);
          GameUtils.setLastCharShown(false, this.cursorSprite);
        } 
      } 
    } 
  }

  public ShortKey buffer;

  public short maxLength;

  public boolean wrapAround;

  /**
   * Positive while the last character can still be cycled; -1 once committed.
   */
  public int pendingTimer;

  public boolean predictive;

  /**
   * -1 until loaded or taken from the indicator's width.
   */
  public byte inputMode;

  public Widget2 indicator;

  public int idleTimer;

  public TextLabel cursorSprite;

  public ShortKey keyMap;

  /**
   * Insert position in buffer, resynced from its length on each focus change.
   */
  public int bufferLength;

  public boolean upperCase;

  public int lastKey;

  /**
   * Current keyMap index within lastKey's run.
   */
  public int cycleIndex;

  public boolean active;

  public int[] keyOffsets = new int[13];
}
