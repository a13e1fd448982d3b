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
    public final Cursor createOverlay() {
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

    public final void loadContent() {
        super.loadContent();
        ScreenState cr = settings;
        {
            cr.activeMeter = GameUtils.getEntityGroup(GameUtils.loadRecord(2228292), 11);
            cr.activeCard = GameUtils.getResourceHolder(GameUtils.loadRecord(2228292), 3);
            cr.meterPanel = GameUtils.getSegmentData(GameUtils.loadRecord(2228292), 21);
            cr.effect = (ByteRecord) GameUtils.resolveRef(22, GameUtils.loadRecord(2228292));
            cr.secondaryEffect = (ByteRecord) GameUtils.resolveRef(23, GameUtils.loadRecord(2228292));
            cr.secondaryOverlay = GameUtils.getSpriteGroup(GameUtils.loadRecord(2228292), 24);
            cr.overlay = GameUtils.getSpriteGroup(GameUtils.loadRecord(2228292), 25);
            GameUtils.setVisible(true, cr.secondaryOverlay);
            GameUtils.setVisible(false, cr.overlay);
            cr.mainList = GameUtils.getSegmentData(GameUtils.loadRecord(2228292), 12);
            cr.sideList = GameUtils.getSegmentData(GameUtils.loadRecord(2228292), 13);
            cr.optionList = GameUtils.getSegmentData(GameUtils.loadRecord(2228292), 14);
            GameUtils.getSegmentData(GameUtils.loadRecord(2228292), 15);
            cr.itemList = GameUtils.getSegmentData(GameUtils.loadRecord(2228292), 16);
            cr.detailList = GameUtils.getSegmentData(GameUtils.loadRecord(2228292), 17);
        }
        for (int i = 0; i < 3; i++) {
            {
                for (int j = 0; j < 2; j++) {
                    cr.iconSlots[j][i] = GameUtils.getEntityGroup(GameUtils.loadRecord(2228292), j + (5 + i * 2));
                }
                cr.cards[i] = GameUtils.getResourceHolder(GameUtils.loadRecord(2228292), 0 + i);
                cr.meters[i] = GameUtils.getEntityGroup(GameUtils.loadRecord(2228292), i + 18);
            }
        }
        SceneData pv = pads;
        {
            pv.group = GameUtils.getSpanGroup(GameUtils.loadRecord(2261061), 0);
            pv.first = GameUtils.getSegmentData(GameUtils.loadRecord(2261061), 7);
            pv.second = GameUtils.getSegmentData(GameUtils.loadRecord(2261061), 8);
            pv.holders = new ResourceHolder[6];
            for (int i = 0; i < pv.holders.length; i++)
                pv.holders[i] = null;
            for (int i = 0; i < 6; i++) {
                pv.holders[i] = GameUtils.getResourceHolder(GameUtils.loadRecord(2261061), i + 1);
            }
        }
        sequence.group = (SpriteGroup) GameUtils.resolveRef(3, scene);
        tracker.sprite = GameUtils.getPaintedSprite(GameUtils.loadRecord(2359368), 0);
    }

    public final void update(int frame, int msec) {
        if (GameUtils.isSoundEnabled()) {
            int d = GameUtils.getMediaSeconds(currentTrack, ((MainController) GameUtils.gameData.gameSession).menuModel.soundPlayer);
            if (d != -1) {
                boolean toneTrigger = d >= 0;
                if ((toneTrigger) & (state == 2)) {
                    // drift between the game clock and the audio position
                    int toneDrift = progress + msec - (d + ((MainController) GameUtils.gameData.gameSession).menuModel.numberParams.value);
                    if (toneDrift < -1) {
                        msec += ((toneDrift < 0 ? -toneDrift : toneDrift));
                    } else if (toneDrift > 1) {
                        if (toneDrift > msec) {
                            msec = 0;
                        } else {
                            msec -= toneDrift;
                            ((MainController) GameUtils.gameData.gameSession).menuModel.scrollers[29].isActive();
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
                ((Actor) har1.actors.items.elementAt(har1.current)).onHit(i, pos);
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
                    ((Actor) har1.actors.items.elementAt(dm)).setDelay(pos);
                else {
                    Actor actor = (Actor) har1.actors.items.elementAt(dm);
                    actor.delay = -1;
                    actor.lastTick = -1;
                    GameUtils.attachNode((SpriteGroup) null, (Widget2) actor);
                    break;
                }
            }
            for (int dm = har1.lastIndex + 1; dm < har1.actors.items.size(); dm++) {
                if (GameUtils.isNearView(pos, ((Actor) (har1.actors.items.elementAt(dm)))))
                    ((Actor) har1.actors.items.elementAt(dm)).setDelay(pos);
                else break;
            }
            GameUtils.updateFocusRect((Widget2) har1.group);
            GameUtils.updateAnimation(screenId, progress, songData, (UnitStats) ((MainController) GameUtils.gameData.gameSession).menuModel.scrollers[20]);
        }
    }

    public final boolean onKeyPressed(int b) {
        if (state == 2) {
            int key = GameUtils.classifyKey(b, this);
            if (key != -1) {
                boolean flag1 = false;
                final ItemSlot sl = sequence;
                Actor cq = GameUtils.getCurrentItem(sl);
                if ((cq != null) && cq.isActive(key)) {
                    sl.renderer.screen.handleDrop(null, 1, sl.current);
                    flag1 = true;
                } else {
                    int ik = GameUtils.nextItem(sl) != null ? sl.lastIndex + 1 : sl.lastIndex;
                    sl.renderer.screen.handleDrop(null, 4, ik);
                }
                if (!flag1) {
                    final ScreenState cl = settings;
                    if (cl.counter == 0) {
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
                        GameUtils.showPanel(cl.optionList, cl.cards[lane]);
                    } else if (cl.counter == 1) {
                        GameUtils.showPanel(cl.detailList, cl.activeCard);
                    }
                }
            }
        }
        return super.onKeyPressed(b);
    }

    public final boolean onKeyReleased(int i) {
        if (state == 2) {
            int key = GameUtils.classifyKey(i, this);
            final ScreenState cl = settings;
            if (key != -1) {
                if (cl.counter == 0) {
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
                    GameUtils.showPanel(cl.mainList, cl.cards[lane]);
                    GameUtils.resetStatusGroup(key, cl);
                } else if (cl.counter == 1) {
                    GameUtils.showPanel(cl.itemList, cl.activeCard);
                }
            }
            Actor cq = GameUtils.getCurrentItem(sequence);
            if (cq != null) cq.canMove(key);
        }
        return super.onKeyReleased(i);
    }

    public final void loadResources() {
        stage3 = new GameTimer();
        super.loadResources();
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
        boolean cq = cr.counter != 0;
        GameUtils.setVisible(!cq, cr.secondaryOverlay);
        GameUtils.setVisible(cq, cr.overlay);
        for (int i = 0; i < GameUtils.countNodes(cr.overlay); i++) {
            GameUtils.setVisible(cq, GameUtils.nodeAt(i, cr.overlay));
        }
        if (((MainController) GameUtils.gameData.gameSession).menuModel.scrollers[27].isActive()) {
            final SoundPlayer df = ((MainController) GameUtils.gameData.gameSession).menuModel.soundPlayer;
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
                boolean enabled_ = !((Actor) sequence.actors.items.elementAt(i)).isDone();
                final boolean mode_triad = ((Actor) sequence.actors.items.elementAt(i)).enabled;
                final boolean triggers_negation = ((Actor) sequence.actors.items.elementAt(i)).isVisible();
                GameUtils.registerHit((enabled_) ? ((mode_triad) ? 1 : 0) : 2, player);
                levelSums[idx] = tick + GameUtils.getBeatLength(progress, songData) / 4;
                GameUtils.scheduleNote(tick, 0, inputHandler);
                final ScreenState cl = settings;
                if (cl.counter == 0) {
                    GameUtils.showPanel(cl.sideList, cl.cards[idx]);
                    EntityGroup stopped = cl.iconSlots[(mode_triad) ? 0 : 1][idx];
                    stopped.position = 0;
                    stopped.hasFlag = true;
                    cl.iconSlots[(mode_triad) ? 1 : 0][idx].hasFlag = false;
                    cl.iconSlots[(mode_triad) ? 1 : 0][idx].position = 0;
                    cl.iconSlots[(mode_triad) ? 1 : 0][idx].onSelect(0, 0);
                } else if (cl.counter == 1) {
                    GameUtils.showPanel(cl.detailList, cl.activeCard);
                    cl.activeMeter.hasFlag = false;
                    cl.activeMeter.position = 0;
                    cl.activeMeter.onSelect(0, 0);
                }
                if (triggers_negation) {
                    cl.meterPanel.image = (mode_triad) ? cl.secondaryEffect : cl.effect;
                    cl.meters[idx].hasFlag = false;
                    cl.meters[idx].position = 0;
                    cl.meters[idx].onSelect(0, 0);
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
                switch (player.decay) {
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
                pv.group.hasFlag = false;
                pv.group.position = 0;
                pv.group.onSelect(0, 0);
                for (int i2 = 0; i2 < 6; i2++) {
                    ResourceHolder holder = pv.holders[i2];
                    holder.source = pv.second;
                    GameUtils.setFrame(holder.index, holder);
                }
                break;
            }
            case 28:
                GameUtils.resetScene(pads);
                break;
            case 30: {
                final ItemSlot sl2 = sequence;
                int i2 = sl2.lastIndex < 0 ? 0 : sl2.lastIndex;
                while (i2 < sl2.actors.items.size()) {
                    Actor gs4 = (Actor) sl2.actors.items.elementAt(i2);
                    if (gs4.span.time > i) break;
                    gs4.enabled = false;
                    i2++;
                }
                break;
            }
            case 31: {
                final ScreenState cl2 = settings;
                int b2 = 0;
                if (cl2.counter == 0 && i == 1) {
                    b2 = 1;
                } else if (cl2.counter == 1 && i == 0) {
                    b2 = -1;
                }
                if (b2 != 0) {
                    cl2.counter = i;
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

    public final void bindContent() {
        ScreenState cr = settings;
        {
            GameUtils.addListener((EventAdapter) cr.activeMeter);
            EntityGroup panel = cr.activeMeter;
            panel.position = 0;
            panel.hasFlag = true;
        }
        for (int k = 0; k < 3; k++) {
            for (int j = 0; j < 2; j++) {
                GameUtils.addListener((EventAdapter) cr.iconSlots[j][k]);
                EntityGroup tile = cr.iconSlots[j][k];
                tile.position = 0;
                tile.hasFlag = true;
            }
            GameUtils.addListener((EventAdapter) cr.meters[k]);
            EntityGroup sound = cr.meters[k];
            sound.position = 0;
            sound.hasFlag = true;
        }
        GameUtils.applyMode(cr);
        SceneData cq1 = pads;
        {
            GameUtils.addListener((EventAdapter) cq1.group);
            EntityGroup animation = cq1.group;
            animation.position = 0;
            animation.hasFlag = true;
        }
        sequence.renderer = renderer;
        GameUtils.setVisible(false, (Widget2) tracker.sprite);
        levelSums = new int[3];

        super.bindContent();
        ItemSlot a1 = sequence;
        GameState2 songData1 = songData;
        ObjectList c = songData1.items;
        a1.timings = new int[c.items.size()];
        for (int i1 = 0; i1 < a1.timings.length; i1++) {
            a1.timings[i1] = 0;
        }
        // cumulative timing map over the measures
        for (int i1 = 1; i1 < c.items.size(); i1++) {
            Event lm = (Measure) c.items.elementAt(i1);
            Event lm1 = (Measure) c.items.elementAt(i1 - 1);
            int l = lm.time - lm1.time;
            a1.timings[i1] = 15 * l / (GameUtils.getBeatLength(lm1.time, songData1) / 4) + a1.timings[i1 - 1];
        }
        Registry events = songData1.registry;
        a1.actors = new ObjectList(events.entries.size());
        int lastDivision = -1;
        int base = 0;
        for (int i1 = 0; i1 < events.entries.size(); i1++) {
            Span m = (Span) (Slot) events.entries.elementAt(i1);
            int j = m.time;
            int k = m.length();
            boolean hold = m.currentIndex != 96;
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
                a1.actors.items.addElement(new WaitingSprite(m, startMarker, accented, a1.group));
            }
            ((Actor) a1.actors.items.elementAt(i1)).onUpdate();
            ((Actor) a1.actors.items.elementAt(i1)).release();
        }
        GameUtils.refreshSlot(a1);

        SpriteGroup lfj = GameUtils.getSpriteGroup(GameUtils.loadRecord(2588751), 1);
        Cursor lcv = (Cursor) GameUtils.nodeAt(0, lfj);
        Cursor lcv1 = (Cursor) GameUtils.nodeAt(1, lfj);
        Widget2 lhu = (PaintedSprite) GameUtils.nodeAt(2, lfj);
        {
            if (!lcv.mirrored) {
                lcv.mirrored = true;
                GameUtils.updateFocusRect(lcv);
            }
            if (!lcv1.mirrored) {
                lcv1.mirrored = true;
                GameUtils.updateFocusRect(lcv1);
            }

            GameUtils.setPosition(lcv.width, (short) (lfj.height - lcv.height), lcv);
            GameUtils.setPosition(lcv1.width, (short) (lfj.height - lcv1.height), lcv1);
            GameUtils.setPosition(lhu.width, (short) (lfj.height - lhu.height + 1), lhu);
        }
        handleDrop(null, 21, 0);
        GameUtils.setVisible(false, createSideA());
        GameUtils.setVisible(false, createSideB());
        GameUtils.setVisible(false, createOverlay());
        if (GameUtils.hasMultiple())
            GameUtils.setVisible(false, (Widget2) GameUtils.getWidget(scene, 2));
    }

    public final void dispose() {
        ScreenState cr = settings;
        if (cr.activeMeter != null)
            GameUtils.removeListener((EventAdapter) cr.activeMeter);
        for (int i = 0; i < 3; i++) {
            {
                for (int j = 0; j < 2; j++) {
                    if (cr.iconSlots[j][i] != null)
                        GameUtils.removeListener((EventAdapter) cr.iconSlots[j][i]);
                }
                if (cr.meters[i] != null)
                    GameUtils.removeListener((EventAdapter) cr.meters[i]);
            }
        }
        SceneData pv = pads;
        {
            if (pv.group != null) {
                GameUtils.removeListener((EventAdapter) pv.group);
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
        super.dispose();
    }
}
