/**
 * Timing calibration scene: bindContent builds an eight-note chart on lane 1 behind a count-in,
 * and update drives it through numbered phases, calling advanceAnimation once a phase's time is
 * up. Phase 0 runs the count-in until it can close. In phase 2 direction keys strike lane 1, and
 * phase 4 strikes the notes itself while the player shifts `offset` in steps of 50. Every hit
 * reported by event 1 adds its timing error to offsetSum. While the scene is open, latency is held
 * at 0 and cheat codes are off. dispose writes back latency, using the average error when
 * useMeasured is set, and avOffset, using offset when applyOffset is set, then marks the game
 * calibrated and saves.
 */
public final class CalibrationScene extends Component {
    /**
     * Scene time in the units of the note times. It advances by delta only from phase 1 on and is
     * compared with note times, 2500 and endTime.
     */
    public int elapsed;
    public SongChart chart;
    /**
     * Sum of elapsed minus note time over the hits of event 1; dispose divides it by hitCount.
     */
    public int offsetSum;
    public int phase = 0;
    /**
     * Set when the offset is confirmed in phase 4: true for keys 5 and 13, false for key 6. It
     * decides whether dispose stores offset as avOffset.
     */
    public boolean applyOffset;
    public SpriteGroup promptGroup;
    public TextLabel offsetGauge;
    /**
     * Offset tuned in phase 4, kept within -1000 to 0 by onKeyReleased.
     */
    public int offset;
    public ScreenRef holder;
    public SpriteGroup secondHint;
    /**
     * When set, dispose stores the measured average as latency instead of savedLatency.
     */
    public boolean useMeasured;
    public TextLabel titleImage;
    /**
     * Once set, phase 4 stops advancing nextTick and nextNote.
     */
    public boolean confirmed;
    public SpriteGroup previewGroup;
    public Highway lane;
    /**
     * avOffset on entry, written back by dispose unless applyOffset is set.
     */
    public int savedOffset;
    public CompositeView meter = new CompositeView();
    public boolean keyReleased;
    public Shared noteQueue;
    public int hitCount;
    public SpriteGroup firstHint;
    public LaneSkins laneView = new LaneSkins();
    public HighwayCountIn countdown;
    public ResourceSlot screenState;
    public ResourceSlot musicState;
    /**
     * keyPressed and keyReleased are latched by the key handlers in phase 2 and consumed by the
     * next update, so key events act only inside the frame loop.
     */
    public boolean keyPressed;
    /**
     * Index of the next lane-1 note that phase 4 strikes itself; nextTick is the matching index
     * for the offset-shifted cue.
     */
    public int nextNote;
    /**
     * Latency on entry; latency stays 0 while the scene runs.
     */
    public int savedLatency;
    public int nextTick;
    public TextLabel caption;

    /**
     * Registers root as a listener, which dispose removes again. It enters the count-in before the
     * base attach, then shows the meter content.
     */
    public final void attachRoot() {
        GameUtils.addListener(this.root);
        GameUtils.centerNode(false, ((MainController) GameUtils.gameData.gameSession).menuModel.cursorState);
        this.countdown.enter();
        super.attachRoot();
        GameUtils.setVisible(true, this.meter.content);
    }

    /**
     * Needs loadResources first, because the layout sprites come from the record owned by
     * screenState. The meter's parts are scene children 5 and 4, and both hints start hidden.
     */
    public final void loadContent() {
        super.loadContent();
        this.meter.overlay = GameUtils.getEntityGroup(this.scene, 5);
        this.meter.content = GameUtils.getSpriteGroup(this.scene, 4);
        GameUtils.loadLanes(this.scene, this.laneView);
        this.countdown.onPause();
        Record screenLayout = this.screenState.owner;
        this.titleImage = GameUtils.getPaintedSprite(screenLayout, 15);
        this.offsetGauge = GameUtils.getPaintedSprite(screenLayout, 16);
        this.promptGroup = GameUtils.getSpriteGroup(screenLayout, 13);
        this.previewGroup = GameUtils.getSpriteGroup(screenLayout, 14);
        this.firstHint = GameUtils.getSpriteGroup(screenLayout, 19);
        this.secondHint = GameUtils.getSpriteGroup(screenLayout, 20);
        GameUtils.setVisible(false, this.firstHint);
        GameUtils.setVisible(false, this.secondHint);
        this.caption = GameUtils.getPaintedSprite(this.scene, 3);
    }

