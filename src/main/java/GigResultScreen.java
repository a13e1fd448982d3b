/**
 * Result screen shown after a tour gig. Its layout and its bookkeeping both branch on whether the
 * current TourStage's createDefault().active is set (called cleared below). buildResult arranges
 * the title, the score, stars and reward rows, then shrinks the dialog to fit its content.
 * bindContent, when cleared, evaluates six progress flags over the tour's tiers, queues messages
 * for entry unlocks, level unlocks and newly earned achievements, and disables the played gig.
 * Releasing key 5 while no status panel is open switches the view to the holder list and resizes
 * the frame around it.
 */
public final class GigResultScreen extends ResultScreen
{
  public TextLabel rewardLabel;
  public TextLabel summaryLabel;

  public GigResultScreen(int id, int resourceId)
  {
    super(id, resourceId);
  }

  public final void attachRoot()
  {
    super.attachRoot();
    // Runs after the base attach, so this.list already exists when it is passed to insertAfter
    // with the game session.
    GameUtils.insertAfter((Widget2)this.list, GameUtils.gameData.gameSession);
  }

  public final void loadContent()
  {
    super.loadContent();
    // Widgets 27 and 28 of the scene: rewardLabel is filled only when the stage is cleared, and
    // summaryLabel always receives the tour text at the end of buildResult.
    this.rewardLabel = GameUtils.getPaintedSprite(this.scene, 27);
    this.summaryLabel = GameUtils.getPaintedSprite(this.scene, 28);
  }

  public final boolean onKeyReleased(int key)
  {
    int handled = 0;
    int popupOpen;
    // A non-null current entry in the status panel blocks the key-5 handling, and the key then
    // goes only to the base class.
    if (((MainController)GameUtils.gameData.gameSession).menuModel.statusPanel.current != null)
      popupOpen = 1;
    else
      popupOpen = 0;
    if (popupOpen == 0 && key == 5)
    {
      // Key 5 switches from the result list to the holder list: the rank and hint icons are hidden
      // and the frame is shown.
      boolean cleared = ((TourStage)GameUtils.currentSlotSet(GameUtils.getMenu())).createDefault().active;
      GameUtils.setVisible(false, this.rankIcon);
      GameUtils.setVisible(false, (Widget2)this.hintIcon);
      GameUtils.setVisible(true, this.frameIcon);
      int rows = this.holder.itemCount;
      // Each row is 20 high and the spacing term adds nothing, so 4 rows give 80.
      int listHeight = (rows - 1) * 0 + rows * 20;
      Widget2 listContent = (SpriteGroup)GameUtils.nodeAt(0, (SpriteGroup)this.holder);
      GameUtils.setSize(listContent.width, (short)listHeight, listContent);
      GameUtils.setSize(this.holder.width, (short)listHeight, (Widget2)this.holder);
      // When cleared, the reward label sits above the list: the frame grows and the holder moves
      // down by 12 plus the label's height. For example, listHeight 80 and a label 16 high give a
      // frame of 108 with the holder's top at 28.
      if (cleared)
      {
        GameUtils.setSize(this.frameIcon.width, (short)(listHeight + 12 + this.rewardLabel.height), (Widget2)this.frameIcon);
        GameUtils.setOrigin(this.holder.left, (short)(12 + this.rewardLabel.height), this.holder);
      }
      else
      {
        GameUtils.setSize(this.frameIcon.width, (short)listHeight, (Widget2)this.frameIcon);
        GameUtils.setOrigin(this.holder.left, (short)0, this.holder);
      }
      // The content's height is the turn icon plus the frame plus a 12 gap, and it is re-centred
      // on (120, 160) after each resize.
      GameUtils.setSize(this.content.width, (short)(this.turnIcon.height + this.frameIcon.height + 12), (Widget2)this.content);
      GameUtils.centerNode((short)120, (short)160, this.content);
      GameUtils.insertAfter((Widget2)this.holder, GameUtils.gameData.gameSession);
      handled = 1;
    }
    // A handled key 5 returns true without reaching the base class; any other key returns whatever
    // the base handler returns.
    if (handled == 0 && !super.onKeyReleased(key))
      return false;
    return true;
  }

