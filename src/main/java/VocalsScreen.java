/**
 * Runs play on a three-lane note track whose lanes are key codes 124, 125 and 126. bindContent
 * turns the song's notes into actors placed at scaled track positions, and each playing update
 * moves a single current actor forward, turns its state into an event for handleEvent and
 * refreshes the actors near the view. Key presses and releases hit or miss the current actor and
 * switch the lane cards' panels, while handleEvent scores hits and sustains, shows combo labels,
 * drives the pads and switches the two display modes kept in settings.counter. The update also
 * stretches or shrinks the frame's elapsed time to follow the audio position. Widgets are fetched
 * in loadContent, wired in bindContent, reset in syncMusic for each run and released in dispose.
 */
public final class VocalsScreen extends GameScreen {

    /**
     * Track state shared by update, the key handlers and handleEvent: the actors, the index of the
     * current actor (-1 for none), lastIndex of the furthest actor made current, and the cached
     * quarter-beat division with its base.
     */
    public ItemSlot sequence;
    /**
     * Holds the combo label sprite, shown by events 17 and 19 and hidden by event 18.
     */
    public SpriteHolder tracker;
    /**
     * Lane cards, icon slots and meters, plus the display mode in counter (0 or 1), which decides
     * which panels the key and hit handling show.
     */
    public ScreenState settings = new ScreenState();
    /**
     * Pad animation group and six holders, restarted by event 27 and reset by event 28 and at the
     * end of a level.
     */
    public SceneData pads = new SceneData();
    public boolean ready;

    public VocalsScreen(int screenId, int resourceId) {
        super(screenId, resourceId);
        sequence = new ItemSlot();
        tracker = new SpriteHolder();
    }

    /**
     * Each HUD part is looked up in the screen's scene by a fixed slot; bindContent calls the side
     * and overlay lookups again to hide those parts.
     */
    @Override
    public final SpriteGroup createHudFrame() {
        return GameUtils.getSpriteGroup(scene, 9);
    }

    @Override
    public final SpriteGroup createScoreRow() {
        return GameUtils.getSpriteGroup(scene, 10);
    }

    @Override
    public final SpriteGroup createHudRow() {
        return GameUtils.getSpriteGroup(scene, 8);
    }

    @Override
    public final ImageWidget createOverlay() {
        return GameUtils.getCursor(scene, 16);
    }

    @Override
    public final SpriteGroup createSideA() {
        return GameUtils.getSpriteGroup(scene, 15);
    }

    @Override
    public final SpriteGroup createSideB() {
        return GameUtils.getSpriteGroup(scene, 13);
    }

    @Override
    public final SpriteGroup createLayerA() {
        return GameUtils.getSpriteGroup(scene, 4);
    }

    @Override
    public final SpriteGroup createLayerB() {
        return GameUtils.getSpriteGroup(scene, 5);
    }

    @Override
    public final SpriteGroup createLayerC() {
        return GameUtils.getSpriteGroup(scene, 7);
    }

    @Override
    public final SpriteGroup createLayerD() {
        return GameUtils.getSpriteGroup(scene, 6);
    }

