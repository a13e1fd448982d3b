import javax.microedition.media.Controllable;
import javax.microedition.media.control.MIDIControl;

public abstract class GameScreen extends Component {
	public int state;
	public static final int STATE_GET_READY = 0;
	public static final int STATE_COUNTDOWN = 1;
	public static final int STATE_PLAYING = 2;
	public ScreenRef renderer;
	public SeqPlayer seqState;
	public SongChart songData;
	public EnergyMeter scoreDisplay;
	public BonusMeter scoreBoard;
	public BaseScreen stage3;
	public Shared inputHandler;
	public int progress;
	public MenuPanel hudSprites;
	public SpriteData2 rankState;
	public ScoreKeeper player;
	public boolean started;
	public int selectedIndex;
	public StarMeter comboState;
	public int[] levelSums = null;
	public SoundResource currentTrack;

	public GameScreen(int screenId, int resourceId) {
		super(screenId, resourceId);
		state = STATE_COUNTDOWN;
		started = true;
		selectedIndex = -1;
		renderer = new ScreenRef();
		seqState = new SeqPlayer();
		songData = new SongChart();
		scoreDisplay = new EnergyMeter();
		scoreBoard = new BonusMeter();
		inputHandler = new Shared();
		hudSprites = new MenuPanel();
		rankState = new SpriteData2();
		comboState = new StarMeter();
		subState |= 4;
	}

	public final void createRoot() {
		root = new ForwardingPainter();
	}

	public final void attachRoot() {
		if (state != STATE_GET_READY) {
			GameUtils.addListener((EventAdapter) root);
			onStart();
		}

		if (state == STATE_COUNTDOWN) {
			GameUtils.centerNode(false, ((MainController) GameUtils.gameData.gameSession).menuModel.cursorState);
			stage3.enter();
			GameUtils.setVisible(true, createSideA());
			GameUtils.setVisible(true, createSideB());
			GameUtils.setVisible(true, createOverlay());
		}
		super.attachRoot();
	}

	public void onStart() {
	}

	public void loadContent() {
		super.loadContent();
		ResourceSlot assets = GameUtils.acquireState(2424906);
		if (!((MainController) GameUtils.gameData.gameSession).menuModel.scrollers[28].isActive()) {
			seqState.counter = GameUtils.getResourceHolder(GameUtils.loadRecord(2457675), 1);
			seqState.frames[0] = GameUtils.getSegmentData(GameUtils.loadRecord(seqState.packId), 0);
			seqState.widget = GameUtils.getSpriteGroup(GameUtils.loadRecord(2457675), 0);
			scoreDisplay.secondary = GameUtils.getResourceHolder(GameUtils.loadRecord(2523213), 1);
			scoreDisplay.tertiary = GameUtils.getSpriteGroup(GameUtils.loadRecord(2523213), 2);
			scoreDisplay.extra = GameUtils.getSpriteGroup(GameUtils.loadRecord(2523213), 3);
			scoreDisplay.primary = GameUtils.getSpriteGroup(GameUtils.loadRecord(2523213), 0);
			this.scoreBoard.icon = GameUtils.getSpriteGroup(GameUtils.loadRecord(2621520), 0);
			this.scoreBoard.card = GameUtils.getCursor(GameUtils.loadRecord(2621520), 1);
			this.scoreBoard.tween = GameUtils.getEntityGroup(GameUtils.loadRecord(2621520), 2);
			this.scoreBoard.grid = new short[5][];
			for (int i = 0; i < this.scoreBoard.grid.length; i++) {
				this.scoreBoard.grid[i] = null;
			}
			for (int i = 0; i < 5; i++) {
				this.scoreBoard.grid[i] = GameUtils.getShortArray(GameUtils.loadRecord(2621520), 3 + i);
			}
			this.hudSprites.background = GameUtils.getSpriteGroup(GameUtils.loadRecord(2588751), 0);
			this.hudSprites.closeIcon = GameUtils.getSpriteGroup(GameUtils.loadRecord(2588751), 1);
			for (int i = 0; i < 4; i++) {
				this.hudSprites.animations[i] = GameUtils.getEntityGroup(GameUtils.loadRecord(2588751), 16 + i);
			}
			for (int i = 0; i < 10; i++) {
				this.hudSprites.rows[i] = GameUtils.getResourceHolder(GameUtils.loadRecord(2588751), 6 + i);
			}
			for (int i = 0; i < 3; i++) {
				this.hudSprites.labels[i] = GameUtils.getSegmentData(GameUtils.loadRecord(2588751), 20 + i);
			}
			for (int i = 0; i < 3; i++) {
				this.hudSprites.buttons[i] = GameUtils.getSegmentData(GameUtils.loadRecord(2588751), 3 + i);
			}
			this.hudSprites.bar = (ResourceHolder) GameUtils.nodeAt(0, this.hudSprites.background);
			this.hudSprites.title = GameUtils.getPaintedSprite(GameUtils.loadRecord(2588751), 2);
			for (int i = 0; i < 5; i++) {
				comboState.queue[i] = GameUtils.getResourceHolder(GameUtils.loadRecord(2654289), 0 + i);
			}
			comboState.target = GameUtils.getSpriteGroup(GameUtils.loadRecord(2654289), 5);
			comboState.gauge = GameUtils.getEntityGroup(GameUtils.loadRecord(2654289), 6);
			comboState.primary = GameUtils.getLookup(GameUtils.loadRecord(2654289), 7);
			comboState.secondary = GameUtils.getLookup(GameUtils.loadRecord(2654289), 8);
			rankState.target = GameUtils.getSpriteGroup(GameUtils.loadRecord(2555982), 0);
			rankState.button = GameUtils.getPaintedSprite(GameUtils.loadRecord(2555982), 1);
		}
		stage3.onPause();
		GameUtils.releaseSlot(assets);
	}

