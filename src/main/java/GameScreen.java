/*
 * Runs one play session of a song chart. loadResources reads the chosen song's Standard MIDI bytes
 * into songData (lane notes or spans, bonus phrases, tempo and time-signature entries, vibration
 * cues), picks the audio track and a random background pack, and builds the instrument's
 * ScoreKeeper. loadContent then loads HUD widgets from resource records, and bindContent wires
 * them up and points the shared ScreenRef at this screen, so HUD objects can send events back into
 * handleEvent. The state moves from get-ready to countdown to playing. update advances progress in
 * milliseconds and finishes the level once progress passes songData.endTime, and dispose releases
 * what the load steps acquired. Most HUD work is skipped while keypad code 28 is active.
 */
import javax.microedition.media.Controllable;
import javax.microedition.media.control.MIDIControl;

/**
 * Abstract base for a song screen. Subclasses supply the ten widget factories at the end, and
 * attachRoot and bindContent call them. countIn is dereferenced from loadContent onward but is
 * never assigned in this class, so a subclass must set it first.
 */
public abstract class GameScreen extends Component {
	/**
	 * Holds one of the three STATE_ constants. The constructor starts at countdown, bindContent
	 * may drop it to get-ready for the multi-player prompt, commit raises it back to countdown,
	 * and startSong sets playing.
	 */
	public int state;
	public static final int STATE_GET_READY = 0;
	public static final int STATE_COUNTDOWN = 1;
	public static final int STATE_PLAYING = 2;
	/**
	 * Back-reference shared by the sequence, energy, bonus and input objects. bindContent sets its
	 * screen to this, and that is how their handleEvent calls reach this class.
	 */
	public ScreenRef screenRef;
	public SeqPlayer seqState;
	/**
	 * Chart filled by loadResources, read by update, finishLevel and the weight sum, and cleared
	 * again by dispose.
	 */
	public SongChart songData;
	public EnergyMeter energyMeter;
	public BonusMeter bonusMeter;
	public BaseScreen countIn;
	public Shared inputHandler;
	/**
	 * Song clock in milliseconds. It is seeded with numberParams.avOffset, grows by dt in every
	 * update, and is compared with songData.endTime for the end check and the completion percent.
	 */
	public int progress;
	public MenuPanel hudSprites;
	public SpriteData2 rankState;
	public ScoreKeeper scoreKeeper;
	public boolean started;
	/**
	 * Index of the SongResult this screen fills in. It stays -1 until loadResources chooses a
	 * player.
	 */
	public int playerIndex;
	public StarMeter starMeter;
	public int[] levelSums = null;
	/**
	 * Audio chosen for the instrument. It is null for an unknown instrument, and then playback and
	 * MIDI control setup are skipped.
	 */
	public SoundResource currentTrack;

	public GameScreen(int screenId, int resourceId) {
		super(screenId, resourceId);
		state = STATE_COUNTDOWN;
		started = true;
		playerIndex = -1;
		screenRef = new ScreenRef();
		seqState = new SeqPlayer();
		songData = new SongChart();
		energyMeter = new EnergyMeter();
		bonusMeter = new BonusMeter();
		inputHandler = new Shared();
		hudSprites = new MenuPanel();
		rankState = new SpriteData2();
		starMeter = new StarMeter();
		subState |= 4;
	}

	public final void createRoot() {
		root = new ForwardingPainter();
	}

	/**
	 * In get-ready state only the superclass runs. Once past it, the root listener is added and
	 * onStart is called. In countdown the count-in is entered, and the subclass side widgets and
	 * overlay are made visible.
	 */
	public final void attachRoot() {
		if (state != STATE_GET_READY) {
			GameUtils.addListener((EventAdapter) root);
			onStart();
		}

		if (state == STATE_COUNTDOWN) {
			GameUtils.centerNode(false, ((MainController) GameUtils.gameData.gameSession).menuModel.cursorState);
			countIn.enter();
			GameUtils.setVisible(true, createSideA());
			GameUtils.setVisible(true, createSideB());
			GameUtils.setVisible(true, createOverlay());
		}
		super.attachRoot();
	}

	/**
	 * Hook for subclasses, run from attachRoot when the root listener is added. It is empty here.
	 */
	public void onStart() {
	}