    /**
     * Fetches the widgets that bindContent later wires up: lane cards and meters from record
     * 2228292, the pads from record 2261061, and the track group from the scene.
     */
    public final void loadContent() {
        super.loadContent();
        {
            settings.activeMeter = GameUtils.getEntityGroup(GameUtils.loadRecord(2228292), 11);
            settings.activeCard = GameUtils.getResourceHolder(GameUtils.loadRecord(2228292), 3);
            settings.meterPanel = GameUtils.getSegmentData(GameUtils.loadRecord(2228292), 21);
            settings.effect = (ByteRecord) GameUtils.resolveRef(22, GameUtils.loadRecord(2228292));
            settings.secondaryEffect = (ByteRecord) GameUtils.resolveRef(23, GameUtils.loadRecord(2228292));
            settings.secondaryOverlay = GameUtils.getSpriteGroup(GameUtils.loadRecord(2228292), 24);
            settings.overlay = GameUtils.getSpriteGroup(GameUtils.loadRecord(2228292), 25);
            // The secondary overlay starts visible and the overlay hidden, which matches mode 0;
            // syncMusic sets both again from counter.
            GameUtils.setVisible(true, settings.secondaryOverlay);
            GameUtils.setVisible(false, settings.overlay);
            settings.mainList = GameUtils.getSegmentData(GameUtils.loadRecord(2228292), 12);
            settings.sideList = GameUtils.getSegmentData(GameUtils.loadRecord(2228292), 13);
            settings.optionList = GameUtils.getSegmentData(GameUtils.loadRecord(2228292), 14);
            GameUtils.getSegmentData(GameUtils.loadRecord(2228292), 15);
            settings.itemList = GameUtils.getSegmentData(GameUtils.loadRecord(2228292), 16);
            settings.detailList = GameUtils.getSegmentData(GameUtils.loadRecord(2228292), 17);
        }
        // Lane i takes icon slots 5+2i and 6+2i (lane 1 gets 7 and 8), card i and meter 18+i;
        // iconSlots is indexed [variant][lane].
        for (int i = 0; i < 3; i++) {
            {
                for (int j = 0; j < 2; j++) {
                    settings.iconSlots[j][i] = GameUtils.getEntityGroup(GameUtils.loadRecord(2228292), j + (5 + i * 2));
                }
                settings.cards[i] = GameUtils.getResourceHolder(GameUtils.loadRecord(2228292), 0 + i);
                settings.meters[i] = GameUtils.getEntityGroup(GameUtils.loadRecord(2228292), i + 18);
            }
        }
        {
            pads.group = GameUtils.getSpanGroup(GameUtils.loadRecord(2261061), 0);
            pads.first = GameUtils.getSegmentData(GameUtils.loadRecord(2261061), 7);
            pads.second = GameUtils.getSegmentData(GameUtils.loadRecord(2261061), 8);
            pads.holders = new ResourceHolder[6];
            for (int i = 0; i < pads.holders.length; i++)
                pads.holders[i] = null;
            for (int i = 0; i < 6; i++) {
                pads.holders[i] = GameUtils.getResourceHolder(GameUtils.loadRecord(2261061), i + 1);
            }
        }
        sequence.group = (SpriteGroup) GameUtils.resolveRef(3, scene);
        tracker.sprite = GameUtils.getPaintedSprite(GameUtils.loadRecord(2359368), 0);
    }