    /**
     * Blocks input only while the count-in's exit tween runs and the count-in cannot resume.
     */
    public final boolean isInteractive() {
        if (GameUtils.containsItem(this.countdown.exit, this.countdown.tweens) && !GameUtils.canResume(this.countdown)) {
            return false;
        }

        return true;
    }

    /**
     * Phase 0 only ticks the count-in, so elapsed is still 0 when phase 1 starts.
     */
    public final void update(int time, int delta) {
        super.update(time, delta);
        if (this.phase == 0) {
            this.countdown.onTick(time, delta);
            if (GameUtils.canClose(this.countdown)) {
                this.phase = 1;
            }
        } else {
            this.elapsed += delta;
            this.meter.onTick(this.elapsed, delta);
        }

        if (this.phase == 2) {
            // A latched press strikes lane 1 at the current elapsed before processChannels runs; a
            // latched release is applied after it.
            if (this.keyPressed) {
                this.keyPressed = false;
                GameUtils.chooseTarget(this.elapsed, 1, this.chart, this.noteQueue, this.lane);
                GameUtils.lightOn(this.laneView.skins[1]);
            }

            GameUtils.processChannels(this.elapsed, delta, this.chart, this.lane);
            if (this.keyReleased) {
                this.keyReleased = false;
                GameUtils.releaseHandle(this.lane.lanes[1]);
                GameUtils.lightOff(this.laneView.skins[1]);
            }
        } else if (this.phase == 4) {
            GameUtils.processChannels(this.elapsed, delta, this.chart, this.lane);
            // nextTick fires when elapsed - offset passes a note, which is |offset| early because
            // offset is at most 0. With offset -200 and a note at 3000, track 3 is switched off
            // past 2800, while nextNote strikes that note past 3000. Each index advances by at
            // most one note per update.
            if (this.nextTick < GameUtils.getSegmentSize(1, this.chart)) {
                int markTime = ((Slot) this.chart.notes.entries.elementAt(this.nextTick)).time;
                if (this.elapsed - this.offset > markTime && !this.confirmed) {
                    this.nextTick++;
                    GameUtils.setTrackActive(3, false, ((MainController) GameUtils.gameData.gameSession).menuModel.soundPlayer);
                }
            }

            if (this.nextNote < GameUtils.getSegmentSize(1, this.chart)) {
                int markTime = ((Slot) this.chart.notes.entries.elementAt(this.nextNote)).time;
                if (this.elapsed > markTime && !this.confirmed) {
                    this.nextNote++;
                    GameUtils.chooseTarget(this.elapsed, 1, this.chart, this.noteQueue, this.lane);
                }
            }
        }

        // Phases 1 and 3 end after 2500 of elapsed, and phases 2 and 4 end when elapsed passes
        // endTime, which is 13500 for the chart bindContent builds. Phase 0 never sets done.
        // advanceAnimation is called on every update while done holds.
        boolean done = false;
        if (this.phase != 1 && this.phase != 3) {
            if (this.phase == 2 || this.phase == 4) {
                if (this.elapsed > this.chart.endTime) {
                    done = true;
                } else {
                    done = false;
                }
            }
        } else if (this.elapsed > 2500) {
            done = true;
        } else {
            done = false;
        }

        if (done) {
            GameUtils.advanceAnimation(this);
        }
    }

    /**
     * Only phase 2 takes direction keys, latching them for update; every other key goes to the
     * base handler.
     */
    public final boolean onKeyPressed(int key) {
        boolean handled = false;
        if (this.phase == 2 && GameUtils.getDirectionIndex(key) != -1) {
            handled = true;
            this.keyPressed = true;
        }

        if (!handled && !super.onKeyPressed(key)) {
            return false;
        }

        return true;
    }

