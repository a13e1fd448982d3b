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
        Engine.start((EventAdapter) this.dialog);
        Engine.setOverlayVisible(false, ((MainController) Engine.context.controller).session.overlay);
        this.countdown.begin();
        super.onStart();
        Engine.setGroupVisible(true, this.meter.group);
    }

    public final void bindUnit() {
        super.bindUnit();
        Layout sceneLayout = this.layout;
        Meter target = this.meter;
        target.label = Engine.textAt(sceneLayout, 5);
        target.group = Engine.groupAt(sceneLayout, 4);
        Engine.bindLanes(sceneLayout, this.laneView);
        this.countdown.prepare();
        Layout screenLayout = this.screenState.layout;
        this.titleImage = Engine.imageAt(screenLayout, 15);
        this.offsetGauge = Engine.imageAt(screenLayout, 16);
        this.promptGroup = Engine.groupAt(screenLayout, 13);
        this.previewGroup = Engine.groupAt(screenLayout, 14);
        this.firstHint = Engine.groupAt(screenLayout, 19);
        this.secondHint = Engine.groupAt(screenLayout, 20);
        Engine.setGroupVisible(false, this.firstHint);
        Engine.setGroupVisible(false, this.secondHint);
        this.caption = Engine.textBoxAt(sceneLayout, 3);
    }

    public final boolean isActive() {
        TimedTask task = this.countdown;
        if (Engine.isPending(task.position, task.duration) && !Engine.canSkip(this.countdown)) {
            return false;
        }

        return true;
    }

    public final void update(int time, int delta) {
        super.update(time, delta);
        if (this.phase == 0) {
            this.countdown.tick(time, delta);
            if (Engine.isFinished(this.countdown)) {
                this.phase = 1;
            }
        } else {
            this.elapsed += delta;
            this.meter.advance(this.elapsed, delta);
        }

        if (this.phase == 2) {
            if (this.keyPressed) {
                this.keyPressed = false;
                Engine.spawnNotes(this.elapsed, 1, this.chart, this.noteQueue, this.lane);
                Engine.lightOn(this.laneView.lights[1]);
            }

            Engine.scrollLane(this.elapsed, delta, this.chart, this.lane);
            if (this.keyReleased) {
                this.keyReleased = false;
                Engine.strike(this.lane.targets[1]);
                Engine.lightOff(this.laneView.lights[1]);
            }
        } else if (this.phase == 4) {
            Engine.scrollLane(this.elapsed, delta, this.chart, this.lane);
            if (this.nextTick < Engine.markerCount(1, this.chart)) {
                int markTime = ((TimedEvent) this.chart.notes.items.elementAt(this.nextTick)).time;
                if (this.elapsed - this.offset > markTime && !this.confirmed) {
                    this.nextTick++;
                    Engine.playCue(3, false, ((MainController) Engine.context.controller).session.sound);
                }
            }

            if (this.nextNote < Engine.markerCount(1, this.chart)) {
                int markTime = ((TimedEvent) this.chart.notes.items.elementAt(this.nextNote)).time;
                if (this.elapsed > markTime && !this.confirmed) {
                    this.nextNote++;
                    Engine.spawnNotes(this.elapsed, 1, this.chart, this.noteQueue, this.lane);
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
            Engine.close(this);
        }
    }

    public final boolean onKeyPressed(int key) {
        boolean handled = false;
        if (this.phase == 2 && Engine.laneForKey(key) != -1) {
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
        Settings settings = ((MainController) Engine.context.controller).session.settings;
        if (this.phase == 2 && Engine.laneForKey(key) != -1) {
            handled = true;
            this.keyReleased = true;
        } else if (this.phase != 1 && this.phase != 3) {
            if (this.phase == 2) {
                if (key == 6 && settings.calibrated) {
                    handled = true;
                    this.elapsed = this.chart.length;
                    Engine.close(this);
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

                        Engine.post(5, 6, this);
                        handled = true;
                    }
                } else {
                    this.offset += 50;
                    if (this.offset > 0) {
                        this.offset = 0;
                    }

                    handled = true;
                    Engine.post(5, 6, this);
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
        this.musicState = Engine.load(98307);
        Engine.bindSound(this.musicState, ((MainController) Engine.context.controller).session.sound);
        this.screenState = Engine.load(1179684);
        SoundPlayer sound = ((MainController) Engine.context.controller).session.sound;
        Engine.queue(Engine.trackAt(3, sound.tracks), sound);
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
                int noteTime = Engine.noteAt(param >> 0 & 3, param >> 2 & 0x3fff, this.chart).time;
                this.offsetSum = this.elapsed - noteTime + this.offsetSum;
                this.hitCount++;
                Engine.pulse(this.laneView.lights[1]);
                if (this.phase == 4) {
                    Engine.strike(this.lane.targets[1]);
                    Engine.lightOff(this.laneView.lights[1]);
                }
                break;
            }
            case 10:
                Engine.setLaneState(param, this.lane);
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
        Engine.prepareChart(this.chart);
        Engine.setKeyIcon(2, this.primaryButton);
        Engine.setKeyAction(156, this.primaryButton);
        Engine.setKeyAction(0, this.secondaryButton);
        this.holder.owner = this;
        Engine.link(this.holder, this.meter);
        Engine.resetLanes(this.laneView);
        Engine.bindLane(this.chart, 4000, this.lane);
        this.lane.holder = this.holder;
        Engine.bindQueue(this.chart, this.noteQueue);
        this.noteQueue.holder = this.holder;
        Engine.resetCountdown(this.countdown);
        Widget2 child = Engine.childAt(0, Engine.groupAt(this.layout, 66));
        Engine.setParent(this.previewGroup, child);
        Engine.groupAt(this.layout, 66).retained = true;
        SpriteGroup preview = this.previewGroup;
        Engine.setParent(Engine.groupAt(this.layout, 66), (Widget2) preview);
        Engine.setParent(this.root, (Widget2) this.promptGroup);
        Widget2 prompt = this.promptGroup;
        Engine.bringToFront(prompt, prompt.style);
        Engine.refresh(prompt);
        Widget2 captionWidget = this.caption;
        Engine.bringToFront(captionWidget, captionWidget.style);
        Engine.refresh(captionWidget);
        Engine.setParent(this.root, (Widget2) this.firstHint);
        Engine.setParent(this.root, (Widget2) this.secondHint);
        Engine.setParent(this.root, this.titleImage);
        Engine.setParent(this.root, this.offsetGauge);
        PaletteState[] frames = new PaletteState[3];
        PaletteState first = Engine.paletteAt(Engine.resource(3407976), 0);
        PaletteState last = Engine.paletteAt(Engine.resource(3407976), 0);
        frames[0] = first;
        frames[1] = null;
        frames[2] = last;
        Engine.setFrames(frames, (short) 3, this.offsetGauge);
        Engine.post(3, 4, this);
        MainController controller = (MainController) Engine.context.controller;
        Settings settings = controller.session.settings;
        this.phase = 0;
        this.elapsed = 0;
        this.hitCount = 0;
        this.offsetSum = 0;
        this.nextTick = 0;
        this.nextNote = 0;
        this.offset = settings.offset;
        Engine.clearLane(this.lane);
        settings.offset = 0;
        Meter target = this.meter;
        target.value = 0;
        Engine.resetMeter(target);
        Engine.setColor(-65536, target.label);
        NoteQueue queue = this.noteQueue;
        queue.notes.cursor = -1;
        while (Engine.hasNext(queue.notes)) {
            QueuedNote queued = Engine.next(queue.notes);
            queued.score = 0;
            queued.hit = false;
        }

        settings.offset = this.offset;
        SoundPlayer sound = controller.session.sound;
        Engine.stopSound(sound);
        Engine.resetSound(sound);
        this.useMeasured = false;
        this.applyOffset = false;
        this.keyPressed = false;
        this.keyReleased = false;
        this.savedLatency = ((MainController) Engine.context.controller).session.settings.latency;
        ((MainController) Engine.context.controller).session.settings.latency = 0;
        this.savedOffset = ((MainController) Engine.context.controller).session.settings.offset;
        this.offset = ((MainController) Engine.context.controller).session.settings.offset;
        Engine.setActive(false, this);
        ((MainController) Engine.context.controller).session.ambient.enabled = false;
        Engine.setKeyAction(0, this.secondaryButton);
        SoftKey secondary = this.secondaryButton;
        Engine.setButtonEnabled(false, secondary.button);
        Engine.setVisible(false, (Widget2) secondary.button);
        if (!((MainController) Engine.context.controller).session.settings.calibrated) {
            SoftKey primary = this.primaryButton;
            Engine.setButtonEnabled(false, primary.button);
            Engine.setVisible(false, (Widget2) primary.button);
            Engine.setKeyAction(0, this.primaryButton);
        }
    }

    public final void onExit() {
        if (this.phase != 0) {
            this.countdown.finish();
        }

        if (this.firstHint != null) {
            Engine.setGroupVisible(false, this.firstHint);
        }

        if (this.secondHint != null) {
            Engine.setGroupVisible(false, this.secondHint);
        }
    }

    public final void clearSlots() {
        if (this.promptGroup != null) {
            Engine.setParent((SpriteGroup) null, (Widget2) this.promptGroup);
        }

        if (this.titleImage != null) {
            Engine.setParent((SpriteGroup) null, (Widget2) this.titleImage);
        }

        if (this.offsetGauge != null) {
            Engine.setParent((SpriteGroup) null, (Widget2) this.offsetGauge);
        }

        if (this.previewGroup != null) {
            Widget2 child = Engine.childAt(0, this.previewGroup);
            Engine.setParent(Engine.groupAt(this.layout, 66), child);
            Engine.setParent((SpriteGroup) null, (Widget2) this.previewGroup);
            Engine.setParent((SpriteGroup) null, (Widget2) Engine.groupAt(this.layout, 66));
        }

        Engine.releaseMeter(this.meter);
        Engine.releaseLanes(this.laneView);
        NoteLane noteLane = this.lane;
        Engine.clearLane(noteLane);
        noteLane.holder = null;
        Engine.releaseChart(this.chart);
        Engine.clearQueue(this.noteQueue);
        Engine.releaseCountdown(this.countdown);
        if (this.firstHint != null) {
            Engine.setParent((SpriteGroup) null, (Widget2) this.firstHint);
            this.firstHint = null;
        }

        if (this.secondHint != null) {
            Engine.setParent((SpriteGroup) null, (Widget2) this.secondHint);
            this.secondHint = null;
        }

        ((MainController) Engine.context.controller).session.settings.calibrated = true;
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

        ((MainController) Engine.context.controller).session.settings.latency = latency;
        ((MainController) Engine.context.controller).session.settings.offset = newOffset;
        ((MainController) Engine.context.controller).persist();
        super.clearSlots();
        SoundPlayer sound = ((MainController) Engine.context.controller).session.sound;
        Engine.stopSound(sound);
        Engine.resetSound(sound);
        Engine.clearSound(sound);
        Engine.bindSound((GameState) null, sound);
        if (this.musicState != null) {
            Engine.release(this.musicState);
            this.musicState = null;
        }

        if (this.screenState != null) {
            Engine.release(this.screenState);
            this.screenState = null;
        }

        if (this.dialog != null) {
            Engine.stop((EventAdapter) this.dialog);
        }

        ((MainController) Engine.context.controller).session.ambient.enabled = true;
    }

    public final boolean isTimerActive() {
        if (super.isTimerActive()) {
            GameState music = this.musicState;
            if (music != null && Engine.isLoaded(music)) {
                GameState screen = this.screenState;
                if (screen != null && Engine.isLoaded(screen)) {
                    return true;
                }
            }
        }

        return false;
    }
}
