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
		if (Core.isLoaded(((MainController) Core.data.session).menuModel.popup)) {
			Core.insertAfter((Widget2) this.dialog, Core.data.session);
		}
	}

	@Override
	public void bindUnit() {
		super.bindUnit();
		this.titleLabel = Core.findLabel(this.unit, -1);
		this.scoreLabel = Core.findLabel(this.unit, -1);
		this.turnIcon = Core.findGroup(this.unit, -1);
		this.scoreBar = Core.findHolder(this.unit, 7);
		this.stageCounter = Core.findHolder(this.unit, 8);
		this.levelLabel = Core.findLabel(this.unit, 9);
		this.detailLabel = Core.findLabel(this.unit, 10);
		this.rankIcon = Core.findGroup(this.unit, 11);
		this.frameIcon = Core.findGroup(this.unit, 13);
		this.timerIcon = Core.findGroup(this.unit, 14);
		this.hintIcon = Core.findGroup(this.unit, 12);
		this.levelIcon = Core.findGroup(this.unit, 24);
		this.answerIcon = Core.findGroup(this.unit, 25);
		this.footerIcon = Core.findGroup(this.unit, 26);
		this.list = (ListView) Core.getChild(23, this.unit);
		for (int i = 0; i < 8; ++i) {
			this.slots[i] = Core.findCursor(this.unit, 15 + i);
		}
		this.slotBackground = Core.getRecord(Core.detachContext(1114146), 4);
	}

	public void buildResult() {
		final Stage stage = Core.getStage(Core.getStageIndex());
		final StatusData status = stage.getStatus();
		final boolean cleared = status.cleared;
		final ActorState actorState = Core.getActors().actors[stage.actorIndex];
		final PaintedSprite paintedSprite = (PaintedSprite) Core.getChild(0,
				this.levelIcon);
		int n;
		if (cleared) {
			n = 130;
		} else {
			n = 131;
		}
		Core.setText(Core.getString(Core.detachContext(-2143682462), n), true, this.titleLabel);
		final ShortKey set = new ShortKey(actorState.name);
		Core.normalize(set);
		Core.setText(set, true, this.scoreLabel);
		Core.setPosition(
				(short) Core.measure(Core.getText(this.scoreLabel), this.scoreLabel.font),
				this.scoreLabel.height, this.scoreLabel);
		Core.attach(this.turnIcon, this.scrollTimer);
		if (Core.isScrolling(this.scrollTimer)) {
			Core.setOrigin((short) 0, this.scoreLabel.top, this.scoreLabel);
		} else {
			Core.setOrigin((short) ((this.turnIcon.width - this.scoreLabel.width) / 2),
					this.scoreLabel.top, this.scoreLabel);
		}
		Core.setValue(stage.level + 1, this.stageCounter);
		Core.setText(
				new ShortKey(Core.getString(Core.detachContext(-2143682462), 132 + stage.difficulty)),
				true, this.levelLabel);
		Core.setPosition(this.levelLabel.textWidths[0], this.levelLabel.height, this.levelLabel);
		if (cleared) {
			final ShortKey set3 = new ShortKey(status.accuracy);
			Core.append(Core.literal("%").value, set3);
			Core.setText(set3, true, this.detailLabel);
			Core.setPosition(this.detailLabel.textWidths[0], this.detailLabel.height, this.detailLabel);
			Core.setFonts(
					new GlyphFont[] { Core.getFont(Core.detachContext(3375207), 6),
							Core.getFont(Core.detachContext(3375207), 9) },
					(short) 2, paintedSprite);
			final short[] digits = new short[9];
			Core.clear(digits, 9);
			Core.formatNumber(digits, status.score);
			final ShortKey set4 = new ShortKey();
			final ShortKey set5 = new ShortKey();
			if (!Core.isPracticeMode()) {
				final ScoreTable q = ((MainController) Core.data.session).menuModel.scores;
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
						final ActorTable table = Core.getActors();
						Core.copyText(table.actors[actor].name, q.bestText);
						Core.append(Core.literal(" - ").value, q.bestText);
						Core.append(table.actors[actor].title.value, q.bestText);
					}
				}
				if (newRecord) {
					Core.append(Core.getString(Core.detachContext(-2143682462), 144).value, set4);
				}
			}
			Core.appendDigits(digits, set4);
			for (int star = 0; star < status.stars; ++star) {
				Core.append(Core.getString(Core.detachContext(-2143682462), 142).value,
						set5);
			}
			Core.setText(set4, true, paintedSprite);
			Core.setText(set5, true,
					(PaintedSprite) Core.getChild(0, this.answerIcon));
			ShortKey set6;
			if (Core.getCurrentId() == 12) {
				set6 = new ShortKey(Core.getString(Core.detachContext(-2143682462), 135));
				Core.append(new ShortKey(status.time).value,
						set6);
			} else {
				set6 = new ShortKey(status.time);
				Core.append(Core.getString(Core.detachContext(-2143682462), 135).value,
						set6);
			}
			Core.setText(set6, true,
					(PaintedSprite) Core.getChild(0, this.footerIcon));
		} else {
			final ShortKey set7 = new ShortKey(status.progress);
			Core.append(Core.literal("%").value, set7);
			Core.append(Core.getString(Core.detachContext(-2143682462), 136).value,
					set7);
			Core.setText(set7, true, paintedSprite);
			Core.setFonts(new GlyphFont[] { Core.getFont(Core.detachContext(3375207), 9),
					Core.getFont(Core.detachContext(3375207), 9) }, (short) 2,
					paintedSprite);
		}
	}

	@Override
	public void restoreSlots() {
		super.restoreSlots();
		this.scrollTimer = new Scroller(false, false, 1000, 33, 1);
		this.buildResult();
		for (int k = this.holder.itemCount, i = 0; i < k; ++i) {
			final Cursor cursor = (Cursor) Core.getChild(1, Core.getChild(i, this.holder));
			final Widget2 spriteGroup = (Cursor) Core.getChild(2, Core.getChild(i, this.holder));
			final PaintedSprite paintedSprite = (PaintedSprite) Core.getChild(0, Core.getChild(i,
					this.holder));
			Core.setPosition(paintedSprite.textWidths[0], paintedSprite.height, paintedSprite);
			Core.setOrigin((short) (Core.getChild(i, this.holder).width / 2 - paintedSprite.width / 2),
					paintedSprite.top, paintedSprite);
			Core.setVisible(false, spriteGroup);
			Core.setOrigin((short) (paintedSprite.left - spriteGroup.width - 2), (short) ((Core
					.getChild(i, this.holder).height - spriteGroup.height) / 2), spriteGroup);
			Core.setVisible(false, cursor);
			Core.setOrigin((short) (paintedSprite.left + paintedSprite.width + 2),
					spriteGroup.top, cursor);
		}
		Core.focus(this.holder, 0, this.savedStage, 1);
	}

	@Override
	public void clearSlots() {
		if (this.scrollTimer != null) {
			Core.attach((SpriteGroup) null, this.scrollTimer);
			this.scrollTimer = null;
		}
		Core.releaseTheme(((MainController) Core.data.session).menuModel.theme);
		((MainController) Core.data.session).onOpen();
		super.clearSlots();
	}

	@Override
	public final boolean isBlocked(int n) {
		return super.isBlocked(n);
	}
}
