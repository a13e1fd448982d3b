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
			Engine.attach((EventAdapter) dialog);
			onStart();
		}

		if (state == STATE_COUNTDOWN) {
			Engine.setPanelVisible(false, ((MainController) Engine.host.owner).game.hud);
			stage3.open();
			Engine.setSpriteVisible(true, createSideA());
			Engine.setSpriteVisible(true, createSideB());
			Engine.setOverlayVisible(true, createOverlay());
		}
		super.resetDialog();
	}

	public void onStart() {
	}

	public void loadResources() {
		super.loadResources();
		AssetPack assets = Engine.loadAssets(2424906);
		if (!((MainController) Engine.host.owner).game.modules[28].isEnabled()) {
			SeqPlayer seq = seqState;
			seq.counter = Engine.getHolder(Engine.getTable(2457675), 1);
			seq.frames[0] = Engine.getImage(Engine.getTable(seq.packId), 0);
			seq.widget = Engine.getWidget(Engine.getTable(2457675), 0);
			TimedElement display = scoreDisplay;
			display.meter = Engine.getWidget(Engine.getTable(2523213), 1);
			display.pointer = Engine.getWidget(Engine.getTable(2523213), 2);
			display.bar = Engine.getWidget(Engine.getTable(2523213), 3);
			display.panel = Engine.getWidget(Engine.getTable(2523213), 0);
			Cell cell = this.scoreBoard;
			cell.icon = Engine.getWidget(Engine.getTable(2621520), 0);
			cell.data = Engine.getData(Engine.getTable(2621520), 1);
			cell.effect = Engine.getEntityGroup(Engine.getTable(2621520), 2);
			cell.patterns = new short[5][];
			for (int i1 = 0; i1 < cell.patterns.length; i1++) {
				cell.patterns[i1] = null;
			}
			for (int i1 = 0; i1 < 5; i1++) {
				cell.patterns[i1] = Engine.getShorts(Engine.getTable(2621520), 3 + i1);
			}
			MenuPanel panel = this.hudSprites;
			panel.base = Engine.getWidget(Engine.getTable(2588751), 0);
			panel.cover = Engine.getWidget(Engine.getTable(2588751), 1);
			for (int i1 = 0; i1 < 4; i1++) {
				panel.effects[i1] = Engine.getEntityGroup(Engine.getTable(2588751), 16 + i1);
			}
			for (int i1 = 0; i1 < 10; i1++) {
				panel.slots[i1] = Engine.getHolder(Engine.getTable(2588751), 6 + i1);
			}
			for (int i1 = 0; i1 < 3; i1++) {
				panel.altImages[i1] = Engine.getImage(Engine.getTable(2588751), 20 + i1);
			}
			for (int i1 = 0; i1 < 3; i1++) {
				panel.images[i1] = Engine.getImage(Engine.getTable(2588751), 3 + i1);
			}
			panel.selector = (ResourceHolder) Engine.getChild(0, panel.base);
			panel.label = Engine.getLabel(Engine.getTable(2588751), 2);
			Ticker ticker = comboState;
			for (int i1 = 0; i1 < 5; i1++) {
				ticker.icons[i1] = Engine.getHolder(Engine.getTable(2654289), 0 + i1);
			}
			ticker.frame = Engine.getWidget(Engine.getTable(2654289), 5);
			ticker.effect = Engine.getEntityGroup(Engine.getTable(2654289), 6);
			ticker.slideIn = Engine.getMotion(Engine.getTable(2654289), 7);
			ticker.slideOut = Engine.getMotion(Engine.getTable(2654289), 8);
			SpriteData2 rank = rankState;
			rank.widget = Engine.getWidget(Engine.getTable(2555982), 0);
			rank.label = Engine.getLabel(Engine.getTable(2555982), 1);
		}
		stage3.load();
		Engine.releaseAssets(assets);
	}

	public void loadTimer() {
		super.loadTimer();
		Stage stage = Engine.stageOf(Engine.session());
		int songIndex = stage.songIndex;
		int score = stage.mode;
		int level = stage.level;
		Stage o = Engine.stageOf(Engine.session());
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

		SongEntry b = Engine.library().songs[songIndex];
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
		int format = Engine.readInt(data, 8, 2);
		// トラック数取得
		int trackLen = Engine.readInt(data, 10, 2);
		// 四分音符分解能
		int quarterNoteRes = Engine.readInt(data, 12, 2);
		int trackStartOffset = 14;
		Engine.clearChart(dataObj);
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
			int trackEnd = Engine.readInt(data, headerEnd, 4) + headerEnd + 4;
			trackStartOffset = headerEnd + 4;
			while (trackStartOffset < trackEnd) {
				BitStream vre = new BitStream();
				vre.size = 0;
				vre.value = 0;
				BitStream vrf = Engine.readVarInt(data, trackStartOffset, vre);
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
				int eventCode = Engine.readInt(data, pos, 1);
				if ((eventCode & 0x80) != 0) {
					pos++;
					lastEventType = eventCode;
				} else {
					// ランニングステータス
					eventCode = lastEventType;
				}
				if (eventCode == 0xFF) {
					// メタイベントだよ
					int metaType = Engine.readInt(data, pos, 1);
					int metaPos = pos + 1;
					BitStream vre2 = Engine.readVarInt(data, metaPos, vrf);
					if (metaType == 0x51) {
						// テンポ変更
						int bodyPos = metaPos + vre2.size;
						int bpm = Engine.readInt(data, bodyPos, vre2.value);
						trackStartOffset = bodyPos + vre2.value;
						msPerSpace = (bpm << 5) / quarterNoteRes;
						Measure l4 = new Measure(bpm, spaceTime_all, absTicks);
						dataObj.tempoList.items.addElement(l4);
						continue;
					}
					if (metaType == 0x58) {
						// 拍子設定
						int bodyPos = metaPos + vre2.size;
						int numer = Engine.readInt(data, bodyPos, 1);
						int denomPos = bodyPos + 1;
						int denom = 1 << Engine.readInt(data, denomPos, 1);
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
					BitStream vre2 = Engine.readVarInt(data, pos, vrf);
					int bodyPos = vre2.size + pos;
					trackStartOffset = vre2.value + bodyPos;
					continue;
				}
				if (format != 0) {
					spaceTime_all = Engine.toTime(absTicks, dataObj);
				}
				if (spaceTime_all > tempMax) {
					tempMax = spaceTime_all;
				}
				int channel_1 = eventCode & 0xF;
				trackStartOffset = pos + 1;
				int noteValue = Engine.readInt(data, pos, 1);
				if (eventCode >= 192 && eventCode < 224) {
					continue;
				}
				vrf.value = Engine.readInt(data, trackStartOffset++, 1);
				if (channel_1 == dataObj.channel) {
					if (Engine.levelOf(noteValue) != dataObj.level && Engine.levelOf(noteValue) != -1) {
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
		Engine.finishChart(dataObj);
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

		if (!((MainController) Engine.host.owner).game.modules[28].isEnabled()) {
			SeqPlayer seq = this.seqState;
			int mID, gofID;

			switch (Engine.stageOf(Engine.session()).theme() + Engine.nextRandom(false) % 2 * 3) {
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
			seq.pack = Engine.loadAssets(gofID);
		}

		HolderRef holderRef = this.renderer;
		GameState2 data5 = this.songData;
		int res = 0;
		if (data5.channel != 3) {
			for (int k = 0; k < 3; ++k) {
				int noteWeight = 0;
				int vrg_note = Engine.noteCount(k, data5);
				for (int j = 0; j < vrg_note; j++) {
					ScriptConstant dst = Engine.noteAt(k, j, data5);
					Engine.prepareNote(dst, data5);
					noteWeight += 25;
					int notecnt_note = Engine.beatTicks(dst.start, data5) / 4;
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
					Engine.prepareSpan(ab, data5);
					pos2 += 25;
					int notecnt_note2 = Engine.beatTicks(ab.start, data5) / 4;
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

		SoundPlayer sound = ((MainController) Engine.host.owner).game.sound;
		Engine.prepareTrack(currentTrack, sound);
		Holder track = currentTrack;
		if (sound.enabled && track != null) {
			for (int i2 = 0; i2 < sound.channelMuted.length; i2++) {
				sound.channelMuted[i2] = false;
			}
			SoundPlayerHolder source = track.source;
			Engine.enterLock();
			sound.midiControl = (MIDIControl) ((Controllable) source.player)
					.getControl("javax.microedition.media.control.MIDIControl");
			Engine.exitLock();
			sound.ready = true;
		}
		Engine.commitSound(sound);
	}

	public void pause() {
		this.stage3.finish();
		this.state = STATE_PAUSED;
		this.syncMusic();
	}

	public void syncMusic() {
		SoundPlayer sound = ((MainController) Engine.host.owner).game.sound;
		Holder velo = this.currentTrack;
		if (sound.enabled && velo != null) {
			Engine.startPlayer(sound.stream.player);
		}
		this.progress = ((MainController) Engine.host.owner).game.clock.now;
	}

	public final void reset(int i) {
		if (!Engine.isBusy(((MainController) Engine.host.owner).game.loader)) {
			if (this.state == STATE_ACTIVE) {
				this.state = STATE_COUNTDOWN;
			}
		}
		super.reset(i);
	}

	public void update(int var1, int var2) {
		if (this.state == STATE_COUNTDOWN) {
			this.stage3.tick(var1, var2);
			if (Engine.isOver(this.stage3)) {
				this.pause();
			}
		} else {
			if (!((MainController) Engine.host.owner).game.modules[28].isEnabled()) {
				SeqPlayer seq = this.seqState;
				int progress = this.progress;
				seq.elapsed += var2;
				if (seq.elapsed >= 167) {
					if (progress >= seq.warnTime) {
						seq.ref.screen.bindUnit(null, 32, 0);
					}
					seq.elapsed = seq.elapsed - 167;
					Engine.showFrame(seq.counter.frame + 1, seq.counter);
				}
			}
		}

		this.progress += var2;
		if (!((MainController) Engine.host.owner).game.modules[28].isEnabled()) {
			Cell cell = this.scoreBoard;
			int progress = this.progress;
			GameState2 chart = this.songData;
			if (cell.running) {
				cell.duration += var2;
				int tempo = (int) (((long) ((Engine.chartValue(0, progress, chart) << 16) * 4) << 16)
						/ (Engine.beatLength(progress, chart) * Engine.chartValue(1, progress, chart))) * 1000
						+ cell.tempoRemainder;
				int tempoBasePoint = tempo >> 16;
				cell.tempoRemainder = tempo - (tempoBasePoint << 16);
				int framesFromBPM = Engine.scale((var2 << 10) * 1400 / tempoBasePoint, 10, 16) + cell.frameRemainder;
				int frameToTick = framesFromBPM >> 16;
				cell.frameRemainder = framesFromBPM - (frameToTick << 16);
				Engine.advance(frameToTick, cell);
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
			if (!((MainController) Engine.host.owner).game.modules[28].isEnabled() && this.scoreBoard.running) {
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
		if (Engine.reached(screen.timeline, screen.cursor) && !Engine.isSkipped(this.stage3)) {
			return false;
		}
		return true;
	}

	public final boolean isAllowed(int var1) {
		return super.isAllowed(var1);
	}

	public final void onKeyDown(int var1) {
		if (var1 == 1) {
			Engine.changeScreen(3, ((MainController) Engine.host.owner).game.menu);
		}
	}

	public final void checkBattle() {
		if (dialog != null) {
			Engine.detach((EventAdapter) dialog);
		}
		Engine.dismiss(this);
	}

	public void finishLevel(boolean success) {
		Engine.detach((EventAdapter) dialog);

		int maxCombo = this.player.maxCombo;
		int hits = this.player.hits;
		int rank = (this.progress * 100) / this.songData.length;
		StatusData status = Engine.stageOf(Engine.session()).getStatus(this.selectedIndex);
		status.cleared = success;
		status.maxCombo = maxCombo;
		status.score = this.player.score;

		status.hits = hits;
		status.grade = this.player.grade(this.songData.noteList.items.size());
		if (!((MainController) Engine.host.owner).game.modules[28].isEnabled()) {
			status.bonus = this.scoreDisplay.wasPoor && this.scoreDisplay.good;
		}
		status.percent = rank;
		Stage o = Engine.stageOf(Engine.session());
		int lastIndex = o.count() - 1;
		if (o.count() > 1 && this.selectedIndex != lastIndex) {
			checkInput(-63);
			return;
		}
		checkInput(Engine.stageOf(Engine.session()).nextScreen());
	}

	public boolean bindUnit(final Widget2 lhu, final int b, final int f) {
		boolean rtnFlag = false;
		switch (b) {
		case 4: {
			if (!this.started) {
				Engine.signal(6, this.player);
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
			if (!((MainController) Engine.host.owner).game.modules[28].isEnabled()) {
				final MenuPanel panel = this.hudSprites;
				if (b == 17) {
					Engine.selectItem(f, panel);
				} else if (b == 19) {
					Engine.selectItem(f, panel);
					Engine.setCursor(10, panel);
					if (!panel.locked) {
						panel.locked = true;
						final ResourceHolder first = (ResourceHolder) Engine.getChild(0, panel.cover);
						final ResourceHolder second = (ResourceHolder) Engine.getChild(1, panel.cover);
						first.image = panel.images[1];
						Engine.showFrame(first.frame, first);
						second.image = panel.images[1];
						Engine.showFrame(second.frame, second);
					}
				} else if (b == 20) {
					if (!panel.locked) {
						Engine.setCursor(f + 1, panel);
					}
				} else if (b == 18) {
					Engine.setMode(f, panel);
				} else if (b == 22) {
					panel.pressed = true;
					final ResourceHolder selector = panel.selector;
					selector.image = panel.altImages[0];
					Engine.showFrame(selector.frame, selector);
					Engine.setHolderVisible(true, panel.selector);
					Engine.play(panel.effects[0], 0);
					panel.step = 0;
					Engine.startCount(f, panel);
				} else if (b == 23) {
					panel.pressed = false;
					final EntityGroup effect = panel.effects[0];
					effect.frame = 0;
					effect.looping = true;
					Engine.detach((EventAdapter) effect);
					Engine.setHolderVisible(false, panel.selector);
					if (f > 1) {
						panel.step = 0;
						Engine.startCount(f, panel);
					} else {
						Engine.setWidgetVisible(false, panel.cover);
					}
				} else if (b == 21) {
					panel.locked = true;
					Engine.setMode(1, panel);
					Engine.setWidgetVisible(false, panel.cover);
					final EntityGroup effect = panel.effects[0];
					effect.frame = 0;
					effect.looping = true;
					Engine.detach((EventAdapter) effect);
					Engine.setHolderVisible(false, panel.selector);
					Engine.setCursor(0, panel);
				}
			}
			rtnFlag = true;
			break;
		}
		case 24: {
			if (!((MainController) Engine.host.owner).game.modules[28].isEnabled()) {
				Ticker ticker = comboState;
				Widget2 lastIcon = ticker.icons[ticker.count - 1];
				if (ticker.count < 5) {
					Engine.setHolderVisible(true, ticker.icons[ticker.count]);
					Engine.moveWidget((short) (32 + 16 * ticker.count + 2 * ticker.count - 1 + 16),
							ticker.frame.baseY, (Widget2) ticker.frame);
					final Motion slideIn = ticker.slideIn;
					slideIn.target = ticker.frame;
					slideIn.duration = slideIn.duration;
					slideIn.elapsed = 0;
				}
				ticker.count++;
				Engine.removeFromLayer(lastIcon, lastIcon.layer);
				Engine.invalidate(lastIcon);

				final Motion slideOut = ticker.slideOut;
				int duration = slideOut.duration;
				slideOut.target = lastIcon;
				slideOut.duration = duration;
				slideOut.elapsed = 0;

				ticker.effect.looping = false;
				SoundPlayer sound = ((MainController) Engine.host.owner).game.sound;
				Engine.playNote(0x50, 9, 3000, 0x7f, sound);
				Engine.playNote(0x51, 9, 3000, 0x7f, sound);
			}
			rtnFlag = true;
			break;
		}
		case 29: {
			final Cell cell = this.scoreBoard;
			int baseVal = 2500;
			int var4 = cell.charge + baseVal;
			var4 = (var4 > 10000) ? 10000 : var4;
			Engine.setCharge(var4, false, cell);
			if (cell.charge >= 5000 && !cell.running) {
				cell.ref.screen.bindUnit(null, 26, 0);
				if (!((MainController) Engine.host.owner).game.modules[28].isEnabled()) {
					boolean idle = !Engine.isPlaying(cell.effect);
					if (!idle) {
						Engine.refreshCell(cell);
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
			Engine.setSynthActive(first, miniGame1);
			SoundPlayer sound = ((MainController) Engine.host.owner).game.sound;
			Engine.playNote(0x3b, 4, 1950, 116, sound);
			Engine.playNote(0x3c, 4, 1950, 110, sound);
			rtnFlag = true;
			break;
		}
		case 28: {
			Stage stage = Engine.stageOf(Engine.session());
			StatusData status = stage.getStatus(this.selectedIndex);
			if (f > status.best) {
				status.best = f;
			}
			BaseSynth miniGame1 = this.player;
			boolean first = false;
			Engine.setSynthActive(first, miniGame1);
			rtnFlag = true;
			break;
		}
		case 13: {
			if (!((MainController) Engine.host.owner).game.modules[28].isEnabled()) {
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
					Engine.setMeterImage(display.meter, Engine.getImage(Engine.getTable(2523213), 6), display);
					display.good = true;
					display.ref.screen.bindUnit(null, 15, 0);
				} else if (val_5 < 33) {
					warn = true;
					Engine.setMeterImage(display.meter, Engine.getImage(Engine.getTable(2523213), 7), display);
					display.good = false;
					display.ref.screen.bindUnit(null, 14, 0);
					display.wasPoor = true;
				} else {
					Engine.setMeterImage(display.meter, Engine.getImage(Engine.getTable(2523213), 8), display);
					display.good = false;
					display.ref.screen.bindUnit(null, 15, 0);
				}
				if (warn) {
					Engine.showWarning(display);
				} else {
					Engine.setTimedVisible(false, display);
					Engine.stopDisplay(display);
				}
				Engine.setPosition(display.bar.x, (short) (94 - val_7 * 94 / 100), display.bar);
				final SpriteGroup pointer = display.pointer;
				Engine.moveWidget(display.pointer.baseX,
						(short) (Engine.topOf(display.bar) + 12 - Engine.topOf(display.pointer)), (Widget2) pointer);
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
			if (!((MainController) Engine.host.owner).game.modules[28].isEnabled()) {
				Engine.setRankValue(f, this.rankState);
			}
			rtnFlag = true;
			break;
		}
		case 25: {
			rtnFlag = true;
			break;
		}
		case 26: {
			Engine.playNote(76, 3, 440, 127, ((MainController) Engine.host.owner).game.sound);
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
		((MainController) Engine.host.owner).game.input.suspended = true;
		super.restoreSlots();
		Stage stage = Engine.stageOf(Engine.session());
		Engine.showFrame(0, header);
		bindUnit(null, 21, 0);
		this.state = STATE_COUNTDOWN;
		if (!((MainController) Engine.host.owner).game.modules[28].isEnabled()) {
			TimedElement display = this.scoreDisplay;
			Engine.setSprite(createLayerB(), (Widget2) display.panel);
			Widget2 displayPanel = display.panel;
			Engine.removeFromLayer(displayPanel, displayPanel.layer);
			Engine.invalidate(displayPanel);

			final MenuPanel panel = this.hudSprites;
			SpriteGroup frameSprite = createHudFrame();
			SpriteGroup rowSprite = createHudRow();
			Engine.setSprite(frameSprite, (Widget2) panel.base);
			Engine.setSprite(rowSprite, (Widget2) panel.cover);
			Engine.attach((EventAdapter) panel);

			final Cell cell = this.scoreBoard;
			Engine.setSprite(createScoreRow(), (Widget2) cell.icon);

			Ticker ticker = this.comboState;
			Engine.setSprite(createLayerD(), (Widget2) ticker.frame);

			SeqPlayer seq = this.seqState;
			Engine.setSprite(createLayerA(), (Widget2) seq.widget);
			Widget2 seqWidget = seq.widget;
			Engine.addToLayer(seqWidget, seqWidget.layer);
			Engine.invalidate(seqWidget);

			TimedElement display2 = this.scoreDisplay;
			display2.ref = this.renderer;
			display2.difficulty = stage.mode;
			ResourceHolder rhO = (ResourceHolder) Engine.getChild(1, display2.bar);
			if (display2.difficulty != 0) {
				Engine.setHolderVisible(true, rhO);
				Engine.showFrame(display2.difficulty, rhO);
			} else {
				Engine.setHolderVisible(false, rhO);
			}
			Engine.setTimedVisible(false, display2);

			this.seqState.ref = this.renderer;
			SeqPlayer seq2 = this.seqState;
			int index = seq2.index;
			seq2.warnTime = 0;
			seq2.index = index;
			ResourceHolder counter = seq2.counter;
			counter.image = seq2.frames[seq2.index];
			Engine.showFrame(counter.frame, counter);
			seq2.elapsed = 0;

			Ticker ticker2 = this.comboState;
			Engine.setBounds((short) 43, (short) 0, (short) 32, (short) 32, ticker2.frame);
			for (int i2 = 0; i2 < 5; i2++) {
				Engine.showFrame(0, ticker2.icons[i2]);
				Engine.setHolderVisible(false, ticker2.icons[i2]);
			}
			Engine.setHolderVisible(true, ticker2.icons[0]);
			ticker2.count = 1;
			Engine.attach((EventAdapter) ticker2.effect);
			final EntityGroup effect = ticker2.effect;
			effect.frame = 0;
			effect.looping = true;
			ticker2.effect.frame = 0;
			Engine.resetTicker(ticker2);

			final SpriteData2 rank = this.rankState;
			Engine.setSprite(createLayerC(), (Widget2) rank.widget);

			final Cell cell2 = this.scoreBoard;
			cell2.running = false;
			Engine.advance(100, cell2);
			Engine.refreshCell(cell2);
			if (!Engine.isPlaying(cell2.effect)) {
				cell2.effect.reset(0);
				cell2.effect.tick(0, 0);
				cell2.effect.looping = true;
			}
			cell2.duration = 0;
			Engine.setCharge(0, true, cell2);
			Engine.setRankValue(this.player.maxCombo, this.rankState);
		}
		this.scoreBoard.ref = this.renderer;

		Engine.bindInput(this.songData, this.inputHandler);
		this.inputHandler.ref = this.renderer;
		Engine.startStage(this.stage3);
		this.renderer.screen = this;

		bindUnit(null, 13, this.player.gauge);

		this.progress = ((MainController) Engine.host.owner).game.clock.now;
		if (Engine.hasIntro()) {
			this.state = STATE_ACTIVE;
			ShortKey arguments = new ShortKey(Engine.getString(Engine.getTable(-2143518621), 2));
			Engine.setParam(arguments, (short) 176, new ShortKey(this.selectedIndex + 1));
			TileState lan = new TileState();
			lan.duration = 167;
			lan.visible = true;
			lan.message = arguments;
			lan.blocking = true;
			Engine.showToast(lan);
		}

		((MainController) Engine.host.owner).game.statusBar.visible = false;

		final UnitStats stats = (UnitStats) ((MainController) Engine.host.owner).game.modules[20];
		stats.total = 0;
		stats.streak = 0;
		for (int i2 = 0; i2 < stats.counts.length; i2++) {
			stats.counts[i2] = 0;
		}
		for (int i2 = 0; i2 < 3; i2++) {
			stats.flags[i2] = false;
		}
		Engine.setMarkerState(0, this.marker);
		final Marker markerRef = this.marker;
		boolean hideBadge = false;
		Engine.setBadgeVisible(hideBadge, markerRef.badge);
		boolean hideWidget = false;
		Engine.setWidgetVisible(hideWidget, (Widget2) markerRef.badge);
	}

	public void onExit() {
		Engine.dismiss(this);
		if (this.state == STATE_PAUSED) {
			this.stage3.close();
		}
	}

	public void clearSlots() {
		Engine.unbindInput(this.inputHandler);
		this.levelSums = null;

		if (!((MainController) Engine.host.owner).game.modules[28].isEnabled()) {
			final SeqPlayer seq = this.seqState;
			if (seq.counter != null) {
				final ResourceHolder counter = seq.counter;
				counter.image = null;
				Engine.showFrame(counter.frame, counter);
			}
			if (seq.widget != null) {
				Engine.setSprite((SpriteGroup) null, (Widget2) seq.widget);
			}
			if (seq.pack != null) {
				Engine.releaseAssets(seq.pack);
				seq.pack = null;
			}
			final Cell cell = this.scoreBoard;
			if (cell.icon != null) {
				Engine.setSprite((SpriteGroup) null, (Widget2) cell.icon);
				Engine.detach((EventAdapter) cell.effect);
				cell.data = null;
				cell.ref = null;
				cell.effect = null;
				for (int i = 0; i < 5; i++) {
					cell.patterns[i] = null;
				}
				cell.patterns = null;
			}
			final TimedElement display = this.scoreDisplay;
			Engine.stopDisplay(display);
			display.meter = null;
			display.pointer = null;
			display.bar = null;
			if (display.panel != null) {
				Engine.setSprite((SpriteGroup) null, (Widget2) display.panel);
			}
			display.ref = null;
			final MenuPanel panel = this.hudSprites;
			Engine.detach((EventAdapter) panel);
			if (panel.cover != null) {
				Engine.setSprite((SpriteGroup) null, (Widget2) panel.cover);
				panel.cover = null;
				Engine.setSprite((SpriteGroup) null, (Widget2) panel.base);
				panel.base = null;
				for (int i2 = 0; i2 < 4; i2++) {
					final EntityGroup effect = panel.effects[i2];
					effect.frame = 0;
					effect.looping = true;
					Engine.detach((EventAdapter) effect);
					panel.effects[i2] = null;
				}
				for (int i2 = 0; i2 < 10; i2++) {
					panel.slots[i2] = null;
				}
			}
			final SpriteData2 rank = this.rankState;
			if (rank.widget != null) {
				Engine.setSprite((SpriteGroup) null, (Widget2) rank.widget);
				rank.widget = null;
				rank.label = null;
			}
			Ticker ticker = this.comboState;
			Engine.stopTicker(ticker);
			if (ticker.frame != null) {
				Engine.setSprite((SpriteGroup) null, (Widget2) ticker.frame);
				ticker.frame = null;
			}
			if (ticker.effect != null) {
				Engine.detach((EventAdapter) ticker.effect);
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
			Engine.disposeStage(this.stage3);
			this.stage3 = null;
		}

		Engine.clearChart(this.songData);

		super.clearSlots();
		Engine.dismiss(this);
		if (dialog != null) {
			Engine.detach((EventAdapter) dialog);
		}
		((MainController) Engine.host.owner).game.statusBar.visible = true;

		this.currentTrack = null;
	}

	public final boolean isTimerActive() {
		boolean active;
		if (!((MainController) Engine.host.owner).game.modules[28].isEnabled()) {
			if (super.isTimerActive()) {
				AssetPack pack = this.seqState.pack;
				if (pack != null && Engine.isLoaded(pack)) {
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
					if (!((MainController) Engine.host.owner).game.modules[28].isEnabled()) {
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
