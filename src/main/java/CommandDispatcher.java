/**
 * Maps integer command codes to scene, save, sound and dialog actions on the shared game session,
 * and reports whether any handler took the code. dispatch tries four stages in order: code -62
 * alone, then scene commands whose default pushes any scene createScene can build, then save and
 * settings commands, then dialog commands. Each stage runs only when every stage before it
 * declined. Many cases call dispatch again with another code, so one code's full effect can span
 * several passes. Scenes are added to context's model with pushNode or passed with this dispatcher
 * to pushScene, often after flushAll clears context.
 */
public class CommandDispatcher {

    /**
     * Gets linked to the context component after scene lists are built; its last screen receives
     * the frame signal in -61.
     */
    public StateMachine script;

    /**
     * Supplies the component that getComponent and flushAll act on, and the model that pushNode
     * fills.
     */
    public ModelHolder context;

    /**
     * Returns false only when all three switches decline, and in the first switch that needs
     * createScene to return null. Because that default catches any code createScene can build, a
     * code listed in the second or third switch reaches it only when createScene yields null for
     * that code.
     */
    public boolean dispatch(int code) {
        boolean handled = true;
        // -62 pauses the context's component if there is one, and chains into -68 when this
        // dispatcher's record id is 72 or 73. handled stays true, so the later stages are skipped.
        if (code == -62) {
            Component first = GameUtils.getComponent(context);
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
        // handled is still true here only for -62. The nested -68 call has already cleared slots
        // and reset media, and stopAll is applied after it.
        if (handled) {
            SoundPlayer player = ((MainController) GameUtils.gameData.gameSession).menuModel.soundPlayer;
            GameUtils.clearSlots(player);
            GameUtils.resetMediaState(player);
            GameUtils.stopAll(((MainController) GameUtils.gameData.gameSession).menuModel.soundPlayer);
        }

        if (!handled) {
            handled = true;
            switch (code) {
                case -136: {
                    KeypadCode[] scrollers = ((MainController) GameUtils.gameData.gameSession).menuModel.keypadCodes;
                    // -136 releases keypad codes 4 and 20, so the array must hold at least 21
                    // entries.
                    scrollers[4].release();
                    scrollers[20].release();
                    break;
                }

                case -70: {
                    // zero-terminated list of entries to add to the model
                    int[] codes = new int[]{-14, 145, -13, -4, -3, -2, -7, 0};
                    // The loop stops at the 0 sentinel, which must stay the last entry. Codes that
                    // createScene cannot build are skipped.
                    for (int i = 0; codes[i] != 0; i++) {
                        Component scene = GameUtils.createScene(codes[i], this);
                        if (scene != null) {
                            Config config = GameUtils.getCache();
                            // Screen 13 is kept only when chosenLanguage is 2 and getLanguage also
                            // returns 2. With chosenLanguage 2 and getLanguage 1, mode becomes 1
                            // and the scene is skipped. With chosenLanguage 0, mode is 0 and it is
                            // skipped as well.
                            if (scene.screenId == 13) {
                                short mode = config.chosenLanguage;
                                if (mode == 2) {
                                    mode = GameUtils.getLanguage();
                                }
                                if (mode != 2 || config.chosenLanguage != 2) {
                                    continue;
                                }
                            }
                            // Screen 74 is added only while numberParams is not calibrated. Every
                            // other built screen is added.
                            if (scene.screenId != 74 || !((MainController) GameUtils.gameData.gameSession).menuModel.numberParams.calibrated) {
                                GameUtils.pushNode(scene, context.model);
                            }
                        }
                    }
                    // Runs once, after all entries are in the model.
                    GameUtils.attachLink(GameUtils.getComponent(context), script);
                    break;
                }

                case -69: {
                    GameUtils.flushAll(0, context);
                    // -69 clears context, then picks scene 0x80 when the current stage's
                    // instrument is 3 and 0x7f otherwise.
                    Stage stage = GameUtils.currentSlotSet(GameUtils.getMenu());
                    if (stage.instrument == 3) {
                        GameUtils.pushScene(GameUtils.createScene(0x80, this), this);
                    } else {
                        GameUtils.pushScene(GameUtils.createScene(0x7f, this), this);
                    }
                    // onEnter runs only when the stage count is exactly 1. Case 172 calls it
                    // without this check.
                    if (stage.count() == 1) {
                        stage.onEnter();
                    }
                    break;
                }

                case -66: {
                    Component first = GameUtils.getComponent(context);
                    // A missing component is ignored rather than linked.
                    if (first != null) {
                        GameUtils.attachLink(first, script);
                    }
                    break;
                }

                case -71:
                    GameUtils.processNext(this);
                    break;

                case -58:
                    // -58 sets slot 1 before processNext, while -71 calls processNext alone.
                    GameUtils.setSlot(1, this);
                    GameUtils.processNext(this);
                    break;

                case -52:
                    GameUtils.flushAll(0, context);
                    break;

                case -34:        case -33: {
                    CharState menu = GameUtils.getScreen();
                    ShortKey hk = new ShortKey(menu.value);
                    // -34 and -33 share this path. Only -34 copies menu.slot into the key, so -33
                    // works from menu.value alone.
                    if (code == -34) {
                        GameUtils.copySlot(menu.slot, hk);
                    }
                    GameUtils.resetInput();
                    boolean success = false;
                    // A zero first element skips the launch and leaves success false.
                    if (hk.bits[0] != 0) {
                        String url = GameUtils.toText(hk, 0, GameUtils.lengthOf(hk.bits));
                        rockband app = GameUtils.app;
                        ShortKey p = GameUtils.getAppProperty(GameUtils.stringToArray("Browser-Launch-Enabled"));
                        String enabled = GameUtils.toText(p, 0, GameUtils.lengthOf(p.bits));
                        // The launch proceeds only when the app property reads exactly "1". A null
                        // property or any other text falls through.
                        if (enabled != null && enabled.equals("1")) {
                            // Any Throwable from setting the fields or from exitApp is caught and
                            // leaves success false.
                            try {
                                app.requestPlatform = true;
                                app.platformUrl = url;
                                GameUtils.exitApp(app);
                                success = true;
                            } catch (Throwable t) {
                            }
                        }
                    }
                    // Each failed path falls back to command -35: an empty key, a disabled
                    // property or a caught Throwable.
                    if (!success) {
                        dispatch(-35);
                    }
                    break;
                }

                case 161:
                    GameUtils.flushAll(0, context);
                    GameUtils.pushScene(GameUtils.createScene(0xa2, this), this);
                    break;

                case 159:
                    GameUtils.flushAll(0, context);
                    GameUtils.pushScene(GameUtils.createScene(0xa0, this), this);
                    break;

                case 173:
                    // In 173, 174, 172 and 171, the earlier scenes go to context.model through
                    // pushNode, and only the last scene goes through pushScene.
                    GameUtils.clearLabels(GameUtils.getLabelTable());
                    GameUtils.flushAll(0, context);
                    GameUtils.pushNode(GameUtils.createScene(-14, this), context.model);
                    GameUtils.pushScene(GameUtils.createScene(0x85, this), this);
                    break;

                case 174:
                    GameUtils.flushAll(0, context);
                    GameUtils.pushNode(GameUtils.createScene(-14, this), context.model);
                    GameUtils.pushNode(GameUtils.createScene(0x89, this), context.model);
                    GameUtils.pushNode(GameUtils.createScene(136, this), context.model);
                    GameUtils.pushScene(GameUtils.createScene(135, this), this);
                    break;

                case 155: {
                    ScreenStack model = context.model;
                    Component child = model.tail;
                    boolean found = false;
                    int index;
                    // Walks backward from the model's tail through previous links for at most
                    // count components, looking for screen 39. When count is 0 the loop does not
                    // run, index becomes -1, and the code chains to -67. A match chains to -68.
                    for (index = 0; index < model.count; index++) {
                        if (child.screenId == 39) {
                            found = true;
                            break;
                        }
                        child = child.previous;
                    }
                    if (!found) {
                        index = -1;
                    }

                    boolean onStack = index != -1;

                    if (!onStack) {
                        dispatch(-67);
                    } else {
                        dispatch(-68);
                    }
                    break;
                }

                case 154:
                    GameUtils.flushAll(0, context);
                    GameUtils.pushScene(GameUtils.createScene(0x91, this), this);
                    break;

                case 157:
                    GameUtils.flushAll(0, context);
                    GameUtils.pushScene(GameUtils.createScene(0x9e, this), this);
                    break;

                case 172: {
                    // 172 calls onEnter on the current stage before pushing its scenes.
                    GameUtils.flushAll(0, context);
                    Buffers menu = GameUtils.getMenu();
                    Stage stage = GameUtils.currentSlotSet(menu);
                    stage.onEnter();

                    GameUtils.pushNode(GameUtils.createScene(-14, this), context.model);
                    GameUtils.pushNode(GameUtils.createScene(0x85, this), context.model);
                    GameUtils.pushNode(GameUtils.createScene(136, this), context.model);
                    GameUtils.pushScene(GameUtils.createScene(0x87, this), this);
                    break;
                }

                case -68: {
                    // -68 clears sound slots and resets media before flushing context. -67 below
                    // does the same and also clears labels, refreshes the menu, releases the
                    // catalogue resource and sets slot 1.
                    SoundPlayer player = ((MainController) GameUtils.gameData.gameSession).menuModel.soundPlayer;
                    GameUtils.clearSlots(player);
                    GameUtils.resetMediaState(player);
                    GameUtils.flushAll(0, context);
                    GameUtils.pushScene(GameUtils.createScene(0xffffffee, this), this);
                    break;
                }

                case -67: {
                    SoundPlayer player = ((MainController) GameUtils.gameData.gameSession).menuModel.soundPlayer;
                    GameUtils.clearSlots(player);
                    GameUtils.resetMediaState(player);
                    GameUtils.clearLabels(GameUtils.getLabelTable());
                    GameUtils.refresh(GameUtils.getMenu());
                    SongCatalog catalogue = GameUtils.getLabelTable();
                    // The resource is set to null after release, so this check and the one in -57
                    // find nothing more to release.
                    if (catalogue.resource != null) {
                        GameUtils.releaseSlot(catalogue.resource);
                        catalogue.resource = null;
                    }
                    GameUtils.setSlot(1, this);

                    GameUtils.flushAll(0, context);
                    GameUtils.pushScene(GameUtils.createScene(0xfffffff2, this), this);
                    break;
                }

                case 171:
                    GameUtils.clearLabels(GameUtils.getLabelTable());
                    GameUtils.flushAll(0, context);
                    GameUtils.pushNode(GameUtils.createScene(-14, this), context.model);
                    GameUtils.pushScene(GameUtils.createScene(0x89, this), this);
                    break;

                default: {
                    // A code with no case becomes a scene if createScene can build one. A null
                    // result marks the code unhandled and passes it on to the next stage.
                    Component item = GameUtils.createScene(code, this);
                    if (item != null) {
                        GameUtils.pushScene(item, this);
                        break;
                    }
                    handled = false;
                }
            }
        }

        if (!handled) {
            MainController main = (MainController) GameUtils.gameData.gameSession;
            // main and saveData are read once for the whole second stage.
            SaveData saveData = ((MainController) GameUtils.gameData.gameSession).menuModel.saveData;
            handled = true;
            switch (code) {
                case 126: {
                    Buffers menu = GameUtils.getMenu();
                    // 126 and 124 store their mapped opcode as the selected slot, then chain into
                    // 0x85, which is 133. No case lists 133, so only the first stage's createScene
                    // default can handle it.
                    int mapped = GameUtils.mapOpcode(code);
                    menu.slots.selected = mapped;
                    dispatch(0x85);
                    break;
                }

                case 124: {
                    Buffers menu = GameUtils.getMenu();
                    int mapped = GameUtils.mapOpcode(code);
                    menu.slots.selected = mapped;
                    dispatch(0x85);
                    break;
                }

                // 125, 217 and 215 only redirect, to 0x89 (137), 0xd5 (213) and 0xd6 (214).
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
                    // Codes 1 to 25 set a zero-based song index: 1 selects 0 and 25 selects 24.
                    // This matches the 25 songs that -65 clears. Then 136 is dispatched.
                    GameUtils.currentSlotSet(GameUtils.getMenu()).songIndex = code - 1;
                    dispatch(136);
                    break;

                // -57 releases the catalogue resource, reinserts and opens the main controller,
                // sends event -115 to the session handler, and exits the app.
                case -57: {
                    SongCatalog catalogue = GameUtils.getLabelTable();
                    if (catalogue.resource != null) {
                        GameUtils.releaseSlot(catalogue.resource);
                        catalogue.resource = null;
                    }
                    GameUtils.insertAfter((Widget2) main, GameUtils.gameData.gameSession);
                    main.onOpen();
                    GameSession session = GameUtils.gameData.gameSession;
                    if (!session.locked) {
                        Widget2 handler = session.handler;
                        if (handler != null) {
                            GameUtils.dispatchEvent(handler, -115, -1, handler);
                        }
                        // Setting locked after the event keeps a later -57 from sending it again.
                        session.locked = true;
                    }
                    GameUtils.exitApp(GameUtils.app);
                    break;
                }

                case -65: {
                    // -65 resets store 0 of the save data, the number parameters, all 25 songs,
                    // the catalogue texts, both flag sets, each song's stars and points, and every
                    // gig in the tour. It then dispatches 167.
                    GameModel menuModel = main.menuModel;
                    GameUtils.clearSaveBlocks(menuModel.saveData.stores[0]);
                    NumberParams params = menuModel.numberParams;
                    params.enabled = true;
                    params.hintsShown = 0;
                    GameUtils.setSoundMode(true);
                    params.calibrated = false;
                    params.latency = 0;
                    params.avOffset = -150;
                    SongCatalog catalogue = GameUtils.getLabelTable();
                    catalogue.board = null;
                    catalogue.board = new BoardHolder(25, 5);
                    for (int i = 0; i < 25; i++) {
                        Song song = catalogue.actors[i];
                        song.data = null;
                        song.leftImage = null;
                        song.rightImage = null;
                        song.tileImage = null;
                        song.cursorImage = null;
                        GameUtils.copySlot(new ShortKey(""), song.name);
                        GameUtils.copySlot(new ShortKey(""), song.description);
                        song.slotIndex = -1;
                        song.active = false;
                        song.index = -1;
                        // Each song ends with its array position as index; for example,
                        // actors[3].index is 3.
                        catalogue.actors[i].index = i;
                    }
                    GameUtils.copySlot(GameUtils.stringToArray(""), catalogue.title);
                    GameUtils.copySlot(GameUtils.stringToArray(""), catalogue.caption);
                    GameUtils.clearFlags(menuModel.progressFlags);
                    GameUtils.clearFlags(menuModel.flagSet);
                    Buffers menu = GameUtils.getMenu();
                    for (int i = 0; i < 25; i++) {
                        menu.songStars[i] = 0;
                        menu.songPoints[i] = 0;
                    }
                    Tour tour = menu.tour;
                    for (int i = 0; i < tour.log.items.size(); i++) {
                        Tier tier = (Tier) tour.log.items.elementAt(i);
                        for (int j = 0; j < tier.gigs.items.size(); j++) {
                            Gig gig = (Gig) tier.gigs.items.elementAt(j);
                            // For a gig whose owner has kind 1 and that has a song assigned, the
                            // entry is removed from the owner's grid before songIndex is reset,
                            // because the removal needs the old index.
                            if (gig.owner.getKind() == 1 && gig.songIndex != -1) {
                                GameUtils.removeAt(gig.songIndex, ((ModuloOp) gig.owner).source.grid);
                            }
                            gig.songIndex = -1;
                            gig.stars = 0;
                            gig.enabled = true;
                            for (int l = 0; l < gig.bestScores.length; l++) {
                                gig.bestScores[l] = 0;
                            }
                        }
                    }
                    // Layers, menu and frame counters are refreshed only after all tour data is
                    // reset.
                    GameUtils.refreshLayers(menu.tour);
                    GameUtils.refresh(menu);
                    GameUtils.resetCounters(menuModel.frame);
                    dispatch(167);
                    break;
                }

                case -64:
                    // -64 applies record 3 and then takes the same path as -63, chaining into -69.
                    GameUtils.applyRecord(3, saveData);
                    dispatch(-69);
                    break;

                case -63:
                    dispatch(-69);
                    break;

                case -61: {
                    // -61 saves records 0, 1, 2, 3, 5, 7 and 8, then sends frame 1 to script's
                    // last screen if there is one.
                    GameUtils.saveRecord(0, saveData);
                    GameUtils.saveRecord(1, saveData);
                    GameUtils.saveRecord(2, saveData);
                    GameUtils.saveRecord(3, saveData);
                    GameUtils.saveRecord(5, saveData);
                    GameUtils.saveRecord(7, saveData);
                    GameUtils.saveRecord(8, saveData);
                    Component screen = script.last;
                    if (screen != null) {
                        screen.onFrame(1);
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
                    GameUtils.pushScene(GameUtils.createScene(221, this), this);
                    break;

                default:
                    handled = false;
            }
        }

        if (!handled) {
            handled = true;
            switch (code) {
                case -38: {
                    ShortKey text = GameUtils.getShortKey(GameUtils.loadRecord(-2143190939), 4);
                    StatusPanel statusPanel = ((MainController) GameUtils.gameData.gameSession).menuModel.statusPanel;
                    // -38 queues a two-option choice dialog from text entry 4 whose options map to
                    // commands -65 and 167. -21 below builds the same dialog from entry 2, with
                    // -57 in place of -65.
                    ChoiceDialog dialog = new ChoiceDialog(text, 2, new int[]{0, 1}, new int[]{-65, 167}, (byte) 1);
                    // The dialog goes onto the status panel's ring before the panel is added as a
                    // listener and ticked once with (0, 0). 167 removes that listener once the
                    // queue is empty.
                    GameUtils.enqueueRing(dialog, statusPanel.queue);
                    GameUtils.addListener((EventAdapter) statusPanel);
                    statusPanel.onTick(0, 0);
                    break;
                }

                case -21: {
                    ShortKey text = GameUtils.getShortKey(GameUtils.loadRecord(-2143190939), 2);
                    StatusPanel statusPanel = ((MainController) GameUtils.gameData.gameSession).menuModel.statusPanel;
                    ChoiceDialog dialog = new ChoiceDialog(text, 2, new int[]{0, 1}, new int[]{-57, 167}, (byte) 1);
                    GameUtils.enqueueRing(dialog, statusPanel.queue);
                    GameUtils.addListener((EventAdapter) statusPanel);
                    statusPanel.onTick(0, 0);
                    break;
                }

                case -35: {
                    // -35 and -26 build a locked single-option dialog from text entries 182 and
                    // 180, with 167 as the primary command.
                    ShortKey s = GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 182);
                    DialogRequest n = new DialogRequest();
                    n.text = s;
                    n.primaryIcon = 1;
                    n.locked = true;
                    n.primaryCommand = 167;
                    GameUtils.createScreen(n);
                    break;
                }

                case -26: {
                    ShortKey s = GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 180);
                    DialogRequest n = new DialogRequest();
                    n.text = s;
                    n.primaryIcon = 1;
                    n.locked = true;
                    n.primaryCommand = 167;
                    GameUtils.createScreen(n);
                    break;
                }

                case -32:
                case -31: {
                    ShortKey s = GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 181);
                    DialogRequest n = new DialogRequest();
                    n.text = s;
                    n.optionCount = 2;
                    n.optionLabels = new int[]{0, 1};
                    // -32 and -31 share text entry 181. The first option runs -34 for -32 and -33
                    // for -31, and the second runs 167.
                    n.optionCommands = new int[]{code == -32 ? -34 : -33, 167};
                    n.primaryIcon = 1;
                    n.visited = true;
                    GameUtils.createScreen(n);
                    break;

                }

                case 167: {
                    StatusPanel statusPanel = ((MainController) GameUtils.gameData.gameSession).menuModel.statusPanel;
                    // 167 works through the status panel. With no current dialog, it dequeues and
                    // releases the next queued item, if any.
                    if (statusPanel.current == null) {
                        if (GameUtils.hasCount(statusPanel)) {
                            GameUtils.releaseInfo(GameUtils.dequeueRing(statusPanel.queue));
                            if (!GameUtils.hasCount(statusPanel)) {
                                GameUtils.removeListener((EventAdapter) statusPanel);
                            }
                        }
                    } else {
                        Dialog dialog = statusPanel.current;
                        // State below 5 hides and deactivates both soft-key markers. Then state 2
                        // to 4 updates the scene, and state below 2 sends event 0x22 with the
                        // close command to the controller's owner. State 5 or more dequeues and
                        // releases instead.
                        if (dialog.state < 5) {
                            SoftKey key = dialog.primaryMarker;
                            if (key != null) {
                                GameUtils.setRecordTag(0, key);
                                GameUtils.setActive(false, key.item);
                                GameUtils.setVisible(false, (Widget2) key.item);
                            }

                            key = dialog.secondaryMarker;
                            if (key != null) {
                                GameUtils.setRecordTag(0, key);
                                GameUtils.setActive(false, key.item);
                                GameUtils.setVisible(false, (Widget2) key.item);
                            }

                            if (dialog.state >= 2) {
                                GameUtils.updateScene(dialog);
                            } else {
                                GameUtils.dispatchEvent(null, 0x22, dialog.closeCommand, ((MainController) GameUtils.gameData.gameSession).owner);
                            }
                        } else {
                            GameUtils.releaseInfo(GameUtils.dequeueRing(statusPanel.queue));
                            if (!GameUtils.hasCount(statusPanel)) {
                                GameUtils.removeListener((EventAdapter) statusPanel);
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
