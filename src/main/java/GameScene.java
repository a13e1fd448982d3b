public final class GameScene
extends ListScreen {
    public Animation sparkleAnimation;
    public short spawnMinY;
    public Animation introAnimation;
    public short spawnMinX;
    public Sprite[] sparkles = null;
    public Text unlockTemplate;
    public Animation twinkleAnimation;
    public SpriteGroup sparkleGroup;
    public Animation selectAnimation;
    public int activeSparkles;
    public Label unlockLabel;
    public ScrollIndicator scrollIndicator;
    public Sprite tabSprite;
    public int twinkleTimer;
    public int twinkleDuration;
    public Label starsLabel;
    public Animation idleAnimation;
    public Label levelLabel;
    public short spawnMaxY;
    public Bitmap[] twinkleFrames = null;
    public Sprite twinkleSprite;
    public Animation panelAnimation;
    public SpriteDef sparkleDef;
    public int sparkleTimer;
    public Animation transitionAnimation;

    public GameScene(int n, int n2) {
        super(n, n2);
    }

    @Override
    public final void resetDialog() {
        super.resetDialog();
        int category = ((ShopSelection)GameUtils.currentSlotSet(GameUtils.getMenu())).categoryIndex;
        if (category >= 0 && category <= this.tabs.itemCount) {
            GameUtils.selectItem(category, false, false, true, this.tabs);
        }
        GameUtils.setOwner((Widget)GameUtils.getItem(this.tabLists[this.tabs.selectedIndex].selectedIndex, this.tabLists[this.tabs.selectedIndex]), GameUtils.gameData.alphabetizeWords);
        this.refresh();
    }

    @Override
    public final void bindUnit() {
        super.bindUnit();
        this.highlight = GameUtils.getWidget(GameUtils.loadRecord(1310760), 8);
        this.unlockLabel = GameUtils.getPaintedSprite(GameUtils.loadRecord(1310760), 7);
        this.unlockTemplate = GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 64);
        this.frame = GameUtils.getSpriteGroup(GameUtils.loadRecord(1310760), 1);
        for (int i = 0; i < 5; i++) {
            this.tabLists[i] = GameUtils.getSelectList(GameUtils.loadRecord(1310760), 9 + i);
            GameUtils.setCapacity(8, (ListView)this.tabLists[i]);
        }
        this.scrollIndicator = new ScrollIndicator();
        GameUtils.setImage(GameUtils.resolveRef(GameUtils.loadRecord(1310760), 6), this.scrollIndicator);
        this.starsLabel = GameUtils.getPaintedSprite(GameUtils.loadRecord(1310760), 4);
        this.levelLabel = GameUtils.getPaintedSprite(GameUtils.loadRecord(1310760), 5);
        this.introAnimation = GameUtils.getEntityGroup(GameUtils.loadRecord(1310760), 14);
        this.panelAnimation = GameUtils.getEntityGroup(GameUtils.loadRecord(1310760), 15);
        this.transitionAnimation = GameUtils.getEntityGroup(GameUtils.loadRecord(1310760), 20);
        this.idleAnimation = GameUtils.getEntityGroup(GameUtils.loadRecord(1310760), 21);
        this.sparkleAnimation = GameUtils.getEntityGroup(GameUtils.loadRecord(1310760), 22);
        this.sparkleDef = GameUtils.resolveRef(GameUtils.loadRecord(1310760), 18);
        this.sparkleGroup = GameUtils.getSpriteGroup(GameUtils.loadRecord(1310760), 19);
        this.selectAnimation = GameUtils.getEntityGroup(GameUtils.loadRecord(1310760), 16);
        this.tabSprite = GameUtils.getSpriteGroup(GameUtils.loadRecord(1310760), 17);
        this.twinkleAnimation = GameUtils.getEntityGroup(GameUtils.loadRecord(1310760), 27);
        this.twinkleDuration = 120;
        this.twinkleSprite = GameUtils.getSpriteGroup(GameUtils.loadRecord(1310760), 26);
        this.twinkleFrames = new Bitmap[3];
        for (int i = 0; i < 3; i++) {
            this.twinkleFrames[i] = GameUtils.resolveRef(GameUtils.loadRecord(1310760), 23 + i);
        }
        this.spawnMinX = 185;
        this.spawnMinY = 97;
        this.spawnMaxY = 202;
    }

    @Override
    public final boolean onEvent(Widget source, int event, int param) {
        if (event == -124 && source.parent.parent == this.tabs) {
            Animation panel = this.panelAnimation;
            panel.elapsed = 0;
            panel.rewind = true;
            GameUtils.play((Timeline)this.panelAnimation);
            this.panelAnimation.rewind = false;
            Animation sparkle = this.sparkleAnimation;
            sparkle.elapsed = 0;
            sparkle.rewind = true;
            Animation transition = this.transitionAnimation;
            transition.elapsed = 0;
            transition.rewind = true;
            GameUtils.play((Timeline)this.transitionAnimation);
            this.transitionAnimation.rewind = false;
            Animation select = this.selectAnimation;
            select.elapsed = 0;
            select.rewind = true;
            GameUtils.play((Timeline)this.selectAnimation);
            this.selectAnimation.rewind = false;
            this.resetSelection(true);
        }
        if (super.onEvent(source, event, param)) {
            return true;
        }
        return false;
    }

    @Override
    public final void restoreSlots() {
        super.restoreSlots();
        GameUtils.attachLink(this.tabs, this.scrollIndicator);
        GameUtils.setPosition((short)68, (short)47, this.scrollIndicator);
        SpriteGroup nameGroup = this.nameGroup;
        GameUtils.setSize((short)155, (short)GameUtils.getDimension(this.font), nameGroup);
        SpriteGroup infoGroup = this.infoGroup;
        GameUtils.setSize((short)155, (short)GameUtils.getDimension(this.font), infoGroup);
        Label nameLabel = new Label();
        GameUtils.attachNode(this.nameGroup, nameLabel);
        GameUtils.setTexture(this.font, nameLabel);
        Label infoLabel = new Label();
        GameUtils.attachNode(this.infoGroup, infoLabel);
        GameUtils.setTexture(this.font, infoLabel);
        Game game = GameUtils.getMenu();
        for (int i = 0; i < 5; i++) {
            if (GameUtils.countEntries(game.player) >= ((ShopCategory)game.player.shop.categories.elementAt(i)).requiredStars) {
                ShopCategory category = (ShopCategory)GameUtils.getMenu().player.shop.categories.elementAt(i);
                int size = category.items.entries.size();
                for (int j = 0; j < size; j++) {
                    ListView list = this.tabLists[i];
                    ShopItem item = GameUtils.slotAt(j, category);
                    int count = list.itemCount;
                    ListItem listItem = new ListItem();
                    Text name = GameUtils.getName(item);
                    Text description = GameUtils.getDescription(item);
                    GameUtils.wrapText(name, this.font, 155);
                    GameUtils.wrapText(description, this.font, 155);
                    TextStyle style = this.textStyle;
                    Label titleLabel = new Label();
                    GameUtils.setSize((short)155, (short)GameUtils.getDimension(this.font), titleLabel);
                    GameUtils.setLabelText(name, true, titleLabel);
                    GameUtils.setTexture(style, titleLabel);
                    GameUtils.attachNode(listItem, titleLabel);
                    GameUtils.setPosition((short)10, (short)0, titleLabel);
                    Label descriptionLabel = new Label();
                    GameUtils.setSize((short)155, (short)GameUtils.getDimension(this.font), descriptionLabel);
                    GameUtils.setLabelText(description, true, descriptionLabel);
                    GameUtils.setTexture(style, descriptionLabel);
                    GameUtils.attachNode(listItem, descriptionLabel);
                    GameUtils.setPosition((short)10, (short)GameUtils.getDimension(this.font), descriptionLabel);
                    int command = 0;
                    if (GameUtils.hasEnough(item, item.requirement)) {
                        if (GameUtils.isOwned(item)) {
                            command = 164;
                        } else if (item.type.getKind() == 2) {
                            command = 165;
                        } else {
                            command = 163;
                        }
                    }
                    listItem.command = (short)command;
                    GameUtils.setSize((short)175, (short)86, listItem);
                    GameUtils.setVisible(true, listItem);
                    listItem.indent = 12;
                    GameUtils.insertRow(list, listItem, count);
                }
                GameUtils.initSequence(i, this);
            }
        }
        for (int i = 0; i < 5; i++) {
            if (this.tabLists[i].itemCount > 0) {
                GameUtils.initSequence(i, this);
            }
        }
        // star count prefixed with the star glyph
        Text stars = new Text(GameUtils.countEntries(GameUtils.getMenu().player));
        GameUtils.insertValue(0, (short)8308, stars);
        GameUtils.setLabelText(stars, true, this.starsLabel);
        int category = ((ShopSelection)GameUtils.currentSlotSet(GameUtils.getMenu())).categoryIndex;
        if (category >= 0 && category <= this.tabs.itemCount) {
            GameUtils.selectItem(category, false, false, true, this.tabs);
        }
        this.sparkles = new Sprite[15];
        for (int i = 0; i < 15; i++) {
            this.sparkles[i] = new Sprite();
            Sprite sprite = this.sparkles[i];
            sprite.def = this.sparkleDef;
            GameUtils.setFrame(sprite.frames, sprite);
            GameUtils.attachNode(this.sparkleGroup, this.sparkles[i]);
        }
        GameUtils.setOwner((Widget)GameUtils.getItem(this.tabs.selectedIndex, this.tabs), GameUtils.gameData.alphabetizeWords);
        this.refresh();
        this.resetSelection(true);
        GameUtils.spawnEntities(this);
        GameUtils.play((Timeline)this.introAnimation);
        this.introAnimation.rewind = false;
        GameUtils.play((Timeline)this.screenAnimation);
    }

    @Override
    public final void update(int time, int delta) {
        if (this.transitionAnimation.elapsed >= 400) {
            Animation transition = this.transitionAnimation;
            transition.elapsed = 0;
            transition.rewind = true;
            GameUtils.removeListener((Timeline)this.transitionAnimation);
            GameUtils.spawnEntities(this);
            Animation idle = this.idleAnimation;
            idle.elapsed = 0;
            idle.rewind = true;
            GameUtils.removeListener((Timeline)this.idleAnimation);
            GameUtils.play((Timeline)this.idleAnimation);
            this.idleAnimation.rewind = false;
        }
        if (!GameUtils.hasListener((Timeline)this.transitionAnimation)) {
            this.sparkleTimer += delta;
        } else {
            this.sparkleTimer = 0;
        }
        if (this.sparkleTimer >= 1500) {
            this.sparkleTimer = 0;
            Animation sparkle = this.sparkleAnimation;
            sparkle.elapsed = 0;
            sparkle.rewind = true;
            Track track = (SpriteTrack)this.sparkleAnimation.tracks.elementAt(0);
            track.target = this.sparkles[GameUtils.randomRange(0, this.activeSparkles - 1)];
            track.origin = track.origin;
            track.progress = 0;
            GameUtils.play((Timeline)this.sparkleAnimation);
            this.sparkleAnimation.rewind = false;
        }
        if (!GameUtils.hasListener((Timeline)this.twinkleAnimation)) {
            this.twinkleTimer += delta;
        }
        if (this.twinkleAnimation.elapsed >= this.twinkleDuration) {
            Animation twinkle = this.twinkleAnimation;
            twinkle.elapsed = 0;
            twinkle.rewind = true;
            GameUtils.removeListener((Timeline)twinkle);
            GameUtils.setVisible(false, this.twinkleSprite);
        }
        if (this.twinkleTimer >= 1500) {
            this.twinkleTimer = 0;
            int frameIndex = GameUtils.randomRange(0, 2);
            this.twinkleSprite.def.bitmap = this.twinkleFrames[frameIndex];
            GameUtils.setPosition((short)(GameUtils.randomRange(this.spawnMinX, (short)240) - this.twinkleSprite.width / 2), GameUtils.randomRange(this.spawnMinY, this.spawnMaxY), this.twinkleSprite);
            GameUtils.setFrame(0, this.twinkleSprite);
            GameUtils.setVisible(true, this.twinkleSprite);
            GameUtils.restartTimer(this.twinkleAnimation, 0);
        }
    }

    @Override
    public final void clearSlots() {
        if (this.scrollIndicator != null) {
            GameUtils.attachNode((SpriteGroup)null, (Widget)this.scrollIndicator);
            this.scrollIndicator = null;
        }
        Animation intro = this.introAnimation;
        intro.elapsed = 0;
        intro.rewind = true;
        GameUtils.removeListener((Timeline)intro);
        this.introAnimation = null;
        Animation panel = this.panelAnimation;
        panel.elapsed = 0;
        panel.rewind = true;
        GameUtils.removeListener((Timeline)panel);
        this.panelAnimation = null;
        if (this.sparkleAnimation != null) {
            Animation sparkle = this.sparkleAnimation;
            sparkle.elapsed = 0;
            sparkle.rewind = true;
            GameUtils.removeListener((Timeline)this.sparkleAnimation);
            this.sparkleAnimation = null;
        }
        Animation select = this.selectAnimation;
        select.elapsed = 0;
        select.rewind = true;
        GameUtils.removeListener((Timeline)select);
        this.selectAnimation = null;
        Animation twinkle = this.twinkleAnimation;
        twinkle.elapsed = 0;
        twinkle.rewind = true;
        GameUtils.removeListener((Timeline)twinkle);
        this.twinkleAnimation = null;
        this.twinkleFrames = null;
        GameUtils.removeListener((Timeline)this.screenAnimation);
        if (this.sparkles != null && this.activeSparkles > 0) {
            for (int i = 0; i < 15; i++) {
                GameUtils.attachNode((SpriteGroup)null, (Widget)this.sparkles[i]);
            }
            this.sparkles = null;
        }
        if (this.transitionAnimation != null) {
            Animation transition = this.transitionAnimation;
            transition.elapsed = 0;
            transition.rewind = true;
            GameUtils.removeListener((Timeline)this.transitionAnimation);
            GameUtils.releaseSlot(this.transitionAnimation);
            this.transitionAnimation = null;
        }
        if (this.idleAnimation != null) {
            Animation idle = this.idleAnimation;
            idle.elapsed = 0;
            idle.rewind = true;
            GameUtils.removeListener((Timeline)this.idleAnimation);
            GameUtils.releaseSlot(this.idleAnimation);
            this.idleAnimation = null;
        }
        if (this.sparkleGroup != null) {
            GameUtils.attachNode((SpriteGroup)null, (Widget)this.sparkleGroup);
            this.sparkleGroup = null;
        }
        super.clearSlots();
    }

    @Override
    public final void refresh() {
        PageList page = GameUtils.getSceneAt(this.tabs.selectedIndex, this);
        int selected = page.selectedIndex;
        int count = page.itemCount;
        GameUtils.attachNode((SpriteGroup)null, (Widget)this.nameGroup);
        GameUtils.attachNode((SpriteGroup)null, (Widget)this.infoGroup);
        boolean empty;
        if (count == 0) {
            empty = true;
        } else {
            empty = false;
        }
        GameUtils.setVisible(empty, this.scrollIndicator);
        GameUtils.setVisible(empty, (Widget)this.unlockLabel);
        if (selected >= 0 && selected < count) {
            GameUtils.attachNode((SpriteGroup)null, (Widget)this.levelLabel);
            for (int i = 0; i < count; i++) {
                ListItem listItem = GameUtils.getItem(i, page);
                if (i == selected) {
                    int tab = this.tabs.selectedIndex;
                    ShopCategory category = (ShopCategory)GameUtils.getMenu().player.shop.categories.elementAt(tab);
                    ShopItem item = GameUtils.slotAt(this.tabLists[tab].selectedIndex, category);
                    if (!GameUtils.isOwned(item)) {
                        int level = item.level;
                        if (level < 0) {
                            level = 0;
                        }
                        // five glyphs: filled for each level reached, empty for the rest
                        Text levelText = new Text("     ");
                        GameUtils.ensureLength(5, levelText);
                        for (int j = 0; j < level; j++) {
                            levelText.chars[j] = 8308;
                        }
                        for (int j = level; j < 5; j++) {
                            levelText.chars[j] = 8321;
                        }
                        GameUtils.setLabelText(levelText, true, this.levelLabel);
                        GameUtils.setTexture(this.font, this.levelLabel);
                        GameUtils.attachNode(listItem, this.levelLabel);
                        GameUtils.setPosition((short)10, (short)50, this.levelLabel);
                    }
                }
            }
            int tab = this.tabs.selectedIndex;
            ShopCategory category = (ShopCategory)GameUtils.getMenu().player.shop.categories.elementAt(tab);
            SpriteGroup highlightParent = this.highlight.parent;
            GameUtils.attachNode((SpriteGroup)null, this.highlight);
            int size = category.items.entries.size();
            int itemIndex = this.tabLists[tab].selectedIndex;
            if (GameUtils.isAtLimit(category, category.unlockKey)) {
                for (int i = 0; i < size; i++) {
                    ShopItem item = GameUtils.slotAt(i, category);
                    ListItem listItem = GameUtils.getItem(i, this.tabLists[tab]);
                    if (i == itemIndex) {
                        GameUtils.setVisible(false, GameUtils.nodeAt(0, listItem));
                        GameUtils.setVisible(false, GameUtils.nodeAt(1, listItem));
                        Text name = GameUtils.getName(item);
                        Text description = GameUtils.getDescription(item);
                        GameUtils.setLabelText(name, true, (Label)GameUtils.nodeAt(0, this.nameGroup));
                        GameUtils.setLabelText(description, true, (Label)GameUtils.nodeAt(0, this.infoGroup));
                        Label nameLabel = (Label)GameUtils.nodeAt(0, this.nameGroup);
                        GameUtils.setTexture(this.font, nameLabel);
                        GameUtils.attachNode((SpriteGroup)listItem, (Widget)this.nameGroup);
                        GameUtils.setPosition((short)10, (short)12, this.nameGroup);
                        GameUtils.attachNode((SpriteGroup)listItem, (Widget)this.infoGroup);
                        GameUtils.setPosition((short)10, (short)31, this.infoGroup);
                        Widget infoChild = GameUtils.nodeAt(0, this.infoGroup);
                        GameUtils.setSize(((Label)GameUtils.nodeAt(0, this.infoGroup)).lineWidths[0], (short)GameUtils.getDimension(((Label)GameUtils.nodeAt(0, this.infoGroup)).font), infoChild);
                        TextStyle[] styles = new TextStyle[2];
                        TextStyle first = GameUtils.getUnitState(GameUtils.loadRecord(3375207), 5);
                        TextStyle second = GameUtils.getUnitState(GameUtils.loadRecord(3375207), 5);
                        styles[0] = first;
                        styles[1] = second;
                        GameUtils.setBuffers(styles, (short)2, (Label)GameUtils.nodeAt(0, this.nameGroup));
                        Label nameChild = (Label)GameUtils.nodeAt(0, this.nameGroup);
                        GameUtils.setSize(((Label)GameUtils.nodeAt(0, this.nameGroup)).lineWidths[0], (short)GameUtils.getDimension(((Label)GameUtils.nodeAt(0, this.nameGroup)).font), nameChild);
                        boolean available;
                        if (GameUtils.hasEnough(item, item.requirement)) {
                            available = true;
                        } else {
                            available = false;
                        }
                        this.canBuy = available;
                    } else {
                        TextStyle[] styles = new TextStyle[2];
                        TextStyle first = GameUtils.getUnitState(GameUtils.loadRecord(3375207), 6);
                        TextStyle second = GameUtils.getUnitState(GameUtils.loadRecord(3375207), 9);
                        styles[0] = first;
                        styles[1] = second;
                        GameUtils.setBuffers(styles, (short)2, (Label)GameUtils.nodeAt(0, listItem));
                        GameUtils.setVisible(true, GameUtils.nodeAt(0, listItem));
                        GameUtils.setVisible(true, GameUtils.nodeAt(1, listItem));
                    }
                }
            }
            if (this.highlight.parent != null) {
                GameUtils.attachNode(highlightParent, this.highlight);
                Widget restored = this.highlight;
                GameUtils.moveToBack(restored, restored.parent);
                GameUtils.updateFocusRect(restored);
            }
            GameUtils.updateLinkedPair((ListScreen)this);
            Widget marker = this.highlight;
            GameUtils.attachNode(GameUtils.getItem(selected, page), marker);
            GameUtils.setPosition((short)6, (short)8, this.highlight);
            Widget moved = this.highlight;
            GameUtils.moveToBack(moved, moved.parent);
            GameUtils.updateFocusRect(moved);
        }
        PageList current = GameUtils.getSceneAt(this.tabs.selectedIndex, this);
        int currentCount = current.itemCount;
        int currentSelected = current.selectedIndex;
        for (int i = 0; i < currentCount; i++) {
            if (i == currentSelected) {
                GameUtils.setSize((short)175, (short)82, GameUtils.getItem(i, current));
            } else {
                GameUtils.setSize((short)175, (short)44, GameUtils.getItem(i, current));
            }
            if (i > 0) {
                ListItem listItem = GameUtils.getItem(i, current);
                GameUtils.setPosition((short)0, (short)(GameUtils.getItem(i - 1, current).top + GameUtils.getItem(i - 1, current).height), listItem);
            }
        }
        TextStyle[] styles = new TextStyle[2];
        TextStyle first = GameUtils.getUnitState(GameUtils.loadRecord(3375207), 0);
        TextStyle second = GameUtils.getUnitState(GameUtils.loadRecord(3375207), 9);
        styles[0] = first;
        styles[1] = second;
        GameUtils.setBuffers(styles, (short)2, this.unlockLabel);
        // the template's placeholder glyph is replaced by the missing star count
        Text unlockText = new Text(this.unlockTemplate);
        int placeholder = GameUtils.indexOfShort((short)131, 0, this.unlockTemplate);
        int tab = this.tabs.selectedIndex;
        Text missing = new Text(((ShopCategory)GameUtils.getMenu().player.shop.categories.elementAt(tab)).requiredStars - GameUtils.countEntries(GameUtils.getMenu().player));
        GameUtils.appendShorts(GameUtils.stringToArray("  ").chars, missing);
        int last = GameUtils.lengthOf(missing.chars) - 1;
        missing.chars[last] = 8308;
        GameUtils.appendString(placeholder, missing, 1, unlockText);
        GameUtils.setLabelText(unlockText, true, this.unlockLabel);
        int indicatorTop = 134 - (this.unlockLabel.height + this.scrollIndicator.height + 2) / 2;
        GameUtils.setPosition(this.scrollIndicator.left, (short)indicatorTop, this.scrollIndicator);
        GameUtils.setSize((short)155, this.unlockLabel.height, this.unlockLabel);
        short labelTop = (short)(indicatorTop + this.tabs.top + this.scrollIndicator.height + 2);
        GameUtils.setPosition(this.unlockLabel.left, labelTop, this.unlockLabel);
        super.refresh();
    }

    @Override
    public final void resetSelection(boolean animate) {
        if (this.tabLists[this.tabs.selectedIndex].itemCount > 0) {
            GameUtils.selectItem(0, false, false, true, this.tabLists[this.tabs.selectedIndex]);
            ListItem first = GameUtils.getItem(0, this.tabLists[this.tabs.selectedIndex]);
            ((ListItem)this.tabLists[this.tabs.selectedIndex].parent).focusedItem = first;
            this.refresh();
        }
        GameUtils.setFrame(this.tabs.selectedIndex, this.tabSprite);
        super.resetSelection(false);
    }

    @Override
    public final boolean handleCommand(int command) {
        int result = command;
        if (command == 163 || command == 164 || command == 165) {
            int tab = this.tabs.selectedIndex;
            int index = this.tabLists[tab].selectedIndex;
            ShopSelection selection = (ShopSelection)GameUtils.currentSlotSet(GameUtils.getMenu());
            ShopItem item = GameUtils.slotAt(index, (ShopCategory)GameUtils.getMenu().player.shop.categories.elementAt(tab));
            selection.categoryIndex = tab;
            selection.itemIndex = index;
            selection.itemId = item.type.id;
            if (command == 165) {
                result = 134;
            } else {
                int price = item.price;
                if (price == -1) {
                    price = item.type.getDefaultPrice();
                }
                selection.price = price;
                result = 136;
            }
        }
        return super.handleCommand(result);
    }
}
