/**
 * Statistics page that fills a set of text labels from the menu model's Frame and from the tour
 * progress. loadContent looks the labels up by id in the scene, and bindContent, which
 * dereferences them, writes each label's text. bindContent also places the best-name label
 * according to the scroller, and sizes the content area so that rows which do not fit leave room
 * for the up/down button bar. dispose detaches and drops the scroller that bindContent created.
 */
public final class StatisticsScreen extends Page
{
  public TextLabel typeLabel;
  public TextLabel rankLabel;
  public TextLabel percentLabel;
  public TextLabel scoreLabel;
  public TextLabel categoryLabel;
  public TextLabel collectedLabel;
  public TextLabel statLabel0;
  public TextLabel statLabel1;
  public TextLabel statLabel2;
  public TextLabel statLabel3;
  public TextLabel bestValueLabel;
  public TextLabel bestNameLabel;
  public SpriteGroup bestNameGroup;
  public TextLabel bestTypeLabel;
  public Scroller scroller;

  public StatisticsScreen(int id, int resourceId)
  {
    super(id, resourceId);
  }

  public final void loadContent()
  {
    super.loadContent();
    // Labels 4 to 16 and group 17 are taken from the scene by id; bindContent writes into all of
    // them, so they must be loaded first.
    this.typeLabel = GameUtils.getPaintedSprite(this.scene, 4);
    this.rankLabel = GameUtils.getPaintedSprite(this.scene, 5);
    this.percentLabel = GameUtils.getPaintedSprite(this.scene, 6);
    this.scoreLabel = GameUtils.getPaintedSprite(this.scene, 7);
    this.categoryLabel = GameUtils.getPaintedSprite(this.scene, 8);
    this.collectedLabel = GameUtils.getPaintedSprite(this.scene, 9);
    this.statLabel0 = GameUtils.getPaintedSprite(this.scene, 10);
    this.statLabel1 = GameUtils.getPaintedSprite(this.scene, 11);
    this.statLabel2 = GameUtils.getPaintedSprite(this.scene, 12);
    this.statLabel3 = GameUtils.getPaintedSprite(this.scene, 13);
    this.bestValueLabel = GameUtils.getPaintedSprite(this.scene, 14);
    this.bestNameLabel = GameUtils.getPaintedSprite(this.scene, 15);
    this.bestTypeLabel = GameUtils.getPaintedSprite(this.scene, 16);
    this.bestNameGroup = GameUtils.getSpriteGroup(this.scene, 17);
  }

