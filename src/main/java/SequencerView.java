public final class SequencerView extends GameScreen {

    public ItemSlot sequence;
    public SpriteHolder tracker;
    public ScreenState settings = new ScreenState();
    public SceneData pads = new SceneData();
    public boolean ready;

    public SequencerView(int x_, int y_) {
        super(x_, y_);
        sequence = new ItemSlot();
        tracker = new SpriteHolder();
    }

    @Override
    public final SpriteGroup createHudFrame() {
        return GameUtils.getSpriteGroup(screenSlots, 9);
    }

    @Override
    public final SpriteGroup createScoreRow() {
        return GameUtils.getSpriteGroup(screenSlots, 10);
    }

    @Override
    public final SpriteGroup createHudRow() {
        return GameUtils.getSpriteGroup(screenSlots, 8);
    }

    @Override
    public final Cursor createOverlay() {
        return GameUtils.getResourceHolder(screenSlots, 16);
    }

    @Override
    public final SpriteGroup createSideA() {
        return GameUtils.getSpriteGroup(screenSlots, 15);
    }

    @Override
    public final SpriteGroup createSideB() {
        return GameUtils.getSpriteGroup(screenSlots, 13);
    }

    @Override
    public final SpriteGroup createLayerA() {
        return GameUtils.getSpriteGroup(screenSlots, 4);
    }

    @Override
    public final SpriteGroup createLayerB() {
        return GameUtils.getSpriteGroup(screenSlots, 5);
    }

    @Override
    public final SpriteGroup createLayerC() {
        return GameUtils.getSpriteGroup(screenSlots, 7);
    }

    @Override
    public final SpriteGroup createLayerD() {
        return GameUtils.getSpriteGroup(screenSlots, 6);
    }

    public final void bindUnit() {
        super.bindUnit();
        ScreenState cr = settings;
        {
            cr.panel4 = GameUtils.getEntityGroup(GameUtils.loadRecord(2228292), 11);
            cr.cursor = GameUtils.getCursor(GameUtils.loadRecord(2228292), 3);
            cr.effect = GameUtils.getEntityGroup(GameUtils.loadRecord(2228292), 21);
            cr.background = GameUtils.resolveRef(GameUtils.loadRecord(2228292), 22);
            cr.background2 = GameUtils.resolveRef(GameUtils.loadRecord(2228292), 23);
            cr.overlay2 = GameUtils.getSpriteGroup(GameUtils.loadRecord(2228292), 24);
            cr.overlay = GameUtils.getSpriteGroup(GameUtils.loadRecord(2228292), 25);
            GameUtils.setVisible(true, cr.overlay2);
            GameUtils.setVisible(false, cr.overlay);
            cr.panel3 = GameUtils.getSpriteGroup(GameUtils.loadRecord(2228292), 12);
            cr.fade = GameUtils.getSpriteGroup(GameUtils.loadRecord(2228292), 13);
            cr.panel2 = GameUtils.getSpriteGroup(GameUtils.loadRecord(2228292), 14);
            GameUtils.getSpriteGroup(GameUtils.loadRecord(2228292), 15);
            cr.counter = GameUtils.getSpriteGroup(GameUtils.loadRecord(2228292), 16);
            cr.window = GameUtils.getSpriteGroup(GameUtils.loadRecord(2228292), 17);
        }
        for (int i = 0; i < 3; i++) {
            {
                for (int j = 0; j < 2; j++) {
                    cr.tiles[j][i] = GameUtils.getEntityGroup(GameUtils.loadRecord(2228292), j + (5 + i * 2));
                }
                cr.sprites[i] = GameUtils.getCursor(GameUtils.loadRecord(2228292), 0 + i);
                cr.sounds[i] = GameUtils.getEntityGroup(GameUtils.loadRecord(2228292), i + 18);
            }
        }
        SceneData pv = pads;
        {
            pv.animation = GameUtils.getEntityGroup(GameUtils.loadRecord(2261061), 0);
            pv.idleEffect = GameUtils.getEntityGroup(GameUtils.loadRecord(2261061), 7);
            pv.activeEffect = GameUtils.getEntityGroup(GameUtils.loadRecord(2261061), 8);
            pv.holders = new ResourceHolder[6];
            for (int i = 0; i < pv.holders.length; i++)
                pv.holders[i] = null;
            for (int i = 0; i < 6; i++) {
                pv.holders[i] = GameUtils.getResourceHolder(GameUtils.loadRecord(2261061), i + 1);
            }
        }
        sequence.group = (SpriteGroup) GameUtils.nodeAt(3, screenSlots);
        tracker.sprite = GameUtils.getPaintedSprite(GameUtils.loadRecord(2359368), 0);
    }

    public final void update(int frame, int msec) {
        if (GameUtils.isSoundEnabled()) {
            int d = GameUtils.getMediaSeconds(currentTrack, ((MainController) GameUtils.gameData.value).menuModel.soundPlayer);
            if (d != -1) {
                boolean toneTrigger = d >= 0;
                if ((toneTrigger) & (state == 2)) {
                    // drift between the game clock and the audio position
                    int toneDrift = progress + msec - (d + ((MainController) GameUtils.gameData.value).menuModel.calibration.offset);
                    if (toneDrift < -1) {
                        msec += ((toneDrift < 0 ? -toneDrift : toneDrift));
                    } else if (toneDrift > 1) {
                        if (toneDrift > msec) {
                            msec = 0;
                        } else {
                            msec -= toneDrift;
                            ((MainController) GameUtils.gameData.value).menuModel.options[29].isEnabled();
                        }
                    }
                }
            }
        }
        super.update(frame, msec);
        if (state == 2) {
            ItemSlot har1 = sequence;
            int i = progress;
            GameState2 sc = songData;
            if (GameUtils.getBeatLength(i, sc) / 4 != har1.division) {
                har1.division = GameUtils.getBeatLength(i, sc) / 4;
                har1.base = GameUtils.framesFor(har1.division);
            }
            int pos = GameUtils.scaleSample(har1.base, i, GameUtils.lookupLevel(i, sc), GameUtils.findSegmentIndex(i, sc), har1);
            if (har1.current != -1)
                ((Actor) har1.actors.items.elementAt(har1.current)).sync(i, pos);
            if (har1.current != -1) {
                switch (GameUtils.getCurrentItem(har1).state) {
                    case 1:
                        har1.renderer.screen.handleDrop(null, 2, har1.current);
                        break;
                    case 3:
                        har1.renderer.screen.handleDrop(null, 5, har1.current);
                        break;
                    case 4:
                        har1.renderer.screen.handleDrop(null, 7, har1.current);
                        break;
                    case 5:
                        har1.renderer.screen.handleDrop(null, 6, har1.current);
                        break;
                    default:
                        break;
                }
            }
            // move on to the next actor unless the current one is still in state 0 or 1
            if ((har1.current == -1)
                    || (((Actor) har1.actors.items.elementAt(har1.current)).state != 0
                    && ((Actor) har1.actors.items.elementAt(har1.current)).state != 1)) {
                if (har1.current != -1) {
                    GameUtils.refreshSlot(har1);
                    har1.current = -1;
                }
                for (int dm = har1.lastIndex + 1; dm < har1.actors.items.size(); dm++) {
                    if (GameUtils.isInRange(i, (Actor) (har1.actors.items.elementAt(dm)))) {
                        har1.current = dm;
                        har1.lastIndex = har1.current;
                        break;
                    }
                }
            }
            for (int dm = har1.lastIndex; dm >= 0; dm--) {
                if (GameUtils.isNearView(pos, ((Actor) (har1.actors.items.elementAt(dm)))))
                    ((Actor) har1.actors.items.elementAt(dm)).advance(pos);
                else {
                    Actor actor = (Actor) har1.actors.items.elementAt(dm);
                    actor.hitStart = -1;
                    actor.hitEnd = -1;
                    GameUtils.attachNode((SpriteGroup) null, (Widget2) actor);
                    break;
                }
            }
            for (int dm = har1.lastIndex + 1; dm < har1.actors.items.size(); dm++) {
                if (GameUtils.isNearView(pos, ((Actor) (har1.actors.items.elementAt(dm)))))
                    ((Actor) har1.actors.items.elementAt(dm)).advance(pos);
                else break;
            }
            GameUtils.updateFocusRect((Widget2) har1.group);
            GameUtils.updateStats(shared, progress, songData, (UnitStats) ((MainController) GameUtils.gameData.value).menuModel.options[20]);
        }
    }

    public final boolean isBlocked(int b) {
        if (state == 2) {
            int key = GameUtils.classifyKey(b, this);
            if (key != -1) {
                boolean flag1 = false;
                final ItemSlot sl = sequence;
                Actor cq = GameUtils.getCurrentItem(sl);
                if ((cq != null) && cq.matches(key)) {
                    sl.renderer.screen.handleDrop(null, 1, sl.current);
                    flag1 = true;
                } else {
                    int ik = GameUtils.nextItem(sl) != null ? sl.lastIndex + 1 : sl.lastIndex;
                    sl.renderer.screen.handleDrop(null, 4, ik);
                }
                if (!flag1) {
                    final ScreenState cl = settings;
                    if (cl.mode == 0) {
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
                        GameUtils.showPanel(cl.panel2, cl.sprites[lane]);
                    } else if (cl.mode == 1) {
                        GameUtils.showPanel(cl.window, cl.cursor);
                    }
                }
            }
        }
        return super.isBlocked(b);
    }

    public final boolean isBlockedLeft(int i) {
        if (state == 2) {
            int key = GameUtils.classifyKey(i, this);
            final ScreenState cl = settings;
            if (key != -1) {
                if (cl.mode == 0) {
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
                    GameUtils.showPanel(cl.panel3, cl.sprites[lane]);
                    GameUtils.resetStatusGroup(key, cl);
                } else if (cl.mode == 1) {
                    GameUtils.showPanel(cl.counter, cl.cursor);
                }
            }
            Actor cq = GameUtils.getCurrentItem(sequence);
            if (cq != null) cq.release(key);
        }
        return super.isBlockedLeft(i);
    }

    public final void loadTimer() {
        timer = new GameTimer();
        super.loadTimer();
    }

    public final void syncMusic() {
        super.syncMusic();
        for (int i = 0; i < 3; i++) {
            levelSums[i] = 0;
        }
        ItemSlot a1 = sequence;
        {
            a1.base = 0;
            a1.division = -1;
            a1.lastIndex = -1;
            a1.current = -1;
            for (int i = 0; i < a1.actors.items.size(); i++) {
                ((Actor) a1.actors.items.elementAt(i)).reset();
            }
            GameUtils.updateFocusRect((Widget2) a1.group);
            GameUtils.refreshSlot(a1);
        }
        ScreenState cr = settings;
        boolean cq = cr.mode != 0;
        GameUtils.setVisible(!cq, cr.overlay2);
        GameUtils.setVisible(cq, cr.overlay);
        for (int i = 0; i < GameUtils.countNodes(cr.overlay); i++) {
            GameUtils.setVisible(cq, GameUtils.nodeAt(i, cr.overlay));
        }
        if (((MainController) GameUtils.gameData.value).menuModel.options[27].isEnabled()) {
            final SoundPlayer df = ((MainController) GameUtils.gameData.value).menuModel.soundPlayer;
            for (int i = 0; i < 16; i++) {
                GameUtils.setChannelVolume(true, i, df);
            }
            started = false;
            GameUtils.setSoundEnabledState(false, this);
            started = true;
        }
    }

    public final boolean handleDrop(Widget2 s, int in, int i) {
        boolean flag13 = false;
        switch (in) {
            case 1: {
                int key = GameUtils.getItemX(i, sequence);
                int tick = GameUtils.getItemY(i, sequence);
                final int idx;
                switch (key) {
                    case 124:
                        idx = 0;
                        break;
                    case 125:
                        idx = 1;
                        break;
                    case 126:
                        idx = 2;
                        break;
                    default:
                        idx = 0;
                        break;
                }
                boolean enabled_ = !((Actor) sequence.actors.items.elementAt(i)).isLocked();
                final boolean mode_triad = ((Actor) sequence.actors.items.elementAt(i)).marked;
                final boolean triggers_negation = ((Actor) sequence.actors.items.elementAt(i)).hasEffect();
                GameUtils.registerHit((enabled_) ? ((mode_triad) ? 1 : 0) : 2, player);
                levelSums[idx] = tick + GameUtils.getBeatLength(progress, songData) / 4;
                GameUtils.scheduleNote(tick, 0, inputHandler);
                final ScreenState cl = settings;
                if (cl.mode == 0) {
                    GameUtils.showPanel(cl.fade, cl.sprites[idx]);
                    Animation stopped = cl.tiles[(mode_triad) ? 0 : 1][idx];
                    stopped.frame = 0;
                    stopped.stopped = true;
                    cl.tiles[(mode_triad) ? 1 : 0][idx].stopped = false;
                    cl.tiles[(mode_triad) ? 1 : 0][idx].frame = 0;
                    cl.tiles[(mode_triad) ? 1 : 0][idx].start(0, 0);
                } else if (cl.mode == 1) {
                    GameUtils.showPanel(cl.window, cl.cursor);
                    cl.panel4.stopped = false;
                    cl.panel4.frame = 0;
                    cl.panel4.start(0, 0);
                }
                if (triggers_negation) {
                    cl.effect.background = (mode_triad) ? cl.background2 : cl.background;
                    cl.sounds[idx].stopped = false;
                    cl.sounds[idx].frame = 0;
                    cl.sounds[idx].start(0, 0);
                }
                GameUtils.clearPending(this);
                GameUtils.setSoundEnabledState(false, this);
                break;
            }
            case 2: {
                final int idx;
                switch (GameUtils.getItemX(i, sequence)) {
                    case 124:
                        idx = 0;
                        break;
                    case 125:
                        idx = 1;
                        break;
                    case 126:
                        idx = 2;
                        break;
                    default:
                        idx = 0;
                        break;
                }
                if (progress > levelSums[idx]) {
                    levelSums[idx] += GameUtils.getBeatLength(progress, songData) / 4;
                    GameUtils.registerHit(3, player);
                }
                break;
            }
            case 4:
                GameUtils.clearPending(this);
                GameUtils.setSoundEnabledState(true, this);
                GameUtils.scheduleNote(progress, 1, inputHandler);
                break;
            case 5: {
                int tick = GameUtils.getItemY(i, sequence);
                GameUtils.registerHit(7, player);
                GameUtils.scheduleNote(tick, 2, inputHandler);
                GameUtils.clearPending(this);
                GameUtils.setSoundEnabledState(true, this);
                break;
            }
            case 7:
                GameUtils.resetStatusGroup(GameUtils.getItemX(i, sequence), settings);
                break;
            case 17:
            case 19: {
                int idx0 = -1;
                switch (player.level) {
                    case 10:
                        idx0 = 0;
                        break;
                    case 20:
                        idx0 = 1;
                        break;
                    case 30:
                        idx0 = 2;
                        break;
                    default:
                        break;
                }
                if (idx0 != -1) {
                    final PaintedSprite cr21 = tracker.sprite;
                    GameUtils.setLabelText(GameUtils.getShortKey(GameUtils.loadRecord(-2143518621), 10 + idx0), true, cr21);
                    GameUtils.setVisible(true, (Widget2) tracker.sprite);
                }
                break;
            }
            case 18:
                GameUtils.setVisible(false, (Widget2) tracker.sprite);
                break;
            case 27: {
                final SceneData pv = pads;
                pv.animation.stopped = false;
                pv.animation.frame = 0;
                pv.animation.start(0, 0);
                for (int i2 = 0; i2 < 6; i2++) {
                    ResourceHolder holder = pv.holders[i2];
                    holder.effect = pv.activeEffect;
                    GameUtils.setFrame(holder.slot, holder);
                }
                break;
            }
            case 28:
                GameUtils.resetScene(pads);
                break;
            case 30: {
                final ItemSlot sl2 = sequence;
                int i2 = sl2.lastIndex;
                while (i2 < sl2.actors.items.size()) {
                    Actor gs4 = (Actor) sl2.actors.items.elementAt(i2);
                    if (gs4.event.time > i) break;
                    gs4.marked = false;
                    i2++;
                }
                break;
            }
            case 31: {
                final ScreenState cl2 = settings;
                int b2 = 0;
                if (cl2.mode == 0 && i == 1) {
                    b2 = 1;
                } else if (cl2.mode == 1 && i == 0) {
                    b2 = -1;
                }
                if (b2 != 0) {
                    cl2.mode = i;
                    GameUtils.applyMode(cl2);
                }
                flag13 = true;
                break;
            }
            default:
                break;
        }
        return flag13 || super.handleDrop(s, in, i);
    }

    public final void finishLevel(final boolean win) {
        super.finishLevel(win);
        GameUtils.resetScene(pads);
    }

    public final void restoreSlots() {
        ScreenState cr = settings;
        {
            GameUtils.readObjectGraph((Resource) cr.panel4);
            Animation panel = cr.panel4;
            panel.frame = 0;
            panel.stopped = true;
        }
        for (int k = 0; k < 3; k++) {
            for (int j = 0; j < 2; j++) {
                GameUtils.readObjectGraph((Resource) cr.tiles[j][k]);
                Animation tile = cr.tiles[j][k];
                tile.frame = 0;
                tile.stopped = true;
            }
            GameUtils.readObjectGraph((Resource) cr.sounds[k]);
            Animation sound = cr.sounds[k];
            sound.frame = 0;
            sound.stopped = true;
        }
        GameUtils.applyMode(cr);
        SceneData cq1 = pads;
        {
            GameUtils.readObjectGraph((Resource) cq1.animation);
            Animation animation = cq1.animation;
            animation.frame = 0;
            animation.stopped = true;
        }
        sequence.renderer = renderer;
        GameUtils.setVisible(false, (Widget2) tracker.sprite);
        levelSums = new int[3];

        super.restoreSlots();
        ItemSlot a1 = sequence;
        GameState2 songData1 = songData;
        Registry c = songData1.measures;
        a1.timings = new int[c.entries.size()];
        for (int i1 = 0; i1 < a1.timings.length; i1++) {
            a1.timings[i1] = 0;
        }
        // cumulative timing map over the measures
        for (int i1 = 1; i1 < c.entries.size(); i1++) {
            Marker4 lm = (Measure) c.entries.elementAt(i1);
            Marker4 lm1 = (Measure) c.entries.elementAt(i1 - 1);
            int l = lm.time - lm1.time;
            a1.timings[i1] = 15 * l / (GameUtils.getBeatLength(lm1.time, songData1) / 4) + a1.timings[i1 - 1];
        }
        ObjectList events = songData1.events;
        a1.actors = new VectorList(events.elements.size());
        int lastDivision = -1;
        int base = 0;
        for (int i1 = 0; i1 < events.elements.size(); i1++) {
            NoteEvent m = (NoteEvent) (TrackEvent) events.elements.elementAt(i1);
            int j = m.time;
            int k = m.getLength();
            boolean hold = m.type != 96;
            boolean accented = GameUtils.hasMatchingEntry(m, songData1);
            if (lastDivision != GameUtils.getBeatLength(j, songData1) / 4) {
                base = GameUtils.framesFor(lastDivision = GameUtils.getBeatLength(j, songData1) / 4);
            }
            int startMarker = GameUtils.scaleSample(base, j, GameUtils.lookupLevel(j, songData1), GameUtils.findSegmentIndex(j, songData1), a1);
            if (hold) {
                int end = j + k;
                int span = GameUtils.scaleSample(GameUtils.framesFor(GameUtils.getBeatLength(end, songData1) / 4), end,
                        GameUtils.lookupLevel(end, songData1), GameUtils.findSegmentIndex(end, songData1), a1) - startMarker;
                if (k <= GameUtils.getBeatLength(j, songData1) / 4) {
                    span = 0;
                }
                a1.actors.items.addElement(new HoldActor(m, startMarker, accented, span, a1.group));
            } else {
                a1.actors.items.addElement(new TapActor(m, startMarker, accented, a1.group));
            }
            ((Actor) a1.actors.items.elementAt(i1)).prepare();
            ((Actor) a1.actors.items.elementAt(i1)).init();
        }
        GameUtils.refreshSlot(a1);

        SpriteGroup lfj = GameUtils.getSpriteGroup(GameUtils.loadRecord(2588751), 1);
        Cursor lcv = (Cursor) GameUtils.nodeAt(0, lfj);
        Cursor lcv1 = (Cursor) GameUtils.nodeAt(1, lfj);
        Widget2 lhu = (PaintedSprite) GameUtils.nodeAt(2, lfj);
        {
            if (!lcv.initialized) {
                lcv.initialized = true;
                GameUtils.updateFocusRect(lcv);
            }
            if (!lcv1.initialized) {
                lcv1.initialized = true;
                GameUtils.updateFocusRect(lcv1);
            }

            GameUtils.setPosition(lcv.x, (short) (lfj.y - lcv.y), lcv);
            GameUtils.setPosition(lcv1.x, (short) (lfj.y - lcv1.y), lcv1);
            GameUtils.setPosition(lhu.x, (short) (lfj.y - lhu.y + 1), lhu);
        }
        handleDrop(null, 21, 0);
        GameUtils.setVisible(false, createSideA());
        GameUtils.setVisible(false, createSideB());
        GameUtils.setVisible(false, createOverlay());
        if (GameUtils.hasMultiple())
            GameUtils.setVisible(false, (Widget2) GameUtils.getWidget(screenSlots, 2));
    }

    public final void clearSlots() {
        ScreenState cr = settings;
        if (cr.panel4 != null)
            GameUtils.removeListener((Resource) cr.panel4);
        for (int i = 0; i < 3; i++) {
            {
                for (int j = 0; j < 2; j++) {
                    if (cr.tiles[j][i] != null)
                        GameUtils.removeListener((Resource) cr.tiles[j][i]);
                }
                if (cr.sounds[i] != null)
                    GameUtils.removeListener((Resource) cr.sounds[i]);
            }
        }
        SceneData pv = pads;
        {
            if (pv.animation != null) {
                GameUtils.removeListener((Resource) pv.animation);
                pv.holders = null;
            }
        }
        ItemSlot a1 = sequence;
        {
            a1.renderer = null;
            a1.timings = null;
            if (a1.actors != null) {
                a1.actors.items.removeAllElements();
                a1.actors = null;
            }
        }
        tracker.sprite = null;
        super.clearSlots();
    }
}