	public void loadResources() {
		super.loadResources();
		Stage stage = GameUtils.currentSlotSet(GameUtils.getMenu());
		int songIndex = stage.group;
		int instrument = stage.currentIndex;
		int difficulty = stage.subIndex;
		Stage current = GameUtils.currentSlotSet(GameUtils.getMenu());
		selectedIndex = 0;
		int count = current.count();
		if (count > 1) {
			// 未挑戦のstatusを選択する
			for (int i = 0; i < count; i++) {
				if (current.createItem(i).x == -1) {
					selectedIndex = i;
					break;
				}
			}
		}

		Song song = GameUtils.getLabelTable().actors[songIndex];
		int channel = -1;
		switch (instrument) {
		case 0:
			channel = 2;
			break;
		case 1:
			channel = 1;
			break;
		case 2:
			channel = 0;
			break;
		case 3:
			channel = 3;
			break;
		}
		songData.step = channel;
		songData.offset = difficulty;
		byte[] data = song.data;

		int[] trackNotes = new int[] { -1, -1, -1 };

		int endTime = 0;
		int format = GameUtils.readBigEndian(data, 8, 2);
		// トラック数取得
		int trackCount = GameUtils.readBigEndian(data, 10, 2);
		// 四分音符分解能
		int quarterNoteRes = GameUtils.readBigEndian(data, 12, 2);
		int offset = 14;
		GameUtils.clearState(songData);
		songData.flags = quarterNoteRes;
		for (; trackCount > 0; trackCount--) {
			int pendingKey = -1;
			int pendingStart = -1;
			int specialStart = -1;
			int vibrateStart = -1;
			int lastEventType = 0;
			int absTicks = 0;
			int lastTicks = 0;
			int time = 0;
			int microsPerTick = 0;
			int headerEnd = offset + 4;
			int trackEnd = GameUtils.readBigEndian(data, headerEnd, 4) + headerEnd + 4;
			offset = headerEnd + 4;
			while (offset < trackEnd) {
				Pair buffer = new Pair();
				buffer.second = 0;
				buffer.first = 0;
				Pair varInt = GameUtils.readVarInt(data, offset, buffer);
				int pos = offset + varInt.second;
				absTicks += varInt.first;
				int delta = absTicks - lastTicks;
				lastTicks = absTicks;
				int ticksLeft = delta;

				// 経過tickを時間へ換算（500tickずつ）
				while (ticksLeft > 0) {
					int chunk;
					if (ticksLeft >= 500) {
						chunk = 500;
						ticksLeft -= 500;
					} else {
						chunk = ticksLeft;
						ticksLeft = 0;
					}
					time += microsPerTick * chunk / 1000 >> 5;
				}
				if (time > endTime) {
					endTime = time;
				}
				int eventCode = GameUtils.readBigEndian(data, pos, 1);
				if ((eventCode & 0x80) != 0) {
					pos++;
					lastEventType = eventCode;
				} else {
					// ランニングステータス
					eventCode = lastEventType;
				}
				if (eventCode == 0xFF) {
					// メタイベントだよ
					int metaType = GameUtils.readBigEndian(data, pos, 1);
					int metaPos = pos + 1;
					Pair length = GameUtils.readVarInt(data, metaPos, varInt);
					if (metaType == 0x51) {
						// テンポ変更
						int bodyPos = metaPos + length.second;
						int tempo = GameUtils.readBigEndian(data, bodyPos, length.first);
						offset = bodyPos + length.first;
						microsPerTick = (tempo << 5) / quarterNoteRes;
						TempoChange tempoChange = new TempoChange(tempo, time, absTicks);
						songData.items.items.addElement(tempoChange);
						continue;
					}
					if (metaType == 0x58) {
						// 拍子設定
						int bodyPos = metaPos + length.second;
						int numer = GameUtils.readBigEndian(data, bodyPos, 1);
						int denomPos = bodyPos + 1;
						int denom = 1 << GameUtils.readBigEndian(data, denomPos, 1);
						offset = denomPos + 1 + 2;
						TimeSignature signature = new TimeSignature(time, numer, denom);
						songData.listHolder.items.addElement(signature);
						continue;
					}
					length.second += length.first;
					offset = metaPos + length.second;
					continue;
				}
				if (eventCode >= 240) {
					// SysExイベントだよ
					Pair length = GameUtils.readVarInt(data, pos, varInt);
					int bodyPos = length.second + pos;
					offset = length.first + bodyPos;
					continue;
				}
				if (format != 0) {
					time = GameUtils.envelopeTime(absTicks, songData);
				}
				if (time > endTime) {
					endTime = time;
				}
				int eventChannel = eventCode & 0xF;
				offset = pos + 1;
				int noteValue = GameUtils.readBigEndian(data, pos, 1);
				if (eventCode >= 192 && eventCode < 224) {
					continue;
				}
				varInt.first = GameUtils.readBigEndian(data, offset++, 1);
				if (eventChannel == songData.step) {
					if (GameUtils.keyToIndex(noteValue) != songData.offset && GameUtils.keyToIndex(noteValue) != -1) {
						continue;
					}
					int lane = -1;
					if (noteValue != 60 && noteValue != 72 && noteValue != 84) {
						if (noteValue != 61 && noteValue != 73 && noteValue != 85) {
							if (noteValue == 62 || noteValue == 74 || noteValue == 86) {
								lane = 2;
							}
						} else {
							lane = 1;
						}
					} else {
						lane = 0;
					}
					if (144 == (eventCode & 0xf0)) {
						if (noteValue != 116 && songData.step == 3 && pendingKey != -1
								|| noteValue != 116 && songData.step != 3 && trackNotes[lane] != -1
								|| noteValue == 116 && specialStart != -1) {
							if (noteValue == 116) {
								BonusPhrase phrase = new BonusPhrase(specialStart, time);
								songData.entries.items.addElement(phrase);
								specialStart = -1;
								continue;
							}
							if (songData.step == 3) {
								Span span = new Span(pendingKey, pendingStart, time);
								songData.registry.entries.addElement(span);
								pendingKey = -1;
								pendingStart = -1;
								continue;
							}
							if (varInt.first > 0) {
								LaneNote note = new LaneNote(lane, trackNotes[lane], trackNotes[lane] + 1);
								songData.registry.entries.addElement(note);
								trackNotes[lane] = time;
								continue;
							}
							LaneNote note = new LaneNote(lane, trackNotes[lane], time);
							songData.registry.entries.addElement(note);
							trackNotes[lane] = -1;
							continue;
						}
						if (noteValue == 116) {
							specialStart = time;
							continue;
						}
						if (songData.step == 3) {
							if (noteValue == 96) {
								pendingKey = noteValue;
							} else if (noteValue != 60 && noteValue != 72 && noteValue != 84) {
								if (noteValue != 61 && noteValue != 73 && noteValue != 85) {
									if (noteValue != 62 && noteValue != 74 && noteValue != 86) {
										pendingKey = -1;
									} else {
										pendingKey = 126;
									}
								} else {
									pendingKey = 125;
								}
							} else {
								pendingKey = 124;
							}
							pendingStart = time;
							continue;
						}
						trackNotes[lane] = time;
						continue;
					}
					if (128 != (eventCode & 0xf0) && (144 != (eventCode & 0xf0) || varInt.first != 0)) {
						continue;
					}
					if (noteValue == 116) {
						BonusPhrase phrase = new BonusPhrase(specialStart, time);
						songData.entries.items.addElement(phrase);
						specialStart = -1;
						continue;
					}
					if (songData.step == 3) {
						Span span = new Span(pendingKey, pendingStart, time);
						songData.registry.entries.addElement(span);
						pendingKey = -1;
						pendingStart = -1;
						continue;
					}
					LaneNote note = new LaneNote(lane, trackNotes[lane], time);
					songData.registry.entries.addElement(note);
					trackNotes[lane] = -1;
					continue;
				}
				if (eventChannel == 4) {
					if (144 == (eventCode & 0xf0) && varInt.first > 0) {
						vibrateStart = time;
						continue;
					}
					if (128 != (eventCode & 0xf0) && (144 != (eventCode & 0xf0) || varInt.first != 0)) {
						continue;
					}
					VibrationCue vibration = new VibrationCue(vibrateStart);
					songData.store.items.addElement(vibration);
					vibrateStart = -1;
				}
			}

			for (int lane = 0; lane < 3; lane++) {
				if (trackNotes[lane] != -1) {
					LaneNote note = new LaneNote(lane, trackNotes[lane], trackNotes[lane] + 1);
					songData.registry.entries.addElement(note);
					trackNotes[lane] = -1;
				}
			}
		}

		songData.status = endTime;
		GameUtils.arrangeLayout(songData);
		SoundResource track;
		switch (instrument) {
		case 0:
			track = song.leftImage;
			break;
		case 1:
			track = song.rightImage;
			break;
		case 2:
			track = song.tileImage;
			break;
		case 3:
			track = song.cursorImage;
			break;
		default:
			track = null;
			break;
		}
		currentTrack = track;

		if (!((MainController) GameUtils.gameData.gameSession).menuModel.scrollers[28].isActive()) {
			int packId;

			switch (GameUtils.currentSlotSet(GameUtils.getMenu()).randomSlot() + GameUtils.nextRandom(false) % 2 * 3) {
			case 0:
				packId = 2687058;
				break;
			case 1:
				packId = 2719827;
				break;
			case 2:
				packId = 2752596;
				break;
			case 3:
				packId = 2785365;
				break;
			case 4:
				packId = 2818134;
				break;
			case 5:
				packId = 2850903;
				break;
			default:
				packId = -1;
				break;
			}
			this.seqState.packId = packId;
			this.seqState.pack = GameUtils.acquireState(packId);
		}

		int totalWeight = 0;
		if (this.songData.step != 3) {
			for (int k = 0; k < 3; ++k) {
				int noteWeight = 0;
				int noteCount = GameUtils.getSegmentSize(k, this.songData);
				for (int j = 0; j < noteCount; j++) {
					LaneNote note = GameUtils.getSegment(k, j, this.songData);
					GameUtils.hasMatchingEntry(note, this.songData);
					noteWeight += 25;
					int sixteenth = GameUtils.getBeatLength(note.time, this.songData) / 4;
					if (note.length() > sixteenth + 5) {
						noteWeight += note.length() / sixteenth * 3;
					}
				}
				totalWeight += noteWeight;
			}
		} else {
			int weight = 0;
			Registry notes = this.songData.registry;
			int noteCount = notes.entries.size();
			for (int n = 0; n < noteCount; n++) {
				Span span = (Span) notes.entries.elementAt(n);
				boolean isKey96 = span.currentIndex == 96;
				if (!isKey96) {
					GameUtils.hasMatchingEntry(span, this.songData);
					weight += 25;
					int sixteenth = GameUtils.getBeatLength(span.time, this.songData) / 4;
					if (span.length() > sixteenth + 5) {
						weight += span.length() / sixteenth * 3;
					}
				} else {
					weight += 25;
				}
			}
			totalWeight = 0 + weight;
		}

		ScoreKeeper player = null;
		switch (instrument) {
		case 0:
			player = new GuitarScoring(this.renderer, difficulty, totalWeight);
			break;
		case 1:
			player = new BassScoring(this.renderer, difficulty, totalWeight);
			break;
		case 2:
			player = new DrumScoring(this.renderer, difficulty, totalWeight);
			break;
		case 3:
			player = new VocalScoring(this.renderer, difficulty, totalWeight);
			break;
		default:
			break;
		}
		this.player = player;

		SoundPlayer sound = ((MainController) GameUtils.gameData.gameSession).menuModel.soundPlayer;
		GameUtils.stopMedia(currentTrack, sound);
		if (sound.enabled && currentTrack != null) {
			for (int i = 0; i < sound.channelMuted.length; i++) {
				sound.channelMuted[i] = false;
			}
			SoundPlayerHolder source = currentTrack.store;
			GameUtils.lock();
			sound.midiControl = (MIDIControl) ((Controllable) source.player)
					.getControl("javax.microedition.media.control.MIDIControl");
			GameUtils.endCall();
			sound.ready = true;
		}
		GameUtils.commitSound(sound);
	}

