import javax.microedition.media.Controllable;
import javax.microedition.media.control.MIDIControl;

public abstract class GameScreen extends Component {
	public int state;
	public static final int STATE_ACTIVE = 0;
	public static final int STATE_COUNTDOWN = 1;
	public static final int STATE_PAUSED = 2;
	public HolderRef renderer;
	public SeqPlayer seqState;
	public GameState2 songData;
	public TimedElement scoreDisplay;
	public Cell scoreBoard;
	public BaseScreen stage3;
	public Shared inputHandler;
	public int progress;
	public MenuPanel hudSprites;
	public SpriteData2 rankState;
	public BaseSynth player;
	public boolean started;
	public int selectedIndex;
	public Ticker comboState;
	public int[] levelSums = null;
	public Holder currentTrack;

	public GameScreen(int i1, int i2) {
		super(i1, i2);
		state = STATE_COUNTDOWN;
		started = true;
		selectedIndex = -1;
		renderer = new HolderRef();
		seqState = new SeqPlayer();
		songData = new GameState2();
		scoreDisplay = new TimedElement();
		scoreBoard = new Cell();
		inputHandler = new Shared();
		hudSprites = new MenuPanel();
		rankState = new SpriteData2();
		comboState = new Ticker();
		subState |= 4;
	}

	public final void createRoot() {
		root = new ForwardingPainter();
	}