    public final boolean onKeyReleased(int key) {
        boolean handled = false;
        NumberParams settings = ((MainController) GameUtils.gameData.gameSession).menuModel.numberParams;
        if (this.phase == 2 && GameUtils.getDirectionIndex(key) != -1) {
            handled = true;
            this.keyReleased = true;
        } else if (this.phase != 1 && this.phase != 3) {
            if (this.phase == 2) {
                // Once the game has been calibrated, key 6 skips the rest of phase 2: elapsed
                // jumps to endTime and useMeasured is cleared, so dispose keeps savedLatency.
                if (key == 6 && settings.calibrated) {
                    handled = true;
                    this.elapsed = this.chart.endTime;
                    GameUtils.advanceAnimation(this);
                    this.useMeasured = false;
                }
            } else if (this.phase == 4) {
                // Keys 25 and 2 raise offset by 50 up to 0, and keys 19 and 1 lower it by 50 down
                // to -1000. For example, -30 raised gives 20, which is clamped to 0.
                if (key != 25 && key != 2) {
                    if (key != 19 && key != 1) {
                        // && binds tighter than ||, so keys 5 and 13 always confirm, while key 6
                        // confirms only after an earlier calibration and leaves the new offset
                        // unapplied.
                        if (key == 5 || key == 13 || key == 6 && settings.calibrated) {
                            this.applyOffset = key != 6;
                            this.confirmed = true;
                            this.dispatchCommand(155);
                            handled = true;
                        }
                    } else {
                        this.offset -= 50;
                        if (this.offset < -1000) {
                            this.offset = -1000;
                        }

                        GameUtils.appendLabel(5, 6, this);
                        handled = true;
                    }
                } else {
                    this.offset += 50;
                    if (this.offset > 0) {
                        this.offset = 0;
                    }

                    handled = true;
                    GameUtils.appendLabel(5, 6, this);
                }
            }
        } else if (key == 6 || key == 13) {
            handled = true;
        }

        if (!handled && !super.onKeyReleased(key)) {
            return false;
        }

        return true;
    }

    /**
     * Acquires the music and layout states that isResourceLoaded waits for and loadContent reads.
     * The music state is owned by the shared sound player, and track 3 is stopped.
     */
    public final void loadResources() {
        super.loadResources();
        this.musicState = GameUtils.acquireState(98307);
        GameUtils.setOwner(this.musicState, ((MainController) GameUtils.gameData.gameSession).menuModel.soundPlayer);
        this.screenState = GameUtils.acquireState(1179684);
        SoundPlayer sound = ((MainController) GameUtils.gameData.gameSession).menuModel.soundPlayer;
        GameUtils.stopMedia(GameUtils.getTrack(3, sound.tracks), sound);
    }

    /**
     * Creates the chart, lanes, note queue, count-in and holder that bindContent fills, and sets
     * the 4 bit of subState.
     */
    public CalibrationScene(int id, int mode) {
        super(id, mode);
        this.lane = new Highway();
        this.noteQueue = new Shared();
        this.countdown = new HighwayCountIn();
        this.holder = new ScreenRef();
        this.chart = new SongChart();
        this.subState |= 4;
    }

    public final boolean handleEvent(Widget2 widget, int event, int param) {
        switch (event) {
            case 1: {
                // param packs the lane in its low two bits and the note index above them
                int noteTime = GameUtils.getSegment(param >> 0 & 3, param >> 2 & 0x3fff, this.chart).time;
                // The timing error elapsed - note time is summed; a hit at 3020 on the note at
                // 3000 adds 20.
                this.offsetSum = this.elapsed - noteTime + this.offsetSum;
                this.hitCount++;
                GameUtils.pulse(this.laneView.skins[1]);
                // Phase 4 strikes notes with no key release, so the lane handle and light are
                // released here.
                if (this.phase == 4) {
                    GameUtils.releaseHandle(this.lane.lanes[1]);
                    GameUtils.lightOff(this.laneView.skins[1]);
                }
                break;
            }
            case 10:
                GameUtils.refreshLayer3(param, this.lane);
                break;
            default:
                break;
        }

        if (super.handleEvent(widget, event, param)) {
            return true;
        }

        return false;
    }