	public void startSong() {
		this.stage3.onExit();
		this.state = STATE_PLAYING;
		this.syncMusic();
	}

	public void syncMusic() {
		SoundPlayer sound = ((MainController) GameUtils.gameData.gameSession).menuModel.soundPlayer;
		if (sound.enabled && this.currentTrack != null) {
			GameUtils.play(sound.output.playback);
		}
		this.progress = ((MainController) GameUtils.gameData.gameSession).menuModel.numberParams.value;
	}

	public final void commit(int command) {
		if (!GameUtils.hasCount(((MainController) GameUtils.gameData.gameSession).menuModel.statusPanel)) {
			if (this.state == STATE_GET_READY) {
				this.state = STATE_COUNTDOWN;
			}
		}
		super.commit(command);
	}

	public void update(int time, int dt) {
		if (this.state == STATE_COUNTDOWN) {
			this.stage3.onTick(time, dt);
			if (GameUtils.canClose(this.stage3)) {
				this.startSong();
			}
		} else {
			if (!((MainController) GameUtils.gameData.gameSession).menuModel.scrollers[28].isActive()) {
				this.seqState.elapsed += dt;
				if (this.seqState.elapsed >= 167) {
					if (this.progress >= this.seqState.warnTime) {
						this.seqState.ref.screen.handleEvent(null, 32, 0);
					}
					this.seqState.elapsed = this.seqState.elapsed - 167;
					GameUtils.setFrame(this.seqState.counter.index + 1, this.seqState.counter);
				}
			}
		}

		this.progress += dt;
		if (!((MainController) GameUtils.gameData.gameSession).menuModel.scrollers[28].isActive()) {
			int progress = this.progress;
			if (this.scoreBoard.revealed) {
				this.scoreBoard.col += dt;
				int tempo = (int) (((long) ((GameUtils.findSegmentValue(0, progress, this.songData) << 16) * 4) << 16)
						/ (GameUtils.getBeatLength(progress, this.songData) * GameUtils.findSegmentValue(1, progress, this.songData))) * 1000
						+ this.scoreBoard.row;
				int tempoBasePoint = tempo >> 16;
				this.scoreBoard.row = tempo - (tempoBasePoint << 16);
				int framesFromBPM = GameUtils.shiftBits((dt << 10) * 1400 / tempoBasePoint, 10, 16) + this.scoreBoard.matches;
				int frameToTick = framesFromBPM >> 16;
				this.scoreBoard.matches = framesFromBPM - (frameToTick << 16);
				GameUtils.resetDelay(frameToTick, this.scoreBoard);
				if (this.scoreBoard.rank == 0) {
					this.scoreBoard.revealed = false;
					this.scoreBoard.layer.screen.handleEvent(null, 28, this.scoreBoard.col);
				}
			}
			if (this.scoreBoard.rank >= 5000 && !this.scoreBoard.revealed || this.scoreBoard.revealed) {
				this.scoreBoard.tween.onTick(progress, dt);
			}
		}

		if (this.progress > this.songData.status) {
			if (!((MainController) GameUtils.gameData.gameSession).menuModel.scrollers[28].isActive() && this.scoreBoard.revealed) {
				this.scoreBoard.revealed = false;
				this.scoreBoard.layer.screen.handleEvent(null, 28, this.scoreBoard.col);
			}
			this.finishLevel(true);
		}
		super.update(time, dt);
	}