    /**
     * Adjusts msec for audio drift before the base update, then, while playing, moves the track
     * and its actors forward.
     */
    public final void update(int frame, int msec) {
        if (GameUtils.isSoundEnabled()) {
            int audioTime = GameUtils.getMediaSeconds(currentTrack, ((MainController) GameUtils.gameData.gameSession).menuModel.soundPlayer);
            // -1 means no audio position is available, so the frame keeps its own msec.
            if (audioTime != -1) {
                boolean audioPlaying = audioTime >= 0;
                if ((audioPlaying) & (state == STATE_PLAYING)) {
                    // drift between the game clock and the audio position
                    int toneDrift = progress + msec - (audioTime + ((MainController) GameUtils.gameData.gameSession).menuModel.numberParams.avOffset);
                    if (toneDrift < -1) {
                        msec += ((toneDrift < 0 ? -toneDrift : toneDrift));
                    } else if (toneDrift > 1) {
                        if (toneDrift > msec) {
                            msec = 0;
                        } else {
                            msec -= toneDrift;
                            ((MainController) GameUtils.gameData.gameSession).menuModel.keypadCodes[29].isActive();
                        }
                    }
                }
            }
        }
        super.update(frame, msec);
        if (state == STATE_PLAYING) {
            int time = progress;
            // The division is a quarter of the beat length at the current time; base is recomputed
            // only when the division changes, the same cache bindContent uses when placing actors.
            if (GameUtils.getBeatLength(time, songData) / 4 != sequence.division) {
                sequence.division = GameUtils.getBeatLength(time, songData) / 4;
                sequence.base = GameUtils.framesFor(sequence.division);
            }
            // pos is the track position for this time, on the same scale as the actors' start
            // markers.
            int pos = GameUtils.scaleSample(sequence.base, time, GameUtils.lookupLevel(time, songData), GameUtils.findSegmentIndex(time, songData), sequence);
            if (sequence.current != -1)
                ((Actor) sequence.actors.items.elementAt(sequence.current)).onHit(time, pos);
            // The current actor's state becomes an event sent through the renderer: state 1 raises
            // 2 (sustain), 3 raises 5, 4 raises 7 (lane status reset), and 5 raises 6, which this
            // class leaves to the base handler.
            if (sequence.current != -1) {
                switch (GameUtils.getCurrentItem(sequence).state) {
                    case 1:
                        sequence.renderer.screen.handleEvent(null, 2, sequence.current);
                        break;
                    case 3:
                        sequence.renderer.screen.handleEvent(null, 5, sequence.current);
                        break;
                    case 4:
                        sequence.renderer.screen.handleEvent(null, 7, sequence.current);
                        break;
                    case 5:
                        sequence.renderer.screen.handleEvent(null, 6, sequence.current);
                        break;
                    default:
                        break;
                }
            }
            // move on to the next actor unless the current one is still in state 0 or 1
            if ((sequence.current == -1)
                    || (((Actor) sequence.actors.items.elementAt(sequence.current)).state != 0
                    && ((Actor) sequence.actors.items.elementAt(sequence.current)).state != 1)) {
                // The finished actor is refreshed out of the slot, then the forward scan makes the
                // first in-range actor after lastIndex current; lastIndex only grows until
                // syncMusic resets it, so each actor becomes current at most once per run.
                if (sequence.current != -1) {
                    GameUtils.refreshSlot(sequence);
                    sequence.current = -1;
                }
                for (int i = sequence.lastIndex + 1; i < sequence.actors.items.size(); i++) {
                    if (GameUtils.isInRange(time, (Actor) (sequence.actors.items.elementAt(i)))) {
                        sequence.current = i;
                        sequence.lastIndex = sequence.current;
                        break;
                    }
                }
            }
            // Walks back from the furthest actor reached and updates those near the view; the
            // first one out of view is detached with its delay and lastTick cleared, and the walk
            // stops there, leaving earlier actors untouched.
            for (int i = sequence.lastIndex; i >= 0; i--) {
                if (GameUtils.isNearView(pos, ((Actor) (sequence.actors.items.elementAt(i)))))
                    ((Actor) sequence.actors.items.elementAt(i)).setDelay(pos);
                else {
                    Actor actor = (Actor) sequence.actors.items.elementAt(i);
                    actor.delay = -1;
                    actor.lastTick = -1;
                    GameUtils.attachNode(null, actor);
                    break;
                }
            }
            // Forward walk over the upcoming actors, which likewise stops at the first one not
            // near the view.
            for (int i = sequence.lastIndex + 1; i < sequence.actors.items.size(); i++) {
                if (GameUtils.isNearView(pos, ((Actor) (sequence.actors.items.elementAt(i)))))
                    ((Actor) sequence.actors.items.elementAt(i)).setDelay(pos);
                else break;
            }
            GameUtils.invalidate(sequence.group);
            GameUtils.updateAnimation(screenId, progress, songData, (AutoPlay) ((MainController) GameUtils.gameData.gameSession).menuModel.keypadCodes[20]);
        }
    }

    /**
     * Only lane keys count during play, since classifyKey gives -1 for all others. When the
     * current actor accepts the key, hit event 1 is raised; otherwise event 4 goes out with the
     * next actor's index if there is one. On a miss the lane card shows its pressed panel in mode
     * 0, or the shared card does in mode 1. The base handler always runs and its result is
     * returned.
     */
    public final boolean onKeyPressed(int keyCode) {
        if (state == STATE_PLAYING) {
            int key = GameUtils.classifyKey(keyCode, this);
            if (key != -1) {
                boolean hit = false;
                Actor current = GameUtils.getCurrentItem(sequence);
                if ((current != null) && current.isActive(key)) {
                    sequence.renderer.screen.handleEvent(null, 1, sequence.current);
                    hit = true;
                } else {
                    int index = GameUtils.nextItem(sequence) != null ? sequence.lastIndex + 1 : sequence.lastIndex;
                    sequence.renderer.screen.handleEvent(null, 4, index);
                }
                if (!hit) {
                    if (settings.counter == 0) {
                        final int lane;
                        // Key codes 124, 125 and 126 map to lanes 0, 1 and 2, and any other code
                        // falls back to lane 0; the same mapping recurs in onKeyReleased and
                        // handleEvent.
                        switch (key) {
                            case 124:
                                lane = 0;
                                break;
                            case 125:
                                lane = 1;
                                break;
                            case 126:
                                lane = 2;
                                break;
                            default:
                                lane = 0;
                                break;
                        }
                        GameUtils.showPanel(settings.optionList, settings.cards[lane]);
                    } else if (settings.counter == 1) {
                        GameUtils.showPanel(settings.detailList, settings.activeCard);
                    }
                }
            }
        }
        return super.onKeyPressed(keyCode);
    }

