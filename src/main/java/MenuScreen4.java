public final class MenuScreen4 extends GameScreen3
{
  public PaintedSprite rewardLabel;
  public PaintedSprite summaryLabel;

  public MenuScreen4(int paramInt1, int paramInt2)
  {
    super(paramInt1, paramInt2);
  }

  public final void attachRoot()
  {
    super.attachRoot();
    GameUtils.insertAfter((Widget2)this.list, GameUtils.gameData.gameSession);
  }

  public final void loadContent()
  {
    super.loadContent();
    this.rewardLabel = GameUtils.getPaintedSprite(this.scene, 27);
    this.summaryLabel = GameUtils.getPaintedSprite(this.scene, 28);
  }

  public final boolean onKeyReleased(int paramInt)
  {
    int i = 0;
    int j;
    if (((MainController)GameUtils.gameData.gameSession).menuModel.statusPanel.panel != null)
      j = 1;
    else
      j = 0;
    if (j == 0 && paramInt == 5)
    {
      boolean bool = ((SelectionMenu)GameUtils.currentSlotSet(GameUtils.getMenu())).createDefault().active;
      GameUtils.setVisible(false, this.rankIcon);
      GameUtils.setVisible(false, (Widget2)this.hintIcon);
      GameUtils.setVisible(true, this.frameIcon);
      int k = this.holder.itemCount;
      int m = (k - 1) * 0 + k * 20;
      Widget2 localWidget2 = (SpriteGroup)GameUtils.nodeAt(0, (SpriteGroup)this.holder);
      GameUtils.setPosition(localWidget2.width, (short)m, localWidget2);
      GameUtils.setPosition(this.holder.width, (short)m, (Widget2)this.holder);
      if (bool)
      {
        GameUtils.setPosition(this.frameIcon.width, (short)(m + 12 + this.rewardLabel.height), (Widget2)this.frameIcon);
        GameUtils.setOrigin(this.holder.left, (short)(12 + this.rewardLabel.height), this.holder);
      }
      else
      {
        GameUtils.setPosition(this.frameIcon.width, (short)m, (Widget2)this.frameIcon);
        GameUtils.setOrigin(this.holder.left, (short)0, this.holder);
      }
      GameUtils.setPosition(this.content.width, (short)(this.turnIcon.height + this.frameIcon.height + 12), (Widget2)this.content);
      GameUtils.centerNode((short)120, (short)160, this.content);
      GameUtils.insertAfter((Widget2)this.holder, GameUtils.gameData.gameSession);
      i = 1;
    }
    if (i == 0 && !super.onKeyReleased(paramInt))
      return false;
    return true;
  }

  public final void buildResult()
  {
    super.buildResult();
    SelectionMenu localSelectionMenu = (SelectionMenu)GameUtils.currentSlotSet(GameUtils.getMenu());
    boolean bool = localSelectionMenu.createDefault().active;
    localSelectionMenu.showReward = bool;
    GameUtils.layoutList(this.list);
    GameUtils.insertItem(this.list, this.titleLabel, 0, 0);
    if (bool)
    {
      ShortKey localShortKey = new ShortKey(GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 140));
      ViewState2 localWorldModel = GameUtils.getMenu().state;
      GameUtils.indexOfString(localShortKey, (short)175, new ShortKey(GameUtils.slotAt(localSelectionMenu.entryIndex, (ActorRef)localWorldModel.log.items.elementAt(localSelectionMenu.levelIndex)).x));
      GameUtils.insertValue(0, (short)8309, localShortKey);
      GameUtils.insertValue(1, (short)32, localShortKey);
      GameUtils.setLabelText(localShortKey, true, this.rewardLabel);
      GameUtils.removeItem((ListView)this.holder, 1);
      GameUtils.setVisible(true, (Widget2)this.timerIcon);
      GameUtils.setPosition((short)(this.stageCounter.width + this.levelLabel.width + 2), (short)(this.timerIcon.height + this.levelLabel.height), (Widget2)this.levelIcon);
      GameUtils.setOrigin((short)((240 - this.levelIcon.width) / 2), this.levelIcon.top, this.levelIcon);
      GameUtils.insertItem(this.list, this.answerIcon, 1, 0);
      GameUtils.insertItem(this.list, this.levelIcon, 2, 4);
      GameUtils.insertItem(this.list, this.footerIcon, 3, 4);
      GameUtils.setOrigin(this.scoreBar.left, (short)(this.turnIcon.height + 4), this.scoreBar);
      GameUtils.setOrigin(this.levelLabel.left, (short)0, this.levelLabel);
      GameUtils.setOrigin(this.detailLabel.left, (short)((this.levelIcon.height - this.detailLabel.height) / 2), this.detailLabel);
      GameUtils.setOrigin(this.stageCounter.left, (short)((this.levelIcon.height - this.stageCounter.height) / 2), this.stageCounter);
    }
    else
    {
      for (int i = 0; i < 8; i++)
        GameUtils.setOwner(this.slotBackground, this.slots[i]);
      GameUtils.setVisible(false, (Widget2)this.timerIcon);
      GameUtils.insertItem(this.list, this.levelIcon, 1, 0);
      GameUtils.setOrigin(this.scoreBar.left, (short)(this.turnIcon.height + 12), this.scoreBar);
      GameUtils.setPosition((short)(this.stageCounter.width + this.levelLabel.width + 2), this.stageCounter.height, (Widget2)this.levelIcon);
      GameUtils.setOrigin((short)((240 - this.levelIcon.width) / 2), (short)(this.titleLabel.height + (12 - (this.stageCounter.height - this.levelLabel.height) / 2)), this.levelIcon);
      GameUtils.setOrigin(this.detailLabel.left, (short)0, this.detailLabel);
      GameUtils.setOrigin(this.stageCounter.left, (short)0, this.stageCounter);
      GameUtils.setOrigin(this.levelLabel.left, (short)((this.stageCounter.height - this.levelLabel.height) / 2), this.levelLabel);
    }
    GameUtils.setOrigin(this.rankIcon.left, (short)(this.scoreBar.top + this.scoreBar.height), this.rankIcon);
    GameUtils.setPosition(this.rankIcon.width, (short)(this.content.height - this.rankIcon.top), (Widget2)this.rankIcon);
    GameUtils.setPosition(this.list.width, this.rankIcon.height, (Widget2)this.list);
    short s = this.list.height;
    Widget2 localWidget2 = GameUtils.getNodeAt(this.list.itemCount - 1, this.list);
    short s1 = localWidget2.top;
    int i = localWidget2.height + s1;
    // shrink the dialog when the content is shorter than the list area
    if (i < s)
    {
      GameUtils.setPosition(this.list.width, (short)i, (Widget2)this.list);
      GameUtils.setPosition(this.rankIcon.width, this.list.height, (Widget2)this.rankIcon);
      GameUtils.setPosition(this.content.width, (short)(this.rankIcon.top + this.rankIcon.height), (Widget2)this.content);
      GameUtils.centerNode((short)120, (short)160, this.content);
    }
    PaintedSprite localPaintedSprite = this.summaryLabel;
    GameUtils.setLabelText(localSelectionMenu.getText(), true, localPaintedSprite);
  }

  public final void bindContent()
  {
    super.bindContent();
    Buffers localBuffers = GameUtils.getMenu();
    Stage localStage = GameUtils.currentSlotSet(localBuffers);
    boolean bool1 = localStage.createDefault().active;
    GameUtils.checkAchievements(bool1, this);
    if (bool1)
    {
      GameUtils.countHit(this);
      GameUtils.addMenuEntries(true, this);
      KeyState localKeyState1 = ((ScreenController)GameUtils.currentSlotSet(GameUtils.getMenu())).model;
      for (int i = 0; i < 6; i++)
      {
        ProgressFlags localProgressFlags = ((MainController)GameUtils.gameData.gameSession).menuModel.progressFlags;
        int j = i;
        boolean bool2 = false;
        switch (i)
        {
        case 0:
          {
            ActorRef localActorRef = (ActorRef)GameUtils.getMenu().state.log.items.elementAt(0);
            int size = localActorRef.body.items.size();
            boolean bool3 = true;
            for (int n = 0; n < size; n++)
            {
              int i3;
              if (GameUtils.slotAt(n, localActorRef).state != 0)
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
            ActorRef localActorRef = (ActorRef)GameUtils.getMenu().state.log.items.elementAt(1);
            bool2 = GameUtils.isAtLimit(localActorRef, localActorRef.owner);
            break;
          }
        case 2:
          {
            ActorRef localActorRef = (ActorRef)GameUtils.getMenu().state.log.items.elementAt(2);
            bool2 = GameUtils.isAtLimit(localActorRef, localActorRef.owner);
            break;
          }
        case 3:
          {
            ActorRef localActorRef = (ActorRef)GameUtils.getMenu().state.log.items.elementAt(3);
            bool2 = GameUtils.isAtLimit(localActorRef, localActorRef.owner);
            break;
          }
        case 4:
          {
            boolean bool3 = true;
            for (int n = 0; n < 5; n++)
            {
              ActorRef localActorRef = (ActorRef)GameUtils.getMenu().state.log.items.elementAt(n);
              if (!GameUtils.isAtLimit(localActorRef, localActorRef.owner))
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
              ActorRef localActorRef = (ActorRef)GameUtils.getMenu().state.log.items.elementAt(n);
              for (int i1 = 0; i1 < localActorRef.body.items.size(); i1++)
              {
                int i2;
                if (GameUtils.slotAt(i1, localActorRef).state != 0)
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
        if (!localProgressFlags.unlocked[j] && bool2)
          k = 1;
        else
          k = 0;
        int m = k;
        if (k != 0)
          localProgressFlags.unlocked[j] = bool2;
        if (m != 0)
          localKeyState1.achievements[i] = true;
      }
      int j = ((SelectionMenu)localStage).levelIndex;
      KeyState localKeyState3 = ((SelectionMenu)GameUtils.currentSlotSet(GameUtils.getMenu())).model;
      for (int i4 = 0; i4 < 8; i4++)
        if (localKeyState3.entryUnlocks[j][i4])
        {
          ShortKey localShortKey4 = new ShortKey();
          GameUtils.appendShorts(GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 173).bits, localShortKey4);
          ShortKey localShortKey6 = new ShortKey();
          GameUtils.appendName(j, localShortKey6, false);
          GameUtils.appendShorts(localShortKey6.bits, localShortKey4);
          GameUtils.setTextRun(localShortKey4, (byte)0);
        }
      KeyState localKeyState4 = ((SelectionMenu)GameUtils.currentSlotSet(GameUtils.getMenu())).model;
      for (int i6 = 0; i6 < 5; i6++)
        if (localKeyState4.levelUnlocks[i6])
        {
          ShortKey localShortKey2 = new ShortKey();
          GameUtils.appendShorts(GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 174).bits, localShortKey2);
          GameUtils.appendName(i6, localShortKey2, true);
          GameUtils.setTextRun(localShortKey2, (byte)0);
        }
      GameUtils.setSizeMode(true, this);
      KeyState localKeyState5 = ((ScreenController)GameUtils.currentSlotSet(GameUtils.getMenu())).model;
      for (int i8 = 0; i8 < 6; i8++)
        if (localKeyState5.achievements[i8])
        {
          ShortKey localShortKey1 = new ShortKey();
          GameUtils.appendShorts(GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 176).bits, localShortKey1);
          int i10 = 115 + 2 * i8;
          GameUtils.appendAll(localShortKey1, new ShortKey(GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), i10)));
          GameUtils.setTextRun(localShortKey1, (byte)0);
        }
      SelectionMenu localSelectionMenu = (SelectionMenu)localStage;
      KeyState localKeyState2 = localSelectionMenu.model;
      ActorRef localActorRef = (ActorRef)localBuffers.state.log.items.elementAt(localSelectionMenu.levelIndex);
      GameUtils.slotAt(localSelectionMenu.entryIndex, localActorRef).enabled = false;
      GameUtils.clearFlagsAll(localKeyState2);
    }
    GameUtils.layoutBlock(this.list, this);
  }
}
