/**
 * Builds the song result screen. loadContent fetches the labels, icons, eight slot images and a
 * background record. bindContent creates the scroller, fills everything through buildResult and
 * lays out the list rows. buildResult picks the better of up to two players' results and writes
 * the title, song name, stage counter frame and difficulty. It then shows either score, stars,
 * accuracy and phase for a cleared song, or the completion percentage for a failed one. Outside
 * practice mode it also updates a counter capped at 300 and the per-song, per-instrument best
 * scores in the menu model's Frame.
 */
public class ResultScreen extends GameLayer {
	public ListView list;
	public TextLabel titleLabel;
	public ImageWidget[] slots;
	public SpriteGroup starsGroup;
	public TextLabel detailLabel;
	public ResourceHolder scoreBar;
	public SpriteGroup scoreGroup;
	public SpriteGroup timerIcon;
	public SpriteGroup rankIcon;
	public TextLabel levelLabel;
	public ByteRecord slotBackground;
	public SpriteGroup turnIcon;
	public Scroller scrollTimer;
	public TextLabel songLabel;
	public ResourceHolder stageCounter;
	public SpriteGroup footerIcon;
	public SpriteGroup frameIcon;
	public SpriteGroup hintIcon;

	public ResultScreen(final int screenId, final int resourceId) {
		super(screenId, resourceId);
		// Eight slots, filled from scene entries 15 to 22 in loadContent.
		this.slots = new ImageWidget[8];
		for (int i = 0; i < this.slots.length; ++i) {
			this.slots[i] = null;
		}
	}

	@Override
	public void attachRoot() {
		super.attachRoot();
		// The root goes in after the session only when hasCount holds for the menu model's status
		// panel.
		if (GameUtils.hasCount(((MainController) GameUtils.gameData.gameSession).menuModel.statusPanel)) {
			GameUtils.insertAfter(this.root, GameUtils.gameData.gameSession);
		}
	}

	@Override
	public void loadContent() {
		super.loadContent();
		this.titleLabel = GameUtils.getPaintedSprite(this.scene, -1);
		this.songLabel = GameUtils.getPaintedSprite(this.scene, -1);
		this.turnIcon = GameUtils.getSpriteGroup(this.scene, -1);
		this.scoreBar = GameUtils.getResourceHolder(this.scene, 7);
		this.stageCounter = GameUtils.getResourceHolder(this.scene, 8);
		this.levelLabel = GameUtils.getPaintedSprite(this.scene, 9);
		this.detailLabel = GameUtils.getPaintedSprite(this.scene, 10);
		this.rankIcon = GameUtils.getSpriteGroup(this.scene, 11);
		this.frameIcon = GameUtils.getSpriteGroup(this.scene, 13);
		this.timerIcon = GameUtils.getSpriteGroup(this.scene, 14);
		this.hintIcon = GameUtils.getSpriteGroup(this.scene, 12);
		this.scoreGroup = GameUtils.getSpriteGroup(this.scene, 24);
		this.starsGroup = GameUtils.getSpriteGroup(this.scene, 25);
		this.footerIcon = GameUtils.getSpriteGroup(this.scene, 26);
		this.list = (ListView) GameUtils.resolveRef(23, this.scene);
		for (int i = 0; i < 8; ++i) {
			this.slots[i] = GameUtils.getCursor(this.scene, 15 + i);
		}
		this.slotBackground = (ByteRecord) GameUtils.resolveRef(4, GameUtils.loadRecord(1114146));
	}