	public final boolean isInteractive() {
		if (GameUtils.containsItem(this.stage3.exit, this.stage3.tweens) && !GameUtils.canResume(this.stage3)) {
			return false;
		}
		return true;
	}

	public final boolean canAdvance(int step) {
		return super.canAdvance(step);
	}

	public final void onFrame(int frame) {
		if (frame == 1) {
			GameUtils.saveRecord(3, ((MainController) GameUtils.gameData.gameSession).menuModel.buttonPair);
		}
	}

	public final void onPause() {
		if (root != null) {
			GameUtils.removeListener((EventAdapter) root);
		}
		GameUtils.dismiss(this);
	}

	public void finishLevel(boolean success) {
		GameUtils.removeListener((EventAdapter) root);

		int maxCombo = this.player.sustain;
		int hits = this.player.priority;
		int completion = (this.progress * 100) / this.songData.status;
		SongResult status = GameUtils.currentSlotSet(GameUtils.getMenu()).createItem(this.selectedIndex);
		status.active = success;
		status.start = maxCombo;
		status.x = this.player.pan;

		status.count = hits;
		status.end = this.player.grade(this.songData.registry.entries.size());
		if (!((MainController) GameUtils.gameData.gameSession).menuModel.scrollers[28].isActive()) {
			status.dirty = this.scoreDisplay.done && this.scoreDisplay.visible;
		}
		status.speed = completion;
		Stage stage = GameUtils.currentSlotSet(GameUtils.getMenu());
		int lastIndex = stage.count() - 1;
		if (stage.count() > 1 && this.selectedIndex != lastIndex) {
			dispatchCommand(-63);
			return;
		}
		dispatchCommand(GameUtils.currentSlotSet(GameUtils.getMenu()).total());
	}