    /**
     * Rebuilds the chart and resets all per-run state on each entry. It runs after loadContent,
     * whose sprites it attaches.
     */
    public final void bindContent() {
        super.bindContent();
        this.chart.channel = 0;
        this.chart.difficulty = 1;
        // One tempo change at time 0 and 480 ticks per quarter, then eight lane-1 notes at 1500,
        // 3000, ... 12000; endTime is 13500, which is 1500 past the last note.
        TempoChange tempo = new TempoChange(500000, 0, 0);
        this.chart.tempoChanges.items.addElement(tempo);
        this.chart.ticksPerQuarter = 480;
        int time = 0;
        for (int note = 0; note < 8; note++) {
            time += 1500;
            LaneNote event = new LaneNote(1, time, time);
            this.chart.notes.entries.addElement(event);
        }

        this.chart.endTime = time + 1500;
        GameUtils.arrangeLayout(this.chart);
        // The secondary marker gets value 2 and tag 156 here, but it is hidden and untagged again
        // below unless a calibration was done before, matching key 6's calibrated check.
        GameUtils.applyMarkerValue(2, this.secondaryMarker);
        GameUtils.setRecordTag(156, this.secondaryMarker);
        GameUtils.setRecordTag(0, this.primaryMarker);
        this.holder.screen = this;
        GameUtils.setOverlay(this.holder, this.meter);
        // the count-in shows the crowd view when its exit passes (as HighwayScreen.bindContent gives it)
        this.countdown.menuItems = this.meter;
        GameUtils.resetLanes(this.laneView);
        GameUtils.resetBuffers(this.chart, 4000, this.lane);
        this.lane.palette = this.holder;
        GameUtils.fillQueue(this.chart, this.noteQueue);
        this.noteQueue.layer = this.holder;
        // the count-in without a song: arrangePanels' song title and artist need a chosen song (currentSlotSet)
        this.countdown.layout();
        this.countdown.onStart();
        // The first child of scene group 66 moves into previewGroup, which is put back into group
        // 66 with clipping on; dispose undoes this.
        Widget2 child = GameUtils.nodeAt(0, GameUtils.getSpriteGroup(this.scene, 66));
        GameUtils.attachNode(this.previewGroup, child);
        GameUtils.getSpriteGroup(this.scene, 66).clipped = true;
        GameUtils.attachNode(GameUtils.getSpriteGroup(this.scene, 66), this.previewGroup);
        GameUtils.attachNode(this.root, this.promptGroup);
        GameUtils.moveToFront(this.promptGroup, this.promptGroup.parentGroup);
        GameUtils.invalidate(this.promptGroup);
        GameUtils.moveToFront(this.caption, this.caption.parentGroup);
        GameUtils.invalidate(this.caption);
        GameUtils.attachNode(this.root, this.firstHint);
        GameUtils.attachNode(this.root, this.secondHint);
        GameUtils.attachNode(this.root, this.titleImage);
        GameUtils.attachNode(this.root, this.offsetGauge);
        // Three gauge font frames: the middle one is null, and both outer ones come from record
        // 3407976.
        BitmapFont[] frames = new BitmapFont[3];
        BitmapFont first = GameUtils.getFont(GameUtils.loadRecord(3407976), 0);
        BitmapFont last = GameUtils.getFont(GameUtils.loadRecord(3407976), 0);
        frames[0] = first;
        frames[1] = null;
        frames[2] = last;
        GameUtils.setFonts(frames, (short) 3, this.offsetGauge);
        GameUtils.appendLabel(3, 4, this);
        MainController controller = (MainController) GameUtils.gameData.gameSession;
        NumberParams settings = controller.menuModel.numberParams;
        this.phase = 0;
        this.elapsed = 0;
        this.hitCount = 0;
        this.offsetSum = 0;
        this.nextTick = 0;
        this.nextNote = 0;
        this.offset = settings.avOffset;
        GameUtils.clearSequences(this.lane);
        // avOffset is held at 0 while the lanes, meter and queued phrases are reset, then restored
        // from offset.
        settings.avOffset = 0;
        this.meter.crowdState = 0;
        GameUtils.applyBounds(this.meter);
        GameUtils.setField(-65536, this.meter.overlay);
        this.noteQueue.view.index = -1;
        while (GameUtils.hasNext(this.noteQueue.view)) {
            PhraseProgress queued = GameUtils.nextFromRing(this.noteQueue.view);
            queued.count = 0;
            queued.done = false;
        }

        settings.avOffset = this.offset;
        SoundPlayer sound = controller.menuModel.soundPlayer;
        GameUtils.stopAll(sound);
        GameUtils.resetMediaState(sound);
        this.useMeasured = false;
        this.applyOffset = false;
        this.keyPressed = false;
        this.keyReleased = false;
        // Latency is zeroed for the run, and both it and avOffset are kept so that dispose can
        // restore them.
        this.savedLatency = ((MainController) GameUtils.gameData.gameSession).menuModel.numberParams.latency;
        ((MainController) GameUtils.gameData.gameSession).menuModel.numberParams.latency = 0;
        this.savedOffset = ((MainController) GameUtils.gameData.gameSession).menuModel.numberParams.avOffset;
        this.offset = ((MainController) GameUtils.gameData.gameSession).menuModel.numberParams.avOffset;
        GameUtils.setMode(false, this);
        ((MainController) GameUtils.gameData.gameSession).menuModel.cheatCode.enabled = false;
        // The primary marker stays untagged, inactive and hidden for the whole run; cheat codes
        // stay off until dispose.
        GameUtils.setRecordTag(0, this.primaryMarker);
        GameUtils.setActive(false, this.primaryMarker.item);
        GameUtils.setVisible(false, (Widget2) this.primaryMarker.item);
        if (!((MainController) GameUtils.gameData.gameSession).menuModel.numberParams.calibrated) {
            GameUtils.setActive(false, this.secondaryMarker.item);
            GameUtils.setVisible(false, (Widget2) this.secondaryMarker.item);
            GameUtils.setRecordTag(0, this.secondaryMarker);
        }
    }