	public void buildResult() {
		final Stage stage = GameUtils.currentSlotSet(GameUtils.getMenu());
		SongResult status = stage.createDefault();
		// two players: each player's score in a row of its own (11, 12), the better result marked and shown
		if (stage.count() > 1) {
			// Player 1 replaces player 0 only with a strictly higher score, so a tie keeps player
			// 0 as the one marked.
			if (stage.createItem(1).score > status.score) {
				status = stage.createItem(1);
			}
			final SpriteGroup[] rows = { this.rankIcon, this.hintIcon };
			for (int i = 0; i < 2; ++i) {
				GameUtils.setLabelText(new ShortKey(stage.createItem(i).score), true, (TextLabel) GameUtils.nodeAt(1, rows[i]));
				// Node 2 of a row is shown only on the row whose result is status, compared by
				// reference.
				GameUtils.setVisible(stage.createItem(i) == status, GameUtils.nodeAt(2, rows[i]));
			}
		}
		final boolean cleared = status.active;
		final Song actorState = GameUtils.getLabelTable().actors[stage.songIndex];
		final TextLabel resultLabel = (TextLabel) GameUtils.nodeAt(0,
				this.scoreGroup);
		int titleText;
		// 130 and 131 pick the cleared or the failed title from the string record.
		if (cleared) {
			titleText = 130;
		} else {
			titleText = 131;
		}
		GameUtils.setLabelText(GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), titleText), true, this.titleLabel);
		final ShortKey actorName = new ShortKey(actorState.name);
		GameUtils.toUpperCase(actorName);
		GameUtils.setLabelText(actorName, true, this.songLabel);
		GameUtils.setSize(
				(short) GameUtils.textWidth(GameUtils.currentKey(this.songLabel), this.songLabel.font),
				this.songLabel.height, this.songLabel);
		GameUtils.attachLink(this.turnIcon, this.scrollTimer);
		// When isBehindTarget holds the label starts at x 0; otherwise it is centred in turnIcon,
		// e.g. a 200-wide icon and a 120-wide label give x = 40.
		if (GameUtils.isBehindTarget(this.scrollTimer)) {
			GameUtils.setOrigin((short) 0, this.songLabel.top, this.songLabel);
		} else {
			GameUtils.setOrigin((short) ((this.turnIcon.width - this.songLabel.width) / 2),
					this.songLabel.top, this.songLabel);
		}
		// The frame is instrument + 1, so instrument 0 shows frame 1.
		GameUtils.setFrame(stage.instrument + 1, this.stageCounter);
		// String entries from 132 follow the difficulty: difficulty 2 reads entry 134.
		GameUtils.setLabelText(
				new ShortKey(GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 132 + stage.difficulty)),
				true, this.levelLabel);
		GameUtils.setSize(this.levelLabel.lineWidths[0], this.levelLabel.height, this.levelLabel);
		if (cleared) {
			final ShortKey gradeText = new ShortKey(status.accuracy);
			GameUtils.appendShorts(GameUtils.stringToArray("%").bits, gradeText);
			GameUtils.setLabelText(gradeText, true, this.detailLabel);
			GameUtils.setSize(this.detailLabel.lineWidths[0], this.detailLabel.height, this.detailLabel);
			// Cleared results use fonts 6 and 9 of the font record; failed ones use font 9 twice.
			GameUtils.setFonts(
					new BitmapFont[] { GameUtils.getFont(GameUtils.loadRecord(3375207), 6),
							GameUtils.getFont(GameUtils.loadRecord(3375207), 9) },
					(short) 2, resultLabel);
			// The digits go into a cleared 9-short buffer before formatNumber writes the score.
			final short[] digits = new short[9];
			GameUtils.clearShorts(digits, 9);
			GameUtils.formatNumber(digits, status.score);
			final ShortKey scoreText = new ShortKey();
			final ShortKey starsText = new ShortKey();
			// Practice runs never touch the saved statistics or get the record prefix.
			if (!GameUtils.isPracticeMode()) {
				final Frame stats = ((MainController) GameUtils.gameData.gameSession).menuModel.frame;
				final int score = status.score;
				final int actor = stage.songIndex;
				final int level = stage.instrument;
				if (stats.count < 300) {
					++stats.count;
				}
				boolean newRecord = false;
				int best = 0;
				// Best scores are kept per song index and instrument; only a strictly higher score
				// replaces one.
				if (score > stats.cells[actor][level]) {
					stats.cells[actor][level] = score;
					newRecord = true;
					// The scan runs after the new score is stored, over 25 songs by 4 instruments,
					// so best includes it: cells topping at 50000 and a new 60000 give best 60000
					// and a new label, while a new 40000 leaves the label alone.
					for (int j = 0; j < 25; ++j) {
						for (int k = 0; k < 4; ++k) {
							final int value = stats.cells[j][k];
							if (value > best) {
								best = value;
							}
						}
					}
					// the overall best score also records who set it
					if (score == best) {
						final SongCatalog table = GameUtils.getLabelTable();
						GameUtils.copySlot(table.actors[actor].name, stats.label);
						GameUtils.appendShorts(GameUtils.stringToArray(" - ").bits, stats.label);
						GameUtils.appendShorts(table.actors[actor].description.bits, stats.label);
					}
				}
				// Entry 144 is put before the digits only for a new best.
				if (newRecord) {
					GameUtils.appendShorts(GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 144).bits, scoreText);
				}
			}
			GameUtils.appendShorts(digits, scoreText);
			// Entry 142 is appended once per star; zero stars leave the stars label empty.
			for (int star = 0; star < status.stars; ++star) {
				GameUtils.appendShorts(GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 142).bits,
						starsText);
			}
			GameUtils.setLabelText(scoreText, true, resultLabel);
			GameUtils.setLabelText(starsText, true,
					(TextLabel) GameUtils.nodeAt(0, this.starsGroup));
			ShortKey footerText;
			// Language code 12 puts entry 135 before the phase value; every other language puts it
			// after.
			if (GameUtils.getLanguageCode() == 12) {
				footerText = new ShortKey(GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 135));
				GameUtils.appendShorts(new ShortKey(status.phase).bits,
						footerText);
			} else {
				footerText = new ShortKey(status.phase);
				GameUtils.appendShorts(GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 135).bits,
						footerText);
			}
			GameUtils.setLabelText(footerText, true,
					(TextLabel) GameUtils.nodeAt(0, this.footerIcon));
		} else {
			final ShortKey progressText = new ShortKey(status.completion);
			GameUtils.appendShorts(GameUtils.stringToArray("%").bits, progressText);
			GameUtils.appendShorts(GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 136).bits,
					progressText);
			GameUtils.setLabelText(progressText, true, resultLabel);
			GameUtils.setFonts(new BitmapFont[] { GameUtils.getFont(GameUtils.loadRecord(3375207), 9),
					GameUtils.getFont(GameUtils.loadRecord(3375207), 9) }, (short) 2,
					resultLabel);
		}
	}

	@Override
	public void bindContent() {
		super.bindContent();
		// The scroller is made before buildResult because buildResult links it to turnIcon and
		// tests isBehindTarget on it.
		this.scrollTimer = new Scroller(false, false, 1000, 33, 1);
		this.buildResult();
		for (int k = this.holder.itemCount, i = 0; i < k; ++i) {
			// Here node 1 is placed to the right of the label and node 2 to the left; both start
			// hidden, 2 pixels from the label.
			final ImageWidget rightIcon = (ImageWidget) GameUtils.nodeAt(1, (SpriteGroup) GameUtils.getNodeAt(i, this.holder));
			final Widget2 leftIcon = (ImageWidget) GameUtils.nodeAt(2, (SpriteGroup) GameUtils.getNodeAt(i, this.holder));
			final TextLabel label = (TextLabel) GameUtils.nodeAt(0, (SpriteGroup) GameUtils.getNodeAt(i,
					this.holder));
			GameUtils.setSize(label.lineWidths[0], label.height, label);
			GameUtils.setOrigin((short) (GameUtils.getNodeAt(i, this.holder).width / 2 - label.width / 2),
					label.top, label);
			GameUtils.setVisible(false, leftIcon);
			GameUtils.setOrigin((short) (label.left - leftIcon.width - 2), (short) ((GameUtils
					.getNodeAt(i, this.holder).height - leftIcon.height) / 2), leftIcon);
			GameUtils.setVisible(false, rightIcon);
			GameUtils.setOrigin((short) (label.left + label.width + 2),
					leftIcon.top, rightIcon);
		}
		GameUtils.layoutList(this.holder, 0, this.savedSelection, 1);
	}

	@Override
	public void dispose() {
		// Unlinking detaches the scroller from turnIcon before the reference is dropped; the null
		// check covers a dispose with no scroller.
		if (this.scrollTimer != null) {
			GameUtils.attachLink((SpriteGroup) null, this.scrollTimer);
			this.scrollTimer = null;
		}
		// All menu sounds stop and the controller's onOpen runs before the base dispose.
		GameUtils.stopAll(((MainController) GameUtils.gameData.gameSession).menuModel.soundPlayer);
		((MainController) GameUtils.gameData.gameSession).onOpen();
		super.dispose();
	}

	@Override
	public final boolean onKeyPressed(int key) {
		return super.onKeyPressed(key);
	}
}