	public final void attachRoot() {
		if (state != STATE_ACTIVE) {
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
		GameState assets = GameUtils.acquireState(2424906);
		if (!((MainController) GameUtils.gameData.gameSession).menuModel.scrollers[28].isActive()) {
			SeqPlayer seq = seqState;
			seq.counter = GameUtils.getResourceHolder(GameUtils.loadRecord(2457675), 1);
			seq.frames[0] = GameUtils.getSegmentData(GameUtils.loadRecord(seq.packId), 0);
			seq.widget = GameUtils.getSpriteGroup(GameUtils.loadRecord(2457675), 0);
			TimedElement display = scoreDisplay;
			display.secondary = GameUtils.getResourceHolder(GameUtils.loadRecord(2523213), 1);
			display.tertiary = GameUtils.getSpriteGroup(GameUtils.loadRecord(2523213), 2);
			display.extra = GameUtils.getSpriteGroup(GameUtils.loadRecord(2523213), 3);
			display.primary = GameUtils.getSpriteGroup(GameUtils.loadRecord(2523213), 0);
			Cell cell = this.scoreBoard;
			cell.icon = GameUtils.getSpriteGroup(GameUtils.loadRecord(2621520), 0);
			cell.card = GameUtils.getCursor(GameUtils.loadRecord(2621520), 1);
			cell.tween = GameUtils.getEntityGroup(GameUtils.loadRecord(2621520), 2);
			cell.grid = new short[5][];
			for (int i1 = 0; i1 < cell.grid.length; i1++) {
				cell.grid[i1] = null;
			}
			for (int i1 = 0; i1 < 5; i1++) {
				cell.grid[i1] = GameUtils.getShortArray(GameUtils.loadRecord(2621520), 3 + i1);
			}
			MenuPanel panel = this.hudSprites;
			panel.background = GameUtils.getSpriteGroup(GameUtils.loadRecord(2588751), 0);
			panel.closeIcon = GameUtils.getSpriteGroup(GameUtils.loadRecord(2588751), 1);
			for (int i1 = 0; i1 < 4; i1++) {
				panel.animations[i1] = GameUtils.getEntityGroup(GameUtils.loadRecord(2588751), 16 + i1);
			}
			for (int i1 = 0; i1 < 10; i1++) {
				panel.rows[i1] = GameUtils.getResourceHolder(GameUtils.loadRecord(2588751), 6 + i1);
			}
			for (int i1 = 0; i1 < 3; i1++) {
				panel.labels[i1] = GameUtils.getSegmentData(GameUtils.loadRecord(2588751), 20 + i1);
			}
			for (int i1 = 0; i1 < 3; i1++) {
				panel.buttons[i1] = GameUtils.getSegmentData(GameUtils.loadRecord(2588751), 3 + i1);
			}
			panel.bar = (ResourceHolder) GameUtils.nodeAt(0, panel.background);
			panel.title = GameUtils.getPaintedSprite(GameUtils.loadRecord(2588751), 2);
			Ticker ticker = comboState;
			for (int i1 = 0; i1 < 5; i1++) {
				ticker.queue[i1] = GameUtils.getResourceHolder(GameUtils.loadRecord(2654289), 0 + i1);
			}
			ticker.target = GameUtils.getSpriteGroup(GameUtils.loadRecord(2654289), 5);
			ticker.gauge = GameUtils.getEntityGroup(GameUtils.loadRecord(2654289), 6);
			ticker.primary = GameUtils.getLookup(GameUtils.loadRecord(2654289), 7);
			ticker.secondary = GameUtils.getLookup(GameUtils.loadRecord(2654289), 8);
			SpriteData2 rank = rankState;
			rank.target = GameUtils.getSpriteGroup(GameUtils.loadRecord(2555982), 0);
			rank.button = GameUtils.getPaintedSprite(GameUtils.loadRecord(2555982), 1);
		}
		stage3.onPause();
		GameUtils.releaseSlot(assets);
	}

	public void loadResources() {
		super.loadResources();
		Stage stage = GameUtils.currentSlotSet(GameUtils.getMenu());
		int songIndex = stage.group;
		int score = stage.currentIndex;
		int level = stage.subIndex;
		Stage o = GameUtils.currentSlotSet(GameUtils.getMenu());
		selectedIndex = 0;
		int count = o.count();
		if (count > 1) {
			// 未挑戦のstatusを選択する
			for (int i_temp = 0; i_temp < count; i_temp++) {
				if (o.createItem(i_temp).x == -1) {
					selectedIndex = i_temp;
					break;
				}
			}
		}

		ActorState b = GameUtils.getLabelTable().actors[songIndex];
		int type = -1;
		switch (score) {
		case 0:
			type = 2;
			break;
		case 1:
			type = 1;
			break;
		case 2:
			type = 0;
			break;
		case 3:
			type = 3;
			break;
		}
		songData.step = type;
		songData.offset = level;
		byte[] data = (byte[]) b.data;

		GameState2 dataObj = songData;
		int[] trackNotes = new int[] { -1, -1, -1 };

		int tempMax = 0;
		int format = GameUtils.readBigEndian(data, 8, 2);
		// トラック数取得
		int trackLen = GameUtils.readBigEndian(data, 10, 2);
		// 四分音符分解能
		int quarterNoteRes = GameUtils.readBigEndian(data, 12, 2);
		int trackStartOffset = 14;
		GameUtils.clearState(dataObj);
		dataObj.flags = quarterNoteRes;
		for (; trackLen > 0; trackLen--) {
			int pendingKey = -1;
			int pendingStart = -1;
			int specialStart = -1;
			int vibrateStart = -1;
			int lastEventType = 0;
			int absTicks = 0;
			int lastTicks = 0;
			int spaceTime_all = 0;
			int msPerSpace = 0;
			int headerEnd = trackStartOffset + 4;
			int trackEnd = GameUtils.readBigEndian(data, headerEnd, 4) + headerEnd + 4;
			trackStartOffset = headerEnd + 4;
			while (trackStartOffset < trackEnd) {
				Pair vre = new Pair();
				vre.second = 0;
				vre.first = 0;
				Pair vrf = GameUtils.readVarInt(data, trackStartOffset, vre);
				int pos = trackStartOffset + vrf.second;
				absTicks += vrf.first;
				int delta = absTicks - lastTicks;
				lastTicks = absTicks;
				int comboSpaceTime = delta;

				// 経過tickを時間へ換算（500tickずつ）
				while (comboSpaceTime > 0) {
					int noteTime;
					if (comboSpaceTime >= 500) {
						noteTime = 500;
						comboSpaceTime -= 500;
					} else {
						noteTime = comboSpaceTime;
						comboSpaceTime = 0;
					}
					spaceTime_all += msPerSpace * noteTime / 1000 >> 5;
				}
				if (spaceTime_all > tempMax) {
					tempMax = spaceTime_all;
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
					Pair vre2 = GameUtils.readVarInt(data, metaPos, vrf);
					if (metaType == 0x51) {
						// テンポ変更
						int bodyPos = metaPos + vre2.second;
						int bpm = GameUtils.readBigEndian(data, bodyPos, vre2.first);
						trackStartOffset = bodyPos + vre2.first;
						msPerSpace = (bpm << 5) / quarterNoteRes;
						Measure l4 = new Measure(bpm, spaceTime_all, absTicks);
						dataObj.items.items.addElement(l4);
						continue;
					}
					if (metaType == 0x58) {
						// 拍子設定
						int bodyPos = metaPos + vre2.second;
						int numer = GameUtils.readBigEndian(data, bodyPos, 1);
						int denomPos = bodyPos + 1;
						int denom = 1 << GameUtils.readBigEndian(data, denomPos, 1);
						trackStartOffset = denomPos + 1 + 2;
						Offset rest = new Offset(spaceTime_all, numer, denom);
						dataObj.listHolder.items.addElement(rest);
						continue;
					}
					vre2.second += vre2.first;
					trackStartOffset = metaPos + vre2.second;
					continue;
				}
				if (eventCode >= 240) {
					// SysExイベントだよ
					Pair vre2 = GameUtils.readVarInt(data, pos, vrf);
					int bodyPos = vre2.second + pos;
					trackStartOffset = vre2.first + bodyPos;
					continue;
				}
				if (format != 0) {
					spaceTime_all = GameUtils.envelopeTime(absTicks, dataObj);
				}
				if (spaceTime_all > tempMax) {
					tempMax = spaceTime_all;
				}
				int channel_1 = eventCode & 0xF;
				trackStartOffset = pos + 1;
				int noteValue = GameUtils.readBigEndian(data, pos, 1);
				if (eventCode >= 192 && eventCode < 224) {
					continue;
				}
				vrf.first = GameUtils.readBigEndian(data, trackStartOffset++, 1);
				if (channel_1 == dataObj.step) {
					if (GameUtils.keyToIndex(noteValue) != dataObj.offset && GameUtils.keyToIndex(noteValue) != -1) {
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
						if (noteValue != 116 && dataObj.step == 3 && pendingKey != -1
								|| noteValue != 116 && dataObj.step != 3 && trackNotes[lane] != -1
								|| noteValue == 116 && specialStart != -1) {
							if (noteValue == 116) {
								NoteOffEvent aw = new NoteOffEvent(specialStart, spaceTime_all);
								dataObj.entries.items.addElement(aw);
								specialStart = -1;
								continue;
							}
							if (dataObj.step == 3) {
								Span ab = new Span(pendingKey, pendingStart, spaceTime_all);
								dataObj.registry.entries.addElement(ab);
								pendingKey = -1;
								pendingStart = -1;
								continue;
							}
							if (vrf.first > 0) {
								ScriptConstant ac = new ScriptConstant(lane, trackNotes[lane], trackNotes[lane] + 1);
								dataObj.registry.entries.addElement(ac);
								trackNotes[lane] = spaceTime_all;
								continue;
							}
							ScriptConstant ac = new ScriptConstant(lane, trackNotes[lane], spaceTime_all);
							dataObj.registry.entries.addElement(ac);
							trackNotes[lane] = -1;
							continue;
						}
						if (noteValue == 116) {
							specialStart = spaceTime_all;
							continue;
						}
						if (dataObj.step == 3) {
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
							pendingStart = spaceTime_all;
							continue;
						}
						trackNotes[lane] = spaceTime_all;
						continue;
					}
					if (128 != (eventCode & 0xf0) && (144 != (eventCode & 0xf0) || vrf.first != 0)) {
						continue;
					}
					if (noteValue == 116) {
						NoteOffEvent aw = new NoteOffEvent(specialStart, spaceTime_all);
						dataObj.entries.items.addElement(aw);
						specialStart = -1;
						continue;
					}
					if (dataObj.step == 3) {
						Span ab = new Span(pendingKey, pendingStart, spaceTime_all);
						dataObj.registry.entries.addElement(ab);
						pendingKey = -1;
						pendingStart = -1;
						continue;
					}
					ScriptConstant ac = new ScriptConstant(lane, trackNotes[lane], spaceTime_all);
					dataObj.registry.entries.addElement(ac);
					trackNotes[lane] = -1;
					continue;
				}
				if (channel_1 == 4) {
					if (144 == (eventCode & 0xf0) && vrf.first > 0) {
						vibrateStart = spaceTime_all;
						continue;
					}
					if (128 != (eventCode & 0xf0) && (144 != (eventCode & 0xf0) || vrf.first != 0)) {
						continue;
					}
					NoteCombo at = new NoteCombo(vibrateStart);
					dataObj.store.items.addElement(at);
					vibrateStart = -1;
				}
			}

			for (int tt = 0; tt < 3; tt++) {
				if (trackNotes[tt] != -1) {
					ScriptConstant ac = new ScriptConstant(tt, trackNotes[tt], trackNotes[tt] + 1);
					dataObj.registry.entries.addElement(ac);
					trackNotes[tt] = -1;
				}
			}
		}

		dataObj.status = tempMax;
		GameUtils.arrangeLayout(dataObj);
		Holder velo2;
		switch (score) {
		case 0:
			velo2 = b.leftImage;
			break;
		case 1:
			velo2 = b.rightImage;
			break;
		case 2:
			velo2 = b.tileImage;
			break;
		case 3:
			velo2 = b.cursorImage;
			break;
		default:
			velo2 = null;
			break;
		}
		currentTrack = velo2;

		if (!((MainController) GameUtils.gameData.gameSession).menuModel.scrollers[28].isActive()) {
			SeqPlayer seq = this.seqState;
			int mID, gofID;

			switch (GameUtils.currentSlotSet(GameUtils.getMenu()).randomSlot() + GameUtils.nextRandom(false) % 2 * 3) {
			case 0:
				mID = 2687058;
				gofID = mID;
				break;
			case 1:
				mID = 2719827;
				gofID = mID;
				break;
			case 2:
				mID = 2752596;
				gofID = mID;
				break;
			case 3:
				mID = 2785365;
				gofID = mID;
				break;
			case 4:
				mID = 2818134;
				gofID = mID;
				break;
			case 5:
				mID = 2850903;
				gofID = mID;
				break;
			default:
				gofID = -1;
				break;
			}
			seq.packId = gofID;
			seq.pack = GameUtils.acquireState(gofID);
		}

		HolderRef holderRef = this.renderer;
		GameState2 data5 = this.songData;
		int res = 0;
		if (data5.step != 3) {
			for (int k = 0; k < 3; ++k) {
				int noteWeight = 0;
				int vrg_note = GameUtils.getSegmentSize(k, data5);
				for (int j = 0; j < vrg_note; j++) {
					ScriptConstant dst = GameUtils.getSegment(k, j, data5);
					GameUtils.hasMatchingEntry(dst, data5);
					noteWeight += 25;
					int notecnt_note = GameUtils.getBeatLength(dst.time, data5) / 4;
					if (dst.length() > notecnt_note + 5) {
						noteWeight += dst.length() / notecnt_note * 3;
					}
				}
				res += noteWeight;
			}
		} else {
			int pos2 = 0;
			Registry vrg = data5.registry;
			int vrg_size = vrg.entries.size();
			for (int n = 0; n < vrg_size; n++) {
				Span ab = (Span) vrg.entries.elementAt(n);
				boolean isKey96 = ab.currentIndex == 96;
				if (!isKey96) {
					GameUtils.hasMatchingEntry(ab, data5);
					pos2 += 25;
					int notecnt_note2 = GameUtils.getBeatLength(ab.time, data5) / 4;
					if (ab.length() > notecnt_note2 + 5) {
						pos2 += ab.length() / notecnt_note2 * 3;
					}
				} else {
					pos2 += 25;
				}
			}
			res = 0 + pos2;
		}

		BaseSynth velo3 = null;
		switch (score) {
		case 0:
			velo3 = new Statistics(holderRef, level, res);
			break;
		case 1:
			velo3 = new PercentScore(holderRef, level, res);
			break;
		case 2:
			velo3 = new ScoreMeter(holderRef, level, res);
			break;
		case 3:
			velo3 = new ProgressGauge(holderRef, level, res);
			break;
		default:
			break;
		}
		this.player = velo3;

		SoundPlayer sound = ((MainController) GameUtils.gameData.gameSession).menuModel.soundPlayer;
		GameUtils.stopMedia(currentTrack, sound);
		Holder track = currentTrack;
		if (sound.enabled && track != null) {
			for (int i2 = 0; i2 < sound.channelMuted.length; i2++) {
				sound.channelMuted[i2] = false;
			}
			SoundPlayerHolder source = track.store;
			GameUtils.lock();
			sound.midiControl = (MIDIControl) ((Controllable) source.player)
					.getControl("javax.microedition.media.control.MIDIControl");
			GameUtils.endCall();
			sound.ready = true;
		}
		GameUtils.commitSound(sound);
	}

	public void pause() {
		this.stage3.onExit();
		this.state = STATE_PAUSED;
		this.syncMusic();
	}

	public void syncMusic() {
		SoundPlayer sound = ((MainController) GameUtils.gameData.gameSession).menuModel.soundPlayer;
		Holder velo = this.currentTrack;
		if (sound.enabled && velo != null) {
			GameUtils.play(sound.output.playback);
		}
		this.progress = ((MainController) GameUtils.gameData.gameSession).menuModel.numberParams.value;
	}

	public final void commit(int i) {
		if (!GameUtils.hasCount(((MainController) GameUtils.gameData.gameSession).menuModel.statusPanel)) {
			if (this.state == STATE_ACTIVE) {
				this.state = STATE_COUNTDOWN;
			}
		}
		super.commit(i);
	}

	public void update(int var1, int var2) {
		if (this.state == STATE_COUNTDOWN) {
			this.stage3.onSelect(var1, var2);
			if (GameUtils.canClose(this.stage3)) {
				this.pause();
			}
		} else {
			if (!((MainController) GameUtils.gameData.gameSession).menuModel.scrollers[28].isActive()) {
				SeqPlayer seq = this.seqState;
				int progress = this.progress;
				seq.elapsed += var2;
				if (seq.elapsed >= 167) {
					if (progress >= seq.warnTime) {
						seq.ref.screen.handleDrop(null, 32, 0);
					}
					seq.elapsed = seq.elapsed - 167;
					GameUtils.setFrame(seq.counter.index + 1, seq.counter);
				}
			}
		}

		this.progress += var2;
		if (!((MainController) GameUtils.gameData.gameSession).menuModel.scrollers[28].isActive()) {
			Cell cell = this.scoreBoard;
			int progress = this.progress;
			GameState2 chart = this.songData;
			if (cell.revealed) {
				cell.col += var2;
				int tempo = (int) (((long) ((GameUtils.findSegmentValue(0, progress, chart) << 16) * 4) << 16)
						/ (GameUtils.getBeatLength(progress, chart) * GameUtils.findSegmentValue(1, progress, chart))) * 1000
						+ cell.row;
				int tempoBasePoint = tempo >> 16;
				cell.row = tempo - (tempoBasePoint << 16);
				int framesFromBPM = GameUtils.shiftBits((var2 << 10) * 1400 / tempoBasePoint, 10, 16) + cell.matches;
				int frameToTick = framesFromBPM >> 16;
				cell.matches = framesFromBPM - (frameToTick << 16);
				GameUtils.resetDelay(frameToTick, cell);
				if (cell.rank == 0) {
					cell.revealed = false;
					cell.layer.screen.handleDrop(null, 28, cell.col);
				}
			}
			if (cell.rank >= 5000 && !cell.revealed || cell.revealed) {
				cell.tween.onSelect(progress, var2);
			}
		}

		if (this.progress > this.songData.status) {
			if (!((MainController) GameUtils.gameData.gameSession).menuModel.scrollers[28].isActive() && this.scoreBoard.revealed) {
				Cell cell = this.scoreBoard;
				cell.revealed = false;
				cell.layer.screen.handleDrop(null, 28, cell.col);
			}
			this.finishLevel(true);
		}
		super.update(var1, var2);
	}

	public final boolean isInteractive() {
		BaseScreen screen = this.stage3;
		if (GameUtils.containsItem(screen.exit, screen.tweens) && !GameUtils.canResume(this.stage3)) {
			return false;
		}
		return true;
	}

	public final boolean canAdvance(int var1) {
		return super.canAdvance(var1);
	}

	public final void onFrame(int var1) {
		if (var1 == 1) {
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
		int rank = (this.progress * 100) / this.songData.status;
		StatusData status = GameUtils.currentSlotSet(GameUtils.getMenu()).createItem(this.selectedIndex);
		status.active = success;
		status.start = maxCombo;
		status.x = this.player.pan;

		status.count = hits;
		status.end = this.player.grade(this.songData.registry.entries.size());
		if (!((MainController) GameUtils.gameData.gameSession).menuModel.scrollers[28].isActive()) {
			status.dirty = this.scoreDisplay.done && this.scoreDisplay.visible;
		}
		status.speed = rank;
		Stage o = GameUtils.currentSlotSet(GameUtils.getMenu());
		int lastIndex = o.count() - 1;
		if (o.count() > 1 && this.selectedIndex != lastIndex) {
			dispatchCommand(-63);
			return;
		}
		dispatchCommand(GameUtils.currentSlotSet(GameUtils.getMenu()).total());
	}

	public boolean handleDrop(final Widget2 lhu, final int b, final int f) {
		boolean rtnFlag = false;
		switch (b) {
		case 4: {
			if (!this.started) {
				GameUtils.registerHit(6, this.player);
			}
			rtnFlag = true;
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
				final MenuPanel panel = this.hudSprites;
				if (b == 17) {
					GameUtils.prepareLoop(f, panel);
				} else if (b == 19) {
					GameUtils.prepareLoop(f, panel);
					GameUtils.updateRow(10, panel);
					if (!panel.pressed) {
						panel.pressed = true;
						final ResourceHolder first = (ResourceHolder) GameUtils.nodeAt(0, panel.closeIcon);
						final ResourceHolder second = (ResourceHolder) GameUtils.nodeAt(1, panel.closeIcon);
						first.source = panel.buttons[1];
						GameUtils.setFrame(first.index, first);
						second.source = panel.buttons[1];
						GameUtils.setFrame(second.index, second);
					}
				} else if (b == 20) {
					if (!panel.pressed) {
						GameUtils.updateRow(f + 1, panel);
					}
				} else if (b == 18) {
					GameUtils.layoutWidget(f, panel);
				} else if (b == 22) {
					panel.dismissed = true;
					final ResourceHolder selector = panel.bar;
					selector.source = panel.labels[0];
					GameUtils.setFrame(selector.index, selector);
					GameUtils.setVisible(true, panel.bar);
					GameUtils.restartTimer(panel.animations[0], 0);
					panel.delay = 0;
					GameUtils.showMultiplier(f, panel);
				} else if (b == 23) {
					panel.dismissed = false;
					final EntityGroup effect = panel.animations[0];
					effect.position = 0;
					effect.hasFlag = true;
					GameUtils.removeListener((EventAdapter) effect);
					GameUtils.setVisible(false, panel.bar);
					if (f > 1) {
						panel.delay = 0;
						GameUtils.showMultiplier(f, panel);
					} else {
						GameUtils.setVisible(false, panel.closeIcon);
					}
				} else if (b == 21) {
					panel.pressed = true;
					GameUtils.layoutWidget(1, panel);
					GameUtils.setVisible(false, panel.closeIcon);
					final EntityGroup effect = panel.animations[0];
					effect.position = 0;
					effect.hasFlag = true;
					GameUtils.removeListener((EventAdapter) effect);
					GameUtils.setVisible(false, panel.bar);
					GameUtils.updateRow(0, panel);
				}
			}
			rtnFlag = true;
			break;
		}
		case 24: {
			if (!((MainController) GameUtils.gameData.gameSession).menuModel.scrollers[28].isActive()) {
				Ticker ticker = comboState;
				Widget2 lastIcon = ticker.queue[ticker.tick - 1];
				if (ticker.tick < 5) {
					GameUtils.setVisible(true, ticker.queue[ticker.tick]);
					GameUtils.setOrigin((short) (32 + 16 * ticker.tick + 2 * ticker.tick - 1 + 16),
							ticker.target.top, (Widget2) ticker.target);
					final InterpolatedLookup slideIn = ticker.primary;
					slideIn.target = ticker.target;
					slideIn.offset = slideIn.offset;
					slideIn.flags = 0;
				}
				ticker.tick++;
				GameUtils.moveToFront(lastIcon, lastIcon.style);
				GameUtils.updateFocusRect(lastIcon);

				final InterpolatedLookup slideOut = ticker.secondary;
				int duration = slideOut.offset;
				slideOut.target = lastIcon;
				slideOut.offset = duration;
				slideOut.flags = 0;

				ticker.gauge.hasFlag = false;
				SoundPlayer sound = ((MainController) GameUtils.gameData.gameSession).menuModel.soundPlayer;
				GameUtils.playNote(0x50, 9, 3000, 0x7f, sound);
				GameUtils.playNote(0x51, 9, 3000, 0x7f, sound);
			}
			rtnFlag = true;
			break;
		}
		case 29: {
			final Cell cell = this.scoreBoard;
			int baseVal = 2500;
			int var4 = cell.rank + baseVal;
			var4 = (var4 > 10000) ? 10000 : var4;
			GameUtils.setScale(var4, false, cell);
			if (cell.rank >= 5000 && !cell.revealed) {
				cell.layer.screen.handleDrop(null, 26, 0);
				if (!((MainController) GameUtils.gameData.gameSession).menuModel.scrollers[28].isActive()) {
					boolean idle = GameUtils.isFinished(cell.tween);
					if (!idle) {
						GameUtils.resetDelay(cell);
					}
				}
			} else {
				cell.layer.screen.handleDrop(null, 25, 0);
			}
			// 戻り値は親クラスの判定に委ねる
			break;
		}
		case 5: {
			rtnFlag = true;
			break;
		}
		case 1: {
			rtnFlag = true;
			break;
		}
		case 27: {
			BaseSynth miniGame1 = this.player;
			boolean first = true;
			GameUtils.setBonus(first, miniGame1);
			SoundPlayer sound = ((MainController) GameUtils.gameData.gameSession).menuModel.soundPlayer;
			GameUtils.playNote(0x3b, 4, 1950, 116, sound);
			GameUtils.playNote(0x3c, 4, 1950, 110, sound);
			rtnFlag = true;
			break;
		}
		case 28: {
			Stage stage = GameUtils.currentSlotSet(GameUtils.getMenu());
			StatusData status = stage.createItem(this.selectedIndex);
			if (f > status.phase) {
				status.phase = f;
			}
			BaseSynth miniGame1 = this.player;
			boolean first = false;
			GameUtils.setBonus(first, miniGame1);
			rtnFlag = true;
			break;
		}
		case 13: {
			if (!((MainController) GameUtils.gameData.gameSession).menuModel.scrollers[28].isActive()) {
				final TimedElement display = this.scoreDisplay;
				int val_5 = 0;
				int val_6 = f;
				// 2000〜9000を0〜100%に換算
				if ((val_6 > 2000) && (val_6 < 9000)) {
					val_5 = ((val_6 - 2000) * 100) / 7000;
				} else if (val_6 >= 9000) {
					val_5 = 100;
				}
				int val_7 = val_5;
				boolean warn = false;
				if (val_5 >= 66) {
					GameUtils.showPanel(GameUtils.getSegmentData(GameUtils.loadRecord(2523213), 6), display.secondary);
					display.visible = true;
					display.animation.screen.handleDrop(null, 15, 0);
				} else if (val_5 < 33) {
					warn = true;
					GameUtils.showPanel(GameUtils.getSegmentData(GameUtils.loadRecord(2523213), 7), display.secondary);
					display.visible = false;
					display.animation.screen.handleDrop(null, 14, 0);
					display.done = true;
				} else {
					GameUtils.showPanel(GameUtils.getSegmentData(GameUtils.loadRecord(2523213), 8), display.secondary);
					display.visible = false;
					display.animation.screen.handleDrop(null, 15, 0);
				}
				if (warn) {
					GameUtils.addListener(display);
				} else {
					GameUtils.setFrame(false, display);
					GameUtils.removeListener(display);
				}
				GameUtils.setPosition(display.extra.left, (short) (94 - val_7 * 94 / 100), display.extra);
				final SpriteGroup pointer = display.tertiary;
				GameUtils.setOrigin(display.tertiary.left,
						(short) (GameUtils.sumY(display.extra) + 12 - GameUtils.sumY(display.tertiary)), (Widget2) pointer);
			}
			if (f == 0) {
				this.finishLevel(false);
			}
			rtnFlag = true;
			break;
		}
		case 3: {
			rtnFlag = true;
			break;
		}
		case 16: {
			if (!((MainController) GameUtils.gameData.gameSession).menuModel.scrollers[28].isActive()) {
				GameUtils.setRankValue(f, this.rankState);
			}
			rtnFlag = true;
			break;
		}
		case 25: {
			rtnFlag = true;
			break;
		}
		case 26: {
			GameUtils.playNote(76, 3, 440, 127, ((MainController) GameUtils.gameData.gameSession).menuModel.soundPlayer);
			rtnFlag = true;
			break;
		}
		default:
			break;
		}
		if (rtnFlag || super.handleDrop(lhu, b, f)) {
			return true;
		}
		return false;
	}

	public void bindContent() {
		((MainController) GameUtils.gameData.gameSession).menuModel.assetLoader.loaded = true;
		super.bindContent();
		Stage stage = GameUtils.currentSlotSet(GameUtils.getMenu());
		GameUtils.setFrame(0, this.scoreDisplay.secondary);
		handleDrop(null, 21, 0);
		this.state = STATE_COUNTDOWN;
		if (!((MainController) GameUtils.gameData.gameSession).menuModel.scrollers[28].isActive()) {
			TimedElement display = this.scoreDisplay;
			GameUtils.attachNode(createLayerB(), (Widget2) display.primary);
			Widget2 displayPanel = display.primary;
			GameUtils.moveToFront(displayPanel, displayPanel.style);
			GameUtils.updateFocusRect(displayPanel);

			final MenuPanel panel = this.hudSprites;
			SpriteGroup frameSprite = createHudFrame();
			SpriteGroup rowSprite = createHudRow();
			GameUtils.attachNode(frameSprite, (Widget2) panel.background);
			GameUtils.attachNode(rowSprite, (Widget2) panel.closeIcon);
			GameUtils.addListener((EventAdapter) panel);

			final Cell cell = this.scoreBoard;
			GameUtils.attachNode(createScoreRow(), (Widget2) cell.icon);

			Ticker ticker = this.comboState;
			GameUtils.attachNode(createLayerD(), (Widget2) ticker.target);

			SeqPlayer seq = this.seqState;
			GameUtils.attachNode(createLayerA(), (Widget2) seq.widget);
			Widget2 seqWidget = seq.widget;
			GameUtils.moveToBack(seqWidget, seqWidget.style);
			GameUtils.updateFocusRect(seqWidget);

			TimedElement display2 = this.scoreDisplay;
			display2.animation = this.renderer;
			display2.index = stage.currentIndex;
			ResourceHolder rhO = (ResourceHolder) GameUtils.nodeAt(1, display2.extra);
			if (display2.index != 0) {
				GameUtils.setVisible(true, rhO);
				GameUtils.setFrame(display2.index, rhO);
			} else {
				GameUtils.setVisible(false, rhO);
			}
			GameUtils.setFrame(false, display2);

			this.seqState.ref = this.renderer;
			SeqPlayer seq2 = this.seqState;
			int index = seq2.index;
			seq2.warnTime = 0;
			seq2.index = index;
			ResourceHolder counter = seq2.counter;
			counter.source = seq2.frames[seq2.index];
			GameUtils.setFrame(counter.index, counter);
			seq2.elapsed = 0;

			Ticker ticker2 = this.comboState;
			GameUtils.setBounds((short) 43, (short) 0, (short) 32, (short) 32, ticker2.target);
			for (int i2 = 0; i2 < 5; i2++) {
				GameUtils.setFrame(0, ticker2.queue[i2]);
				GameUtils.setVisible(false, ticker2.queue[i2]);
			}
			GameUtils.setVisible(true, ticker2.queue[0]);
			ticker2.tick = 1;
			GameUtils.addListener((EventAdapter) ticker2.gauge);
			final EntityGroup effect = ticker2.gauge;
			effect.position = 0;
			effect.hasFlag = true;
			ticker2.gauge.position = 0;
			GameUtils.addListener(ticker2);

			final SpriteData2 rank = this.rankState;
			GameUtils.attachNode(createLayerC(), (Widget2) rank.target);

			final Cell cell2 = this.scoreBoard;
			cell2.revealed = false;
			GameUtils.resetDelay(100, cell2);
			GameUtils.resetDelay(cell2);
			if (GameUtils.isFinished(cell2.tween)) {
				cell2.tween.setTime(0);
				cell2.tween.onSelect(0, 0);
				cell2.tween.hasFlag = true;
			}
			cell2.col = 0;
			GameUtils.setScale(0, true, cell2);
			GameUtils.setRankValue(this.player.sustain, this.rankState);
		}
		this.scoreBoard.layer = this.renderer;

		GameUtils.fillQueue(this.songData, this.inputHandler);
		this.inputHandler.layer = this.renderer;
		GameUtils.arrangePanels(this.stage3);
		this.renderer.screen = this;

		handleDrop(null, 13, this.player.volume);

		this.progress = ((MainController) GameUtils.gameData.gameSession).menuModel.numberParams.value;
		if (GameUtils.hasMultiple()) {
			this.state = STATE_ACTIVE;
			ShortKey arguments = new ShortKey(GameUtils.getShortKey(GameUtils.loadRecord(-2143518621), 2));
			GameUtils.indexOfString(arguments, (short) 176, new ShortKey(this.selectedIndex + 1));
			TileState lan = new TileState();
			lan.index = 167;
			lan.locked = true;
			lan.tile = arguments;
			lan.passable = true;
			GameUtils.createScreen(lan);
		}

		((MainController) GameUtils.gameData.gameSession).menuModel.cheatCode.enabled = false;

		final UnitStats stats = (UnitStats) ((MainController) GameUtils.gameData.gameSession).menuModel.scrollers[20];
		stats.level = 0;
		stats.rank = 0;
		for (int i2 = 0; i2 < stats.counters.length; i2++) {
			stats.counters[i2] = 0;
		}
		for (int i2 = 0; i2 < 3; i2++) {
			stats.flags[i2] = false;
		}
		GameUtils.setRecordTag(0, this.primaryMarker);
		final Marker markerRef = this.primaryMarker;
		boolean hideBadge = false;
		GameUtils.setActive(hideBadge, markerRef.cursor);
		boolean hideWidget = false;
		GameUtils.setVisible(hideWidget, (Widget2) markerRef.cursor);
	}

	public void closeStatusPopup() {
		GameUtils.dismiss(this);
		if (this.state == STATE_PAUSED) {
			this.stage3.onResume();
		}
	}

	public void dispose() {
		GameUtils.clearQueue(this.inputHandler);
		this.levelSums = null;

		if (!((MainController) GameUtils.gameData.gameSession).menuModel.scrollers[28].isActive()) {
			final SeqPlayer seq = this.seqState;
			if (seq.counter != null) {
				final ResourceHolder counter = seq.counter;
				counter.source = null;
				GameUtils.setFrame(counter.index, counter);
			}
			if (seq.widget != null) {
				GameUtils.attachNode((SpriteGroup) null, (Widget2) seq.widget);
			}
			if (seq.pack != null) {
				GameUtils.releaseSlot(seq.pack);
				seq.pack = null;
			}
			final Cell cell = this.scoreBoard;
			if (cell.icon != null) {
				GameUtils.attachNode((SpriteGroup) null, (Widget2) cell.icon);
				GameUtils.removeListener((EventAdapter) cell.tween);
				cell.card = null;
				cell.layer = null;
				cell.tween = null;
				for (int i = 0; i < 5; i++) {
					cell.grid[i] = null;
				}
				cell.grid = null;
			}
			final TimedElement display = this.scoreDisplay;
			GameUtils.removeListener(display);
			display.secondary = null;
			display.tertiary = null;
			display.extra = null;
			if (display.primary != null) {
				GameUtils.attachNode((SpriteGroup) null, (Widget2) display.primary);
			}
			display.animation = null;
			final MenuPanel panel = this.hudSprites;
			GameUtils.removeListener((EventAdapter) panel);
			if (panel.closeIcon != null) {
				GameUtils.attachNode((SpriteGroup) null, (Widget2) panel.closeIcon);
				panel.closeIcon = null;
				GameUtils.attachNode((SpriteGroup) null, (Widget2) panel.background);
				panel.background = null;
				for (int i2 = 0; i2 < 4; i2++) {
					final EntityGroup effect = panel.animations[i2];
					effect.position = 0;
					effect.hasFlag = true;
					GameUtils.removeListener((EventAdapter) effect);
					panel.animations[i2] = null;
				}
				for (int i2 = 0; i2 < 10; i2++) {
					panel.rows[i2] = null;
				}
			}
			final SpriteData2 rank = this.rankState;
			if (rank.target != null) {
				GameUtils.attachNode((SpriteGroup) null, (Widget2) rank.target);
				rank.target = null;
				rank.button = null;
			}
			Ticker ticker = this.comboState;
			GameUtils.removeListener(ticker);
			if (ticker.target != null) {
				GameUtils.attachNode((SpriteGroup) null, (Widget2) ticker.target);
				ticker.target = null;
			}
			if (ticker.gauge != null) {
				GameUtils.removeListener((EventAdapter) ticker.gauge);
				ticker.gauge = null;
			}
			for (int i2 = 0; i2 < 5; i2++) {
				ticker.queue[i2] = null;
			}
			ticker.primary = null;
			ticker.secondary = null;
			ticker.tick = 0;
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
				GameState pack = this.seqState.pack;
				if (pack != null && GameUtils.hasType6Record(pack)) {
					return true;
				}
			}
			active = false;
		} else {
			active = super.isResourceLoaded();
		}
		return active;
	}

	public boolean onKeyReleased(final int var1) {
		if (this.state == STATE_PAUSED) {
			if ((var1 == 17) || (var1 == 16) || (var1 == 15)) {
				Cell cell = this.scoreBoard;
				if (cell.rank >= 5000 && !cell.revealed) {
					cell.layer.screen.handleDrop(null, 27, 0);
					if (!((MainController) GameUtils.gameData.gameSession).menuModel.scrollers[28].isActive()) {
						cell.tween.position = 0;
						cell.tween.hasFlag = false;
						cell.tween.onSelect(0, 0);
						cell.tween.hasFlag = true;
					}
					cell.revealed = true;
					cell.col = 0;
					cell.row = 0;
					cell.matches = 0;
				}
			}
		}
		return super.onKeyReleased(var1);
	}

	public abstract SpriteGroup createSideA();

	public abstract SpriteGroup createSideB();

	public abstract Cursor createOverlay();

	public abstract SpriteGroup createLayerA();

	public abstract SpriteGroup createLayerB();

	public abstract SpriteGroup createScoreRow();

	public abstract SpriteGroup createLayerC();

	public abstract SpriteGroup createLayerD();

	public abstract SpriteGroup createHudFrame();

	public abstract SpriteGroup createHudRow();

}
