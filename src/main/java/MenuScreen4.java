public final class MenuScreen4 extends GameScreen3
{
  public PaintedSprite rewardLabel;
  public PaintedSprite summaryLabel;

  public MenuScreen4(int paramInt1, int paramInt2)
  {
    super(paramInt1, paramInt2);
  }

  public final void resetDialog()
  {
    super.resetDialog();
    GameUtils.insertAfter((Widget2)this.contentList, GameUtils.gameData.current);
  }

  public final void bindUnit()
  {
    super.bindUnit();
    this.rewardLabel = GameUtils.getPaintedSprite(this.unit, 27);
    this.summaryLabel = GameUtils.getPaintedSprite(this.unit, 28);
  }

  public final boolean isBlockedLeft(int paramInt)
  {
    int i = 0;
    int j;
    if (((MainController)GameUtils.gameData.current).menuModel.overlay.active != null)
      j = 1;
    else
      j = 0;
    if (j == 0 && paramInt == 5)
    {
      boolean bool = ((SelectionMenu)GameUtils.currentSlotSet(GameUtils.getMenu())).getResult().completed;
      GameUtils.setVisible(false, this.listFrame);
      GameUtils.setVisible(false, (Widget2)this.headerPanel);
      GameUtils.setVisible(true, this.resultPanel);
      int k = this.menuList.itemCount;
      int m = (k - 1) * 0 + k * 20;
      Widget2 localWidget2 = (SpriteGroup)GameUtils.nodeAt(0, (SpriteGroup)this.menuList);
      GameUtils.setPosition(localWidget2.width, (short)m, localWidget2);
      GameUtils.setPosition(this.menuList.width, (short)m, (Widget2)this.menuList);
      if (bool)
      {
        GameUtils.setPosition(this.resultPanel.width, (short)(m + 12 + this.rewardLabel.height), (Widget2)this.resultPanel);
        GameUtils.setOrigin(this.menuList.x, (short)(12 + this.rewardLabel.height), this.menuList);
      }
      else
      {
        GameUtils.setPosition(this.resultPanel.width, (short)m, (Widget2)this.resultPanel);
        GameUtils.setOrigin(this.menuList.x, (short)0, this.menuList);
      }
      GameUtils.setPosition(this.dialogBox.width, (short)(this.titleBar.height + this.resultPanel.height + 12), (Widget2)this.dialogBox);
      GameUtils.centerNode((short)120, (short)160, this.dialogBox);
      GameUtils.insertAfter((Widget2)this.menuList, GameUtils.gameData.current);
      i = 1;
    }
    if (i == 0 && !super.isBlockedLeft(paramInt))
      return false;
    return true;
  }

  public final void buildResult()
  {
    super.buildResult();
    SelectionMenu localSelectionMenu = (SelectionMenu)GameUtils.currentSlotSet(GameUtils.getMenu());
    boolean bool = localSelectionMenu.getResult().completed;
    localSelectionMenu.showReward = bool;
    GameUtils.layoutList(this.contentList);
    GameUtils.insertItem(this.contentList, this.titleLabel, 0, 0);
    if (bool)
    {
      ShortKey localShortKey = new ShortKey(GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 140));
      WorldModel localWorldModel = GameUtils.getMenu().model;
      GameUtils.indexOfString(localShortKey, (short)175, new ShortKey(GameUtils.slotAt(localSelectionMenu.entryIndex, (ActorRef)localWorldModel.levels.items.elementAt(localSelectionMenu.levelIndex)).value));
      GameUtils.insertValue(0, (short)8309, localShortKey);
      GameUtils.insertValue(1, (short)32, localShortKey);
      GameUtils.setLabelText(localShortKey, true, this.rewardLabel);
      GameUtils.removeItem((ListView)this.menuList, 1);
      GameUtils.setVisible(true, (Widget2)this.rewardPanel);
      GameUtils.setPosition((short)(this.rowIcon.width + this.rowLabel.width + 2), (short)(this.rewardPanel.height + this.rowLabel.height), (Widget2)this.levelRow);
      GameUtils.setOrigin((short)((240 - this.levelRow.width) / 2), this.levelRow.posY, this.levelRow);
      GameUtils.insertItem(this.contentList, this.recordRow, 1, 0);
      GameUtils.insertItem(this.contentList, this.levelRow, 2, 4);
      GameUtils.insertItem(this.contentList, this.footerRow, 3, 4);
      GameUtils.setOrigin(this.separator.x, (short)(this.titleBar.height + 4), this.separator);
      GameUtils.setOrigin(this.rowLabel.x, (short)0, this.rowLabel);
      GameUtils.setOrigin(this.rowBadge.x, (short)((this.levelRow.height - this.rowBadge.height) / 2), this.rowBadge);
      GameUtils.setOrigin(this.rowIcon.x, (short)((this.levelRow.height - this.rowIcon.height) / 2), this.rowIcon);
    }
    else
    {
      for (int i = 0; i < 8; i++)
        GameUtils.removeItem(this.listView, this.hiddenItems[i]);
      GameUtils.setVisible(false, (Widget2)this.rewardPanel);
      GameUtils.insertItem(this.contentList, this.levelRow, 1, 0);
      GameUtils.setOrigin(this.separator.x, (short)(this.titleBar.height + 12), this.separator);
      GameUtils.setPosition((short)(this.rowIcon.width + this.rowLabel.width + 2), this.rowIcon.height, (Widget2)this.levelRow);
      GameUtils.setOrigin((short)((240 - this.levelRow.width) / 2), (short)(this.titleLabel.height + (12 - (this.rowIcon.height - this.rowLabel.height) / 2)), this.levelRow);
      GameUtils.setOrigin(this.rowBadge.x, (short)0, this.rowBadge);
      GameUtils.setOrigin(this.rowIcon.x, (short)0, this.rowIcon);
      GameUtils.setOrigin(this.rowLabel.x, (short)((this.rowIcon.height - this.rowLabel.height) / 2), this.rowLabel);
    }
    GameUtils.setOrigin(this.listFrame.x, (short)(this.separator.posY + this.separator.height), this.listFrame);
    GameUtils.setPosition(this.listFrame.width, (short)(this.dialogBox.height - this.listFrame.posY), (Widget2)this.listFrame);
    GameUtils.setPosition(this.contentList.width, this.listFrame.height, (Widget2)this.contentList);
    short s = this.contentList.height;
    Widget2 localWidget2 = GameUtils.getItem(this.contentList.itemCount - 1, this.contentList);
    short s1 = localWidget2.posY;
    int i = localWidget2.height + s1;
    // shrink the dialog when the content is shorter than the list area
    if (i < s)
    {
      GameUtils.setPosition(this.contentList.width, (short)i, (Widget2)this.contentList);
      GameUtils.setPosition(this.listFrame.width, this.contentList.height, (Widget2)this.listFrame);
      GameUtils.setPosition(this.dialogBox.width, (short)(this.listFrame.posY + this.listFrame.height), (Widget2)this.dialogBox);
      GameUtils.centerNode((short)120, (short)160, this.dialogBox);
    }
    PaintedSprite localPaintedSprite = this.summaryLabel;
    GameUtils.setLabelText(localSelectionMenu.getSummary(), true, localPaintedSprite);
  }

  public final void restoreSlots()
  {
    super.restoreSlots();
    Buffers localBuffers = GameUtils.getMenu();
    Stage localStage = GameUtils.currentSlotSet(localBuffers);
    boolean bool1 = localStage.getResult().completed;
    GameUtils.setAll(bool1, this);
    if (bool1)
    {
      GameUtils.recordResult(this);
      GameUtils.addMenuEntries(true, this);
      KeyState localKeyState1 = ((ScreenController)GameUtils.currentSlotSet(GameUtils.getMenu())).unlocks;
      for (int i = 0; i < 6; i++)
      {
        ProgressFlags localProgressFlags = ((MainController)GameUtils.gameData.current).menuModel.progressFlags;
        int j = i;
        boolean bool2 = false;
        switch (i)
        {
        case 0:
          {
            ActorRef localActorRef = (ActorRef)GameUtils.getMenu().model.levels.items.elementAt(0);
            int size = localActorRef.entries.list.size();
            boolean bool3 = true;
            for (int n = 0; n < size; n++)
            {
              int i3;
              if (GameUtils.slotAt(n, localActorRef).status != 0)
                i3 = 1;
              else
                i3 = 0;
              if (i3 == 0)
                bool3 = false;
            }
            bool2 = bool3;
            break;
          }
        case 1:
          {
            ActorRef localActorRef = (ActorRef)GameUtils.getMenu().model.levels.items.elementAt(1);
            bool2 = GameUtils.isAtLimit(localActorRef, localActorRef.goal);
            break;
          }
        case 2:
          {
            ActorRef localActorRef = (ActorRef)GameUtils.getMenu().model.levels.items.elementAt(2);
            bool2 = GameUtils.isAtLimit(localActorRef, localActorRef.goal);
            break;
          }
        case 3:
          {
            ActorRef localActorRef = (ActorRef)GameUtils.getMenu().model.levels.items.elementAt(3);
            bool2 = GameUtils.isAtLimit(localActorRef, localActorRef.goal);
            break;
          }
        case 4:
          {
            boolean bool3 = true;
            for (int n = 0; n < 5; n++)
            {
              ActorRef localActorRef = (ActorRef)GameUtils.getMenu().model.levels.items.elementAt(n);
              if (!GameUtils.isAtLimit(localActorRef, localActorRef.goal))
                bool3 = false;
            }
            bool2 = bool3;
            break;
          }
        case 5:
          {
            boolean bool3 = true;
            for (int n = 0; n < 5; n++)
            {
              ActorRef localActorRef = (ActorRef)GameUtils.getMenu().model.levels.items.elementAt(n);
              for (int i1 = 0; i1 < localActorRef.entries.list.size(); i1++)
              {
                int i2;
                if (GameUtils.slotAt(i1, localActorRef).status != 0)
                  i2 = 1;
                else
                  i2 = 0;
                if (i2 == 0)
                  bool3 = false;
              }
            }
            bool2 = bool3;
            break;
          }
        default:
          break;
        }
        // newly earned flags are stored and reported once
        int k;
        if (!localProgressFlags.earned[j] && bool2)
          k = 1;
        else
          k = 0;
        int m = k;
        if (k != 0)
          localProgressFlags.earned[j] = bool2;
        if (m != 0)
          localKeyState1.achievements[i] = true;
      }
      int j = ((SelectionMenu)localStage).levelIndex;
      KeyState localKeyState3 = ((SelectionMenu)GameUtils.currentSlotSet(GameUtils.getMenu())).unlocks;
      for (int i4 = 0; i4 < 8; i4++)
        if (localKeyState3.entryUnlocks[j][i4])
        {
          ShortKey localShortKey4 = new ShortKey();
          GameUtils.appendShorts(GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 173).chars, localShortKey4);
          ShortKey localShortKey6 = new ShortKey();
          GameUtils.loadSegment(j, localShortKey6, false);
          GameUtils.appendShorts(localShortKey6.chars, localShortKey4);
          GameUtils.setTextRun(localShortKey4, (byte)0);
        }
      KeyState localKeyState4 = ((SelectionMenu)GameUtils.currentSlotSet(GameUtils.getMenu())).unlocks;
      for (int i6 = 0; i6 < 5; i6++)
        if (localKeyState4.levelUnlocks[i6])
        {
          ShortKey localShortKey2 = new ShortKey();
          GameUtils.appendShorts(GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 174).chars, localShortKey2);
          GameUtils.loadSegment(i6, localShortKey2, true);
          GameUtils.setTextRun(localShortKey2, (byte)0);
        }
      GameUtils.setUnlockMode(true, this);
      KeyState localKeyState5 = ((ScreenController)GameUtils.currentSlotSet(GameUtils.getMenu())).unlocks;
      for (int i8 = 0; i8 < 6; i8++)
        if (localKeyState5.achievements[i8])
        {
          ShortKey localShortKey1 = new ShortKey();
          GameUtils.appendShorts(GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 176).chars, localShortKey1);
          int i10 = 115 + 2 * i8;
          GameUtils.appendAll(localShortKey1, new ShortKey(GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), i10)));
          GameUtils.setTextRun(localShortKey1, (byte)0);
        }
      SelectionMenu localSelectionMenu = (SelectionMenu)localStage;
      KeyState localKeyState2 = localSelectionMenu.unlocks;
      ActorRef localActorRef = (ActorRef)localBuffers.model.levels.items.elementAt(localSelectionMenu.levelIndex);
      GameUtils.slotAt(localSelectionMenu.entryIndex, localActorRef).isNew = false;
      GameUtils.clearFlagsAll(localKeyState2);
    }
    GameUtils.layoutBlock(this.contentList, this);
  }
}