    /**
     * Releasing a lane key puts the card back on its idle panel and, in mode 0, resets that lane's
     * status group; the current actor then gets canMove with the key, which is -1 for keys that
     * classifyKey ignores.
     */
    public final boolean onKeyReleased(int keyCode) {
        if (state == STATE_PLAYING) {
            int key = GameUtils.classifyKey(keyCode, this);
            if (key != -1) {
                if (settings.counter == 0) {
                    final int lane;
                    switch (key) {
                        case 124:
                            lane = 0;
                            break;
                        case 125:
                            lane = 1;
                            break;
                        case 126:
                            lane = 2;
                            break;
                        default:
                            lane = 0;
                            break;
                    }
                    GameUtils.showPanel(settings.mainList, settings.cards[lane]);
                    GameUtils.resetStatusGroup(key, settings);
                } else if (settings.counter == 1) {
                    GameUtils.showPanel(settings.itemList, settings.activeCard);
                }
            }
            Actor current = GameUtils.getCurrentItem(sequence);
            if (current != null) current.canMove(key);
        }
        return super.onKeyReleased(keyCode);
    }

    public final void loadResources() {
        // The count-in overlay is assigned before the base loading runs.
        countIn = new VocalsCountIn();
        super.loadResources();
    }

    /**
     * Restarts the track for a new run: sustain deadlines are cleared, the cursor goes back to the
     * start with every actor reset, and the overlays are set to match counter.
     */
    public final void syncMusic() {
        super.syncMusic();
        for (int i = 0; i < 3; i++) {
            levelSums[i] = 0;
        }
        {
            sequence.base = 0;
            // -1 makes the next playing update recompute base from the beat length.
            sequence.division = -1;
            sequence.lastIndex = -1;
            sequence.current = -1;
            for (int i = 0; i < sequence.actors.items.size(); i++) {
                ((Actor) sequence.actors.items.elementAt(i)).reset();
            }
            GameUtils.invalidate(sequence.group);
            GameUtils.refreshSlot(sequence);
        }
        // Mode 0 shows the secondary overlay; any other counter shows the overlay and each of its
        // child nodes instead.
        boolean secondMode = settings.counter != 0;
        GameUtils.setVisible(!secondMode, settings.secondaryOverlay);
        GameUtils.setVisible(secondMode, settings.overlay);
        for (int i = 0; i < GameUtils.countNodes(settings.overlay); i++) {
            GameUtils.setVisible(secondMode, GameUtils.nodeAt(i, settings.overlay));
        }
        // When keypad code 27 is active, channels 0 to 15 get setChannelVolume(true), and sound is
        // switched off with started cleared during the call and set again after it.
        if (((MainController) GameUtils.gameData.gameSession).menuModel.keypadCodes[27].isActive()) {
            final SoundPlayer sound = ((MainController) GameUtils.gameData.gameSession).menuModel.soundPlayer;
            for (int i = 0; i < 16; i++) {
                GameUtils.setChannelVolume(true, i, sound);
            }
            started = false;
            GameUtils.setSoundEnabledState(false, this);
            started = true;
        }
    }