    /**
     * Leaves the count-in only if it has been passed, that is when phase is not 0, and hides any
     * loaded hints.
     */
    public final void closeStatusPopup() {
        if (this.phase != 0) {
            this.countdown.onExit();
        }

        if (this.firstHint != null) {
            GameUtils.setVisible(false, this.firstHint);
        }

        if (this.secondHint != null) {
            GameUtils.setVisible(false, this.secondHint);
        }
    }

    /**
     * Detaches what bindContent attached, returning group 66's child before previewGroup is
     * dropped, then computes and saves the settings.
     */
    public final void dispose() {
        if (this.promptGroup != null) {
            GameUtils.attachNode(null, this.promptGroup);
        }

        if (this.titleImage != null) {
            GameUtils.attachNode(null, this.titleImage);
        }

        if (this.offsetGauge != null) {
            GameUtils.attachNode(null, this.offsetGauge);
        }

        if (this.previewGroup != null) {
            Widget2 child = GameUtils.nodeAt(0, this.previewGroup);
            GameUtils.attachNode(GameUtils.getSpriteGroup(this.scene, 66), child);
            GameUtils.attachNode(null, this.previewGroup);
            GameUtils.attachNode(null, GameUtils.getSpriteGroup(this.scene, 66));
        }

        GameUtils.detachNode(this.meter);
        GameUtils.releaseLanes(this.laneView);
        GameUtils.clearSequences(this.lane);
        this.lane.palette = null;
        GameUtils.clearState(this.chart);
        GameUtils.clearQueue(this.noteQueue);
        GameUtils.resetSlots(this.countdown);
        if (this.firstHint != null) {
            GameUtils.attachNode(null, this.firstHint);
            this.firstHint = null;
        }

        if (this.secondHint != null) {
            GameUtils.attachNode(null, this.secondHint);
            this.secondHint = null;
        }

        ((MainController) GameUtils.gameData.gameSession).menuModel.numberParams.calibrated = true;
        // calibrated is set on every exit path. By default latency and avOffset return to their
        // values on entry.
        int latency = this.savedLatency;
        int newOffset = this.savedOffset;
        // The average is integer-divided toward zero, so offsetSum 70 over 4 hits gives 17. With
        // no hits, latency is 0 rather than a division by zero.
        if (this.useMeasured) {
            latency = 0;
            if (this.hitCount != 0) {
                latency = this.offsetSum / this.hitCount;
            }
        }

        if (this.applyOffset) {
            newOffset = this.offset;
        }

        ((MainController) GameUtils.gameData.gameSession).menuModel.numberParams.latency = latency;
        ((MainController) GameUtils.gameData.gameSession).menuModel.numberParams.avOffset = newOffset;
        ((MainController) GameUtils.gameData.gameSession).persist();
        // Settings are saved before the base dispose. After it, the sound player is stopped,
        // cleared and loses its owner, and both states are released.
        super.dispose();
        SoundPlayer sound = ((MainController) GameUtils.gameData.gameSession).menuModel.soundPlayer;
        GameUtils.stopAll(sound);
        GameUtils.resetMediaState(sound);
        GameUtils.clearSlots(sound);
        GameUtils.setOwner((ResourceSlot) null, sound);
        if (this.musicState != null) {
            GameUtils.releaseSlot(this.musicState);
            this.musicState = null;
        }

        if (this.screenState != null) {
            GameUtils.releaseSlot(this.screenState);
            this.screenState = null;
        }

        if (this.root != null) {
            GameUtils.removeListener(this.root);
        }

        ((MainController) GameUtils.gameData.gameSession).menuModel.cheatCode.enabled = true;
    }

    /**
     * True only when the base resources and both states from loadResources are loaded; false while
     * either state is null.
     */
    public final boolean isResourceLoaded() {
        if (super.isResourceLoaded()) {
            if (this.musicState != null && GameUtils.isLoaded(this.musicState)) {
                if (this.screenState != null && GameUtils.isLoaded(this.screenState)) {
                    return true;
                }
            }
        }

        return false;
    }
}