	public boolean handleEvent(final Widget2 source, final int event, final int value) {
		boolean handled = false;
		switch (event) {
		case 4: {
			if (!this.started) {
				GameUtils.registerHit(6, this.player);
			}
			handled = true;
			break;
		}
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23: {
			if (!((MainController) GameUtils.gameData.gameSession).menuModel.scrollers[28].isActive()) {
				if (event == 17) {
					GameUtils.prepareLoop(value, this.hudSprites);
				} else if (event == 19) {
					GameUtils.prepareLoop(value, this.hudSprites);
					GameUtils.updateRow(10, this.hudSprites);
					if (!this.hudSprites.pressed) {
						this.hudSprites.pressed = true;
						final ResourceHolder first = (ResourceHolder) GameUtils.nodeAt(0, this.hudSprites.closeIcon);
						final ResourceHolder second = (ResourceHolder) GameUtils.nodeAt(1, this.hudSprites.closeIcon);
						first.source = this.hudSprites.buttons[1];
						GameUtils.setFrame(first.index, first);
						second.source = this.hudSprites.buttons[1];
						GameUtils.setFrame(second.index, second);
					}
				} else if (event == 20) {
					if (!this.hudSprites.pressed) {
						GameUtils.updateRow(value + 1, this.hudSprites);
					}
				} else if (event == 18) {
					GameUtils.layoutWidget(value, this.hudSprites);
				} else if (event == 22) {
					this.hudSprites.dismissed = true;
					this.hudSprites.bar.source = this.hudSprites.labels[0];
					GameUtils.setFrame(this.hudSprites.bar.index, this.hudSprites.bar);
					GameUtils.setVisible(true, this.hudSprites.bar);
					GameUtils.restartTimer(this.hudSprites.animations[0], 0);
					this.hudSprites.delay = 0;
					GameUtils.showMultiplier(value, this.hudSprites);
				} else if (event == 23) {
					this.hudSprites.dismissed = false;
					this.hudSprites.animations[0].position = 0;
					this.hudSprites.animations[0].hasFlag = true;
					GameUtils.removeListener((EventAdapter) this.hudSprites.animations[0]);
					GameUtils.setVisible(false, this.hudSprites.bar);
					if (value > 1) {
						this.hudSprites.delay = 0;
						GameUtils.showMultiplier(value, this.hudSprites);
					} else {
						GameUtils.setVisible(false, this.hudSprites.closeIcon);
					}
				} else if (event == 21) {
					this.hudSprites.pressed = true;
					GameUtils.layoutWidget(1, this.hudSprites);
					GameUtils.setVisible(false, this.hudSprites.closeIcon);
					this.hudSprites.animations[0].position = 0;
					this.hudSprites.animations[0].hasFlag = true;
					GameUtils.removeListener((EventAdapter) this.hudSprites.animations[0]);
					GameUtils.setVisible(false, this.hudSprites.bar);
					GameUtils.updateRow(0, this.hudSprites);
				}
			}
			handled = true;
			break;
		}
		case 24: {
			if (!((MainController) GameUtils.gameData.gameSession).menuModel.scrollers[28].isActive()) {
				Widget2 lastIcon = comboState.queue[comboState.tick - 1];
				if (comboState.tick < 5) {
					GameUtils.setVisible(true, comboState.queue[comboState.tick]);
					GameUtils.setOrigin((short) (32 + 16 * comboState.tick + 2 * comboState.tick - 1 + 16),
							comboState.target.top, (Widget2) comboState.target);
					final InterpolatedLookup slideIn = comboState.primary;
					slideIn.target = comboState.target;
					slideIn.offset = slideIn.offset;
					slideIn.flags = 0;
				}
				comboState.tick++;
				GameUtils.moveToFront(lastIcon, lastIcon.style);
				GameUtils.updateFocusRect(lastIcon);

				final InterpolatedLookup slideOut = comboState.secondary;
				int duration = slideOut.offset;
				slideOut.target = lastIcon;
				slideOut.offset = duration;
				slideOut.flags = 0;

				comboState.gauge.hasFlag = false;
				SoundPlayer sound = ((MainController) GameUtils.gameData.gameSession).menuModel.soundPlayer;
				GameUtils.playNote(0x50, 9, 3000, 0x7f, sound);
				GameUtils.playNote(0x51, 9, 3000, 0x7f, sound);
			}
			handled = true;
			break;
		}
		case 29: {
			int rank = this.scoreBoard.rank + 2500;
			rank = (rank > 10000) ? 10000 : rank;
			GameUtils.setScale(rank, false, this.scoreBoard);
			if (this.scoreBoard.rank >= 5000 && !this.scoreBoard.revealed) {
				this.scoreBoard.layer.screen.handleEvent(null, 26, 0);
				if (!((MainController) GameUtils.gameData.gameSession).menuModel.scrollers[28].isActive()) {
					boolean idle = GameUtils.isFinished(this.scoreBoard.tween);
					if (!idle) {
						GameUtils.resetDelay(this.scoreBoard);
					}
				}
			} else {
				this.scoreBoard.layer.screen.handleEvent(null, 25, 0);
			}
			// 戻り値は親クラスの判定に委ねる
			break;
		}
		case 5: {
			handled = true;
			break;
		}
		case 1: {
			handled = true;
			break;
		}
		case 27: {
			GameUtils.setBonus(true, this.player);
			SoundPlayer sound = ((MainController) GameUtils.gameData.gameSession).menuModel.soundPlayer;
			GameUtils.playNote(0x3b, 4, 1950, 116, sound);
			GameUtils.playNote(0x3c, 4, 1950, 110, sound);
			handled = true;
			break;
		}
		case 28: {
			Stage stage = GameUtils.currentSlotSet(GameUtils.getMenu());
			SongResult status = stage.createItem(this.selectedIndex);
			if (value > status.phase) {
				status.phase = value;
			}
			GameUtils.setBonus(false, this.player);
			handled = true;
			break;
		}
		case 13: {
			if (!((MainController) GameUtils.gameData.gameSession).menuModel.scrollers[28].isActive()) {
				int percent = 0;
				// 2000〜9000を0〜100%に換算
				if ((value > 2000) && (value < 9000)) {
					percent = ((value - 2000) * 100) / 7000;
				} else if (value >= 9000) {
					percent = 100;
				}
				boolean warn = false;
				if (percent >= 66) {
					GameUtils.showPanel(GameUtils.getSegmentData(GameUtils.loadRecord(2523213), 6), this.scoreDisplay.secondary);
					this.scoreDisplay.visible = true;
					this.scoreDisplay.animation.screen.handleEvent(null, 15, 0);
				} else if (percent < 33) {
					warn = true;
					GameUtils.showPanel(GameUtils.getSegmentData(GameUtils.loadRecord(2523213), 7), this.scoreDisplay.secondary);
					this.scoreDisplay.visible = false;
					this.scoreDisplay.animation.screen.handleEvent(null, 14, 0);
					this.scoreDisplay.done = true;
				} else {
					GameUtils.showPanel(GameUtils.getSegmentData(GameUtils.loadRecord(2523213), 8), this.scoreDisplay.secondary);
					this.scoreDisplay.visible = false;
					this.scoreDisplay.animation.screen.handleEvent(null, 15, 0);
				}
				if (warn) {
					GameUtils.addListener(this.scoreDisplay);
				} else {
					GameUtils.setFrame(false, this.scoreDisplay);
					GameUtils.removeListener(this.scoreDisplay);
				}
				GameUtils.setPosition(this.scoreDisplay.extra.left, (short) (94 - percent * 94 / 100), this.scoreDisplay.extra);
				GameUtils.setOrigin(this.scoreDisplay.tertiary.left,
						(short) (GameUtils.sumY(this.scoreDisplay.extra) + 12 - GameUtils.sumY(this.scoreDisplay.tertiary)), (Widget2) this.scoreDisplay.tertiary);
			}
			if (value == 0) {
				this.finishLevel(false);
			}
			handled = true;
			break;
		}
		case 3: {
			handled = true;
			break;
		}
		case 16: {
			if (!((MainController) GameUtils.gameData.gameSession).menuModel.scrollers[28].isActive()) {
				GameUtils.setRankValue(value, this.rankState);
			}
			handled = true;
			break;
		}
		case 25: {
			handled = true;
			break;
		}
		case 26: {
			GameUtils.playNote(76, 3, 440, 127, ((MainController) GameUtils.gameData.gameSession).menuModel.soundPlayer);
			handled = true;
			break;
		}
		default:
			break;
		}
		if (handled || super.handleEvent(source, event, value)) {
			return true;
		}
		return false;
	}

