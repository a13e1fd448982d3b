/**
 * Tour screen with five tier tabs, each holding a list of gig rows, plus sparkle and twinkle
 * effects. bindContent fills the lists of tiers whose star requirement the player's star count
 * meets, restores the tab last stored in the TourStage, creates the sparkle sprites and starts the
 * intro animation. layoutArrows re-lays the selected tab after each change, enlarging the selected
 * row and showing an unlock message on an empty tab. update drives the effects from elapsed time,
 * and dispatchCommand stores the chosen tier, row and song in the TourStage before passing a
 * translated command on.
 */
public final class TourScene
extends ListScreen {
    /**
     * One-shot effect replayed every 1500 ms on a randomly chosen sparkle; its first child track
     * is retargeted each time.
     */
    public EntityGroup sparkleAnimation;
    /**
     * With spawnMaxY, the y range of twinkle positions (97 to 202 after loadContent).
     */
    public short spawnMinY;
    public EntityGroup introAnimation;
    /**
     * Left bound of the twinkle x range; the right bound is the constant 240 in update.
     */
    public short spawnMinX;
    /**
     * Fifteen sprites made in bindContent, all cut from sparkleDef; null before that and again
     * after dispose.
     */
    public ResourceHolder[] sparkles = null;
    /**
     * Text whose character with code 131 is replaced by the missing star count in layoutArrows.
     */
    public ShortKey unlockTemplate;
    public EntityGroup twinkleAnimation;
    public SpriteGroup sparkleGroup;
    public EntityGroup selectAnimation;
    /**
     * Sparkle picks draw from indices 0 to activeSparkles - 1; dispose detaches the sparkles only
     * when this is above 0.
     */
    public int activeSparkles;
    public TextLabel unlockLabel;
    public ImageWidget scrollIndicator;
    public ResourceHolder tabSprite;
    /**
     * Milliseconds gathered while the twinkle animation is not listening; a twinkle starts at
     * 1500.
     */
    public int twinkleTimer;
    /**
     * Animation position in ms at which a running twinkle is stopped and its sprite hidden.
     */
    public int twinkleDuration;
    public TextLabel starsLabel;
    public EntityGroup idleAnimation;
    public TextLabel levelLabel;
    public short spawnMaxY;
    /**
     * Three images, one of which is picked at random for each twinkle.
     */
    public ByteRecord[] twinkleFrames = null;
    public ResourceHolder twinkleSprite;
    public EntityGroup panelAnimation;
    public SpriteSheet sparkleDef;
    /**
     * Milliseconds gathered while no transition is listening; a sparkle plays at 1500.
     */
    public int sparkleTimer;
    /**
     * Started on each tab change; reaching 400 ms triggers spawnEntities and restarts the idle
     * animation.
     */
    public EntityGroup transitionAnimation;

    public TourScene(int screenId, int resourceId) {
        super(screenId, resourceId);
    }

    @Override
    public final void attachRoot() {
        super.attachRoot();
        // Restores the tab last stored by dispatchCommand in TourStage.levelIndex; a value outside
        // 0..itemCount leaves the selection as it is.
        int category = ((TourStage)GameUtils.currentSlotSet(GameUtils.getMenu())).levelIndex;
        if (category >= 0 && category <= this.holder.itemCount) {
            GameUtils.selectItem(category, false, false, true, this.holder);
        }
        // The selected row of the selected tab's list is passed to insertAfter with the game
        // session before the layout is refreshed.
        GameUtils.insertAfter((Widget2)GameUtils.getItem(this.items[this.holder.selected].selected, this.items[this.holder.selected]), GameUtils.gameData.gameSession);
        this.layoutArrows();
    }

    @Override
    public final void loadContent() {
        super.loadContent();
        // Every widget here comes from record 1310760 by index: the tab lists are 9 to 13, the
        // animations 14 to 16, 20 to 22 and 27, and the twinkle images 23 to 25.
        this.focusedPart = GameUtils.getWidget(GameUtils.loadRecord(1310760), 8);
        this.unlockLabel = GameUtils.getPaintedSprite(GameUtils.loadRecord(1310760), 7);
        this.unlockTemplate = GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 64);
        this.scrollTarget = GameUtils.getSpriteGroup(GameUtils.loadRecord(1310760), 1);
        for (int i = 0; i < 5; i++) {
            this.items[i] = GameUtils.getSelectList(GameUtils.loadRecord(1310760), 9 + i);
            // Each tab list has its capacity set to 8.
            GameUtils.setCapacity(8, (ListView)this.items[i]);
        }
        // The scroll indicator is a new image widget showing data source 6; bindContent attaches
        // it to holder.
        this.scrollIndicator = new ImageWidget();
        GameUtils.setOwner(GameUtils.getDataSource(GameUtils.loadRecord(1310760), 6), this.scrollIndicator);
        this.starsLabel = GameUtils.getPaintedSprite(GameUtils.loadRecord(1310760), 4);
        this.levelLabel = GameUtils.getPaintedSprite(GameUtils.loadRecord(1310760), 5);
        this.introAnimation = GameUtils.getEntityGroup(GameUtils.loadRecord(1310760), 14);
        this.panelAnimation = GameUtils.getEntityGroup(GameUtils.loadRecord(1310760), 15);
        this.transitionAnimation = GameUtils.getEntityGroup(GameUtils.loadRecord(1310760), 20);
        this.idleAnimation = GameUtils.getEntityGroup(GameUtils.loadRecord(1310760), 21);
        this.sparkleAnimation = GameUtils.getEntityGroup(GameUtils.loadRecord(1310760), 22);
        this.sparkleDef = GameUtils.getSegmentData(GameUtils.loadRecord(1310760), 18);
        this.sparkleGroup = GameUtils.getSpriteGroup(GameUtils.loadRecord(1310760), 19);
        this.selectAnimation = GameUtils.getEntityGroup(GameUtils.loadRecord(1310760), 16);
        this.tabSprite = GameUtils.getResourceHolder(GameUtils.loadRecord(1310760), 17);
        this.twinkleAnimation = GameUtils.getEntityGroup(GameUtils.loadRecord(1310760), 27);
        // A twinkle lasts 120 ms of animation position before update hides it.
        this.twinkleDuration = 120;
        this.twinkleSprite = GameUtils.getResourceHolder(GameUtils.loadRecord(1310760), 26);
        this.twinkleFrames = new ByteRecord[3];
        for (int i = 0; i < 3; i++) {
            this.twinkleFrames[i] = GameUtils.getDataSource(GameUtils.loadRecord(1310760), 23 + i);
        }
        this.spawnMinX = 185;
        this.spawnMinY = 97;
        this.spawnMaxY = 202;
    }

    @Override
    public final boolean handleEvent(Widget2 source, int event, int param) {
        // Event -124 from a widget whose grandparent is holder restarts the panel, transition and
        // select animations and re-selects row 0 of the current tab.
        if (event == -124 && source.parentGroup.parentGroup == this.holder) {
            // Each restart rewinds to 0 and stops the animation before addListener, then clears
            // stopped so that it runs from the start.
            this.panelAnimation.position = 0;
            this.panelAnimation.stopped = true;
            GameUtils.addListener((EventAdapter)this.panelAnimation);
            this.panelAnimation.stopped = false;
            // The sparkle effect is only rewound and stopped here; update keeps sparkleTimer at 0
            // while the transition listens, so no sparkle plays during it.
            this.sparkleAnimation.position = 0;
            this.sparkleAnimation.stopped = true;
            this.transitionAnimation.position = 0;
            this.transitionAnimation.stopped = true;
            GameUtils.addListener((EventAdapter)this.transitionAnimation);
            this.transitionAnimation.stopped = false;
            this.selectAnimation.position = 0;
            this.selectAnimation.stopped = true;
            GameUtils.addListener((EventAdapter)this.selectAnimation);
            this.selectAnimation.stopped = false;
            this.refreshArrows(true);
        }
        // The event is always offered to the base class as well, and its answer is returned.
        if (super.handleEvent(source, event, param)) {
            return true;
        }
        return false;
    }

    @Override
    public final void bindContent() {
        super.bindContent();
        // The indicator is attached to holder at (68, 47).
        GameUtils.attachNode(this.holder, this.scrollIndicator);
        GameUtils.setOrigin((short)68, (short)47, this.scrollIndicator);
        // selectedName and selectedInfo are each 155 wide and one line of the arrow font high, and
        // each gets one TextLabel child that layoutArrows fills for the selected row.
        GameUtils.setSize((short)155, (short)GameUtils.getLineHeight(this.leftArrowSprite), this.selectedName);
        GameUtils.setSize((short)155, (short)GameUtils.getLineHeight(this.leftArrowSprite), this.selectedInfo);
        TextLabel nameLabel = new TextLabel();
        GameUtils.attachNode(this.selectedName, nameLabel);
        GameUtils.setFont(this.leftArrowSprite, nameLabel);
        TextLabel infoLabel = new TextLabel();
        GameUtils.attachNode(this.selectedInfo, infoLabel);
        GameUtils.setFont(this.leftArrowSprite, infoLabel);
        Buffers menu = GameUtils.getMenu();
        for (int i = 0; i < 5; i++) {
            // A tier's list is filled only when the star count reaches its starsRequired; a locked
            // tier keeps an empty list, which layoutArrows shows as the unlock message.
            if (GameUtils.countEntries(menu.tour) >= ((Tier)menu.tour.log.items.elementAt(i)).starsRequired) {
                Tier category = (Tier)GameUtils.getMenu().tour.log.items.elementAt(i);
                int size = category.gigs.items.size();
                for (int j = 0; j < size; j++) {
                    ListView list = this.items[i];
                    Gig item = GameUtils.slotAt(j, category);
                    int count = list.itemCount;
                    CheckBoxItem listItem = new CheckBoxItem();
                    // Each row holds two labels, the gig text at (10, 0) and its song name one
                    // line below, both wrapped to 155 pixels.
                    ShortKey name = GameUtils.buildText(item);
                    ShortKey description = GameUtils.gigSongName(item);
                    GameUtils.wrapText(name, this.leftArrowSprite, 155);
                    GameUtils.wrapText(description, this.leftArrowSprite, 155);
                    TextLabel titleLabel = new TextLabel();
                    GameUtils.setSize((short)155, (short)GameUtils.getLineHeight(this.leftArrowSprite), titleLabel);
                    GameUtils.setLabelText(name, true, titleLabel);
                    GameUtils.setFont(this.rightArrowSprite, titleLabel);
                    GameUtils.attachNode(listItem, titleLabel);
                    GameUtils.setOrigin((short)10, (short)0, titleLabel);
                    TextLabel descriptionLabel = new TextLabel();
                    GameUtils.setSize((short)155, (short)GameUtils.getLineHeight(this.leftArrowSprite), descriptionLabel);
                    GameUtils.setLabelText(description, true, descriptionLabel);
                    GameUtils.setFont(this.rightArrowSprite, descriptionLabel);
                    GameUtils.attachNode(listItem, descriptionLabel);
                    GameUtils.setOrigin((short)10, (short)GameUtils.getLineHeight(this.leftArrowSprite), descriptionLabel);
                    // Row command: 0 when hasEnough fails for the gig's tier; otherwise 164 for a
                    // single gig, 165 when its owner's kind is 2, else 163, which are the three
                    // that dispatchCommand acts on.
                    int command = 0;
                    if (GameUtils.hasEnough(item, item.tier)) {
                        if (GameUtils.isSingle(item)) {
                            command = 164;
                        } else if (item.owner.getKind() == 2) {
                            command = 165;
                        } else {
                            command = 163;
                        }
                    }
                    listItem.command = (short)command;
                    // Rows are made 175 by 86 with state 12 and appended at the end of the list;
                    // layoutArrows later resizes them to 82 or 44.
                    GameUtils.setSize((short)175, (short)86, listItem);
                    GameUtils.setVisible(true, listItem);
                    listItem.state = 12;
                    GameUtils.insertRow(list, listItem, count);
                }
                GameUtils.initSequence(i, this);
            }
        }
        // initSequence runs again for every tab that ended up with rows, including those just
        // filled above.
        for (int i = 0; i < 5; i++) {
            if (this.items[i].itemCount > 0) {
                GameUtils.initSequence(i, this);
            }
        }
        // star count prefixed with the star glyph
        ShortKey stars = new ShortKey(GameUtils.countEntries(GameUtils.getMenu().tour));
        // Code 8308 is put at index 0, the same code that layoutArrows uses for a reached level
        // and in the unlock text.
        GameUtils.insertValue(0, (short)8308, stars);
        GameUtils.setLabelText(stars, true, this.starsLabel);
        // Same restore of the stored tab as in attachRoot.
        int category = ((TourStage)GameUtils.currentSlotSet(GameUtils.getMenu())).levelIndex;
        if (category >= 0 && category <= this.holder.itemCount) {
            GameUtils.selectItem(category, false, false, true, this.holder);
        }
        // Fifteen sparkle sprites share sparkleDef; each is set to the frame its own index field
        // holds and added to sparkleGroup.
        this.sparkles = new ResourceHolder[15];
        for (int i = 0; i < 15; i++) {
            this.sparkles[i] = new ResourceHolder();
            this.sparkles[i].source = this.sparkleDef;
            GameUtils.setFrame(this.sparkles[i].index, this.sparkles[i]);
            GameUtils.attachNode(this.sparkleGroup, this.sparkles[i]);
        }
        // Lists and the tab selection are ready before layoutArrows and refreshArrows read them;
        // spawnEntities then runs before the intro animation and the root start listening.
        GameUtils.insertAfter((Widget2)GameUtils.getItem(this.holder.selected, this.holder), GameUtils.gameData.gameSession);
        this.layoutArrows();
        this.refreshArrows(true);
        GameUtils.spawnEntities(this);
        GameUtils.addListener((EventAdapter)this.introAnimation);
        this.introAnimation.stopped = false;
        GameUtils.addListener((EventAdapter)this.root);
    }

    @Override
    public final void update(int time, int delta) {
        // Past 400 ms the transition is stopped and removed, spawnEntities runs, and the idle
        // animation is removed, rewound and added again so that it restarts.
        if (this.transitionAnimation.position >= 400) {
            this.transitionAnimation.position = 0;
            this.transitionAnimation.stopped = true;
            GameUtils.removeListener((EventAdapter)this.transitionAnimation);
            GameUtils.spawnEntities(this);
            this.idleAnimation.position = 0;
            this.idleAnimation.stopped = true;
            GameUtils.removeListener((EventAdapter)this.idleAnimation);
            GameUtils.addListener((EventAdapter)this.idleAnimation);
            this.idleAnimation.stopped = false;
        }
        // Sparkle time builds only while no transition is listening and stays 0 during one, so the
        // first sparkle comes at least 1500 ms after a transition ends.
        if (!GameUtils.hasListener((EventAdapter)this.transitionAnimation)) {
            this.sparkleTimer += delta;
        } else {
            this.sparkleTimer = 0;
        }
        if (this.sparkleTimer >= 1500) {
            this.sparkleTimer = 0;
            this.sparkleAnimation.position = 0;
            this.sparkleAnimation.stopped = true;
            // The first child track of the sparkle animation is pointed at a random sparkle among
            // the first activeSparkles before the animation restarts from 0.
            ScriptNode track = (ScriptNode)this.sparkleAnimation.children.elementAt(0);
            track.target = this.sparkles[GameUtils.randomRange(0, this.activeSparkles - 1)];
            track.offset = track.offset;
            track.kind = 0;
            GameUtils.addListener((EventAdapter)this.sparkleAnimation);
            this.sparkleAnimation.stopped = false;
        }
        // Twinkle time builds only while the twinkle animation is not listening and is not reset
        // here; with 33 ms ticks a twinkle is due after 46 ticks (1518 ms).
        if (!GameUtils.hasListener((EventAdapter)this.twinkleAnimation)) {
            this.twinkleTimer += delta;
        }
        // A twinkle that reaches twinkleDuration is stopped and removed, and its sprite is hidden.
        if (this.twinkleAnimation.position >= this.twinkleDuration) {
            this.twinkleAnimation.position = 0;
            this.twinkleAnimation.stopped = true;
            GameUtils.removeListener((EventAdapter)this.twinkleAnimation);
            GameUtils.setVisible(false, this.twinkleSprite);
        }
        if (this.twinkleTimer >= 1500) {
            this.twinkleTimer = 0;
            // A twinkle uses one of three frames at random and is centred on a random x between
            // spawnMinX and 240 and a random y between spawnMinY and spawnMaxY; x 200 with width
            // 20 gives left 190.
            int frameIndex = GameUtils.randomRange(0, 2);
            this.twinkleSprite.source.image = this.twinkleFrames[frameIndex];
            GameUtils.setOrigin((short)(GameUtils.randomRange(this.spawnMinX, (short)240) - this.twinkleSprite.width / 2), GameUtils.randomRange(this.spawnMinY, this.spawnMaxY), this.twinkleSprite);
            GameUtils.setFrame(0, this.twinkleSprite);
            GameUtils.setVisible(true, this.twinkleSprite);
            GameUtils.restartTimer(this.twinkleAnimation, 0);
        }
    }

    @Override
    public final void dispose() {
        // The indicator is detached from holder before being dropped.
        if (this.scrollIndicator != null) {
            GameUtils.attachNode((SpriteGroup)null, (Widget2)this.scrollIndicator);
            this.scrollIndicator = null;
        }
        // The intro, panel, select and twinkle animations are dereferenced without a null check
        // and are set in loadContent.
        this.introAnimation.position = 0;
        this.introAnimation.stopped = true;
        GameUtils.removeListener((EventAdapter)this.introAnimation);
        this.introAnimation = null;
        this.panelAnimation.position = 0;
        this.panelAnimation.stopped = true;
        GameUtils.removeListener((EventAdapter)this.panelAnimation);
        this.panelAnimation = null;
        if (this.sparkleAnimation != null) {
            this.sparkleAnimation.position = 0;
            this.sparkleAnimation.stopped = true;
            GameUtils.removeListener((EventAdapter)this.sparkleAnimation);
            this.sparkleAnimation = null;
        }
        this.selectAnimation.position = 0;
        this.selectAnimation.stopped = true;
        GameUtils.removeListener((EventAdapter)this.selectAnimation);
        this.selectAnimation = null;
        this.twinkleAnimation.position = 0;
        this.twinkleAnimation.stopped = true;
        GameUtils.removeListener((EventAdapter)this.twinkleAnimation);
        this.twinkleAnimation = null;
        this.twinkleFrames = null;
        GameUtils.removeListener((EventAdapter)this.root);
        // Sparkle sprites are detached from sparkleGroup only when activeSparkles is above 0;
        // otherwise the array is kept.
        if (this.sparkles != null && this.activeSparkles > 0) {
            for (int i = 0; i < 15; i++) {
                GameUtils.attachNode((SpriteGroup)null, (Widget2)this.sparkles[i]);
            }
            this.sparkles = null;
        }
        if (this.transitionAnimation != null) {
            this.transitionAnimation.position = 0;
            this.transitionAnimation.stopped = true;
            GameUtils.removeListener((EventAdapter)this.transitionAnimation);
            // The transition and idle animations also lose all their children before being
            // dropped.
            GameUtils.removeAllChildren(this.transitionAnimation);
            this.transitionAnimation = null;
        }
        if (this.idleAnimation != null) {
            this.idleAnimation.position = 0;
            this.idleAnimation.stopped = true;
            GameUtils.removeListener((EventAdapter)this.idleAnimation);
            GameUtils.removeAllChildren(this.idleAnimation);
            this.idleAnimation = null;
        }
        if (this.sparkleGroup != null) {
            GameUtils.attachNode((SpriteGroup)null, (Widget2)this.sparkleGroup);
            this.sparkleGroup = null;
        }
        // The base dispose runs last, after this screen's own widgets and listeners are released.
        super.dispose();
    }

    @Override
    public final void layoutArrows() {
        // page is the selected tab's list, read before anything is changed.
        SelectList page = GameUtils.getSceneAt(this.holder.selected, this);
        int selected = page.selected;
        int count = page.itemCount;
        // selectedName and selectedInfo are detached first and are re-attached below only into the
        // selected row of a tier at its limit.
        GameUtils.attachNode((SpriteGroup)null, (Widget2)this.selectedName);
        GameUtils.attachNode((SpriteGroup)null, (Widget2)this.selectedInfo);
        boolean empty;
        if (count == 0) {
            empty = true;
        } else {
            empty = false;
        }
        // The indicator and the unlock message show only when the tab has no rows, as for a tier
        // that bindContent left locked.
        GameUtils.setVisible(empty, this.scrollIndicator);
        GameUtils.setVisible(empty, (Widget2)this.unlockLabel);
        // The row work runs only for a selection inside 0..count-1, so an empty tab skips it.
        if (selected >= 0 && selected < count) {
            GameUtils.attachNode((SpriteGroup)null, (Widget2)this.levelLabel);
            for (int i = 0; i < count; i++) {
                CheckBoxItem listItem = GameUtils.getItem(i, page);
                if (i == selected) {
                    int tab = this.holder.selected;
                    Tier category = (Tier)GameUtils.getMenu().tour.log.items.elementAt(tab);
                    Gig item = GameUtils.slotAt(this.items[tab].selected, category);
                    if (!GameUtils.isSingle(item)) {
                        // Stars below 0 count as 0; 3 stars give three 8308 glyphs and then two
                        // 8321 glyphs.
                        int level = item.stars;
                        if (level < 0) {
                            level = 0;
                        }
                        // five glyphs: filled for each level reached, empty for the rest
                        ShortKey levelText = new ShortKey("     ");
                        GameUtils.ensureLength(5, levelText);
                        for (int j = 0; j < level; j++) {
                            levelText.bits[j] = 8308;
                        }
                        for (int j = level; j < 5; j++) {
                            levelText.bits[j] = 8321;
                        }
                        GameUtils.setLabelText(levelText, true, this.levelLabel);
                        GameUtils.setFont(this.leftArrowSprite, this.levelLabel);
                        // The star row appears only on the selected row, at (10, 50), and only for
                        // a gig for which isSingle is false.
                        GameUtils.attachNode(listItem, this.levelLabel);
                        GameUtils.setOrigin((short)10, (short)50, this.levelLabel);
                    }
                }
            }
            int tab = this.holder.selected;
            Tier category = (Tier)GameUtils.getMenu().tour.log.items.elementAt(tab);
            // The highlight's parent is remembered before the highlight is detached.
            SpriteGroup highlightParent = this.focusedPart.parentGroup;
            GameUtils.attachNode((SpriteGroup)null, this.focusedPart);
            int size = category.gigs.items.size();
            int itemIndex = this.items[tab].selected;
            // This block runs only when isAtLimit holds for the tier and its tour.
            if (GameUtils.isAtLimit(category, category.tour)) {
                for (int i = 0; i < size; i++) {
                    Gig item = GameUtils.slotAt(i, category);
                    CheckBoxItem listItem = GameUtils.getItem(i, this.items[tab]);
                    if (i == itemIndex) {
                        // In the selected row the row's own two labels are hidden, and the shared
                        // selectedName and selectedInfo take their place at (10, 12) and (10, 31).
                        GameUtils.setVisible(false, GameUtils.nodeAt(0, listItem));
                        GameUtils.setVisible(false, GameUtils.nodeAt(1, listItem));
                        ShortKey name = GameUtils.buildText(item);
                        ShortKey description = GameUtils.gigSongName(item);
                        GameUtils.setLabelText(name, true, (TextLabel)GameUtils.nodeAt(0, this.selectedName));
                        GameUtils.setLabelText(description, true, (TextLabel)GameUtils.nodeAt(0, this.selectedInfo));
                        TextLabel nameLabel = (TextLabel)GameUtils.nodeAt(0, this.selectedName);
                        GameUtils.setFont(this.leftArrowSprite, nameLabel);
                        GameUtils.attachNode((SpriteGroup)listItem, (Widget2)this.selectedName);
                        GameUtils.setOrigin((short)10, (short)12, this.selectedName);
                        GameUtils.attachNode((SpriteGroup)listItem, (Widget2)this.selectedInfo);
                        GameUtils.setOrigin((short)10, (short)31, this.selectedInfo);
                        Widget2 infoChild = GameUtils.nodeAt(0, this.selectedInfo);
                        // Each shared label's child is sized to the width of its first line and to
                        // one line of its font in height.
                        GameUtils.setSize(((TextLabel)GameUtils.nodeAt(0, this.selectedInfo)).lineWidths[0], (short)GameUtils.getLineHeight(((TextLabel)GameUtils.nodeAt(0, this.selectedInfo)).font), infoChild);
                        BitmapFont[] styles = new BitmapFont[2];
                        BitmapFont first = GameUtils.getFont(GameUtils.loadRecord(3375207), 5);
                        BitmapFont second = GameUtils.getFont(GameUtils.loadRecord(3375207), 5);
                        styles[0] = first;
                        styles[1] = second;
                        GameUtils.setFonts(styles, (short)2, (TextLabel)GameUtils.nodeAt(0, this.selectedName));
                        TextLabel nameChild = (TextLabel)GameUtils.nodeAt(0, this.selectedName);
                        GameUtils.setSize(((TextLabel)GameUtils.nodeAt(0, this.selectedName)).lineWidths[0], (short)GameUtils.getLineHeight(((TextLabel)GameUtils.nodeAt(0, this.selectedName)).font), nameChild);
                        boolean available;
                        if (GameUtils.hasEnough(item, item.tier)) {
                            available = true;
                        } else {
                            available = false;
                        }
                        // arrowsVisible follows hasEnough for the selected gig, the same test that
                        // gave its row a nonzero command in bindContent.
                        this.arrowsVisible = available;
                    } else {
                        // Every other row gets style fonts 6 and 9 and has its own two labels
                        // shown again.
                        BitmapFont[] styles = new BitmapFont[2];
                        BitmapFont first = GameUtils.getFont(GameUtils.loadRecord(3375207), 6);
                        BitmapFont second = GameUtils.getFont(GameUtils.loadRecord(3375207), 9);
                        styles[0] = first;
                        styles[1] = second;
                        GameUtils.setFonts(styles, (short)2, (TextLabel)GameUtils.nodeAt(0, listItem));
                        GameUtils.setVisible(true, GameUtils.nodeAt(0, listItem));
                        GameUtils.setVisible(true, GameUtils.nodeAt(1, listItem));
                    }
                }
            }
            if (this.focusedPart.parentGroup != null) {
                GameUtils.attachNode(highlightParent, this.focusedPart);
                GameUtils.moveToBack(this.focusedPart, this.focusedPart.parentGroup);
                GameUtils.invalidate(this.focusedPart);
            }
            GameUtils.updateLinkedPair((ListScreen)this);
            // The highlight then goes into the selected row at (6, 8) and is moved to the back of
            // that row.
            GameUtils.attachNode(GameUtils.getItem(selected, page), this.focusedPart);
            GameUtils.setOrigin((short)6, (short)8, this.focusedPart);
            GameUtils.moveToBack(this.focusedPart, this.focusedPart.parentGroup);
            GameUtils.invalidate(this.focusedPart);
        }
        SelectList current = GameUtils.getSceneAt(this.holder.selected, this);
        int currentCount = current.itemCount;
        int currentSelected = current.selected;
        // Rows are restacked, the selected one 82 high and the others 44, each placed at the
        // previous row's top plus height; with row 1 selected and row 0 at top 0, rows start at 0,
        // 44 and 126.
        for (int i = 0; i < currentCount; i++) {
            if (i == currentSelected) {
                GameUtils.setSize((short)175, (short)82, GameUtils.getItem(i, current));
            } else {
                GameUtils.setSize((short)175, (short)44, GameUtils.getItem(i, current));
            }
            if (i > 0) {
                CheckBoxItem listItem = GameUtils.getItem(i, current);
                GameUtils.setOrigin((short)0, (short)(GameUtils.getItem(i - 1, current).top + GameUtils.getItem(i - 1, current).height), listItem);
            }
        }
        BitmapFont[] styles = new BitmapFont[2];
        BitmapFont first = GameUtils.getFont(GameUtils.loadRecord(3375207), 0);
        BitmapFont second = GameUtils.getFont(GameUtils.loadRecord(3375207), 9);
        styles[0] = first;
        styles[1] = second;
        GameUtils.setFonts(styles, (short)2, this.unlockLabel);
        // the template's placeholder glyph is replaced by the missing star count
        ShortKey unlockText = new ShortKey(this.unlockTemplate);
        int placeholder = GameUtils.indexOfShort((short)131, 0, this.unlockTemplate);
        int tab = this.holder.selected;
        // missing is the star requirement minus the star count, followed by two spaces whose last
        // is replaced with 8308; 20 required and 17 held give 3, a space and the glyph.
        ShortKey missing = new ShortKey(((Tier)GameUtils.getMenu().tour.log.items.elementAt(tab)).starsRequired - GameUtils.countEntries(GameUtils.getMenu().tour));
        GameUtils.appendShorts(GameUtils.stringToArray("  ").bits, missing);
        int last = GameUtils.lengthOf(missing.bits) - 1;
        missing.bits[last] = 8308;
        GameUtils.appendString(placeholder, missing, 1, unlockText);
        GameUtils.setLabelText(unlockText, true, this.unlockLabel);
        // Indicator and message are stacked around y 134 with a 2-pixel gap: label 30 and
        // indicator 40 high give indicator top 134 - 72 / 2 = 98 and message top 98 + holder.top +
        // 42.
        int indicatorTop = 134 - (this.unlockLabel.height + this.scrollIndicator.height + 2) / 2;
        GameUtils.setOrigin(this.scrollIndicator.left, (short)indicatorTop, this.scrollIndicator);
        GameUtils.setSize((short)155, this.unlockLabel.height, this.unlockLabel);
        short labelTop = (short)(indicatorTop + this.holder.top + this.scrollIndicator.height + 2);
        GameUtils.setOrigin(this.unlockLabel.left, labelTop, this.unlockLabel);
        // The base layout runs after this screen's own changes.
        super.layoutArrows();
    }

    @Override
    public final void refreshArrows(boolean animate) {
        // On a tab with rows, row 0 is selected, recorded as the label of the list's parent item
        // and laid out; the tab sprite then shows the frame numbered by the tab index.
        if (this.items[this.holder.selected].itemCount > 0) {
            GameUtils.selectItem(0, false, false, true, this.items[this.holder.selected]);
            CheckBoxItem first = GameUtils.getItem(0, this.items[this.holder.selected]);
            ((CheckBoxItem)this.items[this.holder.selected].parentGroup).label = first;
            this.layoutArrows();
        }
        GameUtils.setFrame(this.holder.selected, this.tabSprite);
        // The base version always gets false, whatever animate was.
        super.refreshArrows(false);
    }

    @Override
    public final boolean dispatchCommand(int command) {
        int result = command;
        // Row commands 163 to 165 store the tab, the row and the owner's default label in the
        // TourStage, which attachRoot and bindContent read back as the tab to select.
        if (command == 163 || command == 164 || command == 165) {
            int tab = this.holder.selected;
            int index = this.items[tab].selected;
            TourStage selection = (TourStage)GameUtils.currentSlotSet(GameUtils.getMenu());
            Gig item = GameUtils.slotAt(index, (Tier)GameUtils.getMenu().tour.log.items.elementAt(tab));
            selection.levelIndex = tab;
            selection.entryIndex = index;
            selection.itemId = item.owner.defaultLabel;
            // 165 goes on as 134; 163 and 164 store a song index and go on as 136.
            if (command == 165) {
                result = 134;
            } else {
                int price = item.songIndex;
                // A song index of -1 means the owner's getDefaultLabel is stored instead.
                if (price == -1) {
                    price = item.owner.getDefaultLabel();
                }
                selection.songIndex = price;
                result = 136;
            }
        }
        // Any other command reaches the base unchanged.
        return super.dispatchCommand(result);
    }
}