	public void loadContent() {
		super.loadContent();
		// Slot 2424906 is held while the widgets load and is released at the end of this method.
		ResourceSlot assets = GameUtils.acquireState(2424906);
		if (!((MainController) GameUtils.gameData.gameSession).menuModel.keypadCodes[28].isActive()) {
			seqState.counter = GameUtils.getResourceHolder(GameUtils.loadRecord(2457675), 1);
			// Reads seqState.packId, which loadResources sets, so loadResources has to run before
			// this method.
			seqState.frames[0] = GameUtils.getSegmentData(GameUtils.loadRecord(seqState.packId), 0);
			seqState.widget = GameUtils.getSpriteGroup(GameUtils.loadRecord(2457675), 0);
			energyMeter.secondary = GameUtils.getResourceHolder(GameUtils.loadRecord(2523213), 1);
			energyMeter.tertiary = GameUtils.getSpriteGroup(GameUtils.loadRecord(2523213), 2);
			energyMeter.extra = GameUtils.getSpriteGroup(GameUtils.loadRecord(2523213), 3);
			energyMeter.primary = GameUtils.getSpriteGroup(GameUtils.loadRecord(2523213), 0);
			this.bonusMeter.icon = GameUtils.getSpriteGroup(GameUtils.loadRecord(2621520), 0);
			this.bonusMeter.card = GameUtils.getCursor(GameUtils.loadRecord(2621520), 1);
			this.bonusMeter.tween = GameUtils.getEntityGroup(GameUtils.loadRecord(2621520), 2);
			this.bonusMeter.grid = new short[5][];
			for (int i = 0; i < this.bonusMeter.grid.length; i++) {
				this.bonusMeter.grid[i] = null;
			}
			for (int i = 0; i < 5; i++) {
				this.bonusMeter.grid[i] = GameUtils.getShortArray(GameUtils.loadRecord(2621520), 3 + i);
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
			// The bar is the first child of the background group loaded just above, so background
			// has to be loaded first.
			this.hudSprites.bar = (ResourceHolder) GameUtils.nodeAt(0, this.hudSprites.background);
			this.hudSprites.title = GameUtils.getPaintedSprite(GameUtils.loadRecord(2588751), 2);
			for (int i = 0; i < 5; i++) {
				starMeter.starIcons[i] = GameUtils.getResourceHolder(GameUtils.loadRecord(2654289), 0 + i);
			}
			starMeter.target = GameUtils.getSpriteGroup(GameUtils.loadRecord(2654289), 5);
			starMeter.gauge = GameUtils.getEntityGroup(GameUtils.loadRecord(2654289), 6);
			starMeter.primary = GameUtils.getLookup(GameUtils.loadRecord(2654289), 7);
			starMeter.secondary = GameUtils.getLookup(GameUtils.loadRecord(2654289), 8);
			rankState.target = GameUtils.getSpriteGroup(GameUtils.loadRecord(2555982), 0);
			rankState.button = GameUtils.getPaintedSprite(GameUtils.loadRecord(2555982), 1);
		}
		// countIn must already be assigned by this point, because it is called here even when the
		// HUD loads are skipped.
		countIn.onPause();
		GameUtils.releaseSlot(assets);
	}

	/**
	 * Builds everything the chart and scoring need from the current Stage. It chooses the player,
	 * parses the song's MIDI bytes into songData, selects the audio and a random background pack,
	 * sums a note weight for the ScoreKeeper, and prepares the MIDI control.
	 */
	public void loadResources() {
		super.loadResources();
		Stage stage = GameUtils.currentSlotSet(GameUtils.getMenu());
		int songIndex = stage.songIndex;
		int instrument = stage.instrument;
		int difficulty = stage.difficulty;
		Stage current = GameUtils.currentSlotSet(GameUtils.getMenu());
		// Defaults to player 0. With several players, the first SongResult whose score is still -1
		// is chosen, so players take turns in order. If every player already has a result, the
		// index stays 0.
		playerIndex = 0;
		int count = current.count();
		if (count > 1) {
			// picks the first player without a result yet
			for (int i = 0; i < count; i++) {
				if (current.createItem(i).score == -1) {
					playerIndex = i;
					break;
				}
			}
		}

		Song song = GameUtils.getLabelTable().actors[songIndex];
		int channel = -1;
		// Maps instrument to MIDI channel: 0 to 2, 1 to 1, 2 to 0 and 3 to 3. Any other instrument
		// leaves -1, which no event channel (0 to 15) can match, so no notes are read.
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
		songData.channel = channel;
		songData.difficulty = difficulty;
		byte[] data = song.data;

		// Start time of the open note in each lane, or -1 when none is open. It is shared across
		// tracks, and any note still open is flushed after each track.
		int[] trackNotes = new int[] { -1, -1, -1 };

		int endTime = 0;
		// Follows the Standard MIDI file header: after the 4-byte tag and 4-byte length, the
		// format is at byte 8, the track count at 10 and the time division at 12. Track chunks
		// begin at byte 14.
		int format = GameUtils.readBigEndian(data, 8, 2);
		// track count
		int trackCount = GameUtils.readBigEndian(data, 10, 2);
		// ticks per quarter note
		int quarterNoteRes = GameUtils.readBigEndian(data, 12, 2);
		int offset = 14;
		GameUtils.clearState(songData);
		songData.ticksPerQuarter = quarterNoteRes;
		for (; trackCount > 0; trackCount--) {
			int pendingKey = -1;
			int pendingStart = -1;
			int specialStart = -1;
			int vibrateStart = -1;
			int lastEventType = 0;
			int absTicks = 0;
			int lastTicks = 0;
			int time = 0;
			// Microseconds per tick scaled by 32. It is zero until a tempo event, so in a track
			// without one the running time stays 0. For formats 1 and 2, channel events still get
			// times from ticksToMillis.
			int microsPerTick = 0;
			// Skips the 4-byte chunk tag. The next 4 bytes give the chunk length, so trackEnd is
			// the first byte after this chunk.
			int headerEnd = offset + 4;
			int trackEnd = GameUtils.readBigEndian(data, headerEnd, 4) + headerEnd + 4;
			offset = headerEnd + 4;
			while (offset < trackEnd) {
				Pair buffer = new Pair();
				buffer.second = 0;
				buffer.first = 0;
				// Reads the delta time as a variable-length quantity. first holds the value and
				// second the number of bytes it used.
				Pair varInt = GameUtils.readVarInt(data, offset, buffer);
				int pos = offset + varInt.second;
				absTicks += varInt.first;
				int delta = absTicks - lastTicks;
				lastTicks = absTicks;
				int ticksLeft = delta;

				// converts the elapsed ticks to time (500 ticks at a time)
				while (ticksLeft > 0) {
					// Ticks are converted in chunks of at most 500, keeping microsPerTick * chunk
					// inside int range; dividing by 1000 gives ms and the shift by 5 drops the
					// scaling. Example: tempo 500000 at 480 ticks per quarter gives 33333, and 480
					// ticks add 33333*480/1000 >> 5 = 499 ms.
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
				// A byte with the high bit set is a new status byte and is consumed. Otherwise the
				// previous status is reused (running status) and this byte is already the first
				// data byte.
				if ((eventCode & 0x80) != 0) {
					pos++;
					lastEventType = eventCode;
				} else {
					// running status
					eventCode = lastEventType;
				}
				if (eventCode == 0xFF) {
					// meta event
					int metaType = GameUtils.readBigEndian(data, pos, 1);
					int metaPos = pos + 1;
					// The meta length is read into the same varInt Pair, which is reused as
					// scratch space.
					Pair length = GameUtils.readVarInt(data, metaPos, varInt);
					if (metaType == 0x51) {
						// tempo change
						int bodyPos = metaPos + length.second;
						int tempo = GameUtils.readBigEndian(data, bodyPos, length.first);
						offset = bodyPos + length.first;
						// Stores tempo (microseconds per quarter note) divided by the tick
						// resolution and scaled by 32. Example: 500000 at 480 ticks per quarter
						// gives 33333.
						microsPerTick = (tempo << 5) / quarterNoteRes;
						TempoChange tempoChange = new TempoChange(tempo, time, absTicks);
						songData.tempoChanges.items.addElement(tempoChange);
						continue;
					}
					if (metaType == 0x58) {
						// time signature
						int bodyPos = metaPos + length.second;
						int numer = GameUtils.readBigEndian(data, bodyPos, 1);
						int denomPos = bodyPos + 1;
						// The denominator is stored as a power of two, so a byte value of 2 means
						// 4. The two bytes after it are skipped.
						int denom = 1 << GameUtils.readBigEndian(data, denomPos, 1);
						offset = denomPos + 1 + 2;
						TimeSignature signature = new TimeSignature(time, numer, denom);
						songData.timeSignatures.items.addElement(signature);
						continue;
					}
					// Any other meta event is skipped by adding its body length to the size of its
					// length field.
					length.second += length.first;
					offset = metaPos + length.second;
					continue;
				}
				if (eventCode >= 240) {
					// SysEx event
					Pair length = GameUtils.readVarInt(data, pos, varInt);
					int bodyPos = length.second + pos;
					offset = length.first + bodyPos;
					continue;
				}
				if (format != 0) {
					// For multi-track formats the time of a channel event is recomputed from its
					// absolute tick through songData, rather than taken from this track's running
					// sum.
					time = GameUtils.ticksToMillis(absTicks, songData);
				}
				if (time > endTime) {
					endTime = time;
				}
				int eventChannel = eventCode & 0xF;
				offset = pos + 1;
				// noteValue is the first data byte. For two-byte messages, the second byte is read
				// into varInt.first as the velocity.
				int noteValue = GameUtils.readBigEndian(data, pos, 1);
				// Program change and channel pressure (0xC0 to 0xDF) carry only one data byte, so
				// they stop here with offset already past it.
				if (eventCode >= 192 && eventCode < 224) {
					continue;
				}
				varInt.first = GameUtils.readBigEndian(data, offset++, 1);
				if (eventChannel == songData.channel) {
					// Keys that keyToIndex maps to another difficulty are dropped. Keys it maps to
					// -1 are kept.
					if (GameUtils.keyToIndex(noteValue) != songData.difficulty && GameUtils.keyToIndex(noteValue) != -1) {
						continue;
					}
					int lane = -1;
					// Keys 60/72/84, 61/73/85 and 62/74/86 select lanes 0, 1 and 2 respectively.
					// Any other key leaves lane at -1.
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
						// On a note-on, this branch runs when something is already open: a bonus
						// phrase for key 116, a span on channel 3, or a note in this lane on other
						// channels.
						if (noteValue != 116 && songData.channel == 3 && pendingKey != -1
								|| noteValue != 116 && songData.channel != 3 && trackNotes[lane] != -1
								|| noteValue == 116 && specialStart != -1) {
							if (noteValue == 116) {
								BonusPhrase phrase = new BonusPhrase(specialStart, time);
								songData.phrases.items.addElement(phrase);
								specialStart = -1;
								continue;
							}
							if (songData.channel == 3) {
								Span span = new Span(pendingKey, pendingStart, time);
								songData.notes.entries.addElement(span);
								pendingKey = -1;
								pendingStart = -1;
								continue;
							}
							// A repeated note-on with velocity above 0 closes the open note one
							// unit after its start and opens a new one now. With velocity 0 it
							// acts as a note-off and closes the note at the current time.
							if (varInt.first > 0) {
								LaneNote note = new LaneNote(lane, trackNotes[lane], trackNotes[lane] + 1);
								songData.notes.entries.addElement(note);
								trackNotes[lane] = time;
								continue;
							}
							LaneNote note = new LaneNote(lane, trackNotes[lane], time);
							songData.notes.entries.addElement(note);
							trackNotes[lane] = -1;
							continue;
						}
						// When nothing is open, key 116 starts a bonus phrase, channel 3 starts a
						// span, and other channels start the lane note.
						if (noteValue == 116) {
							specialStart = time;
							continue;
						}
						if (songData.channel == 3) {
							// On channel 3, key 96 keeps its value and the three lane key groups
							// map to 124, 125 and 126. Any other key stores -1 as the span key.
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
					// Only note-off events (0x8n) pass this check. Each one closes the open
					// phrase, span or lane note at the current time.
					if (128 != (eventCode & 0xf0) && (144 != (eventCode & 0xf0) || varInt.first != 0)) {
						continue;
					}
					if (noteValue == 116) {
						BonusPhrase phrase = new BonusPhrase(specialStart, time);
						songData.phrases.items.addElement(phrase);
						specialStart = -1;
						continue;
					}
					if (songData.channel == 3) {
						Span span = new Span(pendingKey, pendingStart, time);
						songData.notes.entries.addElement(span);
						pendingKey = -1;
						pendingStart = -1;
						continue;
					}
					LaneNote note = new LaneNote(lane, trackNotes[lane], time);
					songData.notes.entries.addElement(note);
					trackNotes[lane] = -1;
					continue;
				}
				// Channel 4 carries vibration cues whatever the instrument. A note-on stores the
				// start time, and the next note-off adds a VibrationCue from it.
				if (eventChannel == 4) {
					if (144 == (eventCode & 0xf0) && varInt.first > 0) {
						vibrateStart = time;
						continue;
					}
					if (128 != (eventCode & 0xf0) && (144 != (eventCode & 0xf0) || varInt.first != 0)) {
						continue;
					}
					VibrationCue vibration = new VibrationCue(vibrateStart);
					songData.vibrations.items.addElement(vibration);
					vibrateStart = -1;
				}
			}

			// Lane notes still open at the end of a track are closed one unit after their start.
			for (int lane = 0; lane < 3; lane++) {
				if (trackNotes[lane] != -1) {
					LaneNote note = new LaneNote(lane, trackNotes[lane], trackNotes[lane] + 1);
					songData.notes.entries.addElement(note);
					trackNotes[lane] = -1;
				}
			}
		}

		// endTime is the latest time seen in any track. update and finishLevel measure progress
		// against it.
		songData.endTime = endTime;
		GameUtils.arrangeLayout(songData);
		SoundResource track;
		// Uses the same instrument indices as the channel switch. An unknown instrument leaves
		// currentTrack null.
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

		if (!((MainController) GameUtils.gameData.gameSession).menuModel.keypadCodes[28].isActive()) {
			int packId;

			// The Stage's random slot plus 0 or 3, from a random coin flip, picks one of six
			// packs. A sum outside 0 to 5 gives packId -1.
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
			// The pack acquired here is released in dispose, and isResourceLoaded waits for it to
			// load.
			this.seqState.pack = GameUtils.acquireState(packId);
		}

		// Each note adds 25 to the weight. A note longer than a sixteenth (a quarter of
		// getBeatLength at its time) plus 5 also adds 3 per whole sixteenth. Example: beat length
		// 500 gives a sixteenth of 125, so a note 400 long adds 25 + 400/125*3 = 34.
		int totalWeight = 0;
		if (this.songData.channel != 3) {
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
			// On channel 3 the spans are walked directly. Spans with key 96 count a flat 25 and
			// get no length bonus.
			int weight = 0;
			Registry notes = this.songData.notes;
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

		// The instrument index chooses the scoring class. An unknown instrument leaves scoreKeeper
		// null.
		ScoreKeeper player = null;
		switch (instrument) {
		case 0:
			player = new GuitarScoring(this.screenRef, difficulty, totalWeight);
			break;
		case 1:
			player = new BassScoring(this.screenRef, difficulty, totalWeight);
			break;
		case 2:
			player = new DrumScoring(this.screenRef, difficulty, totalWeight);
			break;
		case 3:
			player = new VocalScoring(this.screenRef, difficulty, totalWeight);
			break;
		default:
			break;
		}
		this.scoreKeeper = player;

		SoundPlayer sound = ((MainController) GameUtils.gameData.gameSession).menuModel.soundPlayer;
		// Current media is stopped first. Then, when sound is enabled and a track exists, every
		// channel is unmuted and the player's MIDIControl is fetched between lock and endCall
		// before the player is marked ready.
		GameUtils.stopMedia(currentTrack, sound);
		if (sound.enabled && currentTrack != null) {
			for (int i = 0; i < sound.channelMuted.length; i++) {
				sound.channelMuted[i] = false;
			}
			SoundPlayerHolder source = currentTrack.sound;
			GameUtils.lock();
			sound.midiControl = (MIDIControl) ((Controllable) source.player)
					.getControl("javax.microedition.media.control.MIDIControl");
			GameUtils.endCall();
			sound.ready = true;
		}
		GameUtils.commitSound(sound);
	}

	/**
	 * Called by update once the count-in can close. It exits the count-in, switches to playing and
	 * starts the music.
	 */
	public void startSong() {
		this.countIn.onExit();
		this.state = STATE_PLAYING;
		this.syncMusic();
	}

	/**
	 * progress was also counting during the countdown. Resetting it to avOffset here makes the
	 * clock restart at the start of the song.
	 */
	public void syncMusic() {
		SoundPlayer sound = ((MainController) GameUtils.gameData.gameSession).menuModel.soundPlayer;
		if (sound.enabled && this.currentTrack != null) {
			GameUtils.play(sound.output.playback);
		}
		this.progress = ((MainController) GameUtils.gameData.gameSession).menuModel.numberParams.avOffset;
	}

	/**
	 * In get-ready state, a commit made while the status panel has no count releases the prompt by
	 * moving to countdown.
	 */
	public final void commit(int command) {
		if (!GameUtils.hasCount(((MainController) GameUtils.gameData.gameSession).menuModel.statusPanel)) {
			if (this.state == STATE_GET_READY) {
				this.state = STATE_COUNTDOWN;
			}
		}
		super.commit(command);
	}

	public void update(int time, int dt) {
		// During the countdown, the count-in ticks until it can close. After that, the sequence
		// counter steps one frame every 167 ms and elapsed keeps the remainder; once progress
		// reaches warnTime, each step also sends event 32 through seqState.ref.
		if (this.state == STATE_COUNTDOWN) {
			this.countIn.onTick(time, dt);
			if (GameUtils.canClose(this.countIn)) {
				this.startSong();
			}
		} else {
			if (!((MainController) GameUtils.gameData.gameSession).menuModel.keypadCodes[28].isActive()) {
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

		// Runs in every state, the countdown included.
		this.progress += dt;
		if (!((MainController) GameUtils.gameData.gameSession).menuModel.keypadCodes[28].isActive()) {
			int progress = this.progress;
			if (this.bonusMeter.active) {
				this.bonusMeter.col += dt;
				// Bonus drain in 16.16 fixed point. A tempo-derived rate plus the fraction carried
				// in row gives the integer tempoBasePoint and a new fraction. dt scaled by that
				// rate gives frameToTick, with its own fraction carried in matches, so rounding
				// does not drift from frame to frame before resetDelay consumes the whole ticks.
				int tempo = (int) (((long) ((GameUtils.findSegmentValue(0, progress, this.songData) << 16) * 4) << 16)
						/ (GameUtils.getBeatLength(progress, this.songData) * GameUtils.findSegmentValue(1, progress, this.songData))) * 1000
						+ this.bonusMeter.row;
				int tempoBasePoint = tempo >> 16;
				this.bonusMeter.row = tempo - (tempoBasePoint << 16);
				int framesFromBPM = GameUtils.shiftBits((dt << 10) * 1400 / tempoBasePoint, 10, 16) + this.bonusMeter.matches;
				int frameToTick = framesFromBPM >> 16;
				this.bonusMeter.matches = framesFromBPM - (frameToTick << 16);
				GameUtils.resetDelay(frameToTick, this.bonusMeter);
				// When the drain empties the meter, the bonus ends and event 28 reports col, the
				// time the bonus lasted. handleEvent keeps the largest such value in the
				// SongResult's phase.
				if (this.bonusMeter.level == 0) {
					this.bonusMeter.active = false;
					this.bonusMeter.layer.screen.handleEvent(null, 28, this.bonusMeter.col);
				}
			}
			// The tween animates while the bonus is active, or while it is available (level at
			// least 5000).
			if (this.bonusMeter.level >= 5000 && !this.bonusMeter.active || this.bonusMeter.active) {
				this.bonusMeter.tween.onTick(progress, dt);
			}
		}

		if (this.progress > this.songData.endTime) {
			// An active bonus is ended first so its duration is still recorded. Then the level
			// finishes as a success.
			if (!((MainController) GameUtils.gameData.gameSession).menuModel.keypadCodes[28].isActive() && this.bonusMeter.active) {
				this.bonusMeter.active = false;
				this.bonusMeter.layer.screen.handleEvent(null, 28, this.bonusMeter.col);
			}
			this.finishLevel(true);
		}
		super.update(time, dt);
	}

	public final boolean isInteractive() {
		// Interaction is blocked only while the count-in's exit tween is listed among its tweens
		// and the count-in cannot resume.
		if (GameUtils.containsItem(this.countIn.exit, this.countIn.tweens) && !GameUtils.canResume(this.countIn)) {
			return false;
		}
		return true;
	}

	public final boolean canAdvance(int step) {
		return super.canAdvance(step);
	}

	public final void onFrame(int frame) {
		// Frame 1 saves the menu model's save data as record 3.
		if (frame == 1) {
			GameUtils.saveRecord(3, ((MainController) GameUtils.gameData.gameSession).menuModel.saveData);
		}
	}

	public final void onPause() {
		if (root != null) {
			GameUtils.removeListener((EventAdapter) root);
		}
		GameUtils.dismiss(this);
	}

	/**
	 * Writes this player's result: best combo, stars, score, accuracy graded over the chart's note
	 * count, and completion as progress percent of endTime (90000 of 120000 ms gives 75). dirty is
	 * updated only when keypad code 28 is inactive. With several players and this one not the
	 * last, command -63 is sent; otherwise the Stage's total() is sent.
	 */
	public void finishLevel(boolean success) {
		GameUtils.removeListener((EventAdapter) root);

		int maxCombo = this.scoreKeeper.bestCombo;
		int hits = this.scoreKeeper.stars;
		int completion = (this.progress * 100) / this.songData.endTime;
		SongResult status = GameUtils.currentSlotSet(GameUtils.getMenu()).createItem(this.playerIndex);
		status.active = success;
		status.maxCombo = maxCombo;
		status.score = this.scoreKeeper.score;

		status.stars = hits;
		status.accuracy = this.scoreKeeper.grade(this.songData.notes.entries.size());
		if (!((MainController) GameUtils.gameData.gameSession).menuModel.keypadCodes[28].isActive()) {
			status.dirty = this.energyMeter.done && this.energyMeter.visible;
		}
		status.completion = completion;
		Stage stage = GameUtils.currentSlotSet(GameUtils.getMenu());
		int lastIndex = stage.count() - 1;
		if (stage.count() > 1 && this.playerIndex != lastIndex) {
			dispatchCommand(-63);
			return;
		}
		dispatchCommand(GameUtils.currentSlotSet(GameUtils.getMenu()).total());
	}

	/**
	 * Events arrive from the HUD objects through ScreenRef and from elsewhere. Events handled here
	 * return true without reaching the superclass. Event 29 and unknown events go on to
	 * super.handleEvent.
	 */
	public boolean handleEvent(final Widget2 source, final int event, final int value) {
		boolean handled = false;
		switch (event) {
		case 4: {
			// registerHit(6) runs only while started is false, and the constructor sets it to
			// true.
			if (!this.started) {
				GameUtils.registerHit(6, this.scoreKeeper);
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
			// Events 17 to 23 drive hudSprites. They are skipped, though still consumed, while
			// keypad code 28 is active.
			if (!((MainController) GameUtils.gameData.gameSession).menuModel.keypadCodes[28].isActive()) {
				if (event == 17) {
					GameUtils.prepareLoop(value, this.hudSprites);
				} else if (event == 19) {
					GameUtils.prepareLoop(value, this.hudSprites);
					GameUtils.updateRow(10, this.hudSprites);
					// The first event 19 switches both close-icon children to the second button
					// segment. pressed then stops later 19 events from repeating this and stops
					// event 20 from updating rows.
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
					// Event 22 shows the bar with the first label, restarts the first animation
					// and shows the multiplier. Event 23 stops that animation and hides the bar,
					// keeping the multiplier only when value is above 1.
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
					this.hudSprites.animations[0].stopped = true;
					GameUtils.removeListener((EventAdapter) this.hudSprites.animations[0]);
					GameUtils.setVisible(false, this.hudSprites.bar);
					if (value > 1) {
						this.hudSprites.delay = 0;
						GameUtils.showMultiplier(value, this.hudSprites);
					} else {
						GameUtils.setVisible(false, this.hudSprites.closeIcon);
					}
				} else if (event == 21) {
					// Event 21 resets the HUD: it sets pressed, hides the icon and bar, stops the
					// first animation and clears the rows. bindContent sends it during setup.
					this.hudSprites.pressed = true;
					GameUtils.layoutWidget(1, this.hudSprites);
					GameUtils.setVisible(false, this.hudSprites.closeIcon);
					this.hudSprites.animations[0].position = 0;
					this.hudSprites.animations[0].stopped = true;
					GameUtils.removeListener((EventAdapter) this.hudSprites.animations[0]);
					GameUtils.setVisible(false, this.hudSprites.bar);
					GameUtils.updateRow(0, this.hudSprites);
				}
			}
			handled = true;
			break;
		}
		case 24: {
			if (!((MainController) GameUtils.gameData.gameSession).menuModel.keypadCodes[28].isActive()) {
				// Event 24 adds a star. stars counts the icons shown and is 1 after bindContent.
				// Below 5, the next icon appears and target moves to x = 47 + 18*stars, which is
				// 65 for stars 1. The previous icon is then moved to front, and slideOut is
				// retargeted at it.
				Widget2 lastIcon = starMeter.starIcons[starMeter.stars - 1];
				if (starMeter.stars < 5) {
					GameUtils.setVisible(true, starMeter.starIcons[starMeter.stars]);
					GameUtils.setOrigin((short) (32 + 16 * starMeter.stars + 2 * starMeter.stars - 1 + 16),
							starMeter.target.top, (Widget2) starMeter.target);
					final InterpolatedLookup slideIn = starMeter.primary;
					slideIn.target = starMeter.target;
					slideIn.offset = slideIn.offset;
					slideIn.flags = 0;
				}
				starMeter.stars++;
				GameUtils.moveToFront(lastIcon, lastIcon.parentGroup);
				GameUtils.invalidate(lastIcon);

				final InterpolatedLookup slideOut = starMeter.secondary;
				int duration = slideOut.offset;
				slideOut.target = lastIcon;
				slideOut.offset = duration;
				slideOut.flags = 0;

				starMeter.gauge.stopped = false;
				SoundPlayer sound = ((MainController) GameUtils.gameData.gameSession).menuModel.soundPlayer;
				// Two notes on MIDI channel 9 sound for each star.
				GameUtils.playNote(0x50, 9, 3000, 0x7f, sound);
				GameUtils.playNote(0x51, 9, 3000, 0x7f, sound);
			}
			handled = true;
			break;
		}
		case 29: {
			// Event 29 sets the scale to level plus 2500, capped at 10000 (level 8000 gives
			// 10000). It then reports 26 when a bonus is available and inactive, or 25 otherwise.
			// handled stays false, so super.handleEvent also receives it.
			int rank = this.bonusMeter.level + 2500;
			rank = (rank > 10000) ? 10000 : rank;
			GameUtils.setScale(rank, false, this.bonusMeter);
			if (this.bonusMeter.level >= 5000 && !this.bonusMeter.active) {
				this.bonusMeter.layer.screen.handleEvent(null, 26, 0);
				if (!((MainController) GameUtils.gameData.gameSession).menuModel.keypadCodes[28].isActive()) {
					boolean idle = GameUtils.isFinished(this.bonusMeter.tween);
					if (!idle) {
						GameUtils.resetDelay(this.bonusMeter);
					}
				}
			} else {
				this.bonusMeter.layer.screen.handleEvent(null, 25, 0);
			}
			// the superclass decides what to return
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
			// Event 27 is sent by onKeyReleased when a bonus starts. Scoring enters bonus mode and
			// two notes play.
			GameUtils.setBonus(true, this.scoreKeeper);
			SoundPlayer sound = ((MainController) GameUtils.gameData.gameSession).menuModel.soundPlayer;
			GameUtils.playNote(0x3b, 4, 1950, 116, sound);
			GameUtils.playNote(0x3c, 4, 1950, 110, sound);
			handled = true;
			break;
		}
		case 28: {
			Stage stage = GameUtils.currentSlotSet(GameUtils.getMenu());
			// Event 28 ends a bonus. The longest duration is kept in phase, and scoring leaves
			// bonus mode.
			SongResult status = stage.createItem(this.playerIndex);
			if (value > status.phase) {
				status.phase = value;
			}
			GameUtils.setBonus(false, this.scoreKeeper);
			handled = true;
			break;
		}
		case 13: {
			if (!((MainController) GameUtils.gameData.gameSession).menuModel.keypadCodes[28].isActive()) {
				// The energy value maps linearly from 2000 to 9000 onto 0 to 100 percent; 5500
				// gives 50. At 66 or more the meter is marked visible. Below 33 it warns, starts
				// listening and sets done, which finishLevel reads. Values in between are neutral.
				int percent = 0;
				// maps 2000..9000 to 0..100%
				if ((value > 2000) && (value < 9000)) {
					percent = ((value - 2000) * 100) / 7000;
				} else if (value >= 9000) {
					percent = 100;
				}
				boolean warn = false;
				if (percent >= 66) {
					GameUtils.showPanel(GameUtils.getSegmentData(GameUtils.loadRecord(2523213), 6), this.energyMeter.secondary);
					this.energyMeter.visible = true;
					this.energyMeter.animation.screen.handleEvent(null, 15, 0);
				} else if (percent < 33) {
					warn = true;
					GameUtils.showPanel(GameUtils.getSegmentData(GameUtils.loadRecord(2523213), 7), this.energyMeter.secondary);
					this.energyMeter.visible = false;
					this.energyMeter.animation.screen.handleEvent(null, 14, 0);
					this.energyMeter.done = true;
				} else {
					GameUtils.showPanel(GameUtils.getSegmentData(GameUtils.loadRecord(2523213), 8), this.energyMeter.secondary);
					this.energyMeter.visible = false;
					this.energyMeter.animation.screen.handleEvent(null, 15, 0);
				}
				if (warn) {
					GameUtils.addListener(this.energyMeter);
				} else {
					GameUtils.setFrame(false, this.energyMeter);
					GameUtils.removeListener(this.energyMeter);
				}
				// The fill height shrinks as energy grows: 94 - percent*94/100, so 50 percent
				// leaves 47.
				GameUtils.setSize(this.energyMeter.extra.left, (short) (94 - percent * 94 / 100), this.energyMeter.extra);
				GameUtils.setOrigin(this.energyMeter.tertiary.left,
						(short) (GameUtils.sumY(this.energyMeter.extra) + 12 - GameUtils.sumY(this.energyMeter.tertiary)), (Widget2) this.energyMeter.tertiary);
			}
			// An energy value of 0 fails the level, even when the HUD is skipped.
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
			if (!((MainController) GameUtils.gameData.gameSession).menuModel.keypadCodes[28].isActive()) {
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

	/**
	 * Wires the loaded widgets into the screen. It attaches subclass layers to the HUD groups and
	 * resets the energy, sequence, star, rank and bonus displays. Then it links the shared
	 * ScreenRef, fills the input queue from the chart and shows the starting energy through event
	 * 13. It relies on scoreKeeper and songData from loadResources.
	 */
	public void bindContent() {
		((MainController) GameUtils.gameData.gameSession).menuModel.assetLoader.loaded = true;
		super.bindContent();
		Stage stage = GameUtils.currentSlotSet(GameUtils.getMenu());
		GameUtils.setFrame(0, this.energyMeter.secondary);
		// Event 21 puts the HUD into its reset state before play.
		handleEvent(null, 21, 0);
		this.state = STATE_COUNTDOWN;
		if (!((MainController) GameUtils.gameData.gameSession).menuModel.keypadCodes[28].isActive()) {
			GameUtils.attachNode(createLayerB(), (Widget2) this.energyMeter.primary);
			Widget2 displayPanel = this.energyMeter.primary;
			GameUtils.moveToFront(displayPanel, displayPanel.parentGroup);
			GameUtils.invalidate(displayPanel);

			SpriteGroup frameSprite = createHudFrame();
			SpriteGroup rowSprite = createHudRow();
			GameUtils.attachNode(frameSprite, (Widget2) this.hudSprites.background);
			GameUtils.attachNode(rowSprite, (Widget2) this.hudSprites.closeIcon);
			GameUtils.addListener((EventAdapter) this.hudSprites);

			GameUtils.attachNode(createScoreRow(), (Widget2) this.bonusMeter.icon);

			GameUtils.attachNode(createLayerD(), (Widget2) this.starMeter.target);

			GameUtils.attachNode(createLayerA(), (Widget2) this.seqState.widget);
			Widget2 seqWidget = this.seqState.widget;
			GameUtils.moveToBack(seqWidget, seqWidget.parentGroup);
			GameUtils.invalidate(seqWidget);

			this.energyMeter.animation = this.screenRef;
			this.energyMeter.index = stage.instrument;
			ResourceHolder partIcon = (ResourceHolder) GameUtils.nodeAt(1, this.energyMeter.extra);
			// Instrument 0 hides the part icon. Any other instrument shows the frame that matches
			// its index.
			if (this.energyMeter.index != 0) {
				GameUtils.setVisible(true, partIcon);
				GameUtils.setFrame(this.energyMeter.index, partIcon);
			} else {
				GameUtils.setVisible(false, partIcon);
			}
			GameUtils.setFrame(false, this.energyMeter);

			this.seqState.ref = this.screenRef;
			int index = this.seqState.index;
			this.seqState.warnTime = 0;
			this.seqState.index = index;
			this.seqState.counter.source = this.seqState.frames[this.seqState.index];
			GameUtils.setFrame(this.seqState.counter.index, this.seqState.counter);
			this.seqState.elapsed = 0;

			GameUtils.setBounds((short) 43, (short) 0, (short) 32, (short) 32, this.starMeter.target);
			for (int i = 0; i < 5; i++) {
				GameUtils.setFrame(0, this.starMeter.starIcons[i]);
				GameUtils.setVisible(false, this.starMeter.starIcons[i]);
			}
			GameUtils.setVisible(true, this.starMeter.starIcons[0]);
			// stars starts at 1 with only the first icon visible, which is the indexing event 24
			// expects.
			this.starMeter.stars = 1;
			GameUtils.addListener((EventAdapter) this.starMeter.gauge);
			this.starMeter.gauge.position = 0;
			this.starMeter.gauge.stopped = true;
			this.starMeter.gauge.position = 0;
			GameUtils.addListener(this.starMeter);

			GameUtils.attachNode(createLayerC(), (Widget2) this.rankState.target);

			this.bonusMeter.active = false;
			GameUtils.resetDelay(100, this.bonusMeter);
			GameUtils.resetDelay(this.bonusMeter);
			if (GameUtils.isFinished(this.bonusMeter.tween)) {
				this.bonusMeter.tween.setTime(0);
				this.bonusMeter.tween.onTick(0, 0);
				this.bonusMeter.tween.stopped = true;
			}
			this.bonusMeter.col = 0;
			GameUtils.setScale(0, true, this.bonusMeter);
			GameUtils.setRankValue(this.scoreKeeper.bestCombo, this.rankState);
		}
		this.bonusMeter.layer = this.screenRef;

		GameUtils.fillQueue(this.songData, this.inputHandler);
		this.inputHandler.layer = this.screenRef;
		GameUtils.arrangePanels(this.countIn);
		this.screenRef.screen = this;

		handleEvent(null, 13, this.scoreKeeper.energy);

		// progress starts at avOffset, and syncMusic sets it again when the song starts.
		this.progress = ((MainController) GameUtils.gameData.gameSession).menuModel.numberParams.avOffset;
		// With more than one player, play waits in get-ready behind a dialog that shows the player
		// number (playerIndex + 1). commit later moves the state back to countdown.
		if (GameUtils.hasMultiple()) {
			this.state = STATE_GET_READY;
			ShortKey arguments = new ShortKey(GameUtils.getShortKey(GameUtils.loadRecord(-2143518621), 2));
			GameUtils.indexOfString(arguments, (short) 176, new ShortKey(this.playerIndex + 1));
			DialogRequest dialog = new DialogRequest();
			dialog.primaryCommand = 167;
			dialog.locked = true;
			dialog.text = arguments;
			dialog.passable = true;
			GameUtils.createScreen(dialog);
		}

		((MainController) GameUtils.gameData.gameSession).menuModel.cheatCode.enabled = false;

		// Clears keypad code 20's level, rank, counters and first three flags for the new session.
		final AutoPlay stats = (AutoPlay) ((MainController) GameUtils.gameData.gameSession).menuModel.keypadCodes[20];
		stats.level = 0;
		stats.rank = 0;
		for (int i = 0; i < stats.counters.length; i++) {
			stats.counters[i] = 0;
		}
		for (int i = 0; i < 3; i++) {
			stats.flags[i] = false;
		}
		GameUtils.setRecordTag(0, this.primaryMarker);
		GameUtils.setActive(false, this.primaryMarker.item);
		GameUtils.setVisible(false, (Widget2) this.primaryMarker.item);
	}

	/**
	 * Resumes the count-in only when the song is already playing.
	 */
	public void closeStatusPopup() {
		GameUtils.dismiss(this);
		if (this.state == STATE_PLAYING) {
			this.countIn.onResume();
		}
	}

	/**
	 * Releases roughly in the reverse order of loading. It clears the input queue, detaches layers
	 * and drops the HUD references, releases the background pack, drops the scoring and count-in,
	 * and clears the chart. Cheat entry, turned off in bindContent, is switched back on near the
	 * end. The null checks skip widgets that were never loaded.
	 */
	public void dispose() {
		GameUtils.clearQueue(this.inputHandler);
		this.levelSums = null;

		if (!((MainController) GameUtils.gameData.gameSession).menuModel.keypadCodes[28].isActive()) {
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
			if (this.bonusMeter.icon != null) {
				GameUtils.attachNode((SpriteGroup) null, (Widget2) this.bonusMeter.icon);
				GameUtils.removeListener((EventAdapter) this.bonusMeter.tween);
				this.bonusMeter.card = null;
				this.bonusMeter.layer = null;
				this.bonusMeter.tween = null;
				for (int i = 0; i < 5; i++) {
					this.bonusMeter.grid[i] = null;
				}
				this.bonusMeter.grid = null;
			}
			GameUtils.removeListener(this.energyMeter);
			this.energyMeter.secondary = null;
			this.energyMeter.tertiary = null;
			this.energyMeter.extra = null;
			if (this.energyMeter.primary != null) {
				GameUtils.attachNode((SpriteGroup) null, (Widget2) this.energyMeter.primary);
			}
			this.energyMeter.animation = null;
			GameUtils.removeListener((EventAdapter) this.hudSprites);
			if (this.hudSprites.closeIcon != null) {
				GameUtils.attachNode((SpriteGroup) null, (Widget2) this.hudSprites.closeIcon);
				this.hudSprites.closeIcon = null;
				GameUtils.attachNode((SpriteGroup) null, (Widget2) this.hudSprites.background);
				this.hudSprites.background = null;
				for (int i = 0; i < 4; i++) {
					this.hudSprites.animations[i].position = 0;
					this.hudSprites.animations[i].stopped = true;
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
			GameUtils.removeListener(this.starMeter);
			if (this.starMeter.target != null) {
				GameUtils.attachNode((SpriteGroup) null, (Widget2) this.starMeter.target);
				this.starMeter.target = null;
			}
			if (this.starMeter.gauge != null) {
				GameUtils.removeListener((EventAdapter) this.starMeter.gauge);
				this.starMeter.gauge = null;
			}
			for (int i = 0; i < 5; i++) {
				this.starMeter.starIcons[i] = null;
			}
			this.starMeter.primary = null;
			this.starMeter.secondary = null;
			this.starMeter.stars = 0;
		}

		if (this.scoreKeeper != null) {
			this.scoreKeeper = null;
		}
		if (this.countIn != null) {
			GameUtils.resetSlots(this.countIn);
			this.countIn = null;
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

	/**
	 * With the HUD in use, loading is complete only when the superclass is done and the background
	 * pack acquired in loadResources has loaded.
	 */
	public final boolean isResourceLoaded() {
		boolean active;
		if (!((MainController) GameUtils.gameData.gameSession).menuModel.keypadCodes[28].isActive()) {
			if (super.isResourceLoaded()) {
				if (this.seqState.pack != null && GameUtils.isLoaded(this.seqState.pack)) {
					return true;
				}
			}
			active = false;
		} else {
			active = super.isResourceLoaded();
		}
		return active;
	}

	/**
	 * While playing, releasing key 15, 16 or 17 starts a bonus when the level is at least 5000 and
	 * no bonus is active. Event 27 is sent, the tween is reset to its first frame, and the col,
	 * row and matches accumulators that update uses restart at 0.
	 */
	public boolean onKeyReleased(final int key) {
		if (this.state == STATE_PLAYING) {
			if ((key == 17) || (key == 16) || (key == 15)) {
				if (this.bonusMeter.level >= 5000 && !this.bonusMeter.active) {
					this.bonusMeter.layer.screen.handleEvent(null, 27, 0);
					if (!((MainController) GameUtils.gameData.gameSession).menuModel.keypadCodes[28].isActive()) {
						this.bonusMeter.tween.position = 0;
						this.bonusMeter.tween.stopped = false;
						this.bonusMeter.tween.onTick(0, 0);
						this.bonusMeter.tween.stopped = true;
					}
					this.bonusMeter.active = true;
					this.bonusMeter.col = 0;
					this.bonusMeter.row = 0;
					this.bonusMeter.matches = 0;
				}
			}
		}
		return super.onKeyReleased(key);
	}

	/**
	 * Factories for the subclass's playfield widgets. attachRoot uses the side and overlay
	 * factories, and bindContent uses the others.
	 */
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
