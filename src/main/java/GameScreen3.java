public class GameScreen3 extends GameLayer {
	public ListView list;
	public PaintedSprite titleLabel;
	public Cursor[] slots;
	public SpriteGroup answerIcon;
	public PaintedSprite detailLabel;
	public ResourceHolder scoreBar;
	public SpriteGroup levelIcon;
	public SpriteGroup timerIcon;
	public SpriteGroup rankIcon;
	public PaintedSprite levelLabel;
	public ByteRecord slotBackground;
	public SpriteGroup turnIcon;
	public Scroller scrollTimer;
	public PaintedSprite scoreLabel;
	public ResourceHolder stageCounter;
	public SpriteGroup footerIcon;
	public SpriteGroup frameIcon;
	public SpriteGroup hintIcon;

	public GameScreen3(final int n, final int n2) {
		super(n, n2);
		this.slots = new Cursor[8];
		for (int i = 0; i < this.slots.length; ++i) {
			this.slots[i] = null;
		}
	}

	@Override
	public void attachRoot() {
		super.attachRoot();
		if (GameUtils.hasCount(((MainController) GameUtils.gameData.gameSession).menuModel.statusPanel)) {
			GameUtils.insertAfter((Widget2) this.root, GameUtils.gameData.gameSession);
		}
	}

	@Override
	public void loadContent() {
		super.loadContent();
		this.titleLabel = GameUtils.getPaintedSprite(this.scene, -1);
		this.scoreLabel = GameUtils.getPaintedSprite(this.scene, -1);
		this.turnIcon = GameUtils.getSpriteGroup(this.scene, -1);
		this.scoreBar = GameUtils.getResourceHolder(this.scene, 7);
		this.stageCounter = GameUtils.getResourceHolder(this.scene, 8);
		this.levelLabel = GameUtils.getPaintedSprite(this.scene, 9);
		this.detailLabel = GameUtils.getPaintedSprite(this.scene, 10);
		this.rankIcon = GameUtils.getSpriteGroup(this.scene, 11);
		this.frameIcon = GameUtils.getSpriteGroup(this.scene, 13);
		this.timerIcon = GameUtils.getSpriteGroup(this.scene, 14);
		this.hintIcon = GameUtils.getSpriteGroup(this.scene, 12);
		this.levelIcon = GameUtils.getSpriteGroup(this.scene, 24);
		this.answerIcon = GameUtils.getSpriteGroup(this.scene, 25);
		this.footerIcon = GameUtils.getSpriteGroup(this.scene, 26);
		this.list = (ListView) GameUtils.resolveRef(23, this.scene);
		for (int i = 0; i < 8; ++i) {
			this.slots[i] = GameUtils.getCursor(this.scene, 15 + i);
		}
		this.slotBackground = (ByteRecord) GameUtils.resolveRef(4, GameUtils.loadRecord(1114146));
	}

	public void buildResult() {
		final Stage stage = GameUtils.currentSlotSet(GameUtils.getMenu());
		StatusData status = stage.createDefault();
		// two players: each player's score in a row of its own (11, 12), the better result marked and shown
		if (stage.count() > 1) {
			if (stage.createItem(1).x > status.x) {
				status = stage.createItem(1);
			}
			final SpriteGroup[] rows = { this.rankIcon, this.hintIcon };
			for (int i = 0; i < 2; ++i) {
				GameUtils.setLabelText(new ShortKey(stage.createItem(i).x), true, (PaintedSprite) GameUtils.nodeAt(1, rows[i]));
				GameUtils.setVisible(stage.createItem(i) == status, GameUtils.nodeAt(2, rows[i]));
			}
		}
		final boolean cleared = status.active;
		final ActorState actorState = GameUtils.getLabelTable().actors[stage.group];
		final PaintedSprite paintedSprite = (PaintedSprite) GameUtils.nodeAt(0,
				this.levelIcon);
		int n;
		if (cleared) {
			n = 130;
		} else {
			n = 131;
		}
		GameUtils.setLabelText(GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), n), true, this.titleLabel);
		final ShortKey set = new ShortKey(actorState.name);
		GameUtils.toUpperCase(set);
		GameUtils.setLabelText(set, true, this.scoreLabel);
		GameUtils.setPosition(
				(short) GameUtils.scanArray(GameUtils.currentKey(this.scoreLabel), this.scoreLabel.font),
				this.scoreLabel.height, this.scoreLabel);
		GameUtils.attachLink(this.turnIcon, this.scrollTimer);
		if (GameUtils.isBehindTarget(this.scrollTimer)) {
			GameUtils.setOrigin((short) 0, this.scoreLabel.top, this.scoreLabel);
		} else {
			GameUtils.setOrigin((short) ((this.turnIcon.width - this.scoreLabel.width) / 2),
					this.scoreLabel.top, this.scoreLabel);
		}
		GameUtils.setFrame(stage.currentIndex + 1, this.stageCounter);
		GameUtils.setLabelText(
				new ShortKey(GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 132 + stage.subIndex)),
				true, this.levelLabel);
		GameUtils.setPosition(this.levelLabel.lineWidths[0], this.levelLabel.height, this.levelLabel);
		if (cleared) {
			final ShortKey set3 = new ShortKey(status.end);
			GameUtils.appendShorts(GameUtils.stringToArray("%").bits, set3);
			GameUtils.setLabelText(set3, true, this.detailLabel);
			GameUtils.setPosition(this.detailLabel.lineWidths[0], this.detailLabel.height, this.detailLabel);
			GameUtils.setBuffers(
					new UnitState[] { GameUtils.getUnitState(GameUtils.loadRecord(3375207), 6),
							GameUtils.getUnitState(GameUtils.loadRecord(3375207), 9) },
					(short) 2, paintedSprite);
			final short[] digits = new short[9];
			GameUtils.clearShorts(digits, 9);
			GameUtils.formatNumber(digits, status.x);
			final ShortKey set4 = new ShortKey();
			final ShortKey set5 = new ShortKey();
			if (!GameUtils.isPracticeMode()) {
				final Frame q = ((MainController) GameUtils.gameData.gameSession).menuModel.frame;
				final int score = status.x;
				final int actor = stage.group;
				final int level = stage.currentIndex;
				if (q.count < 300) {
					++q.count;
				}
				boolean newRecord = false;
				int best = 0;
				if (score > q.cells[actor][level]) {
					q.cells[actor][level] = score;
					newRecord = true;
					for (int j = 0; j < 25; ++j) {
						for (int k = 0; k < 4; ++k) {
							final int value = q.cells[j][k];
							if (value > best) {
								best = value;
							}
						}
					}
					// the overall best score also records who set it
					if (score == best) {
						final TileBoard table = GameUtils.getLabelTable();
						GameUtils.copySlot(table.actors[actor].name, q.label);
						GameUtils.appendShorts(GameUtils.stringToArray(" - ").bits, q.label);
						GameUtils.appendShorts(table.actors[actor].description.bits, q.label);
					}
				}
				if (newRecord) {
					GameUtils.appendShorts(GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 144).bits, set4);
				}
			}
			GameUtils.appendShorts(digits, set4);
			for (int star = 0; star < status.count; ++star) {
				GameUtils.appendShorts(GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 142).bits,
						set5);
			}
			GameUtils.setLabelText(set4, true, paintedSprite);
			GameUtils.setLabelText(set5, true,
					(PaintedSprite) GameUtils.nodeAt(0, this.answerIcon));
			ShortKey set6;
			if (GameUtils.getLanguageCode() == 12) {
				set6 = new ShortKey(GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 135));
				GameUtils.appendShorts(new ShortKey(status.phase).bits,
						set6);
			} else {
				set6 = new ShortKey(status.phase);
				GameUtils.appendShorts(GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 135).bits,
						set6);
			}
			GameUtils.setLabelText(set6, true,
					(PaintedSprite) GameUtils.nodeAt(0, this.footerIcon));
		} else {
			final ShortKey set7 = new ShortKey(status.speed);
			GameUtils.appendShorts(GameUtils.stringToArray("%").bits, set7);
			GameUtils.appendShorts(GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 136).bits,
					set7);
			GameUtils.setLabelText(set7, true, paintedSprite);
			GameUtils.setBuffers(new UnitState[] { GameUtils.getUnitState(GameUtils.loadRecord(3375207), 9),
					GameUtils.getUnitState(GameUtils.loadRecord(3375207), 9) }, (short) 2,
					paintedSprite);
		}
	}

	@Override
	public void bindContent() {
		super.bindContent();
		this.scrollTimer = new Scroller(false, false, 1000, 33, 1);
		this.buildResult();
		for (int k = this.holder.itemCount, i = 0; i < k; ++i) {
			final Cursor cursor = (Cursor) GameUtils.nodeAt(1, (SpriteGroup) GameUtils.getNodeAt(i, this.holder));
			final Widget2 spriteGroup = (Cursor) GameUtils.nodeAt(2, (SpriteGroup) GameUtils.getNodeAt(i, this.holder));
			final PaintedSprite paintedSprite = (PaintedSprite) GameUtils.nodeAt(0, (SpriteGroup) GameUtils.getNodeAt(i,
					this.holder));
			GameUtils.setPosition(paintedSprite.lineWidths[0], paintedSprite.height, paintedSprite);
			GameUtils.setOrigin((short) (GameUtils.getNodeAt(i, this.holder).width / 2 - paintedSprite.width / 2),
					paintedSprite.top, paintedSprite);
			GameUtils.setVisible(false, spriteGroup);
			GameUtils.setOrigin((short) (paintedSprite.left - spriteGroup.width - 2), (short) ((GameUtils
					.getNodeAt(i, this.holder).height - spriteGroup.height) / 2), spriteGroup);
			GameUtils.setVisible(false, cursor);
			GameUtils.setOrigin((short) (paintedSprite.left + paintedSprite.width + 2),
					spriteGroup.top, cursor);
		}
		GameUtils.layoutList(this.holder, 0, this.savedStage, 1);
	}

	@Override
	public void dispose() {
		if (this.scrollTimer != null) {
			GameUtils.attachLink((SpriteGroup) null, this.scrollTimer);
			this.scrollTimer = null;
		}
		GameUtils.stopAll(((MainController) GameUtils.gameData.gameSession).menuModel.soundPlayer);
		((MainController) GameUtils.gameData.gameSession).onOpen();
		super.dispose();
	}

	@Override
	public final boolean onKeyPressed(int n) {
		return super.onKeyPressed(n);
	}
}
