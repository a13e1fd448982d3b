public final class RaceScene extends Component {
    public int elapsed;
    public Chart chart;
    public int offsetSum;
    public int phase = 0;
    public boolean applyOffset;
    public SpriteGroup promptGroup;
    public ImageBox offsetGauge;
    public int offset;
    public HolderRef holder;
    public SpriteGroup secondHint;
    public boolean useMeasured;
    public ImageBox titleImage;
    public boolean confirmed;
    public SpriteGroup previewGroup;
    public NoteLane lane;
    public int savedOffset;
    public Meter meter = new Meter();
    public boolean keyReleased;
    public NoteQueue noteQueue;
    public int hitCount;
    public SpriteGroup firstHint;
    public LaneView laneView = new LaneView();
    public Countdown countdown;
    public GameState screenState;
    public GameState musicState;
    public boolean keyPressed;
    public int nextNote;
    public int savedLatency;
    public int nextTick;
    public TextBox caption;

    public final void onStart() {
        GameUtils.addListener((EventAdapter) this.dialog);
        GameUtils.centerNode(false, ((MainController) GameUtils.gameData.controller).session.overlay);
        this.countdown.begin();
        super.onStart();
        GameUtils.setVisible(true, this.meter.group);
    }

    public final void bindUnit() {
        super.bindUnit();
        Layout sceneLayout = this.layout;
        Meter target = this.meter;
        target.label = GameUtils.getShortKey(sceneLayout, 5);
        target.group = GameUtils.getSpriteGroup(sceneLayout, 4);
        GameUtils.loadLanes(sceneLayout, this.laneView);
        this.countdown.prepare();
        Layout screenLayout = this.screenState.layout;
        this.titleImage = GameUtils.resolveRef(screenLayout, 15);
        this.offsetGauge = GameUtils.resolveRef(screenLayout, 16);
        this.promptGroup = GameUtils.getSpriteGroup(screenLayout, 13);
        this.previewGroup = GameUtils.getSpriteGroup(screenLayout, 14);
        this.firstHint = GameUtils.getSpriteGroup(screenLayout, 19);
        this.secondHint = GameUtils.getSpriteGroup(screenLayout, 20);
        GameUtils.setVisible(false, this.firstHint);
        GameUtils.setVisible(false, this.secondHint);
        this.caption = GameUtils.resolveRef(sceneLayout, 3);
    }

    public final boolean isActive() {
        TimedTask task = this.countdown;
        if (GameUtils.containsItem(task.duration, task.position) && !GameUtils.canResume(this.countdown)) {
            return false;
        }

        return true;
    }

    public final void update(int time, int delta) {
        super.update(time, delta);
        if (this.phase == 0) {
            this.countdown.tick(time, delta);
            if (GameUtils.isFinished(this.countdown)) {
                this.phase = 1;
            }
        } else {
            this.elapsed += delta;
            this.meter.advance(this.elapsed, delta);
        }

        if (this.phase == 2) {
            if (this.keyPressed) {
                this.keyPressed = false;
                GameUtils.chooseTarget(this.elapsed, 1, this.chart, this.noteQueue, this.lane);
                GameUtils.lightOn(this.laneView.lights[1]);
            }

            GameUtils.processChannels(this.elapsed, delta, this.chart, this.lane);
            if (this.keyReleased) {
                this.keyReleased = false;
                GameUtils.releaseHandle(this.lane.targets[1]);
                GameUtils.lightOff(this.laneView.lights[1]);
            }
        } else if (this.phase == 4) {
            GameUtils.processChannels(this.elapsed, delta, this.chart, this.lane);
            if (this.nextTick < GameUtils.getSegmentSize(1, this.chart)) {
                int markTime = ((TimedEvent) this.chart.notes.items.elementAt(this.nextTick)).time;
                if (this.elapsed - this.offset > markTime && !this.confirmed) {
                    this.nextTick++;
                    GameUtils.setTrackActive(3, false, ((MainController) GameUtils.gameData.controller).session.sound);
                }
            }

            if (this.nextNote < GameUtils.getSegmentSize(1, this.chart)) {
                int markTime = ((TimedEvent) this.chart.notes.items.elementAt(this.nextNote)).time;
                if (this.elapsed > markTime && !this.confirmed) {
                    this.nextNote++;
                    GameUtils.chooseTarget(this.elapsed, 1, this.chart, this.noteQueue, this.lane);
                }
            }
        }

        boolean done = false;
        if (this.phase != 1 && this.phase != 3) {
            if (this.phase == 2 || this.phase == 4) {
                if (this.elapsed > this.chart.length) {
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

    public final boolean onKeyPressed(int key) {
        boolean handled = false;
        if (this.phase == 2 && GameUtils.keyToIndex(key) != -1) {
            handled = true;
            this.keyPressed = true;
        }

        if (!handled && !super.onKeyPressed(key)) {
            return false;
        }

        return true;
    }

    public final boolean isBlockedLeft(int key) {
        boolean handled = false;
        Settings settings = ((MainController) GameUtils.gameData.controller).session.settings;
        if (this.phase == 2 && GameUtils.keyToIndex(key) != -1) {
            handled = true;
            this.keyReleased = true;
        } else if (this.phase != 1 && this.phase != 3) {
            if (this.phase == 2) {
                if (key == 6 && settings.calibrated) {
                    handled = true;
                    this.elapsed = this.chart.length;
                    GameUtils.advanceAnimation(this);
                    this.useMeasured = false;
                }
            } else if (this.phase == 4) {
                if (key != 25 && key != 2) {
                    if (key != 19 && key != 1) {
                        if (key == 5 || key == 13 || key == 6 && settings.calibrated) {
                            this.applyOffset = key != 6;
                            this.confirmed = true;
                            this.checkInput(155);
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

        if (!handled && !super.isBlockedLeft(key)) {
            return false;
        }

        return true;
    }

    public final void loadTimer() {
        super.loadTimer();
        this.musicState = GameUtils.acquireState(98307);
        GameUtils.setOwner(this.musicState, ((MainController) GameUtils.gameData.controller).session.sound);
        this.screenState = GameUtils.acquireState(1179684);
        SoundPlayer sound = ((MainController) GameUtils.gameData.controller).session.sound;
        GameUtils.stopMedia(GameUtils.getTrack(3, sound.tracks), sound);
    }

    public RaceScene(int id, int mode) {
        super(id, mode);
        this.lane = new NoteLane();
        this.noteQueue = new NoteQueue();
        this.countdown = new Countdown();
        this.holder = new HolderRef();
        this.chart = new Chart();
        this.stage |= 4;
    }

    public final boolean handleDrop(Widget2 widget, int event, int param) {
        switch (event) {
            case 1: {
                // param packs the lane in its low two bits and the note index above them
                int noteTime = GameUtils.getSegment(param >> 0 & 3, param >> 2 & 0x3fff, this.chart).time;
                this.offsetSum = this.elapsed - noteTime + this.offsetSum;
                this.hitCount++;
                GameUtils.pulse(this.laneView.lights[1]);
                if (this.phase == 4) {
                    GameUtils.releaseHandle(this.lane.targets[1]);
                    GameUtils.lightOff(this.laneView.lights[1]);
                }
                break;
            }
            case 10:
                GameUtils.refreshLayer3(param, this.lane);
                break;
            default:
                break;
        }

        if (super.handleDrop(widget, event, param)) {
            return true;
        }

        return false;
    }

    public final void restoreSlots() {
        super.restoreSlots();
        this.chart.firstTrack = 0;
        this.chart.trackCount = 1;
        TempoEvent tempo = new TempoEvent(500000, 0);
        this.chart.tempos.items.addElement(tempo);
        this.chart.resolution = 480;
        int time = 0;
        for (int note = 0; note < 8; note++) {
            time += 1500;
            ScriptConstant event = new ScriptConstant(1, time, time);
            this.chart.notes.items.addElement(event);
        }

        this.chart.length = time + 1500;
        GameUtils.arrangeLayout(this.chart);
        GameUtils.applyMarkerValue(2, this.primaryButton);
        GameUtils.setRecordTag(156, this.primaryButton);
        GameUtils.setRecordTag(0, this.secondaryButton);
        this.holder.owner = this;
        GameUtils.setOverlay(this.holder, this.meter);
        GameUtils.resetLanes(this.laneView);
        GameUtils.resetBuffers(this.chart, 4000, this.lane);
        this.lane.holder = this.holder;
        GameUtils.fillQueue(this.chart, this.noteQueue);
        this.noteQueue.holder = this.holder;
        GameUtils.arrangePanels(this.countdown);
        Widget2 child = GameUtils.nodeAt(0, GameUtils.getSpriteGroup(this.layout, 66));
        GameUtils.attachNode(this.previewGroup, child);
        GameUtils.getSpriteGroup(this.layout, 66).retained = true;
        SpriteGroup preview = this.previewGroup;
        GameUtils.attachNode(GameUtils.getSpriteGroup(this.layout, 66), (Widget2) preview);
        GameUtils.attachNode(this.root, (Widget2) this.promptGroup);
        Widget2 prompt = this.promptGroup;
        GameUtils.moveToFront(prompt, prompt.style);
        GameUtils.updateFocusRect(prompt);
        Widget2 captionWidget = this.caption;
        GameUtils.moveToFront(captionWidget, captionWidget.style);
        GameUtils.updateFocusRect(captionWidget);
        GameUtils.attachNode(this.root, (Widget2) this.firstHint);
        GameUtils.attachNode(this.root, (Widget2) this.secondHint);
        GameUtils.attachNode(this.root, this.titleImage);
        GameUtils.attachNode(this.root, this.offsetGauge);
        PaletteState[] frames = new PaletteState[3];
        PaletteState first = GameUtils.getPaletteState(GameUtils.loadRecord(3407976), 0);
        PaletteState last = GameUtils.getPaletteState(GameUtils.loadRecord(3407976), 0);
        frames[0] = first;
        frames[1] = null;
        frames[2] = last;
        GameUtils.setBuffers(frames, (short) 3, this.offsetGauge);
        GameUtils.appendLabel(3, 4, this);
        MainController controller = (MainController) GameUtils.gameData.controller;
        Settings settings = controller.session.settings;
        this.phase = 0;
        this.elapsed = 0;
        this.hitCount = 0;
        this.offsetSum = 0;
        this.nextTick = 0;
        this.nextNote = 0;
        this.offset = settings.offset;
        GameUtils.clearSequences(this.lane);
        settings.offset = 0;
        Meter target = this.meter;
        target.value = 0;
        GameUtils.applyBounds(target);
        GameUtils.setField(-65536, target.label);
        NoteQueue queue = this.noteQueue;
        queue.notes.cursor = -1;
        while (GameUtils.hasNext(queue.notes)) {
            QueuedNote queued = GameUtils.nextFromRing(queue.notes);
            queued.score = 0;
            queued.hit = false;
        }

        settings.offset = this.offset;
        SoundPlayer sound = controller.session.sound;
        GameUtils.stopAll(sound);
        GameUtils.resetMediaState(sound);
        this.useMeasured = false;
        this.applyOffset = false;
        this.keyPressed = false;
        this.keyReleased = false;
        this.savedLatency = ((MainController) GameUtils.gameData.controller).session.settings.latency;
        ((MainController) GameUtils.gameData.controller).session.settings.latency = 0;
        this.savedOffset = ((MainController) GameUtils.gameData.controller).session.settings.offset;
        this.offset = ((MainController) GameUtils.gameData.controller).session.settings.offset;
        GameUtils.setActive(false, this);
        ((MainController) GameUtils.gameData.controller).session.ambient.enabled = false;
        GameUtils.setRecordTag(0, this.secondaryButton);
        SoftKey secondary = this.secondaryButton;
        GameUtils.setActive(false, secondary.button);
        GameUtils.setVisible(false, (Widget2) secondary.button);
        if (!((MainController) GameUtils.gameData.controller).session.settings.calibrated) {
            SoftKey primary = this.primaryButton;
            GameUtils.setActive(false, primary.button);
            GameUtils.setVisible(false, (Widget2) primary.button);
            GameUtils.setRecordTag(0, this.primaryButton);
        }
    }

    public final void onExit() {
        if (this.phase != 0) {
            this.countdown.finish();
        }

        if (this.firstHint != null) {
            GameUtils.setVisible(false, this.firstHint);
        }

        if (this.secondHint != null) {
            GameUtils.setVisible(false, this.secondHint);
        }
    }

    public final void clearSlots() {
        if (this.promptGroup != null) {
            GameUtils.attachNode((SpriteGroup) null, (Widget2) this.promptGroup);
        }

        if (this.titleImage != null) {
            GameUtils.attachNode((SpriteGroup) null, (Widget2) this.titleImage);
        }

        if (this.offsetGauge != null) {
            GameUtils.attachNode((SpriteGroup) null, (Widget2) this.offsetGauge);
        }

        if (this.previewGroup != null) {
            Widget2 child = GameUtils.nodeAt(0, this.previewGroup);
            GameUtils.attachNode(GameUtils.getSpriteGroup(this.layout, 66), child);
            GameUtils.attachNode((SpriteGroup) null, (Widget2) this.previewGroup);
            GameUtils.attachNode((SpriteGroup) null, (Widget2) GameUtils.getSpriteGroup(this.layout, 66));
        }

        GameUtils.detachNode(this.meter);
        GameUtils.releaseLanes(this.laneView);
        NoteLane noteLane = this.lane;
        GameUtils.clearSequences(noteLane);
        noteLane.holder = null;
        GameUtils.clearState(this.chart);
        GameUtils.clearQueue(this.noteQueue);
        GameUtils.resetSlots(this.countdown);
        if (this.firstHint != null) {
            GameUtils.attachNode((SpriteGroup) null, (Widget2) this.firstHint);
            this.firstHint = null;
        }

        if (this.secondHint != null) {
            GameUtils.attachNode((SpriteGroup) null, (Widget2) this.secondHint);
            this.secondHint = null;
        }

        ((MainController) GameUtils.gameData.controller).session.settings.calibrated = true;
        int latency = this.savedLatency;
        int newOffset = this.savedOffset;
        if (this.useMeasured) {
            latency = 0;
            if (this.hitCount != 0) {
                latency = this.offsetSum / this.hitCount;
            }
        }

        if (this.applyOffset) {
            newOffset = this.offset;
        }

        ((MainController) GameUtils.gameData.controller).session.settings.latency = latency;
        ((MainController) GameUtils.gameData.controller).session.settings.offset = newOffset;
        ((MainController) GameUtils.gameData.controller).persist();
        super.clearSlots();
        SoundPlayer sound = ((MainController) GameUtils.gameData.controller).session.sound;
        GameUtils.stopAll(sound);
        GameUtils.resetMediaState(sound);
        GameUtils.clearSlots(sound);
        GameUtils.setOwner((GameState) null, sound);
        if (this.musicState != null) {
            GameUtils.releaseSlot(this.musicState);
            this.musicState = null;
        }

        if (this.screenState != null) {
            GameUtils.releaseSlot(this.screenState);
            this.screenState = null;
        }

        if (this.dialog != null) {
            GameUtils.removeListener((EventAdapter) this.dialog);
        }

        ((MainController) GameUtils.gameData.controller).session.ambient.enabled = true;
    }

    public final boolean isTimerActive() {
        if (super.isTimerActive()) {
            GameState music = this.musicState;
            if (music != null && GameUtils.hasType6Record(music)) {
                GameState screen = this.screenState;
                if (screen != null && GameUtils.hasType6Record(screen)) {
                    return true;
                }
            }
        }

        return false;
    }
}