  public final void bindContent()
  {
    super.bindContent();
    // The scroller is made here and released in dispose; the best-name group is attached to it
    // further down.
    this.scroller = new Scroller(false, false, 1000, 33, 1);
    Frame stats = ((MainController)GameUtils.gameData.gameSession).menuModel.frame;
    // findNonEmptySlot giving -1 leaves the type label untouched; otherwise the slot picks both
    // the glyph and string 159 + slot.
    if (GameUtils.findNonEmptySlot(stats) != -1)
    {
      ShortKey icon = GameUtils.glyphKey(GameUtils.findNonEmptySlot(stats));
      // Example: slot 2 gives string id 161 from the same text record.
      int nameId = 159 + GameUtils.findNonEmptySlot(stats);
      ShortKey name = GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), nameId);
      GameUtils.setLabelText(GameUtils.joinKeys(icon, name), true, this.typeLabel);
    }
    if (GameUtils.classifyDistance(stats) != -1)
    {
      // Rank strings start at 164, so classifyDistance 0 maps to 164 and 1 to 165; -1 skips the
      // label.
      int rankId = 164 + GameUtils.classifyDistance(stats);
      ShortKey rank = GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), rankId);
      GameUtils.setLabelText(rank, true, this.rankLabel);
    }
    Buffers progress = GameUtils.getMenu();
    // Integer percentage, multiplied before dividing: 7 active out of a maximum of 20 gives 35,
    // followed by a percent sign.
    ShortKey percent = new ShortKey(100 * GameUtils.countActive(progress) / GameUtils.getProgressMax(progress));
    GameUtils.appendShorts(GameUtils.stringToArray("%").bits, percent);
    GameUtils.setLabelText(percent, true, this.percentLabel);
    // The score label shows the count of tour entries.
    ShortKey score = new ShortKey(GameUtils.countEntries(GameUtils.getMenu().tour));
    GameUtils.setLabelText(score, true, this.scoreLabel);
    // an empty slot counts as no category
    int category = GameUtils.indexOfMax(stats.values, 3);
    if (stats.values[category] == 0)
      category = -1;
    if (category != -1)
    {
      // Repeats the lookup above; category names are strings 132 onward in the text record, so
      // index 1 gives 133.
      int index = GameUtils.indexOfMax(stats.values, 3);
      if (stats.values[index] == 0)
        index = -1;
      ShortKey categoryName = GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 132 + index);
      GameUtils.setLabelText(categoryName, true, this.categoryLabel);
    }
    // Shown as the active count, a slash, then 14, for example 5/14.
    ShortKey collected = new ShortKey(GameUtils.countActive(stats));
    GameUtils.appendShorts(GameUtils.stringToArray("/").bits, collected);
    GameUtils.appendShorts(new ShortKey(14).bits, collected);
    GameUtils.setLabelText(collected, true, this.collectedLabel);
    // Each of the four stat labels joins glyph i with stats.widths[i].
    ShortKey icon0 = GameUtils.glyphKey(0);
    ShortKey value0 = new ShortKey(stats.widths[0]);
    GameUtils.setLabelText(GameUtils.joinKeys(icon0, value0), true, this.statLabel0);
    ShortKey icon1 = GameUtils.glyphKey(1);
    ShortKey value1 = new ShortKey(stats.widths[1]);
    GameUtils.setLabelText(GameUtils.joinKeys(icon1, value1), true, this.statLabel1);
    ShortKey icon2 = GameUtils.glyphKey(2);
    ShortKey value2 = new ShortKey(stats.widths[2]);
    GameUtils.setLabelText(GameUtils.joinKeys(icon2, value2), true, this.statLabel2);
    ShortKey icon3 = GameUtils.glyphKey(3);
    ShortKey value3 = new ShortKey(stats.widths[3]);
    GameUtils.setLabelText(GameUtils.joinKeys(icon3, value3), true, this.statLabel3);
    // -1 marks no cell found; a cell must be above 0 to count, and the strict comparison keeps the
    // first of equal maxima in row-then-type order.
    int bestRow = -1;
    int bestValue = 0;
    int bestType = -1;
    // find the highest score and its position
    for (int row = 0; row < 25; row++)
      for (int type = 0; type < 4; type++)
      {
        int value = stats.cells[row][type];
        if (value > bestValue)
        {
          bestValue = value;
          bestRow = row;
          bestType = type;
        }
      }
    // The best value shows 0 when every cell is 0 or less.
    ShortKey bestValueText = new ShortKey(bestValue);
    GameUtils.setLabelText(bestValueText, true, this.bestValueLabel);
    if (bestRow != -1)
    {
      // The name comes from stats.label, not from the row found; bestRow only decides whether it
      // is written.
      ShortKey bestName = new ShortKey(stats.label);
      GameUtils.setLabelText(bestName, true, this.bestNameLabel);
    }
    BitmapFont nameFont = this.bestNameLabel.font;
    // The label is given the pixel width of its current text so that the centring below can use
    // it.
    GameUtils.setSize((short)GameUtils.textWidth(GameUtils.currentKey(this.bestNameLabel), nameFont), this.bestNameLabel.height, this.bestNameLabel);
    GameUtils.attachLink(this.bestNameGroup, this.scroller);
    // With isBehindTarget true the label sits at x 0; otherwise it is centred in its group, e.g.
    // group 200 and label 120 give x 40.
    if (GameUtils.isBehindTarget(this.scroller))
      GameUtils.setOrigin((short)0, this.bestNameLabel.top, this.bestNameLabel);
    else
      GameUtils.setOrigin((short)((this.bestNameGroup.width - this.bestNameLabel.width) / 2), this.bestNameLabel.top, this.bestNameLabel);
    // The best type uses the same glyphs and 159-based strings as the type label.
    if (bestType != -1)
    {
      ShortKey typeIcon = GameUtils.glyphKey(bestType);
      int typeNameId = 159 + bestType;
      ShortKey typeName = GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), typeNameId);
      GameUtils.setLabelText(GameUtils.joinKeys(typeIcon, typeName), true, this.bestTypeLabel);
    }
    // View child 0 is the scrolling content and child 1 the bar holding the up and down buttons;
    // the view is given them as its buttons and viewport.
    SpriteGroup content = (SpriteGroup)GameUtils.nodeAt(0, (SpriteGroup)this.view);
    SpriteGroup buttonBar = (SpriteGroup)GameUtils.nodeAt(1, (SpriteGroup)this.view);
    CheckBoxItem upButton = (CheckBoxItem)GameUtils.nodeAt(0, buttonBar);
    CheckBoxItem downButton = (CheckBoxItem)GameUtils.nodeAt(1, buttonBar);
    int width = this.view.width;
    short height = this.view.height;
    int contentHeight = height;
    short barHeight = buttonBar.height;
    this.view.upButton = upButton;
    this.view.downButton = downButton;
    this.view.viewport = content;
    SpriteGroup firstItem = (SpriteGroup)GameUtils.getNodeAt(0, this.view);
    short rowHeight = firstItem.height;
    int bottom = 0;
    // bottom ends as the lowest item edge, top plus height, over all items.
    for (int i = 0; i < this.view.itemCount; i++)
    {
      Widget2 item = GameUtils.getNodeAt(i, this.view);
      int itemBottom = item.height + item.top;
      if (itemBottom > bottom)
        bottom = itemBottom;
    }
    // content taller than the view: leave room for the button bar
    if (bottom / rowHeight > height / rowHeight)
    {
      // Example: height 200, bar 40, row 30 gives 160 / 30 = 5 whole rows, so the content is 150
      // high and the bar moves to y 160.
      contentHeight = rowHeight * ((height - barHeight) / rowHeight);
      GameUtils.setOrigin(buttonBar.left, (short)(height - barHeight), buttonBar);
    }
    // When everything fits, contentHeight stays the full view height.
    GameUtils.setSize((short)width, (short)contentHeight, (Widget2)content);
    GameUtils.layoutContainer(this.view);
  }

  public final void dispose()
  {
    // The scroller is unlinked from the group before being dropped; null means bindContent has not
    // set it or dispose already cleared it.
    if (this.scroller != null)
    {
      GameUtils.attachLink((SpriteGroup)null, this.scroller);
      this.scroller = null;
    }
    super.dispose();
  }
}