    /**
     * Events come from update, the key handlers and the base class, and for 1, 2, 5 and 7 value is
     * an actor index. Only event 31 marks itself handled, so every other event also reaches the
     * base handler.
     */
    public final boolean handleEvent(Widget2 source, int event, int value) {
        boolean handled = false;
        switch (event) {
            case 1: {
                // The actor's x is its lane key code and its y is its tick.
                int key = GameUtils.getItemX(value, sequence);
                int tick = GameUtils.getItemY(value, sequence);
                final int lane;
                switch (key) {
                    case 124:
                        lane = 0;
                        break;
                    case 125:
                        lane = 1;
                        break;
                    case 126:
                        lane = 2;
                        break;
                    default:
                        lane = 0;
                        break;
                }
                boolean pending = !((Actor) sequence.actors.items.elementAt(value)).isDone();
                final boolean actorEnabled = ((Actor) sequence.actors.items.elementAt(value)).enabled;
                final boolean actorVisible = ((Actor) sequence.actors.items.elementAt(value)).isVisible();
                // Hit code 1 for a pending enabled actor, 0 for a pending disabled one, and 2 for
                // one already done.
                GameUtils.registerHit((pending) ? ((actorEnabled) ? 1 : 0) : 2, scoreKeeper);
                // Sets the lane's next sustain deadline a quarter beat after the note, which event
                // 2 scores against; for example tick 1000 with a beat length of 480 gives 1120.
                levelSums[lane] = tick + GameUtils.getBeatLength(progress, songData) / 4;
                GameUtils.scheduleNote(tick, 0, inputHandler);
                if (settings.counter == 0) {
                    GameUtils.showPanel(settings.sideList, settings.cards[lane]);
                    // Mode 0 stops and rewinds one icon variant and restarts the other: an enabled
                    // actor stops slot 0 and plays slot 1, a disabled one the reverse.
                    EntityGroup stopped = settings.iconSlots[(actorEnabled) ? 0 : 1][lane];
                    stopped.position = 0;
                    stopped.stopped = true;
                    settings.iconSlots[(actorEnabled) ? 1 : 0][lane].stopped = false;
                    settings.iconSlots[(actorEnabled) ? 1 : 0][lane].position = 0;
                    settings.iconSlots[(actorEnabled) ? 1 : 0][lane].onTick(0, 0);
                } else if (settings.counter == 1) {
                    GameUtils.showPanel(settings.detailList, settings.activeCard);
                    settings.activeMeter.stopped = false;
                    settings.activeMeter.position = 0;
                    settings.activeMeter.onTick(0, 0);
                }
                if (actorVisible) {
                    // Visible actors flash the lane meter, with the secondary effect for enabled
                    // actors and the plain effect otherwise.
                    settings.meterPanel.image = (actorEnabled) ? settings.secondaryEffect : settings.effect;
                    settings.meters[lane].stopped = false;
                    settings.meters[lane].position = 0;
                    settings.meters[lane].onTick(0, 0);
                }
                GameUtils.clearPending(this);
                GameUtils.setSoundEnabledState(false, this);
                break;
            }
            case 2: {
                final int lane;
                switch (GameUtils.getItemX(value, sequence)) {
                    case 124:
                        lane = 0;
                        break;
                    case 125:
                        lane = 1;
                        break;
                    case 126:
                        lane = 2;
                        break;
                    default:
                        lane = 0;
                        break;
                }
                // Scores at most one sustain step per call: once progress passes the deadline it
                // moves on one quarter beat, so with deadline 1120 and quarter beat 120 it scores
                // on the first update past 1120 and next after 1240. A jump over several quarter
                // beats is made up one step per update.
                if (progress > levelSums[lane]) {
                    levelSums[lane] += GameUtils.getBeatLength(progress, songData) / 4;
                    GameUtils.registerHit(3, scoreKeeper);
                }
                break;
            }
            // A press that hit nothing clears pending input, turns sound back on and schedules a
            // note at the current progress with code 1.
            case 4:
                GameUtils.clearPending(this);
                GameUtils.setSoundEnabledState(true, this);
                GameUtils.scheduleNote(progress, 1, inputHandler);
                break;
            case 5: {
                // Raised for an actor in state 3: registers hit code 7, schedules its tick with
                // code 2 and turns sound back on.
                int tick = GameUtils.getItemY(value, sequence);
                GameUtils.registerHit(7, scoreKeeper);
                GameUtils.scheduleNote(tick, 2, inputHandler);
                GameUtils.clearPending(this);
                GameUtils.setSoundEnabledState(true, this);
                break;
            }
            case 7:
                GameUtils.resetStatusGroup(GameUtils.getItemX(value, sequence), settings);
                break;
            case 17:
            case 19: {
                // The combo label appears only when the combo is exactly 10, 20 or 30, which pick
                // label slots 10 to 12; any other combo leaves the label as it was.
                int tier = -1;
                switch (scoreKeeper.combo) {
                    case 10:
                        tier = 0;
                        break;
                    case 20:
                        tier = 1;
                        break;
                    case 30:
                        tier = 2;
                        break;
                    default:
                        break;
                }
                if (tier != -1) {
                    GameUtils.setLabelText(GameUtils.getShortKey(GameUtils.loadRecord(-2143518621), 10 + tier), true, tracker.sprite);
                    GameUtils.setVisible(true, tracker.sprite);
                }
                break;
            }
            case 18:
                GameUtils.setVisible(false, tracker.sprite);
                break;
            case 27: {
                pads.group.stopped = false;
                pads.group.position = 0;
                pads.group.onTick(0, 0);
                // Each pad holder is switched to the second segment data and redrawn at its own
                // frame index.
                for (int i = 0; i < 6; i++) {
                    ResourceHolder holder = pads.holders[i];
                    holder.source = pads.second;
                    GameUtils.setFrame(holder.index, holder);
                }
                break;
            }
            case 28:
                GameUtils.resetScene(pads);
                break;
            case 30: {
                // Disables actors from the cursor on (or from the first one when none has been
                // reached) whose span starts at or before value; for example value 5000 disables
                // actors at 4800 and 5000 and stops at 5200. Actors before lastIndex are not
                // touched.
                int index = sequence.lastIndex < 0 ? 0 : sequence.lastIndex;
                while (index < sequence.actors.items.size()) {
                    Actor actor = (Actor) sequence.actors.items.elementAt(index);
                    if (actor.span.time > value) break;
                    actor.enabled = false;
                    index++;
                }
                break;
            }
            case 31: {
                // counter changes only from 0 to 1 or from 1 to 0, which reapplies the mode; any
                // other value is ignored, yet event 31 still counts as handled and skips the base
                // handler.
                int change = 0;
                if (settings.counter == 0 && value == 1) {
                    change = 1;
                } else if (settings.counter == 1 && value == 0) {
                    change = -1;
                }
                if (change != 0) {
                    settings.counter = value;
                    GameUtils.applyMode(settings);
                }
                handled = true;
                break;
            }
            default:
                break;
        }
        return handled || super.handleEvent(source, event, value);
    }