	public void bindContent() {
		((MainController) GameUtils.gameData.gameSession).menuModel.assetLoader.loaded = true;
		super.bindContent();
		Stage stage = GameUtils.currentSlotSet(GameUtils.getMenu());
		GameUtils.setFrame(0, this.scoreDisplay.secondary);
		handleEvent(null, 21, 0);
		this.state = STATE_COUNTDOWN;
		if (!((MainController) GameUtils.gameData.gameSession).menuModel.scrollers[28].isActive()) {
			GameUtils.attachNode(createLayerB(), (Widget2) this.scoreDisplay.primary);
			Widget2 displayPanel = this.scoreDisplay.primary;
			GameUtils.moveToFront(displayPanel, displayPanel.style);
			GameUtils.updateFocusRect(displayPanel);

			SpriteGroup frameSprite = createHudFrame();
			SpriteGroup rowSprite = createHudRow();
			GameUtils.attachNode(frameSprite, (Widget2) this.hudSprites.background);
			GameUtils.attachNode(rowSprite, (Widget2) this.hudSprites.closeIcon);
			GameUtils.addListener((EventAdapter) this.hudSprites);

			GameUtils.attachNode(createScoreRow(), (Widget2) this.scoreBoard.icon);

			GameUtils.attachNode(createLayerD(), (Widget2) this.comboState.target);

			GameUtils.attachNode(createLayerA(), (Widget2) this.seqState.widget);
			Widget2 seqWidget = this.seqState.widget;
			GameUtils.moveToBack(seqWidget, seqWidget.style);
			GameUtils.updateFocusRect(seqWidget);

			this.scoreDisplay.animation = this.renderer;
			this.scoreDisplay.index = stage.currentIndex;
			ResourceHolder partIcon = (ResourceHolder) GameUtils.nodeAt(1, this.scoreDisplay.extra);
			if (this.scoreDisplay.index != 0) {
				GameUtils.setVisible(true, partIcon);
				GameUtils.setFrame(this.scoreDisplay.index, partIcon);
			} else {
				GameUtils.setVisible(false, partIcon);
			}
			GameUtils.setFrame(false, this.scoreDisplay);

			this.seqState.ref = this.renderer;
			int index = this.seqState.index;
			this.seqState.warnTime = 0;
			this.seqState.index = index;
			this.seqState.counter.source = this.seqState.frames[this.seqState.index];
			GameUtils.setFrame(this.seqState.counter.index, this.seqState.counter);
			this.seqState.elapsed = 0;

			GameUtils.setBounds((short) 43, (short) 0, (short) 32, (short) 32, this.comboState.target);
			for (int i = 0; i < 5; i++) {
				GameUtils.setFrame(0, this.comboState.queue[i]);
				GameUtils.setVisible(false, this.comboState.queue[i]);
			}
			GameUtils.setVisible(true, this.comboState.queue[0]);
			this.comboState.tick = 1;
			GameUtils.addListener((EventAdapter) this.comboState.gauge);
			this.comboState.gauge.position = 0;
			this.comboState.gauge.hasFlag = true;
			this.comboState.gauge.position = 0;
			GameUtils.addListener(this.comboState);

			GameUtils.attachNode(createLayerC(), (Widget2) this.rankState.target);

			this.scoreBoard.revealed = false;
			GameUtils.resetDelay(100, this.scoreBoard);
			GameUtils.resetDelay(this.scoreBoard);
			if (GameUtils.isFinished(this.scoreBoard.tween)) {
				this.scoreBoard.tween.setTime(0);
				this.scoreBoard.tween.onTick(0, 0);
				this.scoreBoard.tween.hasFlag = true;
			}
			this.scoreBoard.col = 0;
			GameUtils.setScale(0, true, this.scoreBoard);
			GameUtils.setRankValue(this.player.sustain, this.rankState);
		}
		this.scoreBoard.layer = this.renderer;

		GameUtils.fillQueue(this.songData, this.inputHandler);
		this.inputHandler.layer = this.renderer;
		GameUtils.arrangePanels(this.stage3);
		this.renderer.screen = this;

		handleEvent(null, 13, this.player.volume);

		this.progress = ((MainController) GameUtils.gameData.gameSession).menuModel.numberParams.value;
		if (GameUtils.hasMultiple()) {
			this.state = STATE_GET_READY;
			ShortKey arguments = new ShortKey(GameUtils.getShortKey(GameUtils.loadRecord(-2143518621), 2));
			GameUtils.indexOfString(arguments, (short) 176, new ShortKey(this.selectedIndex + 1));
			DialogRequest dialog = new DialogRequest();
			dialog.index = 167;
			dialog.locked = true;
			dialog.tile = arguments;
			dialog.passable = true;
			GameUtils.createScreen(dialog);
		}

		((MainController) GameUtils.gameData.gameSession).menuModel.cheatCode.enabled = false;

		final AutoPlay stats = (AutoPlay) ((MainController) GameUtils.gameData.gameSession).menuModel.scrollers[20];
		stats.level = 0;
		stats.rank = 0;
		for (int i = 0; i < stats.counters.length; i++) {
			stats.counters[i] = 0;
		}
		for (int i = 0; i < 3; i++) {
			stats.flags[i] = false;
		}
		GameUtils.setRecordTag(0, this.primaryMarker);
		GameUtils.setActive(false, this.primaryMarker.cursor);
		GameUtils.setVisible(false, (Widget2) this.primaryMarker.cursor);
	}

