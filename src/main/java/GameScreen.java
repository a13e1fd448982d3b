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
		flags |= 4;
	}

	public final void initDialog() {
		dialog = new ForwardingPainter();
	}

	public final void resetDialog() {
		if (state != STATE_ACTIVE) {
			GameUtils.addListener((EventAdapter) dialog);
			onStart();
		}

		if (state == STATE_COUNTDOWN) {
			GameUtils.centerNode(false, ((MainController) GameUtils.gameData.owner).game.hud);
			stage3.open();
			GameUtils.setVisible(true, createSideA());
			GameUtils.setVisible(true, createSideB());
			GameUtils.setVisible(true, createOverlay());
		}
		super.resetDialog();
	}

	public void onStart() {
	}

	public void loadResources() {
		super.loadResources();
		AssetPack assets = GameUtils.acquireState(2424906);
		if (!((MainController) GameUtils.gameData.owner).game.modules[28].isEnabled()) {
			SeqPlayer seq = seqState;
			seq.counter = GameUtils.getResourceHolder(GameUtils.loadRecord(2457675), 1);
			seq.frames[0] = GameUtils.resolveRef(GameUtils.loadRecord(seq.packId), 0);
			seq.widget = GameUtils.getWidget(GameUtils.loadRecord(2457675), 0);
			TimedElement display = scoreDisplay;
			display.meter = GameUtils.getWidget(GameUtils.loadRecord(2523213), 1);
			display.pointer = GameUtils.getWidget(GameUtils.loadRecord(2523213), 2);
			display.bar = GameUtils.getWidget(GameUtils.loadRecord(2523213), 3);
			display.panel = GameUtils.getWidget(GameUtils.loadRecord(2523213), 0);
			Cell cell = this.scoreBoard;
			cell.icon = GameUtils.getWidget(GameUtils.loadRecord(2621520), 0);
			cell.data = GameUtils.getDataLoader(GameUtils.loadRecord(2621520), 1);
			cell.effect = GameUtils.getEntityGroup(GameUtils.loadRecord(2621520), 2);
			cell.patterns = new short[5][];
			for (int i1 = 0; i1 < cell.patterns.length; i1++) {
				cell.patterns[i1] = null;
			}
			for (int i1 = 0; i1 < 5; i1++) {
				cell.patterns[i1] = GameUtils.getShortArray(GameUtils.loadRecord(2621520), 3 + i1);
			}
			MenuPanel panel = this.hudSprites;
			panel.base = GameUtils.getWidget(GameUtils.loadRecord(2588751), 0);
			panel.cover = GameUtils.getWidget(GameUtils.loadRecord(2588751), 1);
			for (int i1 = 0; i1 < 4; i1++) {
				panel.effects[i1] = GameUtils.getEntityGroup(GameUtils.loadRecord(2588751), 16 + i1);
			}
			for (int i1 = 0; i1 < 10; i1++) {
				panel.slots[i1] = GameUtils.getResourceHolder(GameUtils.loadRecord(2588751), 6 + i1);
			}
			for (int i1 = 0; i1 < 3; i1++) {
				panel.altImages[i1] = GameUtils.resolveRef(GameUtils.loadRecord(2588751), 20 + i1);
			}
			for (int i1 = 0; i1 < 3; i1++) {
				panel.images[i1] = GameUtils.resolveRef(GameUtils.loadRecord(2588751), 3 + i1);
			}
			panel.selector = (ResourceHolder) GameUtils.nodeAt(0, panel.base);
			panel.label = GameUtils.getPaintedSprite(GameUtils.loadRecord(2588751), 2);
			Ticker ticker = comboState;
			for (int i1 = 0; i1 < 5; i1++) {
				ticker.icons[i1] = GameUtils.getResourceHolder(GameUtils.loadRecord(2654289), 0 + i1);
			}
			ticker.frame = GameUtils.getWidget(GameUtils.loadRecord(2654289), 5);
			ticker.effect = GameUtils.getEntityGroup(GameUtils.loadRecord(2654289), 6);
			ticker.slideIn = GameUtils.getEntityGroup(GameUtils.loadRecord(2654289), 7);
			ticker.slideOut = GameUtils.getEntityGroup(GameUtils.loadRecord(2654289), 8);
			SpriteData2 rank = rankState;
			rank.widget = GameUtils.getWidget(GameUtils.loadRecord(2555982), 0);
			rank.label = GameUtils.getPaintedSprite(GameUtils.loadRecord(2555982), 1);
		}
		stage3.load();
		GameUtils.releaseSlot(assets);
	}

	public void loadTimer() {
		super.loadTimer();
		Stage stage = GameUtils.currentSlotSet(GameUtils.getMenu());
		int songIndex = stage.songIndex;
		int score = stage.mode;
		int level = stage.level;
		Stage o = GameUtils.currentSlotSet(GameUtils.getMenu());
		selectedIndex = 0;
		int count = o.count();
		if (count > 1) {
			// 未挑戦のstatusを選択する
			for (int i_temp = 0; i_temp < count; i_temp++) {
				if (o.getStatus(i_temp).score == -1) {
					selectedIndex = i_temp;
					break;
				}
			}
		}

		SongEntry b = GameUtils.getLabelTable().songs[songIndex];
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
		songData.channel = type;
		songData.level = level;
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
		dataObj.resolution = quarterNoteRes;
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
				BitStream vre = new BitStream();
				vre.size = 0;
				vre.value = 0;
				BitStream vrf = GameUtils.readVarInt(data, trackStartOffset, vre);
				int pos = trackStartOffset + vrf.size;
				absTicks += vrf.value;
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
					BitStream vre2 = GameUtils.readVarInt(data, metaPos, vrf);
					if (metaType == 0x51) {
						// テンポ変更
						int bodyPos = metaPos + vre2.size;
						int bpm = GameUtils.readBigEndian(data, bodyPos, vre2.value);
						trackStartOffset = bodyPos + vre2.value;
						msPerSpace = (bpm << 5) / quarterNoteRes;
						Measure l4 = new Measure(bpm, spaceTime_all, absTicks);
						dataObj.tempoList.items.addElement(l4);
						continue;
					}
					if (metaType == 0x58) {
						// 拍子設定
						int bodyPos = metaPos + vre2.size;
						int numer = GameUtils.readBigEndian(data, bodyPos, 1);
						int denomPos = bodyPos + 1;
						int denom = 1 << GameUtils.readBigEndian(data, denomPos, 1);
						trackStartOffset = denomPos + 1 + 2;
						Offset rest = new Offset(spaceTime_all, numer, denom);
						dataObj.meterList.items.addElement(rest);
						continue;
					}
					vre2.size += vre2.value;
					trackStartOffset = metaPos + vre2.size;
					continue;
				}
				if (eventCode >= 240) {
					// SysExイベントだよ
					BitStream vre2 = GameUtils.readVarInt(data, pos, vrf);
					int bodyPos = vre2.size + pos;
					trackStartOffset = vre2.value + bodyPos;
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
				vrf.value = GameUtils.readBigEndian(data, trackStartOffset++, 1);
				if (channel_1 == dataObj.channel) {
					if (GameUtils.keyToIndex(noteValue) != dataObj.level && GameUtils.keyToIndex(noteValue) != -1) {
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
						if (noteValue != 116 && dataObj.channel == 3 && pendingKey != -1
								|| noteValue != 116 && dataObj.channel != 3 && trackNotes[lane] != -1
								|| noteValue == 116 && specialStart != -1) {
							if (noteValue == 116) {
								ScriptNode aw = new ScriptNode(specialStart, spaceTime_all);
								dataObj.extraList.items.addElement(aw);
								specialStart = -1;
								continue;
							}
							if (dataObj.channel == 3) {
								Span ab = new Span(pendingKey, pendingStart, spaceTime_all);
								dataObj.noteList.items.addElement(ab);
								pendingKey = -1;
								pendingStart = -1;
								continue;
							}
							if (vrf.value > 0) {
								ScriptConstant ac = new ScriptConstant(lane, trackNotes[lane], trackNotes[lane] + 1);
								dataObj.noteList.items.addElement(ac);
								trackNotes[lane] = spaceTime_all;
								continue;
							}
							ScriptConstant ac = new ScriptConstant(lane, trackNotes[lane], spaceTime_all);
							dataObj.noteList.items.addElement(ac);
							trackNotes[lane] = -1;
							continue;
						}
						if (noteValue == 116) {
							specialStart = spaceTime_all;
							continue;
						}
						if (dataObj.channel == 3) {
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
					if (128 != (eventCode & 0xf0) && (144 != (eventCode & 0xf0) || vrf.value != 0)) {
						continue;
					}
					if (noteValue == 116) {
						ScriptNode aw = new ScriptNode(specialStart, spaceTime_all);
						dataObj.extraList.items.addElement(aw);
						specialStart = -1;
						continue;
					}
					if (dataObj.channel == 3) {
						Span ab = new Span(pendingKey, pendingStart, spaceTime_all);
						dataObj.noteList.items.addElement(ab);
						pendingKey = -1;
						pendingStart = -1;
						continue;
					}
					ScriptConstant ac = new ScriptConstant(lane, trackNotes[lane], spaceTime_all);
					dataObj.noteList.items.addElement(ac);
					trackNotes[lane] = -1;
					continue;
				}
				if (channel_1 == 4) {
					if (144 == (eventCode & 0xf0) && vrf.value > 0) {
						vibrateStart = spaceTime_all;
						continue;
					}
					if (128 != (eventCode & 0xf0) && (144 != (eventCode & 0xf0) || vrf.value != 0)) {
						continue;
					}
					NoteCombo at = new NoteCombo(vibrateStart);
					dataObj.vibrationList.items.addElement(at);
					vibrateStart = -1;
				}
			}

			for (int tt = 0; tt < 3; tt++) {
				if (trackNotes[tt] != -1) {
					ScriptConstant ac = new ScriptConstant(tt, trackNotes[tt], trackNotes[tt] + 1);
					dataObj.noteList.items.addElement(ac);
					trackNotes[tt] = -1;
				}
			}
		}

		dataObj.length = tempMax;
		GameUtils.arrangeLayout(dataObj);
		Holder velo2;
		switch (score) {
		case 0:
			velo2 = b.firstTrack;
			break;
		case 1:
			velo2 = b.secondTrack;
			break;
		case 2:
			velo2 = b.thirdTrack;
			break;
		case 3:
			velo2 = b.fourthTrack;
			break;
		default:
			velo2 = null;
			break;
		}
		currentTrack = velo2;

		if (!((MainController) GameUtils.gameData.owner).game.modules[28].isEnabled()) {
			SeqPlayer seq = this.seqState;
			int mID, gofID;

			switch (GameUtils.currentSlotSet(GameUtils.getMenu()).theme() + GameUtils.nextRandom(false) % 2 * 3) {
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
		if (data5.channel != 3) {
			for (int k = 0; k < 3; ++k) {
				int noteWeight = 0;
				int vrg_note = GameUtils.getSegmentSize(k, data5);
				for (int j = 0; j < vrg_note; j++) {
					ScriptConstant dst = GameUtils.getSegment(k, j, data5);
					GameUtils.hasMatchingEntry(dst, data5);
					noteWeight += 25;
					int notecnt_note = GameUtils.getBeatLength(dst.start, data5) / 4;
					if (dst.length() > notecnt_note + 5) {
						noteWeight += dst.length() / notecnt_note * 3;
					}
				}
				res += noteWeight;
			}
		} else {
			int pos2 = 0;
			ObjectList vrg = data5.noteList;
			int vrg_size = vrg.items.size();
			for (int n = 0; n < vrg_size; n++) {
				Span ab = (Span) vrg.items.elementAt(n);
				boolean isKey96 = ab.key == 96;
				if (!isKey96) {
					GameUtils.hasMatchingEntry(ab, data5);
					pos2 += 25;
					int notecnt_note2 = GameUtils.getBeatLength(ab.start, data5) / 4;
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

		SoundPlayer sound = ((MainController) GameUtils.gameData.owner).game.sound;
		GameUtils.stopMedia(currentTrack, sound);
		Holder track = currentTrack;
		if (sound.enabled && track != null) {
			for (int i2 = 0; i2 < sound.channelMuted.length; i2++) {
				sound.channelMuted[i2] = false;
			}
			SoundPlayerHolder source = track.source;
			GameUtils.lock();
			sound.midiControl = (MIDIControl) ((Controllable) source.player)
					.getControl("javax.microedition.media.control.MIDIControl");
			GameUtils.endCall();
			sound.ready = true;
		}
		GameUtils.commitSound(sound);
	}

	public void pause() {
		this.stage3.finish();
		this.state = STATE_PAUSED;
		this.syncMusic();
	}

	public void syncMusic() {
		SoundPlayer sound = ((MainController) GameUtils.gameData.owner).game.sound;
		Holder velo = this.currentTrack;
		if (sound.enabled && velo != null) {
			GameUtils.play(sound.stream.player);
		}
		this.progress = ((MainController) GameUtils.gameData.owner).game.clock.now;
	}

	public final void reset(int i) {
		if (!GameUtils.isBusy(((MainController) GameUtils.gameData.owner).game.loader)) {
			if (this.state == STATE_ACTIVE) {
				this.state = STATE_COUNTDOWN;
			}
		}
		super.reset(i);
	}

	public void update(int var1, int var2) {
		if (this.state == STATE_COUNTDOWN) {
			this.stage3.tick(var1, var2);
			if (GameUtils.canClose(this.stage3)) {
				this.pause();
			}
		} else {
			if (!((MainController) GameUtils.gameData.owner).game.modules[28].isEnabled()) {
				SeqPlayer seq = this.seqState;
				int progress = this.progress;
				seq.elapsed += var2;
				if (seq.elapsed >= 167) {
					if (progress >= seq.warnTime) {
						seq.ref.screen.bindUnit(null, 32, 0);
					}
					seq.elapsed = seq.elapsed - 167;
					GameUtils.setFrame(seq.counter.frame + 1, seq.counter);
				}
			}
		}

		this.progress += var2;
		if (!((MainController) GameUtils.gameData.owner).game.modules[28].isEnabled()) {
			Cell cell = this.scoreBoard;
			int progress = this.progress;
			GameState2 chart = this.songData;
			if (cell.running) {
				cell.duration += var2;
				int tempo = (int) (((long) ((GameUtils.findSegmentValue(0, progress, chart) << 16) * 4) << 16)
						/ (GameUtils.getBeatLength(progress, chart) * GameUtils.findSegmentValue(1, progress, chart))) * 1000
						+ cell.tempoRemainder;
				int tempoBasePoint = tempo >> 16;
				cell.tempoRemainder = tempo - (tempoBasePoint << 16);
				int framesFromBPM = GameUtils.shiftBits((var2 << 10) * 1400 / tempoBasePoint, 10, 16) + cell.frameRemainder;
				int frameToTick = framesFromBPM >> 16;
				cell.frameRemainder = framesFromBPM - (frameToTick << 16);
				GameUtils.resetDelay(frameToTick, cell);
				if (cell.charge == 0) {
					cell.running = false;
					cell.ref.screen.bindUnit(null, 28, cell.duration);
				}
			}
			if (cell.charge >= 5000 && !cell.running || cell.running) {
				cell.effect.tick(progress, var2);
			}
		}

		if (this.progress > this.songData.length) {
			if (!((MainController) GameUtils.gameData.owner).game.modules[28].isEnabled() && this.scoreBoard.running) {
				Cell cell = this.scoreBoard;
				cell.running = false;
				cell.ref.screen.bindUnit(null, 28, cell.duration);
			}
			this.finishLevel(true);
		}
		super.update(var1, var2);
	}

	public final boolean isActive() {
		BaseScreen screen = this.stage3;
		if (GameUtils.containsItem(screen.cursor, screen.timeline) && !GameUtils.canResume(this.stage3)) {
			return false;
		}
		return true;
	}

	public final boolean isAllowed(int var1) {
		return super.isAllowed(var1);
	}

	public final void onKeyDown(int var1) {
		if (var1 == 1) {
			GameUtils.changeScreen(3, ((MainController) GameUtils.gameData.owner).game.menu);
		}
	}

	public final void checkBattle() {
		if (dialog != null) {
			GameUtils.removeListener((EventAdapter) dialog);
		}
		GameUtils.dismiss(this);
	}

	public void finishLevel(boolean success) {
		GameUtils.removeListener((EventAdapter) dialog);

		int maxCombo = this.player.maxCombo;
		int hits = this.player.hits;
		int rank = (this.progress * 100) / this.songData.length;
		StatusData status = GameUtils.currentSlotSet(GameUtils.getMenu()).getStatus(this.selectedIndex);
		status.cleared = success;
		status.maxCombo = maxCombo;
		status.score = this.player.score;

		status.hits = hits;
		status.grade = this.player.grade(this.songData.noteList.items.size());
		if (!((MainController) GameUtils.gameData.owner).game.modules[28].isEnabled()) {
			status.bonus = this.scoreDisplay.wasPoor && this.scoreDisplay.good;
		}
		status.percent = rank;
		Stage o = GameUtils.currentSlotSet(GameUtils.getMenu());
		int lastIndex = o.count() - 1;
		if (o.count() > 1 && this.selectedIndex != lastIndex) {
			checkInput(-63);
			return;
		}
		checkInput(GameUtils.currentSlotSet(GameUtils.getMenu()).nextScreen());
	}

	public boolean bindUnit(final Widget2 lhu, final int b, final int f) {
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
			if (!((MainController) GameUtils.gameData.owner).game.modules[28].isEnabled()) {
				final MenuPanel panel = this.hudSprites;
				if (b == 17) {
					GameUtils.prepareLoop(f, panel);
				} else if (b == 19) {
					GameUtils.prepareLoop(f, panel);
					GameUtils.updateRow(10, panel);
					if (!panel.locked) {
						panel.locked = true;
						final ResourceHolder first = (ResourceHolder) GameUtils.nodeAt(0, panel.cover);
						final ResourceHolder second = (ResourceHolder) GameUtils.nodeAt(1, panel.cover);
						first.image = panel.images[1];
						GameUtils.setFrame(first.frame, first);
						second.image = panel.images[1];
						GameUtils.setFrame(second.frame, second);
					}
				} else if (b == 20) {
					if (!panel.locked) {
						GameUtils.updateRow(f + 1, panel);
					}
				} else if (b == 18) {
					GameUtils.layoutWidget(f, panel);
				} else if (b == 22) {
					panel.pressed = true;
					final ResourceHolder selector = panel.selector;
					selector.image = panel.altImages[0];
					GameUtils.setFrame(selector.frame, selector);
					GameUtils.setVisible(true, panel.selector);
					GameUtils.restartTimer(panel.effects[0], 0);
					panel.step = 0;
					GameUtils.startCount(f, panel);
				} else if (b == 23) {
					panel.pressed = false;
					final EntityGroup effect = panel.effects[0];
					effect.frame = 0;
					effect.looping = true;
					GameUtils.removeListener((EventAdapter) effect);
					GameUtils.setVisible(false, panel.selector);
					if (f > 1) {
						panel.step = 0;
						GameUtils.startCount(f, panel);
					} else {
						GameUtils.setVisible(false, panel.cover);
					}
				} else if (b == 21) {
					panel.locked = true;
					GameUtils.layoutWidget(1, panel);
					GameUtils.setVisible(false, panel.cover);
					final EntityGroup effect = panel.effects[0];
					effect.frame = 0;
					effect.looping = true;
					GameUtils.removeListener((EventAdapter) effect);
					GameUtils.setVisible(false, panel.selector);
					GameUtils.updateRow(0, panel);
				}
			}
			rtnFlag = true;
			break;
		}
		case 24: {
			if (!((MainController) GameUtils.gameData.owner).game.modules[28].isEnabled()) {
				Ticker ticker = comboState;
				Widget2 lastIcon = ticker.icons[ticker.count - 1];
				if (ticker.count < 5) {
					GameUtils.setVisible(true, ticker.icons[ticker.count]);
					GameUtils.setOrigin((short) (32 + 16 * ticker.count + 2 * ticker.count - 1 + 16),
							ticker.frame.baseY, (Widget2) ticker.frame);
					final Motion slideIn = ticker.slideIn;
					slideIn.target = ticker.frame;
					slideIn.duration = slideIn.duration;
					slideIn.elapsed = 0;
				}
				ticker.count++;
				GameUtils.moveToFront(lastIcon, lastIcon.layer);
				GameUtils.updateFocusRect(lastIcon);

				final Motion slideOut = ticker.slideOut;
				int duration = slideOut.duration;
				slideOut.target = lastIcon;
				slideOut.duration = duration;
				slideOut.elapsed = 0;

				ticker.effect.looping = false;
				SoundPlayer sound = ((MainController) GameUtils.gameData.owner).game.sound;
				GameUtils.playNote(0x50, 9, 3000, 0x7f, sound);
				GameUtils.playNote(0x51, 9, 3000, 0x7f, sound);
			}
			rtnFlag = true;
			break;
		}
		case 29: {
			final Cell cell = this.scoreBoard;
			int baseVal = 2500;
			int var4 = cell.charge + baseVal;
			var4 = (var4 > 10000) ? 10000 : var4;
			GameUtils.setScale(var4, false, cell);
			if (cell.charge >= 5000 && !cell.running) {
				cell.ref.screen.bindUnit(null, 26, 0);
				if (!((MainController) GameUtils.gameData.owner).game.modules[28].isEnabled()) {
					boolean idle = !GameUtils.isPlaying(cell.effect);
					if (!idle) {
						GameUtils.resetDelay(cell);
					}
				}
			} else {
				cell.ref.screen.bindUnit(null, 25, 0);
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
			SoundPlayer sound = ((MainController) GameUtils.gameData.owner).game.sound;
			GameUtils.playNote(0x3b, 4, 1950, 116, sound);
			GameUtils.playNote(0x3c, 4, 1950, 110, sound);
			rtnFlag = true;
			break;
		}
		case 28: {
			Stage stage = GameUtils.currentSlotSet(GameUtils.getMenu());
			StatusData status = stage.getStatus(this.selectedIndex);
			if (f > status.best) {
				status.best = f;
			}
			BaseSynth miniGame1 = this.player;
			boolean first = false;
			GameUtils.setBonus(first, miniGame1);
			rtnFlag = true;
			break;
		}
		case 13: {
			if (!((MainController) GameUtils.gameData.owner).game.modules[28].isEnabled()) {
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
					GameUtils.setMeterImage(display.meter, GameUtils.resolveRef(GameUtils.loadRecord(2523213), 6), display);
					display.good = true;
					display.ref.screen.bindUnit(null, 15, 0);
				} else if (val_5 < 33) {
					warn = true;
					GameUtils.setMeterImage(display.meter, GameUtils.resolveRef(GameUtils.loadRecord(2523213), 7), display);
					display.good = false;
					display.ref.screen.bindUnit(null, 14, 0);
					display.wasPoor = true;
				} else {
					GameUtils.setMeterImage(display.meter, GameUtils.resolveRef(GameUtils.loadRecord(2523213), 8), display);
					display.good = false;
					display.ref.screen.bindUnit(null, 15, 0);
				}
				if (warn) {
					GameUtils.addListener(display);
				} else {
					GameUtils.setFrame(false, display);
					GameUtils.removeListener(display);
				}
				GameUtils.setPosition(display.bar.x, (short) (94 - val_7 * 94 / 100), display.bar);
				final SpriteGroup pointer = display.pointer;
				GameUtils.setOrigin(display.pointer.baseX,
						(short) (GameUtils.sumY(display.bar) + 12 - GameUtils.sumY(display.pointer)), (Widget2) pointer);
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
			if (!((MainController) GameUtils.gameData.owner).game.modules[28].isEnabled()) {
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
			GameUtils.playNote(76, 3, 440, 127, ((MainController) GameUtils.gameData.owner).game.sound);
			rtnFlag = true;
			break;
		}
		default:
			break;
		}
		if (rtnFlag || super.bindUnit(lhu, b, f)) {
			return true;
		}
		return false;
	}

	public void restoreSlots() {
		((MainController) GameUtils.gameData.owner).game.input.suspended = true;
		super.restoreSlots();
		Stage stage = GameUtils.currentSlotSet(GameUtils.getMenu());
		GameUtils.setFrame(0, header);
		bindUnit(null, 21, 0);
		this.state = STATE_COUNTDOWN;
		if (!((MainController) GameUtils.gameData.owner).game.modules[28].isEnabled()) {
			TimedElement display = this.scoreDisplay;
			GameUtils.attachNode(createLayerB(), (Widget2) display.panel);
			Widget2 displayPanel = display.panel;
			GameUtils.moveToFront(displayPanel, displayPanel.layer);
			GameUtils.updateFocusRect(displayPanel);

			final MenuPanel panel = this.hudSprites;
			SpriteGroup frameSprite = createHudFrame();
			SpriteGroup rowSprite = createHudRow();
			GameUtils.attachNode(frameSprite, (Widget2) panel.base);
			GameUtils.attachNode(rowSprite, (Widget2) panel.cover);
			GameUtils.addListener((EventAdapter) panel);

			final Cell cell = this.scoreBoard;
			GameUtils.attachNode(createScoreRow(), (Widget2) cell.icon);

			Ticker ticker = this.comboState;
			GameUtils.attachNode(createLayerD(), (Widget2) ticker.frame);

			SeqPlayer seq = this.seqState;
			GameUtils.attachNode(createLayerA(), (Widget2) seq.widget);
			Widget2 seqWidget = seq.widget;
			GameUtils.moveToBack(seqWidget, seqWidget.layer);
			GameUtils.updateFocusRect(seqWidget);

			TimedElement display2 = this.scoreDisplay;
			display2.ref = this.renderer;
			display2.difficulty = stage.mode;
			ResourceHolder rhO = (ResourceHolder) GameUtils.nodeAt(1, display2.bar);
			if (display2.difficulty != 0) {
				GameUtils.setVisible(true, rhO);
				GameUtils.setFrame(display2.difficulty, rhO);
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
			counter.image = seq2.frames[seq2.index];
			GameUtils.setFrame(counter.frame, counter);
			seq2.elapsed = 0;

			Ticker ticker2 = this.comboState;
			GameUtils.setBounds((short) 43, (short) 0, (short) 32, (short) 32, ticker2.frame);
			for (int i2 = 0; i2 < 5; i2++) {
				GameUtils.setFrame(0, ticker2.icons[i2]);
				GameUtils.setVisible(false, ticker2.icons[i2]);
			}
			GameUtils.setVisible(true, ticker2.icons[0]);
			ticker2.count = 1;
			GameUtils.addListener((EventAdapter) ticker2.effect);
			final EntityGroup effect = ticker2.effect;
			effect.frame = 0;
			effect.looping = true;
			ticker2.effect.frame = 0;
			GameUtils.addListener(ticker2);

			final SpriteData2 rank = this.rankState;
			GameUtils.attachNode(createLayerC(), (Widget2) rank.widget);

			final Cell cell2 = this.scoreBoard;
			cell2.running = false;
			GameUtils.resetDelay(100, cell2);
			GameUtils.resetDelay(cell2);
			if (!GameUtils.isPlaying(cell2.effect)) {
				cell2.effect.reset(0);
				cell2.effect.tick(0, 0);
				cell2.effect.looping = true;
			}
			cell2.duration = 0;
			GameUtils.setScale(0, true, cell2);
			GameUtils.setRankValue(this.player.maxCombo, this.rankState);
		}
		this.scoreBoard.ref = this.renderer;

		GameUtils.fillQueue(this.songData, this.inputHandler);
		this.inputHandler.ref = this.renderer;
		GameUtils.arrangePanels(this.stage3);
		this.renderer.screen = this;

		bindUnit(null, 13, this.player.gauge);

		this.progress = ((MainController) GameUtils.gameData.owner).game.clock.now;
		if (GameUtils.hasMultiple()) {
			this.state = STATE_ACTIVE;
			ShortKey arguments = new ShortKey(GameUtils.getString(GameUtils.loadRecord(-2143518621), 2));
			GameUtils.indexOfString(arguments, (short) 176, new ShortKey(this.selectedIndex + 1));
			TileState lan = new TileState();
			lan.duration = 167;
			lan.visible = true;
			lan.message = arguments;
			lan.blocking = true;
			GameUtils.createScreen(lan);
		}

		((MainController) GameUtils.gameData.owner).game.statusBar.visible = false;

		final UnitStats stats = (UnitStats) ((MainController) GameUtils.gameData.owner).game.modules[20];
		stats.total = 0;
		stats.streak = 0;
		for (int i2 = 0; i2 < stats.counts.length; i2++) {
			stats.counts[i2] = 0;
		}
		for (int i2 = 0; i2 < 3; i2++) {
			stats.flags[i2] = false;
		}
		GameUtils.setRecordTag(0, this.marker);
		final Marker markerRef = this.marker;
		boolean hideBadge = false;
		GameUtils.setActive(hideBadge, markerRef.badge);
		boolean hideWidget = false;
		GameUtils.setVisible(hideWidget, (Widget2) markerRef.badge);
	}

	public void onExit() {
		GameUtils.dismiss(this);
		if (this.state == STATE_PAUSED) {
			this.stage3.close();
		}
	}

	public void clearSlots() {
		GameUtils.clearQueue(this.inputHandler);
		this.levelSums = null;

		if (!((MainController) GameUtils.gameData.owner).game.modules[28].isEnabled()) {
			final SeqPlayer seq = this.seqState;
			if (seq.counter != null) {
				final ResourceHolder counter = seq.counter;
				counter.image = null;
				GameUtils.setFrame(counter.frame, counter);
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
				GameUtils.removeListener((EventAdapter) cell.effect);
				cell.data = null;
				cell.ref = null;
				cell.effect = null;
				for (int i = 0; i < 5; i++) {
					cell.patterns[i] = null;
				}
				cell.patterns = null;
			}
			final TimedElement display = this.scoreDisplay;
			GameUtils.removeListener(display);
			display.meter = null;
			display.pointer = null;
			display.bar = null;
			if (display.panel != null) {
				GameUtils.attachNode((SpriteGroup) null, (Widget2) display.panel);
			}
			display.ref = null;
			final MenuPanel panel = this.hudSprites;
			GameUtils.removeListener((EventAdapter) panel);
			if (panel.cover != null) {
				GameUtils.attachNode((SpriteGroup) null, (Widget2) panel.cover);
				panel.cover = null;
				GameUtils.attachNode((SpriteGroup) null, (Widget2) panel.base);
				panel.base = null;
				for (int i2 = 0; i2 < 4; i2++) {
					final EntityGroup effect = panel.effects[i2];
					effect.frame = 0;
					effect.looping = true;
					GameUtils.removeListener((EventAdapter) effect);
					panel.effects[i2] = null;
				}
				for (int i2 = 0; i2 < 10; i2++) {
					panel.slots[i2] = null;
				}
			}
			final SpriteData2 rank = this.rankState;
			if (rank.widget != null) {
				GameUtils.attachNode((SpriteGroup) null, (Widget2) rank.widget);
				rank.widget = null;
				rank.label = null;
			}
			Ticker ticker = this.comboState;
			GameUtils.removeListener(ticker);
			if (ticker.frame != null) {
				GameUtils.attachNode((SpriteGroup) null, (Widget2) ticker.frame);
				ticker.frame = null;
			}
			if (ticker.effect != null) {
				GameUtils.removeListener((EventAdapter) ticker.effect);
				ticker.effect = null;
			}
			for (int i2 = 0; i2 < 5; i2++) {
				ticker.icons[i2] = null;
			}
			ticker.slideIn = null;
			ticker.slideOut = null;
			ticker.count = 0;
		}

		if (this.player != null) {
			this.player = null;
		}
		if (this.stage3 != null) {
			GameUtils.resetSlots(this.stage3);
			this.stage3 = null;
		}

		GameUtils.clearState(this.songData);

		super.clearSlots();
		GameUtils.dismiss(this);
		if (dialog != null) {
			GameUtils.removeListener((EventAdapter) dialog);
		}
		((MainController) GameUtils.gameData.owner).game.statusBar.visible = true;

		this.currentTrack = null;
	}

	public final boolean isTimerActive() {
		boolean active;
		if (!((MainController) GameUtils.gameData.owner).game.modules[28].isEnabled()) {
			if (super.isTimerActive()) {
				AssetPack pack = this.seqState.pack;
				if (pack != null && GameUtils.hasType6Record(pack)) {
					return true;
				}
			}
			active = false;
		} else {
			active = super.isTimerActive();
		}
		return active;
	}

	public boolean isBlockedLeft(final int var1) {
		if (this.state == STATE_PAUSED) {
			if ((var1 == 17) || (var1 == 16) || (var1 == 15)) {
				Cell cell = this.scoreBoard;
				if (cell.charge >= 5000 && !cell.running) {
					cell.ref.screen.bindUnit(null, 27, 0);
					if (!((MainController) GameUtils.gameData.owner).game.modules[28].isEnabled()) {
						cell.effect.frame = 0;
						cell.effect.looping = false;
						cell.effect.tick(0, 0);
						cell.effect.looping = true;
					}
					cell.running = true;
					cell.duration = 0;
					cell.tempoRemainder = 0;
					cell.frameRemainder = 0;
				}
			}
		}
		return super.isBlockedLeft(var1);
	}

	public abstract SpriteGroup createSideA();

	public abstract SpriteGroup createSideB();

	public abstract OverlayGroup createOverlay();

	public abstract SpriteGroup createLayerA();

	public abstract SpriteGroup createLayerB();

	public abstract SpriteGroup createScoreRow();

	public abstract SpriteGroup createLayerC();

	public abstract SpriteGroup createLayerD();

	public abstract SpriteGroup createHudFrame();

	public abstract SpriteGroup createHudRow();

}
