public final class ProgressScreen extends Page
{
  public PaintedSprite typeLabel;
  public PaintedSprite rankLabel;
  public PaintedSprite percentLabel;
  public PaintedSprite scoreLabel;
  public PaintedSprite categoryLabel;
  public PaintedSprite collectedLabel;
  public PaintedSprite statLabel0;
  public PaintedSprite statLabel1;
  public PaintedSprite statLabel2;
  public PaintedSprite statLabel3;
  public PaintedSprite bestValueLabel;
  public PaintedSprite bestNameLabel;
  public SpriteGroup bestNameGroup;
  public PaintedSprite bestTypeLabel;
  public Scroller scroller;

  public ProgressScreen(int paramInt1, int paramInt2)
  {
    super(paramInt1, paramInt2);
  }

  public final void loadContent()
  {
    super.loadContent();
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
    this.scroller = new Scroller(false, false, 1000, 33, 1);
    Frame localFrame = ((MainController)GameUtils.gameData.gameSession).menuModel.frame;
    if (GameUtils.findNonEmptySlot(localFrame) != -1)
    {
      PaintedSprite localPaintedSprite1 = this.typeLabel;
      ShortKey localShortKey1 = GameUtils.glyphKey(GameUtils.findNonEmptySlot(localFrame));
      int i = 159 + GameUtils.findNonEmptySlot(localFrame);
      ShortKey localShortKey2 = GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), i);
      GameUtils.setLabelText(GameUtils.joinKeys(localShortKey1, localShortKey2), true, localPaintedSprite1);
    }
    if (GameUtils.classifyDistance(localFrame) != -1)
    {
      PaintedSprite localPaintedSprite2 = this.rankLabel;
      int j = 164 + GameUtils.classifyDistance(localFrame);
      ShortKey localShortKey3 = GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), j);
      GameUtils.setLabelText(localShortKey3, true, localPaintedSprite2);
    }
    Buffers localBuffers = GameUtils.getMenu();
    ShortKey localShortKey4 = new ShortKey(100 * GameUtils.countActive(localBuffers) / GameUtils.getProgressMax(localBuffers));
    GameUtils.appendShorts(GameUtils.stringToArray("%").bits, localShortKey4);
    GameUtils.setLabelText(localShortKey4, true, this.percentLabel);
    ShortKey localShortKey5 = new ShortKey(GameUtils.countEntries(GameUtils.getMenu().state));
    GameUtils.setLabelText(localShortKey5, true, this.scoreLabel);
    // an empty slot counts as no category
    int k = GameUtils.indexOfMax(localFrame.values, 3);
    if (localFrame.values[k] == 0)
      k = -1;
    if (k != -1)
    {
      PaintedSprite localPaintedSprite3 = this.categoryLabel;
      int i4 = GameUtils.indexOfMax(localFrame.values, 3);
      if (localFrame.values[i4] == 0)
        i4 = -1;
      ShortKey localShortKey6 = GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 132 + i4);
      GameUtils.setLabelText(localShortKey6, true, localPaintedSprite3);
    }
    ShortKey localShortKey7 = new ShortKey(GameUtils.countActive(localFrame));
    GameUtils.appendShorts(GameUtils.stringToArray("/").bits, localShortKey7);
    GameUtils.appendShorts(new ShortKey(14).bits, localShortKey7);
    GameUtils.setLabelText(localShortKey7, true, this.collectedLabel);
    PaintedSprite localPaintedSprite4 = this.statLabel0;
    ShortKey localShortKey10 = GameUtils.glyphKey(0);
    ShortKey localShortKey11 = new ShortKey(localFrame.widths[0]);
    GameUtils.setLabelText(GameUtils.joinKeys(localShortKey10, localShortKey11), true, localPaintedSprite4);
    PaintedSprite localPaintedSprite5 = this.statLabel1;
    ShortKey localShortKey12 = GameUtils.glyphKey(1);
    ShortKey localShortKey13 = new ShortKey(localFrame.widths[1]);
    GameUtils.setLabelText(GameUtils.joinKeys(localShortKey12, localShortKey13), true, localPaintedSprite5);
    PaintedSprite localPaintedSprite6 = this.statLabel2;
    ShortKey localShortKey14 = GameUtils.glyphKey(2);
    ShortKey localShortKey15 = new ShortKey(localFrame.widths[2]);
    GameUtils.setLabelText(GameUtils.joinKeys(localShortKey14, localShortKey15), true, localPaintedSprite6);
    PaintedSprite localPaintedSprite7 = this.statLabel3;
    ShortKey localShortKey16 = GameUtils.glyphKey(3);
    ShortKey localShortKey17 = new ShortKey(localFrame.widths[3]);
    GameUtils.setLabelText(GameUtils.joinKeys(localShortKey16, localShortKey17), true, localPaintedSprite7);
    int i1 = -1;
    int i2 = 0;
    int i3 = -1;
    // find the highest score and its position
    for (int i4 = 0; i4 < 25; i4++)
      for (int i6 = 0; i6 < 4; i6++)
      {
        int i7 = localFrame.cells[i4][i6];
        if (i7 > i2)
        {
          i2 = i7;
          i1 = i4;
          i3 = i6;
        }
      }
    ShortKey localShortKey18 = new ShortKey(i2);
    GameUtils.setLabelText(localShortKey18, true, this.bestValueLabel);
    if (i1 != -1)
    {
      PaintedSprite localPaintedSprite8 = this.bestNameLabel;
      ShortKey localShortKey19 = new ShortKey(localFrame.label);
      GameUtils.setLabelText(localShortKey19, true, localPaintedSprite8);
    }
    PaintedSprite localPaintedSprite9 = this.bestNameLabel;
    UnitState localUnitState = this.bestNameLabel.font;
    GameUtils.setPosition((short)GameUtils.scanArray(GameUtils.currentKey(this.bestNameLabel), localUnitState), this.bestNameLabel.height, localPaintedSprite9);
    GameUtils.attachLink(this.bestNameGroup, this.scroller);
    if (GameUtils.isBehindTarget(this.scroller))
      GameUtils.setOrigin((short)0, this.bestNameLabel.top, this.bestNameLabel);
    else
      GameUtils.setOrigin((short)((this.bestNameGroup.width - this.bestNameLabel.width) / 2), this.bestNameLabel.top, this.bestNameLabel);
    if (i3 != -1)
    {
      PaintedSprite localPaintedSprite10 = this.bestTypeLabel;
      ShortKey localShortKey20 = GameUtils.glyphKey(i3);
      int i5 = 159 + i3;
      ShortKey localShortKey21 = GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), i5);
      GameUtils.setLabelText(GameUtils.joinKeys(localShortKey20, localShortKey21), true, localPaintedSprite10);
    }
    ListView localListView = this.view;
    SpriteGroup localSpriteGroup1 = (SpriteGroup)GameUtils.nodeAt(0, (SpriteGroup)localListView);
    SpriteGroup localSpriteGroup2 = (SpriteGroup)GameUtils.nodeAt(1, (SpriteGroup)localListView);
    CheckBoxItem localCheckBoxItem1 = (CheckBoxItem)GameUtils.nodeAt(0, localSpriteGroup2);
    CheckBoxItem localCheckBoxItem2 = (CheckBoxItem)GameUtils.nodeAt(1, localSpriteGroup2);
    int i8 = localListView.width;
    short s1 = localListView.height;
    int i9 = s1;
    short s2 = localSpriteGroup2.height;
    localListView.upButton = localCheckBoxItem1;
    localListView.downButton = localCheckBoxItem2;
    localListView.parent2 = localSpriteGroup1;
    SpriteGroup localSpriteGroup3 = (SpriteGroup)GameUtils.getNodeAt(0, localListView);
    short s3 = localSpriteGroup3.height;
    int i10 = 0;
    for (int i11 = 0; i11 < localListView.itemCount; i11++)
    {
      Widget2 localWidget2 = GameUtils.getNodeAt(i11, localListView);
      int i12 = localWidget2.height + localWidget2.top;
      if (i12 > i10)
        i10 = i12;
    }
    // content taller than the view: leave room for the button bar
    if (i10 / s3 > s1 / s3)
    {
      i9 = s3 * ((s1 - s2) / s3);
      GameUtils.setOrigin(localSpriteGroup2.left, (short)(s1 - s2), localSpriteGroup2);
    }
    GameUtils.setPosition((short)i8, (short)i9, (Widget2)localSpriteGroup1);
    GameUtils.layoutContainer(localListView);
  }

  public final void dispose()
  {
    if (this.scroller != null)
    {
      GameUtils.attachLink((SpriteGroup)null, this.scroller);
      this.scroller = null;
    }
    super.dispose();
  }
}