	public void closeStatusPopup() {
		GameUtils.dismiss(this);
		if (this.state == STATE_PLAYING) {
			this.stage3.onResume();
		}
	}

	public void dispose() {
		GameUtils.clearQueue(this.inputHandler);
		this.levelSums = null;

		if (!((MainController) GameUtils.gameData.gameSession).menuModel.scrollers[28].isActive()) {
			if (this.seqState.counter != null) {
				this.seqState.counter.source = null;
				GameUtils.setFrame(this.seqState.counter.index, this.seqState.counter);
			}
			if (this.seqState.widget != null) {
				GameUtils.attachNode((SpriteGroup) null, (Widget2) this.seqState.widget);
			}
			if (this.seqState.pack != null) {
				GameUtils.releaseSlot(this.seqState.pack);
				this.seqState.pack = null;
			}
			if (this.scoreBoard.icon != null) {
				GameUtils.attachNode((SpriteGroup) null, (Widget2) this.scoreBoard.icon);
				GameUtils.removeListener((EventAdapter) this.scoreBoard.tween);
				this.scoreBoard.card = null;
				this.scoreBoard.layer = null;
				this.scoreBoard.tween = null;
				for (int i = 0; i < 5; i++) {
					this.scoreBoard.grid[i] = null;
				}
				this.scoreBoard.grid = null;
			}
			GameUtils.removeListener(this.scoreDisplay);
			this.scoreDisplay.secondary = null;
			this.scoreDisplay.tertiary = null;
			this.scoreDisplay.extra = null;
			if (this.scoreDisplay.primary != null) {
				GameUtils.attachNode((SpriteGroup) null, (Widget2) this.scoreDisplay.primary);
			}
			this.scoreDisplay.animation = null;
			GameUtils.removeListener((EventAdapter) this.hudSprites);
			if (this.hudSprites.closeIcon != null) {
				GameUtils.attachNode((SpriteGroup) null, (Widget2) this.hudSprites.closeIcon);
				this.hudSprites.closeIcon = null;
				GameUtils.attachNode((SpriteGroup) null, (Widget2) this.hudSprites.background);
				this.hudSprites.background = null;
				for (int i = 0; i < 4; i++) {
					this.hudSprites.animations[i].position = 0;
					this.hudSprites.animations[i].hasFlag = true;
					GameUtils.removeListener((EventAdapter) this.hudSprites.animations[i]);
					this.hudSprites.animations[i] = null;
				}
				for (int i = 0; i < 10; i++) {
					this.hudSprites.rows[i] = null;
				}
			}
			if (this.rankState.target != null) {
				GameUtils.attachNode((SpriteGroup) null, (Widget2) this.rankState.target);
				this.rankState.target = null;
				this.rankState.button = null;
			}
			GameUtils.removeListener(this.comboState);
			if (this.comboState.target != null) {
				GameUtils.attachNode((SpriteGroup) null, (Widget2) this.comboState.target);
				this.comboState.target = null;
			}
			if (this.comboState.gauge != null) {
				GameUtils.removeListener((EventAdapter) this.comboState.gauge);
				this.comboState.gauge = null;
			}
			for (int i = 0; i < 5; i++) {
				this.comboState.queue[i] = null;
			}
			this.comboState.primary = null;
			this.comboState.secondary = null;
			this.comboState.tick = 0;
		}

		if (this.player != null) {
			this.player = null;
		}
		if (this.stage3 != null) {
			GameUtils.resetSlots(this.stage3);
			this.stage3 = null;
		}

		GameUtils.clearState(this.songData);

		super.dispose();
		GameUtils.dismiss(this);
		if (root != null) {
			GameUtils.removeListener((EventAdapter) root);
		}
		((MainController) GameUtils.gameData.gameSession).menuModel.cheatCode.enabled = true;

		this.currentTrack = null;
	}

