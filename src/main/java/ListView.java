public class ListView extends SpriteGroup
{
  public SpriteGroup parent2;
  public Widget2[] items;
  public boolean forward = true;
  public boolean wrapping;
  public int itemCount;
  public int capacity;
  public CheckBoxItem upButton;
  public CheckBoxItem downButton;

  public void load(Record paramRecord)
  {
    super.load(paramRecord);
    CheckBoxItem localCheckBoxItem1 = (CheckBoxItem)GameUtils.readObject((byte)97, true, false, paramRecord);
    this.upButton = localCheckBoxItem1;
    CheckBoxItem localCheckBoxItem2 = (CheckBoxItem)GameUtils.readObject((byte)97, true, false, paramRecord);
    this.downButton = localCheckBoxItem2;
    SpriteGroup localSpriteGroup = (SpriteGroup)GameUtils.readObject((byte)68, true, false, paramRecord);
    this.parent2 = localSpriteGroup;
    boolean bool1;
    if (GameUtils.readByte(paramRecord.owner) != 0)
      bool1 = true;
    else
      bool1 = false;
    this.forward = bool1;
    boolean bool2;
    if (GameUtils.readByte(paramRecord.owner) != 0)
      bool2 = true;
    else
      bool2 = false;
    this.wrapping = bool2;
    this.itemCount = GameUtils.readInt(paramRecord.owner);
    this.capacity = GameUtils.readInt(paramRecord.owner);
    this.items = new Widget2[this.capacity];
    for (int i = 0; i < this.itemCount; i++)
    {
      Widget2 localWidget2 = (Widget2)GameUtils.readObject((byte)67, true, false, paramRecord);
      this.items[i] = localWidget2;
    }
    GameUtils.layoutContainer(this);
  }

  public void updateButtons()
  {
    if ((this.upButton == null) || (this.itemCount <= 0))
      return;
    short[] arrayOfShort = new short[2];
    SpriteGroup localSpriteGroup1 = this.parent2;
    GameUtils.computeOffset(arrayOfShort, GameUtils.findFocused(this), false, localSpriteGroup1);
    CheckBoxItem localCheckBoxItem1 = this.downButton;
    boolean bool1;
    if (arrayOfShort[1] < 0)
      bool1 = true;
    else
      bool1 = false;
    GameUtils.setVisible(bool1, localCheckBoxItem1);
    SpriteGroup localSpriteGroup2 = this.parent2;
    GameUtils.computeOffset(arrayOfShort, GameUtils.findFocusedNode(this), true, localSpriteGroup2);
    CheckBoxItem localCheckBoxItem2 = this.upButton;
    boolean bool2;
    if (arrayOfShort[1] > 0)
      bool2 = true;
    else
      bool2 = false;
    GameUtils.setVisible(bool2, localCheckBoxItem2);
  }

  public void moveFocus(int paramInt, boolean paramBoolean)
  {
    int j = -1;
    short[] arrayOfShort = new short[2];
    Widget2[] arrayOfWidget2 = this.items;
    if (paramInt == 1)
    {
      for (int k = 0; k < this.itemCount; k++)
      {
        GameUtils.computeOffset(arrayOfShort, arrayOfWidget2[k], true, this.parent2);
        if (((this.forward && arrayOfShort[1] > 0) || (!this.forward && arrayOfShort[0] > 0)) && arrayOfWidget2[k].visible)
        {
          j = k;
          break;
        }
      }
    }
    else
    {
      for (int k = this.itemCount - 1; k >= 0; k--)
      {
        GameUtils.computeOffset(arrayOfShort, arrayOfWidget2[k], false, this.parent2);
        if (((this.forward && arrayOfShort[1] < 0) || (!this.forward && arrayOfShort[0] < 0)) && arrayOfWidget2[k].visible)
        {
          j = k;
          break;
        }
      }
    }
    if (j >= 0)
    {
      // text items scroll by one line, others are brought into view
      if (arrayOfWidget2[j] instanceof PaintedSprite)
      {
        GameUtils.translateNode((short)0, (short)(paramInt * (short)GameUtils.getDimension(((PaintedSprite)arrayOfWidget2[j]).font)), this.parent2);
      }
      else
      {
        SpriteGroup localSpriteGroup = this.parent2;
        Widget2 localWidget2 = arrayOfWidget2[j];
        boolean bool;
        if (paramInt == 1)
          bool = true;
        else
          bool = false;
        GameUtils.placeSprite(localWidget2, bool, localSpriteGroup);
      }
      updateButtons();
      GameUtils.dispatchEvent(this, -111, 0, this);
    }
  }

  public boolean acceptsInput(int paramInt1, int paramInt2)
  {
    return false;
  }

  public void stepFocus(int paramInt)
  {
    moveFocus(paramInt, true);
  }

  public boolean onDragOver(Widget2 paramWidget2, int paramInt1, int paramInt2)
  {
    if (paramInt1 == -114)
    {
      GameUtils.layoutContainer(this);
      return true;
    }
    if (paramInt1 == -128)
    {
      if (this.upButton != null)
      {
        boolean bool = paramInt2 != 0;
        GameUtils.setItemFlags(bool, false, true, this.upButton);
        CheckBoxItem localCheckBoxItem = this.downButton;
        GameUtils.setItemFlags(bool, false, true, localCheckBoxItem);
      }
      return false;
    }
    if (paramInt1 == -125)
    {
      int i1;
      if ((this.upButton != null) && (GameUtils.containsNode(paramWidget2, (Widget2)this.upButton)))
        i1 = 1;
      else
        i1 = 0;
      int i2;
      if ((this.downButton != null) && (GameUtils.containsNode(paramWidget2, (Widget2)this.downButton)))
        i2 = 1;
      else
        i2 = 0;
      if (((paramInt2 == 0) || (3 == paramInt2)) && ((i1 != 0) || (i2 != 0)))
        GameUtils.dispatchEvent(this, -111, 1, this);
    }
    else if ((paramInt1 == -121) || (paramInt1 == -120) || (paramInt1 == -119))
    {
      int k = 0;
      if (this.forward)
      {
        if (paramInt2 == 1)
          k = -1;
        else if (paramInt2 == 2)
          k = 1;
      }
      else if (paramInt2 == 3)
        k = -1;
      else if (paramInt2 == 4)
        k = 1;
      if (k != 0)
      {
        if (this.itemCount <= 0)
          return true;
        if (this.upButton != null)
        {
          CheckBoxItem localCheckBoxItem2;
          if (k == 1)
            localCheckBoxItem2 = this.upButton;
          else
            localCheckBoxItem2 = this.downButton;
          boolean bool2 = -121 != paramInt1;
          GameUtils.setActive(bool2, localCheckBoxItem2);
        }
        else if (-121 == paramInt1)
        {
          GameUtils.dispatchEvent(this, -111, 1, this);
        }
        if (paramInt1 == -119)
          stepFocus(k);
        return true;
      }
      if (acceptsInput(paramInt1, paramInt2))
        return true;
    }
    return super.onDragOver(paramWidget2, paramInt1, paramInt2);
  }
}