    public final void finishLevel(final boolean win) {
        super.finishLevel(win);
        // The pads are reset after the base finish, whether the level was won or lost.
        GameUtils.resetScene(pads);
    }

    /**
     * Every animated widget is registered, rewound and stopped before the base binding; after it,
     * the song data supplies the timing map and the actors.
     */
    public final void bindContent() {
        {
            GameUtils.addListener(settings.activeMeter);
            settings.activeMeter.position = 0;
            settings.activeMeter.stopped = true;
        }
        for (int k = 0; k < 3; k++) {
            for (int j = 0; j < 2; j++) {
                GameUtils.addListener(settings.iconSlots[j][k]);
                settings.iconSlots[j][k].position = 0;
                settings.iconSlots[j][k].stopped = true;
            }
            GameUtils.addListener(settings.meters[k]);
            settings.meters[k].position = 0;
            settings.meters[k].stopped = true;
        }
        GameUtils.applyMode(settings);
        {
            GameUtils.addListener(pads.group);
            pads.group.position = 0;
            pads.group.stopped = true;
        }
        // Track events raised through sequence.renderer.screen reach the screen held by screenRef.
        sequence.renderer = screenRef;
        GameUtils.setVisible(false, tracker.sprite);
        // One sustain deadline per lane, which event 1 sets and event 2 advances.
        levelSums = new int[3];

        super.bindContent();
        ObjectList measures = songData.tempoChanges;
        sequence.timings = new int[measures.items.size()];
        for (int i = 0; i < sequence.timings.length; i++) {
            sequence.timings[i] = 0;
        }
        // cumulative timing map over the measures
        for (int i = 1; i < measures.items.size(); i++) {
            TempoChange measure = (TempoChange) measures.items.elementAt(i);
            TempoChange previous = (TempoChange) measures.items.elementAt(i - 1);
            int duration = measure.time - previous.time;
            // Each measure adds 15 units per quarter beat of the previous tempo; for example a
            // 960-tick gap at a beat length of 480 is 8 quarter beats, or 120 units. Integer
            // division truncates at each step, and the error carries forward into later entries.
            sequence.timings[i] = 15 * duration / (GameUtils.getBeatLength(previous.time, songData) / 4) + sequence.timings[i - 1];
        }
        Registry events = songData.notes;
        sequence.actors = new ObjectList(events.entries.size());
        int lastDivision = -1;
        int base = 0;
        // Actors are added in note order, so actor i belongs to note i and elementAt(i) below is
        // the one just added.
        for (int i = 0; i < events.entries.size(); i++) {
            Span note = (Span) events.entries.elementAt(i);
            int time = note.time;
            int length = note.length();
            // Notes whose currentIndex is not 96 become hold actors; the rest become waiting
            // sprites.
            boolean hold = note.currentIndex != 96;
            boolean accented = GameUtils.hasMatchingEntry(note, songData);
            // Same quarter-beat cache as in update: base changes only when the division does.
            if (lastDivision != GameUtils.getBeatLength(time, songData) / 4) {
                base = GameUtils.framesFor(lastDivision = GameUtils.getBeatLength(time, songData) / 4);
            }
            int startMarker = GameUtils.scaleSample(base, time, GameUtils.lookupLevel(time, songData), GameUtils.findSegmentIndex(time, songData), sequence);
            if (hold) {
                int end = time + length;
                // A hold's drawn span is its end position minus its start position; holds no
                // longer than a quarter beat get span 0.
                int span = GameUtils.scaleSample(GameUtils.framesFor(GameUtils.getBeatLength(end, songData) / 4), end,
                        GameUtils.lookupLevel(end, songData), GameUtils.findSegmentIndex(end, songData), sequence) - startMarker;
                if (length <= GameUtils.getBeatLength(time, songData) / 4) {
                    span = 0;
                }
                sequence.actors.items.addElement(new HoldActor(note, startMarker, accented, span, sequence.group));
            } else {
                sequence.actors.items.addElement(new WaitingSprite(note, startMarker, accented, sequence.group));
            }
            ((Actor) sequence.actors.items.elementAt(i)).onUpdate();
            ((Actor) sequence.actors.items.elementAt(i)).release();
        }
        GameUtils.refreshSlot(sequence);

        // Two cursors and a label from slot 1 of record 2588751 are mirrored once and given a
        // second size argument of the group height minus their own height, plus one for the label;
        // for example a group height of 40 and a cursor height of 12 give 28.
        SpriteGroup group = GameUtils.getSpriteGroup(GameUtils.loadRecord(2588751), 1);
        ImageWidget firstCursor = (ImageWidget) GameUtils.nodeAt(0, group);
        ImageWidget secondCursor = (ImageWidget) GameUtils.nodeAt(1, group);
        TextLabel label = (TextLabel) GameUtils.nodeAt(2, group);
        {
            if (!firstCursor.mirrored) {
                firstCursor.mirrored = true;
                GameUtils.invalidate(firstCursor);
            }
            if (!secondCursor.mirrored) {
                secondCursor.mirrored = true;
                GameUtils.invalidate(secondCursor);
            }

            GameUtils.setSize(firstCursor.width, (short) (group.height - firstCursor.height), firstCursor);
            GameUtils.setSize(secondCursor.width, (short) (group.height - secondCursor.height), secondCursor);
            GameUtils.setSize(label.width, (short) (group.height - label.height + 1), label);
        }
        // Event 21 is not handled in this class, so it goes to the base handler.
        handleEvent(null, 21, 0);
        GameUtils.setVisible(false, createSideA());
        GameUtils.setVisible(false, createSideB());
        GameUtils.setVisible(false, createOverlay());
        if (GameUtils.hasMultiple())
            GameUtils.setVisible(false, GameUtils.getWidget(scene, 2));
    }

    /**
     * The null checks let dispose run even when loadContent or bindContent did not fill every
     * widget; listeners are removed and track references dropped before the base dispose.
     */
    public final void dispose() {
        if (settings.activeMeter != null)
            GameUtils.removeListener(settings.activeMeter);
        for (int i = 0; i < 3; i++) {
            {
                for (int j = 0; j < 2; j++) {
                    if (settings.iconSlots[j][i] != null)
                        GameUtils.removeListener(settings.iconSlots[j][i]);
                }
                if (settings.meters[i] != null)
                    GameUtils.removeListener(settings.meters[i]);
            }
        }
        {
            if (pads.group != null) {
                GameUtils.removeListener(pads.group);
                pads.holders = null;
            }
        }
        {
            sequence.renderer = null;
            sequence.timings = null;
            if (sequence.actors != null) {
                sequence.actors.items.removeAllElements();
                sequence.actors = null;
            }
        }
        tracker.sprite = null;
        super.dispose();
    }
}
