/**
 * A scrollable list of widgets shown through a viewport, with optional up and down buttons. load
 * reads the base group, then both buttons, the viewport, two flags, a count, a capacity and that
 * many items, and lays the container out. moveFocus finds the next visible item lying past the
 * viewport edge, scrolls to it, refreshes button visibility through updateButtons and sends event
 * -111. onDragOver maps direction values to focus steps along the list's axis and handles layout,
 * enable and press events.
 */
public class ListView extends SpriteGroup
{
  public SpriteGroup viewport;
  public Widget2[] items;
  public boolean vertical = true;
  public boolean wrapping;
  public int itemCount;
  public int capacity;
  public CheckBoxItem upButton;
  public CheckBoxItem downButton;

  /**
   * Values are read in a fixed stream order, so reordering these reads shifts every later field.
   */
  public void load(Record record)
  {
    super.load(record);
    this.upButton = (CheckBoxItem)GameUtils.readObject((byte)97, true, false, record);
    this.downButton = (CheckBoxItem)GameUtils.readObject((byte)97, true, false, record);
    this.viewport = (SpriteGroup)GameUtils.readObject((byte)68, true, false, record);
    boolean vertical;
    if (GameUtils.readByte(record.owner) != 0)
      vertical = true;
    else
      vertical = false;
    this.vertical = vertical;
    boolean wrapping;
    if (GameUtils.readByte(record.owner) != 0)
      wrapping = true;
    else
      wrapping = false;
    this.wrapping = wrapping;
    this.itemCount = GameUtils.readInt(record.owner);
    this.capacity = GameUtils.readInt(record.owner);
    // The array is sized by capacity, but only the first itemCount entries are filled. An
    // itemCount larger than capacity throws ArrayIndexOutOfBoundsException.
    this.items = new Widget2[this.capacity];
    for (int i = 0; i < this.itemCount; i++)
    {
      Widget2 item = (Widget2)GameUtils.readObject((byte)67, true, false, record);
      this.items[i] = item;
    }
    GameUtils.layoutContainer(this);
  }

  public void updateButtons()
  {
    // Returns early when there is no up button or the list is empty.
    if ((this.upButton == null) || (this.itemCount <= 0))
      return;
    // The same offset array is reused for both measurements, and only index 1, the vertical
    // component, is read each time.
    short[] offset = new short[2];
    GameUtils.computeOffset(offset, GameUtils.findFocused(this), false, this.viewport);
    boolean showDown;
    // The down button shows only for a negative vertical offset: offset[1] = -5 shows it, while 0
    // hides it.
    if (offset[1] < 0)
      showDown = true;
    else
      showDown = false;
    GameUtils.setVisible(showDown, this.downButton);
    GameUtils.computeOffset(offset, GameUtils.findFocusedNode(this), true, this.viewport);
    boolean showUp;
    if (offset[1] > 0)
      showUp = true;
    else
      showUp = false;
    GameUtils.setVisible(showUp, this.upButton);
  }

  public void moveFocus(int direction, boolean select)
  {
    // Stays -1 when no visible item lies past the edge, so nothing scrolls and no event is sent.
    int target = -1;
    short[] offset = new short[2];
    if (direction == 1)
    {
      // Direction 1 takes the lowest-index visible item with a positive offset on the list axis.
      // Any other direction takes the highest-index visible item with a negative offset.
      for (int k = 0; k < this.itemCount; k++)
      {
        GameUtils.computeOffset(offset, this.items[k], true, this.viewport);
        if (((this.vertical && offset[1] > 0) || (!this.vertical && offset[0] > 0)) && this.items[k].visible)
        {
          target = k;
          break;
        }
      }
    }
    else
    {
      for (int k = this.itemCount - 1; k >= 0; k--)
      {
        GameUtils.computeOffset(offset, this.items[k], false, this.viewport);
        if (((this.vertical && offset[1] < 0) || (!this.vertical && offset[0] < 0)) && this.items[k].visible)
        {
          target = k;
          break;
        }
      }
    }
    if (target >= 0)
    {
      // text items scroll by one line, others are brought into view
      if (this.items[target] instanceof TextLabel)
      {
        // Scrolls by direction times the label's line height: direction -1 with a line height of
        // 12 moves the viewport by -12.
        GameUtils.translateNode((short)0, (short)(direction * (short)GameUtils.getLineHeight(((TextLabel)this.items[target]).font)), this.viewport);
      }
      else
      {
        // Forward moves align the item to the end of the viewport, backward moves to the start.
        boolean alignEnd;
        if (direction == 1)
          alignEnd = true;
        else
          alignEnd = false;
        GameUtils.placeSprite(this.items[target], alignEnd, this.viewport);
      }
      // Runs after scrolling so that button visibility reflects the new position.
      updateButtons();
      GameUtils.dispatchEvent(this, -111, 0, this);
    }
  }

  public boolean acceptsInput(int event, int key)
  {
    return false;
  }

  public void stepFocus(int direction)
  {
    moveFocus(direction, true);
  }

  public boolean onDragOver(Widget2 source, int event, int value)
  {
    if (event == -114)
    {
      GameUtils.layoutContainer(this);
      return true;
    }
    if (event == -128)
    {
      if (this.upButton != null)
      {
        // Both buttons get the same flags from value. The event returns false without reaching
        // super.
        boolean active = value != 0;
        GameUtils.setItemFlags(active, false, true, this.upButton);
        GameUtils.setItemFlags(active, false, true, this.downButton);
      }
      return false;
    }
    if (event == -125)
    {
      int onUp;
      if ((this.upButton != null) && (GameUtils.containsNode(source, (Widget2)this.upButton)))
        onUp = 1;
      else
        onUp = 0;
      int onDown;
      if ((this.downButton != null) && (GameUtils.containsNode(source, (Widget2)this.downButton)))
        onDown = 1;
      else
        onDown = 0;
      // Sends -111 with 1 only for value 0 or 3, and only when the source lies within either
      // button.
      if (((value == 0) || (3 == value)) && ((onUp != 0) || (onDown != 0)))
        GameUtils.dispatchEvent(this, -111, 1, this);
    }
    else if ((event == -121) || (event == -120) || (event == -119))
    {
      // Vertical lists take values 1 and 2, horizontal lists 3 and 4, giving -1 or 1. Any other
      // value leaves 0 and falls through to acceptsInput and then super.
      int step = 0;
      if (this.vertical)
      {
        if (value == 1)
          step = -1;
        else if (value == 2)
          step = 1;
      }
      else if (value == 3)
        step = -1;
      else if (value == 4)
        step = 1;
      if (step != 0)
      {
        // An empty list consumes the event without effect.
        if (this.itemCount <= 0)
          return true;
        if (this.upButton != null)
        {
          CheckBoxItem button;
          // Step 1 uses the up button and -1 the down button. The button is made active for every
          // event except -121.
          if (step == 1)
            button = this.upButton;
          else
            button = this.downButton;
          boolean active = -121 != event;
          GameUtils.setActive(active, button);
        }
        else if (-121 == event)
        {
          GameUtils.dispatchEvent(this, -111, 1, this);
        }
        // Only -119 actually moves focus; the other two events only update the buttons.
        if (event == -119)
          stepFocus(step);
        return true;
      }
      // Always false here, so the event goes on to super.
      if (acceptsInput(event, value))
        return true;
    }
    return super.onDragOver(source, event, value);
  }
}
