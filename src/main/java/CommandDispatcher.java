public class CommandDispatcher {

    public StateMachine script;

    public ModelHolder context;

    public boolean dispatch(int code) {
        boolean handled = true;
        ModelHolder holder = context;
        if (code == -62) {
            Component first = GameUtils.getComponent(holder);
            if (first != null) {
                first.onPause();
            }
            int state = GameUtils.getRecordId(this);
            if (state == 72 || state == 73) {
                dispatch(-68);
            }
        } else {
            handled = false;
        }
        if (handled) {
            SoundPlayer ss = ((MainController) GameUtils.gameData.gameSession).menuModel.soundPlayer;
            GameUtils.clearSlots(ss);
            GameUtils.resetMediaState(ss);
            GameUtils.stopAll(((MainController) GameUtils.gameData.gameSession).menuModel.soundPlayer);
        }

        if (!handled) {
            handled = true;
            ModelHolder ctx = context;
            switch (code) {
                case -136: {
                    Scroller2[] patterns = ((MainController) GameUtils.gameData.gameSession).menuModel.scrollers;
                    patterns[4].release();
                    patterns[20].release();
                    break;
                }

                case -70: {
                    // zero-terminated list of entries to add to the model
                    int[] codes = new int[]{-14, 145, -13, -4, -3, -2, -7, 0};
                    for (int i = 0; codes[i] != 0; i++) {
                        Component item = GameUtils.createScene(codes[i], this);
                        if (item != null) {
                            Config config = GameUtils.getCache();
                            if (item.screenId == 13) {
                                short mode = config.mode;
                                if (mode == 2) {
                                    mode = GameUtils.getLanguage();
                                }
                                if (mode != 2 || config.mode != 2) {
                                    continue;
                                }
                            }
                            if (item.screenId != 74 || !((MainController) GameUtils.gameData.gameSession).menuModel.numberParams.calibrated) {
                                GameUtils.pushNode(item, context.model);
                            }
                        }
                    }
                    GameUtils.attachLink(GameUtils.getComponent(context), script);
                    break;
                }

                case -69: {
                    GameUtils.flushAll(0, ctx);
                    Stage currentScreen = GameUtils.currentSlotSet(GameUtils.getMenu());
                    if (currentScreen.currentIndex == 3) {
                        GameUtils.linkNode2(GameUtils.createScene(0x80, this), this);
                    } else {
                        GameUtils.linkNode2(GameUtils.createScene(0x7f, this), this);
                    }
                    if (currentScreen.count() == 1) {
                        currentScreen.onEnter();
                    }
                    break;
                }

                case -66: {
                    Component first = GameUtils.getComponent(context);
                    if (first != null) {
                        GameUtils.attachLink(first, script);
                    }
                    break;
                }

                case -71:
                    GameUtils.processNext(this);
                    break;

                case -58:
                    GameUtils.setSlot(1, this);
                    GameUtils.processNext(this);
                    break;

                case -52:
                    GameUtils.flushAll(0, ctx);
                    break;

                case -34:        case -33: {
                    CharState menu = GameUtils.getScreen();
                    ShortKey hk = new ShortKey(menu.value);
                    if (code == -34) {
                        GameUtils.copySlot(menu.slot, hk);
                    }
                    GameUtils.resetInput();
                    boolean success = false;
                    if (hk.bits[0] != 0) {
                        String url = GameUtils.toText(hk, 0, GameUtils.lengthOf(hk.bits));
                        rockband app = GameUtils.app;
                        ShortKey p = GameUtils.getAppProperty(GameUtils.stringToArray("Browser-Launch-Enabled"));
                        String enabled = GameUtils.toText(p, 0, GameUtils.lengthOf(p.bits));
                        if (enabled != null && enabled.equals("1")) {
                            try {
                                app.requestPlatform = true;
                                app.platformUrl = url;
                                GameUtils.exitApp(app);
                                success = true;
                            } catch (Throwable t) {
                            }
                        }
                    }
                    if (!success) {
                        dispatch(-35);
                    }
                    break;
                }

                case 161:
                    GameUtils.flushAll(0, ctx);
                    GameUtils.linkNode2(GameUtils.createScene(0xa2, this), this);
                    break;

                case 159:
                    GameUtils.flushAll(0, ctx);
                    GameUtils.linkNode2(GameUtils.createScene(0xa0, this), this);
                    break;

                case 173:
                    GameUtils.clearLabels(GameUtils.getLabelTable());
                    GameUtils.flushAll(0, ctx);
                    GameUtils.pushNode(GameUtils.createScene(-14, this), context.model);
                    GameUtils.linkNode2(GameUtils.createScene(0x85, this), this);
                    break;

                case 174:
                    GameUtils.flushAll(0, ctx);
                    GameUtils.pushNode(GameUtils.createScene(-14, this), context.model);
                    GameUtils.pushNode(GameUtils.createScene(0x89, this), context.model);
                    GameUtils.pushNode(GameUtils.createScene(136, this), context.model);
                    GameUtils.linkNode2(GameUtils.createScene(135, this), this);
                    break;

                case 155: {
                    Model s = context.model;
                    Component child = s.tail;
                    boolean found = false;
                    int index;
                    for (index = 0; index < s.count; index++) {
                        if (child.screenId == 39) {
                            found = true;
                            break;
                        }
                        child = child.previous;
                    }
                    if (!found) {
                        index = -1;
                    }

                    boolean isBattle = index != -1;

                    if (!isBattle) {
                        dispatch(-67);
                    } else {
                        dispatch(-68);
                    }
                    break;
                }

                case 154:
                    GameUtils.flushAll(0, ctx);
                    GameUtils.linkNode2(GameUtils.createScene(0x91, this), this);
                    break;

                case 157:
                    GameUtils.flushAll(0, ctx);
                    GameUtils.linkNode2(GameUtils.createScene(0x9e, this), this);
                    break;

                case 172: {
                    GameUtils.flushAll(0, ctx);
                    Buffers cm = GameUtils.getMenu();
                    Stage currentScreen = GameUtils.currentSlotSet(cm);
                    currentScreen.onEnter();

                    GameUtils.pushNode(GameUtils.createScene(-14, this), context.model);
                    GameUtils.pushNode(GameUtils.createScene(0x85, this), context.model);
                    GameUtils.pushNode(GameUtils.createScene(136, this), context.model);
                    GameUtils.linkNode2(GameUtils.createScene(0x87, this), this);
                    break;
                }

                case -68: {
                    SoundPlayer ss = ((MainController) GameUtils.gameData.gameSession).menuModel.soundPlayer;
                    GameUtils.clearSlots(ss);
                    GameUtils.resetMediaState(ss);
                    GameUtils.flushAll(0, ctx);
                    GameUtils.linkNode2(GameUtils.createScene(0xffffffee, this), this);
                    break;
                }

                case -67: {
                    SoundPlayer ss = ((MainController) GameUtils.gameData.gameSession).menuModel.soundPlayer;
                    GameUtils.clearSlots(ss);
                    GameUtils.resetMediaState(ss);
                    GameUtils.clearLabels(GameUtils.getLabelTable());
                    GameUtils.refresh(GameUtils.getMenu());
                    TileBoard lt = GameUtils.getLabelTable();
                    if (lt.resource != null) {
                        GameUtils.releaseSlot(lt.resource);
                        lt.resource = null;
                    }
                    GameUtils.setSlot(1, this);

                    GameUtils.flushAll(0, ctx);
                    GameUtils.linkNode2(GameUtils.createScene(0xfffffff2, this), this);
                    break;
                }

                case 171:
                    GameUtils.clearLabels(GameUtils.getLabelTable());
                    GameUtils.flushAll(0, ctx);
                    GameUtils.pushNode(GameUtils.createScene(-14, this), context.model);
                    GameUtils.linkNode2(GameUtils.createScene(0x89, this), this);
                    break;

                default: {
                    Component item = GameUtils.createScene(code, this);
                    if (item != null) {
                        GameUtils.linkNode2(item, this);
                        break;
                    }
                    handled = false;
                }
            }
        }

        if (!handled) {
            MainController main = (MainController) GameUtils.gameData.gameSession;
            ButtonPair hud = ((MainController) GameUtils.gameData.gameSession).menuModel.buttonPair;
            handled = true;
            switch (code) {
                case 126: {
                    Buffers cm = GameUtils.getMenu();
                    int mapped = GameUtils.mapOpcode(code);
                    cm.slots.selected = mapped;
                    dispatch(0x85);
                    break;
                }

                case 124: {
                    Buffers cm = GameUtils.getMenu();
                    int mapped = GameUtils.mapOpcode(code);
                    cm.slots.selected = mapped;
                    dispatch(0x85);
                    break;
                }

                case 125:
                    dispatch(0x89);
                    break;

                case 217:
                    dispatch(0xd5);
                    break;

                case 215:
                    dispatch(0xd6);
                    break;

                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                    GameUtils.currentSlotSet(GameUtils.getMenu()).group = code - 1;
                    dispatch(136);
                    break;

                case -57: {
                    TileBoard lt = GameUtils.getLabelTable();
                    if (lt.resource != null) {
                        GameUtils.releaseSlot(lt.resource);
                        lt.resource = null;
                    }
                    GameUtils.insertAfter((Widget2) main, GameUtils.gameData.gameSession);
                    main.onOpen();
                    GameSession appEvent = GameUtils.gameData.gameSession;
                    if (!appEvent.locked) {
                        Widget2 parent = appEvent.handler;
                        if (parent != null) {
                            GameUtils.dispatchEvent(parent, -115, -1, parent);
                        }
                        appEvent.locked = true;
                    }
                    GameUtils.exitApp(GameUtils.app);
                    break;
                }

                case -65: {
                    GameState3 event = main.menuModel;
                    GameUtils.resetHudSlot(event.buttonPair.stores[0]);
                    NumberParams n = event.numberParams;
                    n.enabled = true;
                    n.counter = 0;
                    GameUtils.setSoundMode(true);
                    n.calibrated = false;
                    n.latency = 0;
                    n.value = -150;
                    TileBoard b = GameUtils.getLabelTable();
                    b.board = null;
                    b.board = new BoardHolder(25, 5);
                    for (int i = 0; i < 25; i++) {
                        ActorState ls = b.actors[i];
                        ls.data = null;
                        ls.leftImage = null;
                        ls.rightImage = null;
                        ls.tileImage = null;
                        ls.cursorImage = null;
                        GameUtils.copySlot(new ShortKey(""), ls.name);
                        GameUtils.copySlot(new ShortKey(""), ls.description);
                        ls.slotIndex = -1;
                        ls.active = false;
                        ls.index = -1;
                        b.actors[i].index = i;
                    }
                    GameUtils.copySlot(GameUtils.stringToArray(""), b.title);
                    GameUtils.copySlot(GameUtils.stringToArray(""), b.caption);
                    GameUtils.clearFlags(event.progressFlags);
                    GameUtils.clearFlags(event.flagSet);
                    Buffers cm = GameUtils.getMenu();
                    for (int i = 0; i < 25; i++) {
                        cm.bytes[i] = 0;
                        cm.values[i] = 0;
                    }
                    ViewState2 layout = cm.state;
                    for (int i = 0; i < layout.log.items.size(); i++) {
                        ActorRef row = (ActorRef) layout.log.items.elementAt(i);
                        for (int j = 0; j < row.body.items.size(); j++) {
                            Slot3 slot = (Slot3) row.body.items.elementAt(j);
                            if (slot.owner.getKind() == 1 && slot.y != -1) {
                                GameUtils.removeAt(slot.y, ((ModuloOp) slot.owner).source.grid);
                            }
                            slot.y = -1;
                            slot.state = 0;
                            slot.enabled = true;
                            for (int l = 0; l < slot.cells.length; l++) {
                                slot.cells[l] = 0;
                            }
                        }
                    }
                    GameUtils.refreshLayers(cm.state);
                    GameUtils.refresh(cm);
                    GameUtils.resetCounters(event.frame);
                    dispatch(167);
                    break;
                }

                case -64:
                    GameUtils.applyRecord(3, hud);
                    dispatch(-69);
                    break;

                case -63:
                    dispatch(-69);
                    break;

                case -61: {
                    ButtonPair r = ((MainController) GameUtils.gameData.gameSession).menuModel.buttonPair;
                    GameUtils.saveRecord(0, r);
                    GameUtils.saveRecord(1, r);
                    GameUtils.saveRecord(2, r);
                    GameUtils.saveRecord(3, r);
                    GameUtils.saveRecord(5, r);
                    GameUtils.saveRecord(7, r);
                    GameUtils.saveRecord(8, r);
                    Component o = script.last;
                    if (o != null) {
                        o.onFrame(1);
                    }
                    break;
                }

                case 223:
                    GameUtils.setSoundMode(false);
                    break;

                case 222:
                    GameUtils.setSoundMode(true);
                    break;

                case 221:
                    GameUtils.linkNode2(GameUtils.createScene(221, this), this);
                    break;

                default:
                    handled = false;
            }
        }

        if (!handled) {
            handled = true;
            switch (code) {
                case -38: {
                    ShortKey s = GameUtils.getShortKey(GameUtils.loadRecord(-2143190939), 4);
                    StatusPanel battle = ((MainController) GameUtils.gameData.gameSession).menuModel.statusPanel;
                    MultiBox k = new MultiBox(s, 2, new int[]{0, 1}, new int[]{-65, 167}, (byte) 1);
                    GameUtils.enqueueRing(k, battle.info);
                    GameUtils.addListener((EventAdapter) battle);
                    battle.onSelect(0, 0);
                    break;
                }

                case -21: {
                    ShortKey s = GameUtils.getShortKey(GameUtils.loadRecord(-2143190939), 2);
                    StatusPanel battle = ((MainController) GameUtils.gameData.gameSession).menuModel.statusPanel;
                    MultiBox k = new MultiBox(s, 2, new int[]{0, 1}, new int[]{-57, 167}, (byte) 1);
                    GameUtils.enqueueRing(k, battle.info);
                    GameUtils.addListener((EventAdapter) battle);
                    battle.onSelect(0, 0);
                    break;
                }

                case -35: {
                    ShortKey s = GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 182);
                    TileState n = new TileState();
                    n.tile = s;
                    n.height = 1;
                    n.locked = true;
                    n.index = 167;
                    GameUtils.createScreen(n);
                    break;
                }

                case -26: {
                    ShortKey s = GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 180);
                    TileState n = new TileState();
                    n.tile = s;
                    n.height = 1;
                    n.locked = true;
                    n.index = 167;
                    GameUtils.createScreen(n);
                    break;
                }

                case -32:
                case -31: {
                    ShortKey s = GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 181);
                    TileState n = new TileState();
                    n.tile = s;
                    n.cost = 2;
                    n.path = new int[]{0, 1};
                    n.neighbors = new int[]{code == -32 ? -34 : -33, 167};
                    n.height = 1;
                    n.visited = true;
                    GameUtils.createScreen(n);
                    break;

                }

                case 167: {
                    StatusPanel s = ((MainController) GameUtils.gameData.gameSession).menuModel.statusPanel;
                    if (s.panel == null) {
                        if (GameUtils.hasCount(s)) {
                            GameUtils.releaseInfo(GameUtils.dequeueRing(s.info));
                            if (!GameUtils.hasCount(s)) {
                                GameUtils.removeListener((EventAdapter) s);
                            }
                        }
                    } else {
                        AbstractActor info = s.panel;
                        if (info.state < 5) {
                            Marker ac = info.primaryMarker;
                            if (ac != null) {
                                GameUtils.setRecordTag(0, ac);
                                GameUtils.setActive(false, ac.cursor);
                                GameUtils.setVisible(false, (Widget2) ac.cursor);
                            }

                            ac = info.secondaryMarker;
                            if (ac != null) {
                                GameUtils.setRecordTag(0, ac);
                                GameUtils.setActive(false, ac.cursor);
                                GameUtils.setVisible(false, (Widget2) ac.cursor);
                            }

                            if (info.state >= 2) {
                                GameUtils.updateScene(info);
                            } else {
                                GameUtils.dispatchEvent(null, 0x22, info.messageId, ((MainController) GameUtils.gameData.gameSession).owner);
                            }
                        } else {
                            GameUtils.releaseInfo(GameUtils.dequeueRing(s.info));
                            if (!GameUtils.hasCount(s)) {
                                GameUtils.removeListener((EventAdapter) s);
                            }
                        }
                    }
                    break;
                }

                default:
                    handled = false;

            }

        }

        return handled;
    }

}