  public final void buildResult()
  {
    super.buildResult();
    TourStage tour = (TourStage)GameUtils.currentSlotSet(GameUtils.getMenu());
    boolean cleared = tour.createDefault().active;
    // The same cleared value is stored on the tour as showReward, and bindContent re-reads it from
    // the stage.
    tour.showReward = cleared;
    GameUtils.layoutList(this.list);
    // The title is always the first list item, in both branches below.
    GameUtils.insertItem(this.list, this.titleLabel, 0, 0);
    if (cleared)
    {
      // The reward line comes from text 140 of the record; the x of the gig at entryIndex in the
      // current tier is passed to indexOfString with 175, then two values are inserted at
      // positions 0 and 1.
      ShortKey reward = new ShortKey(GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 140));
      Tour progress = GameUtils.getMenu().tour;
      GameUtils.indexOfString(reward, (short)175, new ShortKey(GameUtils.slotAt(tour.entryIndex, (Tier)progress.log.items.elementAt(tour.levelIndex)).x));
      GameUtils.insertValue(0, (short)8309, reward);
      GameUtils.insertValue(1, (short)32, reward);
      GameUtils.setLabelText(reward, true, this.rewardLabel);
      GameUtils.removeItem((ListView)this.holder, 1);
      GameUtils.setVisible(true, (Widget2)this.timerIcon);
      // The score group is as wide as the stage counter plus the level label plus 2, centred
      // across 240: widths 60 and 40 give 102 and a left edge of 69.
      GameUtils.setSize((short)(this.stageCounter.width + this.levelLabel.width + 2), (short)(this.timerIcon.height + this.levelLabel.height), (Widget2)this.scoreGroup);
      GameUtils.setOrigin((short)((240 - this.scoreGroup.width) / 2), this.scoreGroup.top, this.scoreGroup);
      // Order when cleared is title, stars, score, then footer; the score and footer rows are
      // inserted with 4 where the title uses 0.
      GameUtils.insertItem(this.list, this.starsGroup, 1, 0);
      GameUtils.insertItem(this.list, this.scoreGroup, 2, 4);
      GameUtils.insertItem(this.list, this.footerIcon, 3, 4);
      GameUtils.setOrigin(this.scoreBar.left, (short)(this.turnIcon.height + 4), this.scoreBar);
      GameUtils.setOrigin(this.levelLabel.left, (short)0, this.levelLabel);
      // Both labels are vertically centred in the score group, whose height here covers the timer
      // icon and the level label.
      GameUtils.setOrigin(this.detailLabel.left, (short)((this.scoreGroup.height - this.detailLabel.height) / 2), this.detailLabel);
      GameUtils.setOrigin(this.stageCounter.left, (short)((this.scoreGroup.height - this.stageCounter.height) / 2), this.stageCounter);
    }
    else
    {
      // When not cleared, all 8 slots get the slot background, the timer icon is hidden, and the
      // list holds only the title and the score group.
      for (int i = 0; i < 8; i++)
        GameUtils.setOwner(this.slotBackground, this.slots[i]);
      GameUtils.setVisible(false, (Widget2)this.timerIcon);
      GameUtils.insertItem(this.list, this.scoreGroup, 1, 0);
      GameUtils.setOrigin(this.scoreBar.left, (short)(this.turnIcon.height + 12), this.scoreBar);
      GameUtils.setSize((short)(this.stageCounter.width + this.levelLabel.width + 2), this.stageCounter.height, (Widget2)this.scoreGroup);
      // Top edge is the title height plus 12, minus half the height difference of the two labels:
      // title 20, counter 30 and label 16 give 20 + 12 - 7 = 25.
      GameUtils.setOrigin((short)((240 - this.scoreGroup.width) / 2), (short)(this.titleLabel.height + (12 - (this.stageCounter.height - this.levelLabel.height) / 2)), this.scoreGroup);
      GameUtils.setOrigin(this.detailLabel.left, (short)0, this.detailLabel);
      GameUtils.setOrigin(this.stageCounter.left, (short)0, this.stageCounter);
      GameUtils.setOrigin(this.levelLabel.left, (short)((this.stageCounter.height - this.levelLabel.height) / 2), this.levelLabel);
    }
    // The rank icon starts just below the score bar and stretches to the bottom of the content,
    // and the list takes the same height.
    GameUtils.setOrigin(this.rankIcon.left, (short)(this.scoreBar.top + this.scoreBar.height), this.rankIcon);
    GameUtils.setSize(this.rankIcon.width, (short)(this.content.height - this.rankIcon.top), (Widget2)this.rankIcon);
    GameUtils.setSize(this.list.width, this.rankIcon.height, (Widget2)this.list);
    short listHeight = this.list.height;
    Widget2 last = GameUtils.getNodeAt(this.list.itemCount - 1, this.list);
    short lastTop = last.top;
    // Bottom edge of the last item, for example top 120 plus height 40 gives 160.
    int bottom = last.height + lastTop;
    // shrink the dialog when the content is shorter than the list area
    if (bottom < listHeight)
    {
      // With list height 200 and bottom 160, the list, the rank icon and the content all lose 40
      // and the content is re-centred; a list already filled to its bottom keeps its size.
      GameUtils.setSize(this.list.width, (short)bottom, (Widget2)this.list);
      GameUtils.setSize(this.rankIcon.width, this.list.height, (Widget2)this.rankIcon);
      GameUtils.setSize(this.content.width, (short)(this.rankIcon.top + this.rankIcon.height), (Widget2)this.content);
      GameUtils.centerNode((short)120, (short)160, this.content);
    }
    GameUtils.setLabelText(tour.getText(), true, this.summaryLabel);
  }

  public final void bindContent()
  {
    super.bindContent();
    Buffers progress = GameUtils.getMenu();
    Stage stage = GameUtils.currentSlotSet(progress);
    boolean cleared = stage.createDefault().active;
    // Achievements are checked whether or not the stage is cleared; everything else up to the
    // final layout runs only when it is.
    GameUtils.checkAchievements(cleared, this);
    if (cleared)
    {
      GameUtils.countHit(this);
      GameUtils.showNewAwards(true, this);
      NewUnlocks newAchievements = ((SinglePlayerStage)GameUtils.currentSlotSet(GameUtils.getMenu())).model;
      // Six progress flags: 0 means every gig of tier 0 has stars; 1 to 3 mean tiers 1 to 3 are at
      // their limit; 4 means tiers 0 to 4 are all at their limit; 5 means every gig of tiers 0 to
      // 4 has stars. The tour log must hold at least five tiers.
      for (int i = 0; i < 6; i++)
      {
        ProgressFlags flags = ((MainController)GameUtils.gameData.gameSession).menuModel.progressFlags;
        boolean reached = false;
        switch (i)
        {
        case 0:
          {
            Tier level = (Tier)GameUtils.getMenu().tour.log.items.elementAt(0);
            int size = level.gigs.items.size();
            boolean all = true;
            for (int n = 0; n < size; n++)
            {
              int done;
              if (GameUtils.slotAt(n, level).stars != 0)
                done = 1;
              else
                done = 0;
              if (done == 0)
                all = false;
            }
            reached = all;
            break;
          }
        case 1:
          {
            Tier level = (Tier)GameUtils.getMenu().tour.log.items.elementAt(1);
            reached = GameUtils.isAtLimit(level, level.tour);
            break;
          }
        case 2:
          {
            Tier level = (Tier)GameUtils.getMenu().tour.log.items.elementAt(2);
            reached = GameUtils.isAtLimit(level, level.tour);
            break;
          }
        case 3:
          {
            Tier level = (Tier)GameUtils.getMenu().tour.log.items.elementAt(3);
            reached = GameUtils.isAtLimit(level, level.tour);
            break;
          }
        case 4:
          {
            boolean all = true;
            for (int n = 0; n < 5; n++)
            {
              Tier level = (Tier)GameUtils.getMenu().tour.log.items.elementAt(n);
              if (!GameUtils.isAtLimit(level, level.tour))
                all = false;
            }
            reached = all;
            break;
          }
        case 5:
          {
            boolean all = true;
            for (int n = 0; n < 5; n++)
            {
              Tier level = (Tier)GameUtils.getMenu().tour.log.items.elementAt(n);
              for (int i1 = 0; i1 < level.gigs.items.size(); i1++)
              {
                int done;
                if (GameUtils.slotAt(i1, level).stars != 0)
                  done = 1;
                else
                  done = 0;
                if (done == 0)
                  all = false;
              }
            }
            reached = all;
            break;
          }
        default:
          break;
        }
        // newly earned flags are stored and reported once
        int newlyEarned;
        // Only a flag that was unset and is now reached counts: it is stored and marked as a new
        // achievement, and since nothing here clears it, each flag is reported once.
        if (!flags.unlocked[i] && reached)
          newlyEarned = 1;
        else
          newlyEarned = 0;
        if (newlyEarned != 0)
          flags.unlocked[i] = reached;
        if (newlyEarned != 0)
          newAchievements.achievements[i] = true;
      }
      int levelIndex = ((TourStage)stage).levelIndex;
      NewUnlocks entryState = ((TourStage)GameUtils.currentSlotSet(GameUtils.getMenu())).model;
      // One message per set entry-unlock flag of this level, built from text 173 and a name from
      // appendName.
      for (int i = 0; i < 8; i++)
        if (entryState.entryUnlocks[levelIndex][i])
        {
          ShortKey message = new ShortKey();
          GameUtils.appendShorts(GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 173).bits, message);
          ShortKey name = new ShortKey();
          GameUtils.appendName(levelIndex, name, false);
          GameUtils.appendShorts(name.bits, message);
          GameUtils.showMessage(message, (byte)0);
        }
      NewUnlocks levelState = ((TourStage)GameUtils.currentSlotSet(GameUtils.getMenu())).model;
      // One message per unlocked level, text 174 followed by that level's name.
      for (int i = 0; i < 5; i++)
        if (levelState.levelUnlocks[i])
        {
          ShortKey message = new ShortKey();
          GameUtils.appendShorts(GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 174).bits, message);
          GameUtils.appendName(i, message, true);
          GameUtils.showMessage(message, (byte)0);
        }
      GameUtils.setSizeMode(true, this);
      NewUnlocks achievementState = ((SinglePlayerStage)GameUtils.currentSlotSet(GameUtils.getMenu())).model;
      for (int i = 0; i < 6; i++)
        if (achievementState.achievements[i])
        {
          ShortKey message = new ShortKey();
          GameUtils.appendShorts(GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 176).bits, message);
          // Achievement names sit at every second text id: i = 0 gives 115 and i = 5 gives 125.
          int nameId = 115 + 2 * i;
          GameUtils.appendAll(message, new ShortKey(GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), nameId)));
          GameUtils.showMessage(message, (byte)0);
        }
      TourStage tour = (TourStage)stage;
      NewUnlocks unlocks = tour.model;
      Tier level = (Tier)progress.tour.log.items.elementAt(tour.levelIndex);
      // The played gig is disabled, then clearFlagsAll runs on the same NewUnlocks model whose
      // flags drove the messages above.
      GameUtils.slotAt(tour.entryIndex, level).enabled = false;
      GameUtils.clearFlagsAll(unlocks);
    }
    // Runs on every bind, cleared or not, after all messages have been queued.
    GameUtils.layoutBlock(this.list, this);
  }
}
