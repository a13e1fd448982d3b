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
	public void resetDialog() {
		super.resetDialog();
		if (GameUtils.hasType6Record(((MainController) GameUtils.gameData.session).menuModel.popup)) {
			GameUtils.insertAfter((Widget2) this.dialog, GameUtils.gameData.session);
		}
	}

	@Override
	public void bindUnit() {
		super.bindUnit();
		this.titleLabel = GameUtils.getPaintedSprite(this.unit, -1);
		this.scoreLabel = GameUtils.getPaintedSprite(this.unit, -1);
		this.turnIcon = GameUtils.getSpriteGroup(this.unit, -1);
		this.scoreBar = GameUtils.getResourceHolder(this.unit, 7);
		this.stageCounter = GameUtils.getResourceHolder(this.unit, 8);
		this.levelLabel = GameUtils.getPaintedSprite(this.unit, 9);
		this.detailLabel = GameUtils.getPaintedSprite(this.unit, 10);
		this.rankIcon = GameUtils.getSpriteGroup(this.unit, 11);
		this.frameIcon = GameUtils.getSpriteGroup(this.unit, 13);
		this.timerIcon = GameUtils.getSpriteGroup(this.unit, 14);
		this.hintIcon = GameUtils.getSpriteGroup(this.unit, 12);
		this.levelIcon = GameUtils.getSpriteGroup(this.unit, 24);
		this.answerIcon = GameUtils.getSpriteGroup(this.unit, 25);
		this.footerIcon = GameUtils.getSpriteGroup(this.unit, 26);
		this.list = (ListView) GameUtils.nodeAt(23, this.unit);
		for (int i = 0; i < 8; ++i) {
			this.slots[i] = GameUtils.getPaintedSprite(this.unit, 15 + i);
		}
		this.slotBackground = GameUtils.resolveRef(GameUtils.loadRecord(1114146), 4);
	}

	public void buildResult() {
		final Stage stage = GameUtils.currentSlotSet(GameUtils.getMenu());
		final StatusData status = stage.getStatus();
		final boolean cleared = status.cleared;
		final ActorState actorState = GameUtils.getLabelTable().actors[stage.actorIndex];
		final PaintedSprite paintedSprite = (PaintedSprite) GameUtils.nodeAt(0,
				this.levelIcon);
		int n;
		if (cleared) {
			n = 130;
		} else {
			n = 131;
		}
		GameUtils.setLabelText(GameUtils.getString(GameUtils.loadRecord(-2143682462), n), true, this.titleLabel);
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
		GameUtils.setFrame(stage.level + 1, this.stageCounter);
		GameUtils.setLabelText(
				new ShortKey(GameUtils.getString(GameUtils.loadRecord(-2143682462), 132 + stage.difficulty)),
				true, this.levelLabel);
		GameUtils.setPosition(this.levelLabel.textWidths[0], this.levelLabel.height, this.levelLabel);
		if (cleared) {
			final ShortKey set3 = new ShortKey(status.accuracy);
			GameUtils.appendShorts(GameUtils.stringToArray("%").value, set3);
			GameUtils.setLabelText(set3, true, this.detailLabel);
			GameUtils.setPosition(this.detailLabel.textWidths[0], this.detailLabel.height, this.detailLabel);
			GameUtils.setBuffers(
					new GlyphFont[] { GameUtils.getUnitState(GameUtils.loadRecord(3375207), 6),
							GameUtils.getUnitState(GameUtils.loadRecord(3375207), 9) },
					(short) 2, paintedSprite);
			final short[] digits = new short[9];
			GameUtils.clearShorts(digits, 9);
			GameUtils.formatNumber(digits, status.score);
			final ShortKey set4 = new ShortKey();
			final ShortKey set5 = new ShortKey();
			if (!GameUtils.isPracticeMode()) {
				final ScoreTable q = ((MainController) GameUtils.gameData.session).menuModel.scores;
				final int score = status.score;
				final int actor = stage.actorIndex;
				final int level = stage.level;
				if (q.plays < 300) {
					++q.plays;
				}
				boolean newRecord = false;
				int best = 0;
				if (score > q.best[actor][level]) {
					q.best[actor][level] = score;
					newRecord = true;
					for (int j = 0; j < 25; ++j) {
						for (int k = 0; k < 4; ++k) {
							final int value = q.best[j][k];
							if (value > best) {
								best = value;
							}
						}
					}
					// the overall best score also records who set it
					if (score == best) {
						final ActorTable table = GameUtils.getLabelTable();
						GameUtils.copySlot(table.actors[actor].name, q.bestText);
						GameUtils.appendShorts(GameUtils.stringToArray(" - ").value, q.bestText);
						GameUtils.appendShorts(table.actors[actor].title.value, q.bestText);
					}
				}
				if (newRecord) {
					GameUtils.appendShorts(GameUtils.getString(GameUtils.loadRecord(-2143682462), 144).value, set4);
				}
			}
			GameUtils.appendShorts(digits, set4);
			for (int star = 0; star < status.stars; ++star) {
				GameUtils.appendShorts(GameUtils.getString(GameUtils.loadRecord(-2143682462), 142).value,
						set5);
			}
			GameUtils.setLabelText(set4, true, paintedSprite);
			GameUtils.setLabelText(set5, true,
					(PaintedSprite) GameUtils.nodeAt(0, this.answerIcon));
			ShortKey set6;
			if (GameUtils.getLanguage() == 12) {
				set6 = new ShortKey(GameUtils.getString(GameUtils.loadRecord(-2143682462), 135));
				GameUtils.appendShorts(new ShortKey(status.time).value,
						set6);
			} else {
				set6 = new ShortKey(status.time);
				GameUtils.appendShorts(GameUtils.getString(GameUtils.loadRecord(-2143682462), 135).value,
						set6);
			}
			GameUtils.setLabelText(set6, true,
					(PaintedSprite) GameUtils.nodeAt(0, this.footerIcon));
		} else {
			final ShortKey set7 = new ShortKey(status.progress);
			GameUtils.appendShorts(GameUtils.stringToArray("%").value, set7);
			GameUtils.appendShorts(GameUtils.getString(GameUtils.loadRecord(-2143682462), 136).value,
					set7);
			GameUtils.setLabelText(set7, true, paintedSprite);
			GameUtils.setBuffers(new GlyphFont[] { GameUtils.getUnitState(GameUtils.loadRecord(3375207), 9),
					GameUtils.getUnitState(GameUtils.loadRecord(3375207), 9) }, (short) 2,
					paintedSprite);
		}
	}

	@Override
	public void restoreSlots() {
		super.restoreSlots();
		this.scrollTimer = new Scroller(false, false, 1000, 33, 1);
		this.buildResult();
		for (int k = this.holder.itemCount, i = 0; i < k; ++i) {
			final Cursor cursor = (Cursor) GameUtils.nodeAt(1, GameUtils.nodeAt(i, this.holder));
			final Widget2 spriteGroup = (Cursor) GameUtils.nodeAt(2, GameUtils.nodeAt(i, this.holder));
			final PaintedSprite paintedSprite = (PaintedSprite) GameUtils.nodeAt(0, GameUtils.nodeAt(i,
					this.holder));
			GameUtils.setPosition(paintedSprite.textWidths[0], paintedSprite.height, paintedSprite);
			GameUtils.setOrigin((short) (GameUtils.nodeAt(i, this.holder).width / 2 - paintedSprite.width / 2),
					paintedSprite.top, paintedSprite);
			GameUtils.setVisible(false, spriteGroup);
			GameUtils.setOrigin((short) (paintedSprite.left - spriteGroup.width - 2), (short) ((GameUtils
					.nodeAt(i, this.holder).height - spriteGroup.height) / 2), spriteGroup);
			GameUtils.setVisible(false, cursor);
			GameUtils.setOrigin((short) (paintedSprite.left + paintedSprite.width + 2),
					spriteGroup.top, cursor);
		}
		GameUtils.layoutList(this.holder, 0, this.savedStage, 1);
	}

	@Override
	public void clearSlots() {
		if (this.scrollTimer != null) {
			GameUtils.attachLink((SpriteGroup) null, this.scrollTimer);
			this.scrollTimer = null;
		}
		GameUtils.stopAll(((MainController) GameUtils.gameData.session).menuModel.theme);
		((MainController) GameUtils.gameData.session).onOpen();
		super.clearSlots();
	}

	@Override
	public final boolean isBlocked(int n) {
		return super.isBlocked(n);
	}
}