	public final boolean isResourceLoaded() {
		boolean active;
		if (!((MainController) GameUtils.gameData.gameSession).menuModel.scrollers[28].isActive()) {
			if (super.isResourceLoaded()) {
				if (this.seqState.pack != null && GameUtils.hasType6Record(this.seqState.pack)) {
					return true;
				}
			}
			active = false;
		} else {
			active = super.isResourceLoaded();
		}
		return active;
	}

	public boolean onKeyReleased(final int key) {
		if (this.state == STATE_PLAYING) {
			if ((key == 17) || (key == 16) || (key == 15)) {
				if (this.scoreBoard.rank >= 5000 && !this.scoreBoard.revealed) {
					this.scoreBoard.layer.screen.handleEvent(null, 27, 0);
					if (!((MainController) GameUtils.gameData.gameSession).menuModel.scrollers[28].isActive()) {
						this.scoreBoard.tween.position = 0;
						this.scoreBoard.tween.hasFlag = false;
						this.scoreBoard.tween.onTick(0, 0);
						this.scoreBoard.tween.hasFlag = true;
					}
					this.scoreBoard.revealed = true;
					this.scoreBoard.col = 0;
					this.scoreBoard.row = 0;
					this.scoreBoard.matches = 0;
				}
			}
		}
		return super.onKeyReleased(key);
	}

	public abstract SpriteGroup createSideA();

	public abstract SpriteGroup createSideB();

	public abstract ImageWidget createOverlay();

	public abstract SpriteGroup createLayerA();

	public abstract SpriteGroup createLayerB();

	public abstract SpriteGroup createScoreRow();

	public abstract SpriteGroup createLayerC();

	public abstract SpriteGroup createLayerD();

	public abstract SpriteGroup createHudFrame();

	public abstract SpriteGroup createHudRow();

}
