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
        int category = ((ShopSelection)Engine.getSelection(Engine.getGame())).categoryIndex;
        if (category >= 0 && category <= this.tabs.itemCount) {
            Engine.select(category, false, false, true, this.tabs);
        }
        Engine.setOwner((Widget)Engine.getItem(this.tabLists[this.tabs.selectedIndex].selectedIndex, this.tabLists[this.tabs.selectedIndex]), Engine.defaults.alphabetizeWords);
        this.refresh();
    }

    @Override
    public final void bindUnit() {
        super.bindUnit();
        this.highlight = Engine.getWidget(Engine.getLayout(1310760), 8);
        this.unlockLabel = Engine.getLabel(Engine.getLayout(1310760), 7);
        this.unlockTemplate = Engine.getText(Engine.getLayout(-2143682462), 64);
        this.frame = Engine.getPanel(Engine.getLayout(1310760), 1);
        for (int i = 0; i < 5; i++) {
            this.tabLists[i] = Engine.getList(Engine.getLayout(1310760), 9 + i);
            Engine.setVisibleRows(8, (ListView)this.tabLists[i]);
        }
        this.scrollIndicator = new ScrollIndicator();
        Engine.setBitmap(Engine.getBitmap(Engine.getLayout(1310760), 6), this.scrollIndicator);
        this.starsLabel = Engine.getLabel(Engine.getLayout(1310760), 4);
        this.levelLabel = Engine.getLabel(Engine.getLayout(1310760), 5);
        this.introAnimation = Engine.getAnimation(Engine.getLayout(1310760), 14);
        this.panelAnimation = Engine.getAnimation(Engine.getLayout(1310760), 15);
        this.transitionAnimation = Engine.getAnimation(Engine.getLayout(1310760), 20);
        this.idleAnimation = Engine.getAnimation(Engine.getLayout(1310760), 21);
        this.sparkleAnimation = Engine.getAnimation(Engine.getLayout(1310760), 22);
        this.sparkleDef = Engine.getSpriteDef(Engine.getLayout(1310760), 18);
        this.sparkleGroup = Engine.getGroup(Engine.getLayout(1310760), 19);
        this.selectAnimation = Engine.getAnimation(Engine.getLayout(1310760), 16);
        this.tabSprite = Engine.getSprite(Engine.getLayout(1310760), 17);
        this.twinkleAnimation = Engine.getAnimation(Engine.getLayout(1310760), 27);
        this.twinkleDuration = 120;
        this.twinkleSprite = Engine.getSprite(Engine.getLayout(1310760), 26);
        this.twinkleFrames = new Bitmap[3];
        for (int i = 0; i < 3; i++) {
            this.twinkleFrames[i] = Engine.getBitmap(Engine.getLayout(1310760), 23 + i);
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
            Engine.play((Timeline)this.panelAnimation);
            this.panelAnimation.rewind = false;
            Animation sparkle = this.sparkleAnimation;
            sparkle.elapsed = 0;
            sparkle.rewind = true;
            Animation transition = this.transitionAnimation;
            transition.elapsed = 0;
            transition.rewind = true;
            Engine.play((Timeline)this.transitionAnimation);
            this.transitionAnimation.rewind = false;
            Animation select = this.selectAnimation;
            select.elapsed = 0;
            select.rewind = true;
            Engine.play((Timeline)this.selectAnimation);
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
        Engine.attachIndicator(this.tabs, this.scrollIndicator);
        Engine.setPosition((short)68, (short)47, this.scrollIndicator);
        SpriteGroup nameGroup = this.nameGroup;
        Engine.setSize((short)155, (short)Engine.getLineHeight(this.font), nameGroup);
        SpriteGroup infoGroup = this.infoGroup;
        Engine.setSize((short)155, (short)Engine.getLineHeight(this.font), infoGroup);
        Label nameLabel = new Label();
        Engine.setParent(this.nameGroup, nameLabel);
        Engine.setFont(this.font, nameLabel);
        Label infoLabel = new Label();
        Engine.setParent(this.infoGroup, infoLabel);
        Engine.setFont(this.font, infoLabel);
        Game game = Engine.getGame();
        for (int i = 0; i < 5; i++) {
            if (Engine.getStars(game.player) >= ((ShopCategory)game.player.shop.categories.elementAt(i)).requiredStars) {
                ShopCategory category = (ShopCategory)Engine.getGame().player.shop.categories.elementAt(i);
                int size = category.items.entries.size();
                for (int j = 0; j < size; j++) {
                    ListView list = this.tabLists[i];
                    ShopItem item = Engine.getEntry(j, category);
                    int count = list.itemCount;
                    ListItem listItem = new ListItem();
                    Text name = Engine.getName(item);
                    Text description = Engine.getDescription(item);
                    Engine.wrapText(name, this.font, 155);
                    Engine.wrapText(description, this.font, 155);
                    TextStyle style = this.textStyle;
                    Label titleLabel = new Label();
                    Engine.setSize((short)155, (short)Engine.getLineHeight(this.font), titleLabel);
                    Engine.setText(name, true, titleLabel);
                    Engine.setStyle(style, titleLabel);
                    Engine.addToItem(listItem, titleLabel);
                    Engine.setPosition((short)10, (short)0, titleLabel);
                    Label descriptionLabel = new Label();
                    Engine.setSize((short)155, (short)Engine.getLineHeight(this.font), descriptionLabel);
                    Engine.setText(description, true, descriptionLabel);
                    Engine.setStyle(style, descriptionLabel);
                    Engine.addToItem(listItem, descriptionLabel);
                    Engine.setPosition((short)10, (short)Engine.getLineHeight(this.font), descriptionLabel);
                    int command = 0;
                    if (Engine.isAvailable(item, item.requirement)) {
                        if (Engine.isOwned(item)) {
                            command = 164;
                        } else if (item.type.getKind() == 2) {
                            command = 165;
                        } else {
                            command = 163;
                        }
                    }
                    listItem.command = (short)command;
                    Engine.setSize((short)175, (short)86, listItem);
                    Engine.setVisible(true, listItem);
                    listItem.indent = 12;
                    Engine.insertItem(list, listItem, count);
                }
                Engine.enableTab(i, this);
            }
        }
        for (int i = 0; i < 5; i++) {
            if (this.tabLists[i].itemCount > 0) {
                Engine.enableTab(i, this);
            }
        }
        // star count prefixed with the star glyph
        Text stars = new Text(Engine.getStars(Engine.getGame().player));
        Engine.insertChar(0, (short)8308, stars);
        Engine.setText(stars, true, this.starsLabel);
        int category = ((ShopSelection)Engine.getSelection(Engine.getGame())).categoryIndex;
        if (category >= 0 && category <= this.tabs.itemCount) {
            Engine.select(category, false, false, true, this.tabs);
        }
        this.sparkles = new Sprite[15];
        for (int i = 0; i < 15; i++) {
            this.sparkles[i] = new Sprite();
            Sprite sprite = this.sparkles[i];
            sprite.def = this.sparkleDef;
            Engine.applyFrame(sprite.frames, sprite);
            Engine.setParent(this.sparkleGroup, this.sparkles[i]);
        }
        Engine.setOwner((Widget)Engine.getItem(this.tabs.selectedIndex, this.tabs), Engine.defaults.alphabetizeWords);
        this.refresh();
        this.resetSelection(true);
        Engine.updateHud(this);
        Engine.play((Timeline)this.introAnimation);
        this.introAnimation.rewind = false;
        Engine.play((Timeline)this.screenAnimation);
    }

    @Override
    public final void update(int time, int delta) {
        if (this.transitionAnimation.elapsed >= 400) {
            Animation transition = this.transitionAnimation;
            transition.elapsed = 0;
            transition.rewind = true;
            Engine.stop((Timeline)this.transitionAnimation);
            Engine.updateHud(this);
            Animation idle = this.idleAnimation;
            idle.elapsed = 0;
            idle.rewind = true;
            Engine.stop((Timeline)this.idleAnimation);
            Engine.play((Timeline)this.idleAnimation);
            this.idleAnimation.rewind = false;
        }
        if (!Engine.isRunning((Timeline)this.transitionAnimation)) {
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
            track.target = this.sparkles[Engine.randomInt(0, this.activeSparkles - 1)];
            track.origin = track.origin;
            track.progress = 0;
            Engine.play((Timeline)this.sparkleAnimation);
            this.sparkleAnimation.rewind = false;
        }
        if (!Engine.isRunning((Timeline)this.twinkleAnimation)) {
            this.twinkleTimer += delta;
        }
        if (this.twinkleAnimation.elapsed >= this.twinkleDuration) {
            Animation twinkle = this.twinkleAnimation;
            twinkle.elapsed = 0;
            twinkle.rewind = true;
            Engine.stop((Timeline)twinkle);
            Engine.setVisible(false, this.twinkleSprite);
        }
        if (this.twinkleTimer >= 1500) {
            this.twinkleTimer = 0;
            int frameIndex = Engine.randomInt(0, 2);
            this.twinkleSprite.def.bitmap = this.twinkleFrames[frameIndex];
            Engine.setPosition((short)(Engine.randomShort(this.spawnMinX, (short)240) - this.twinkleSprite.width / 2), Engine.randomShort(this.spawnMinY, this.spawnMaxY), this.twinkleSprite);
            Engine.setAnimationFrame(0, this.twinkleSprite);
            Engine.setVisible(true, this.twinkleSprite);
            Engine.startAt(this.twinkleAnimation, 0);
        }
    }

    @Override
    public final void clearSlots() {
        if (this.scrollIndicator != null) {
            Engine.setParent((SpriteGroup)null, (Widget)this.scrollIndicator);
            this.scrollIndicator = null;
        }
        Animation intro = this.introAnimation;
        intro.elapsed = 0;
        intro.rewind = true;
        Engine.stop((Timeline)intro);
        this.introAnimation = null;
        Animation panel = this.panelAnimation;
        panel.elapsed = 0;
        panel.rewind = true;
        Engine.stop((Timeline)panel);
        this.panelAnimation = null;
        if (this.sparkleAnimation != null) {
            Animation sparkle = this.sparkleAnimation;
            sparkle.elapsed = 0;
            sparkle.rewind = true;
            Engine.stop((Timeline)this.sparkleAnimation);
            this.sparkleAnimation = null;
        }
        Animation select = this.selectAnimation;
        select.elapsed = 0;
        select.rewind = true;
        Engine.stop((Timeline)select);
        this.selectAnimation = null;
        Animation twinkle = this.twinkleAnimation;
        twinkle.elapsed = 0;
        twinkle.rewind = true;
        Engine.stop((Timeline)twinkle);
        this.twinkleAnimation = null;
        this.twinkleFrames = null;
        Engine.stop((Timeline)this.screenAnimation);
        if (this.sparkles != null && this.activeSparkles > 0) {
            for (int i = 0; i < 15; i++) {
                Engine.setParent((SpriteGroup)null, (Widget)this.sparkles[i]);
            }
            this.sparkles = null;
        }
        if (this.transitionAnimation != null) {
            Animation transition = this.transitionAnimation;
            transition.elapsed = 0;
            transition.rewind = true;
            Engine.stop((Timeline)this.transitionAnimation);
            Engine.release(this.transitionAnimation);
            this.transitionAnimation = null;
        }
        if (this.idleAnimation != null) {
            Animation idle = this.idleAnimation;
            idle.elapsed = 0;
            idle.rewind = true;
            Engine.stop((Timeline)this.idleAnimation);
            Engine.release(this.idleAnimation);
            this.idleAnimation = null;
        }
        if (this.sparkleGroup != null) {
            Engine.setParent((SpriteGroup)null, (Widget)this.sparkleGroup);
            this.sparkleGroup = null;
        }
        super.clearSlots();
    }

    @Override
    public final void refresh() {
        PageList page = Engine.getPage(this.tabs.selectedIndex, this);
        int selected = page.selectedIndex;
        int count = page.itemCount;
        Engine.setParent((SpriteGroup)null, (Widget)this.nameGroup);
        Engine.setParent((SpriteGroup)null, (Widget)this.infoGroup);
        boolean empty;
        if (count == 0) {
            empty = true;
        } else {
            empty = false;
        }
        Engine.setVisible(empty, this.scrollIndicator);
        Engine.setVisible(empty, (Widget)this.unlockLabel);
        if (selected >= 0 && selected < count) {
            Engine.setParent((SpriteGroup)null, (Widget)this.levelLabel);
            for (int i = 0; i < count; i++) {
                ListItem listItem = Engine.getItem(i, page);
                if (i == selected) {
                    int tab = this.tabs.selectedIndex;
                    ShopCategory category = (ShopCategory)Engine.getGame().player.shop.categories.elementAt(tab);
                    ShopItem item = Engine.getEntry(this.tabLists[tab].selectedIndex, category);
                    if (!Engine.isOwned(item)) {
                        int level = item.level;
                        if (level < 0) {
                            level = 0;
                        }
                        // five glyphs: filled for each level reached, empty for the rest
                        Text levelText = new Text("     ");
                        Engine.setLength(5, levelText);
                        for (int j = 0; j < level; j++) {
                            levelText.chars[j] = 8308;
                        }
                        for (int j = level; j < 5; j++) {
                            levelText.chars[j] = 8321;
                        }
                        Engine.setText(levelText, true, this.levelLabel);
                        Engine.setFont(this.font, this.levelLabel);
                        Engine.addToItem(listItem, this.levelLabel);
                        Engine.setPosition((short)10, (short)50, this.levelLabel);
                    }
                }
            }
            int tab = this.tabs.selectedIndex;
            ShopCategory category = (ShopCategory)Engine.getGame().player.shop.categories.elementAt(tab);
            SpriteGroup highlightParent = this.highlight.parent;
            Engine.setParent((SpriteGroup)null, this.highlight);
            int size = category.items.entries.size();
            int itemIndex = this.tabLists[tab].selectedIndex;
            if (Engine.isUnlocked(category, category.unlockKey)) {
                for (int i = 0; i < size; i++) {
                    ShopItem item = Engine.getEntry(i, category);
                    ListItem listItem = Engine.getItem(i, this.tabLists[tab]);
                    if (i == itemIndex) {
                        Engine.setVisible(false, Engine.getChild(0, listItem));
                        Engine.setVisible(false, Engine.getChild(1, listItem));
                        Text name = Engine.getName(item);
                        Text description = Engine.getDescription(item);
                        Engine.setText(name, true, (Label)Engine.getChild(0, this.nameGroup));
                        Engine.setText(description, true, (Label)Engine.getChild(0, this.infoGroup));
                        Label nameLabel = (Label)Engine.getChild(0, this.nameGroup);
                        Engine.setFont(this.font, nameLabel);
                        Engine.setParent((SpriteGroup)listItem, (Widget)this.nameGroup);
                        Engine.setPosition((short)10, (short)12, this.nameGroup);
                        Engine.setParent((SpriteGroup)listItem, (Widget)this.infoGroup);
                        Engine.setPosition((short)10, (short)31, this.infoGroup);
                        Widget infoChild = Engine.getChild(0, this.infoGroup);
                        Engine.setSize(((Label)Engine.getChild(0, this.infoGroup)).lineWidths[0], (short)Engine.getLineHeight(((Label)Engine.getChild(0, this.infoGroup)).font), infoChild);
                        TextStyle[] styles = new TextStyle[2];
                        TextStyle first = Engine.getStyle(Engine.getLayout(3375207), 5);
                        TextStyle second = Engine.getStyle(Engine.getLayout(3375207), 5);
                        styles[0] = first;
                        styles[1] = second;
                        Engine.setStyles(styles, (short)2, (Label)Engine.getChild(0, this.nameGroup));
                        Label nameChild = (Label)Engine.getChild(0, this.nameGroup);
                        Engine.setSize(((Label)Engine.getChild(0, this.nameGroup)).lineWidths[0], (short)Engine.getLineHeight(((Label)Engine.getChild(0, this.nameGroup)).font), nameChild);
                        boolean available;
                        if (Engine.isAvailable(item, item.requirement)) {
                            available = true;
                        } else {
                            available = false;
                        }
                        this.canBuy = available;
                    } else {
                        TextStyle[] styles = new TextStyle[2];
                        TextStyle first = Engine.getStyle(Engine.getLayout(3375207), 6);
                        TextStyle second = Engine.getStyle(Engine.getLayout(3375207), 9);
                        styles[0] = first;
                        styles[1] = second;
                        Engine.setStyles(styles, (short)2, (Label)Engine.getChild(0, listItem));
                        Engine.setVisible(true, Engine.getChild(0, listItem));
                        Engine.setVisible(true, Engine.getChild(1, listItem));
                    }
                }
            }
            if (this.highlight.parent != null) {
                Engine.setParent(highlightParent, this.highlight);
                Widget restored = this.highlight;
                Engine.updateBounds(restored, restored.parent);
                Engine.invalidate(restored);
            }
            Engine.layoutScreen((ListScreen)this);
            Widget marker = this.highlight;
            Engine.addToItem(Engine.getItem(selected, page), marker);
            Engine.setPosition((short)6, (short)8, this.highlight);
            Widget moved = this.highlight;
            Engine.updateBounds(moved, moved.parent);
            Engine.invalidate(moved);
        }
        PageList current = Engine.getPage(this.tabs.selectedIndex, this);
        int currentCount = current.itemCount;
        int currentSelected = current.selectedIndex;
        for (int i = 0; i < currentCount; i++) {
            if (i == currentSelected) {
                Engine.setSize((short)175, (short)82, Engine.getItem(i, current));
            } else {
                Engine.setSize((short)175, (short)44, Engine.getItem(i, current));
            }
            if (i > 0) {
                ListItem listItem = Engine.getItem(i, current);
                Engine.setPosition((short)0, (short)(Engine.getItem(i - 1, current).top + Engine.getItem(i - 1, current).height), listItem);
            }
        }
        TextStyle[] styles = new TextStyle[2];
        TextStyle first = Engine.getStyle(Engine.getLayout(3375207), 0);
        TextStyle second = Engine.getStyle(Engine.getLayout(3375207), 9);
        styles[0] = first;
        styles[1] = second;
        Engine.setStyles(styles, (short)2, this.unlockLabel);
        // the template's placeholder glyph is replaced by the missing star count
        Text unlockText = new Text(this.unlockTemplate);
        int placeholder = Engine.indexOf((short)131, 0, this.unlockTemplate);
        int tab = this.tabs.selectedIndex;
        Text missing = new Text(((ShopCategory)Engine.getGame().player.shop.categories.elementAt(tab)).requiredStars - Engine.getStars(Engine.getGame().player));
        Engine.appendChars(Engine.toText("  ").chars, missing);
        int last = Engine.textLength(missing.chars) - 1;
        missing.chars[last] = 8308;
        Engine.replaceAt(placeholder, missing, 1, unlockText);
        Engine.setText(unlockText, true, this.unlockLabel);
        int indicatorTop = 134 - (this.unlockLabel.height + this.scrollIndicator.height + 2) / 2;
        Engine.setPosition(this.scrollIndicator.left, (short)indicatorTop, this.scrollIndicator);
        Engine.setSize((short)155, this.unlockLabel.height, this.unlockLabel);
        short labelTop = (short)(indicatorTop + this.tabs.top + this.scrollIndicator.height + 2);
        Engine.setPosition(this.unlockLabel.left, labelTop, this.unlockLabel);
        super.refresh();
    }

    @Override
    public final void resetSelection(boolean animate) {
        if (this.tabLists[this.tabs.selectedIndex].itemCount > 0) {
            Engine.select(0, false, false, true, this.tabLists[this.tabs.selectedIndex]);
            ListItem first = Engine.getItem(0, this.tabLists[this.tabs.selectedIndex]);
            ((ListItem)this.tabLists[this.tabs.selectedIndex].parent).focusedItem = first;
            this.refresh();
        }
        Engine.setAnimationFrame(this.tabs.selectedIndex, this.tabSprite);
        super.resetSelection(false);
    }

    @Override
    public final boolean handleCommand(int command) {
        int result = command;
        if (command == 163 || command == 164 || command == 165) {
            int tab = this.tabs.selectedIndex;
            int index = this.tabLists[tab].selectedIndex;
            ShopSelection selection = (ShopSelection)Engine.getSelection(Engine.getGame());
            ShopItem item = Engine.getEntry(index, (ShopCategory)Engine.getGame().player.shop.categories.elementAt(tab));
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
