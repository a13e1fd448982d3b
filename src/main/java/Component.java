/**
 * Runs one menu screen. loadResources takes a resource slot and the scene that owns it, and
 * loadContent then reads sprite group 0 from that scene. bindContent ties the scene's checkbox
 * items 1 and 2 to the primary and secondary soft-key markers and attaches the content under the
 * root. handleEvent routes widget events: key events pass through the shared keypad-code matcher
 * before the overridable key hooks and the soft-key fallback, event 33 opens a status popup and
 * event 34 commits. commit applies the pending marker values and flags once, then dispatches a
 * command through the menu controller, and dispose undoes the loading steps.
 */
public class Component extends Listener {

    /**
     * commit applies this to the primary marker's item as both its active and its visible state,
     * then resets it to false.
     */
    public boolean primaryFlag;

    public boolean secondaryFlag;

    /**
     * commit writes this as the secondary marker's record tag, then zeroes it.
     */
    public int secondaryValue;

    /**
     * handleEvent opens the status popup for event 33 only when this is 5.
     */
    public int mode;

    /**
     * Created by the constructor. bindContent binds its item to checkbox item 2 of the scene, and
     * dispose clears the item.
     */
    public SoftKey secondaryMarker;

    /**
     * Created by the constructor. bindContent binds its item to checkbox item 1 of the scene, and
     * dispose clears the item.
     */
    public SoftKey primaryMarker;

    public int primaryValue;

    /**
     * Sprite group 0 of the scene. bindContent attaches it under root, and dispose detaches it and
     * sets it to null.
     */
    public SpriteGroup content;

    public RootContainer root;

    public Component previous;

    /**
     * The owner of the resource slot, set by loadResources. dispose releases the slot only while
     * this is non-null.
     */
    public Record scene;

    public ResourceSlot resource;

    public int screenId;

    public int resourceId;

    public int subState;

    public void createRoot() {
        this.root = new RootContainer();
    }

    public boolean acceptsInput() {
        return true;
    }

    public void attachRoot() {
        // commit calls this before it dispatches, so the root sits right after the game session
        // widget whenever a command runs.
        GameUtils.insertAfter((Widget2) this.root, GameUtils.gameData.gameSession);
    }

    public void loadContent() {
        // scene is dereferenced on the next line, so loadResources must have run first.
        this.content = GameUtils.getSpriteGroup(this.scene, 0);
        this.scene.cursor = 3;
    }

    public boolean isInteractive() {
        return true;
    }

    public boolean canAdvance(int step) {
        return true;
    }

    public void onFrame(int frame) {
    }

    public void update(int time, int dt) {
    }

    /**
     * Applies the pending values and flags to whichever markers have a bound item, then resets
     * them. Example: with primaryFlag true and primaryValue 4, the primary item is tagged 4 and
     * made active and visible. A second commit with nothing new set then tags both items 0 and
     * hides them.
     */
    public void commit(int command) {
        // A marker without an item (before bindContent or after dispose) is skipped, but the
        // resets below still run.
        if (this.primaryMarker != null && this.primaryMarker.item != null) {
            GameUtils.setRecordTag(this.primaryValue, this.primaryMarker);
            GameUtils.setActive(this.primaryFlag, this.primaryMarker.item);
            GameUtils.setVisible(this.primaryFlag, (Widget2) this.primaryMarker.item);
        }
        if (this.secondaryMarker != null && this.secondaryMarker.item != null) {
            GameUtils.setRecordTag(this.secondaryValue, this.secondaryMarker);
            GameUtils.setActive(this.secondaryFlag, this.secondaryMarker.item);
            GameUtils.setVisible(this.secondaryFlag, (Widget2) this.secondaryMarker.item);
        }
        // Resetting here means each pending value and flag is applied by only one commit.
        this.primaryValue = 0;
        this.secondaryValue = 0;
        this.primaryFlag = false;
        this.secondaryFlag = false;
        attachRoot();
        dispatchCommand(command);
    }

    /**
     * The key hooks return false when they do not consume the key, so handleEvent falls back to
     * the soft-key handling for values 5 and 6.
     */
    public boolean onKeyPressed(int key) {
        return false;
    }

    public boolean onKeyReleased(int key) {
        return false;
    }

    public boolean onKeyRepeated(int key) {
        return false;
    }

    public void loadResources() {
        this.resource = GameUtils.acquireState(this.resourceId);
        this.scene = this.resource.owner;
    }

    /**
     * Acts only when a popup exists and its state is 5 or higher.
     */
    public void closeStatusPopup() {
        Dialog popup = ((MainController) GameUtils.gameData.gameSession).menuModel.statusPanel.current;
        if (popup != null && popup.state >= 5) {
            GameUtils.updateScene(popup);
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Returns true when the event is handled. Event -128 and the key events -121, -120 and -119
     * are described at their cases.
     */
    public boolean handleEvent(Widget2 widget, int event, int value) {
        // These five events go to updateWidget first and then still go through the switch, where
        // -128 and -125 have their own handling.
        if (event == -127 || event == -126 || event == -128 || event == -125 || event == -122) {
            GameUtils.updateWidget(widget, event, value);
        }
        switch (event) {
            // A -110 event on a text input, or a -128 event on a checkbox in state 14 to 17 whose
            // root is a text input, tags the secondary marker with 2. The event is never reported
            // as consumed.
            case -128:
            case -110:
                if (widget != null) {
                    T9TextInput item = null;
                    if (event == -110) {
                        // The cast is unchecked, so a -110 event must carry a T9TextInput or a
                        // ClassCastException is thrown.
                        item = (T9TextInput) widget;
                    } else if (event == -128 && widget instanceof CheckBoxItem) {
                        CheckBoxItem element = (CheckBoxItem) widget;
                        switch (element.state) {
                            case 14:
                            case 15:
                            case 16:
                            case 17:
                                if (element.getRoot() instanceof T9TextInput) {
                                    item = (T9TextInput) element.getRoot();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    if (item != null) {
                        GameUtils.setRecordTag(2, this.secondaryMarker);
                    }
                }
                return false;
            case -125: {
                // Event -125 must carry a CheckBoxItem. Its command is dispatched only when value
                // is 0, and otherwise the event is not consumed.
                CheckBoxItem element = (CheckBoxItem) widget;
                boolean result = false;
                if (value == 0) {
                    result = dispatchCommand(element.command);
                }
                return result;
            }
            case -121:
            case -120:
            case -119: {
                // -121 is a release, -120 a press and -119 a repeat. Repeats skip the code matcher
                // entirely.
                boolean released = event == -121;
                boolean consumed = false;
                if (event != -119) {
                    KeypadCodeMatcher counter = ((MainController) GameUtils.gameData.gameSession).menuModel.cheatCode;
                    boolean codeHandled = false;
                    // The matcher sees only presses, and only while it is enabled.
                    if (counter.enabled && !released) {
                        // Once unlocked, digit keys build up a sequence that is matched against
                        // the registered codes, and every press counts as handled even when
                        // nothing matches. While still locked, each press must equal the next
                        // entry of counter.code.
                        if (counter.unlocked) {
                            counter.idleTime = 0;
                            boolean noPartialMatch = true;
                            matching:
                            {
                                // Only values 17 to 26 are recorded. Any other key leaves
                                // noPartialMatch true, so the input is reset below.
                                if (value >= 17 && value <= 26) {
                                    counter.input[counter.position++] = value;
                                    KeypadCode[] sequences = ((MainController) GameUtils.gameData.gameSession).menuModel.keypadCodes;
                                    // Scans all 34 slots and skips empty ones. The first slot that
                                    // fully matches wins, because the labelled break ends the
                                    // scan.
                                    for (int slot = 0; slot < 34; slot++) {
                                        KeypadCode sequence = sequences[slot];
                                        if (sequence != null) {
                                            int[] input = counter.input;
                                            int entered = counter.position;
                                            int[] keys = sequence.keys;
                                            int keyCount = sequence.keyCount;
                                            int digitCount = sequence.digitCount;
                                            // Compares only as many keys as have been entered,
                                            // capped at the code's keyCount.
                                            int compared = keyCount;
                                            if (entered < keyCount) {
                                                compared = entered;
                                            }
                                            // 0: mismatch, 1: matches so far, 2: complete including its digits
                                            int match;
                                            int k = 0;
                                            while (true) {
                                                if (k >= compared) {
                                                    // A full match needs every key matched and all
                                                    // trailing digits typed. Example: with keyCount 3
                                                    // and digitCount 2, three matching entries give 1,
                                                    // and the fifth entry gives 2.
                                                    if (entered == keyCount + digitCount) {
                                                        match = 2;
                                                    } else {
                                                        match = 1;
                                                    }
                                                    break;
                                                }
                                                if (input[k] != keys[k]) {
                                                    match = 0;
                                                    break;
                                                }
                                                k++;
                                            }
                                            // On a full match, all sounds are stopped and track 3
                                            // is turned off. press then receives 0, or the number
                                            // formed from the trailing digits, and the input is
                                            // reset.
                                            if (match == 2) {
                                                if (sequence.digitCount == 0) {
                                                    SoundPlayer sound = ((MainController) GameUtils.gameData.gameSession).menuModel.soundPlayer;
                                                    GameUtils.stopAll(sound);
                                                    GameUtils.setTrackActive(3, false, sound);
                                                    sequence.press(0);
                                                } else {
                                                    SoundPlayer sound = ((MainController) GameUtils.gameData.gameSession).menuModel.soundPlayer;
                                                    GameUtils.stopAll(sound);
                                                    GameUtils.setTrackActive(3, false, sound);
                                                    int number = 0;
                                                    // the trailing keys are read as a decimal number
                                                    for (int d = sequence.digitCount - 1; d >= 0; d--) {
                                                        int shifted = number * 10;
                                                        int key = counter.input[counter.position - 1 - d];
                                                        int digit;
                                                        if (key >= 17 && key <= 26) {
                                                            digit = key - 17;
                                                        } else {
                                                            digit = -1;
                                                        }
                                                        number = shifted + digit;
                                                    }
                                                    sequence.press(number);
                                                }
                                                GameUtils.resetInput(counter);
                                                // Leaving the block here skips the reset below,
                                                // since the input was already reset above.
                                                break matching;
                                            }
                                            if (match == 1) {
                                                noPartialMatch = false;
                                            }
                                        }
                                    }
                                }
                                // When no code still matches the prefix, the entry is cleared so a
                                // new sequence can start.
                                if (noPartialMatch) {
                                    GameUtils.resetInput(counter);
                                }
                            }
                            codeHandled = true;
                        } else if (counter.code != null && value == counter.code[counter.position++]) {
                            counter.idleTime = 0;
                            GameUtils.addListener(counter.timer);
                            // After all codeLength keys match, the unlock time is read from the
                            // menu clock and position restarts at 0 for code entry.
                            if (counter.position == counter.codeLength) {
                                counter.unlockTime = GameUtils.readClock(0, ((MainController) GameUtils.gameData.gameSession).menuModel.clock);
                                counter.unlocked = true;
                                counter.position = 0;
                                counter.idleTime = 0;
                                counter.position = 0;
                            }
                        } else {
                            counter.position = 0;
                            GameUtils.removeListener(counter.timer);
                        }
                    }
                    consumed = codeHandled;
                }
                // The hooks see only the keys the matcher did not consume.
                if (!consumed) {
                    if (released) {
                        consumed = onKeyReleased(value);
                    } else if (event == -119) {
                        consumed = onKeyRepeated(value);
                    } else {
                        consumed = onKeyPressed(value);
                    }
                }
                if (!consumed) {
                    // Value 6 drives the secondary marker and value 5 the primary one: true on
                    // press, false on release. Either key counts as handled.
                    if (value == 6) {
                        GameUtils.updateTimerIfActive(!released, this.secondaryMarker);
                        return true;
                    }
                    if (value == 5) {
                        GameUtils.updateTimerIfActive(!released, this.primaryMarker);
                        return true;
                    }
                }
                return consumed;
            }
            case 33:
                if (this.mode == 5) {
                    // Builds a popup from the queue and hands it this component and both markers.
                    // The status panel stops listening once hasCount is false.
                    StatusPanel statusPanel = ((MainController) GameUtils.gameData.gameSession).menuModel.statusPanel;
                    statusPanel.current = GameUtils.createPopup(statusPanel.queue);
                    if (!GameUtils.hasCount(statusPanel)) {
                        GameUtils.removeListener((EventAdapter) statusPanel);
                    }
                    statusPanel.current.owner = this;
                    statusPanel.current.primaryMarker = this.primaryMarker;
                    statusPanel.current.secondaryMarker = this.secondaryMarker;
                    statusPanel.current.show();
                    return true;
                }
                return false;
            case 34:
                // Event 34 commits, using its value as the command.
                commit(value);
                return true;
            default:
                return false;
        }
    }

    public void bindContent() {
        // Does nothing unless loadContent produced content. commit then uses the two bound items.
        if (this.content != null) {
            this.primaryMarker.item = GameUtils.getCheckBoxItem(this.scene, 1);
            this.secondaryMarker.item = GameUtils.getCheckBoxItem(this.scene, 2);
            GameUtils.attachNode((SpriteGroup) this.root, (Widget2) this.content);
        }
    }

    public void dispose() {
        // Tears down in roughly the reverse order of loading. The popup canvas is released first,
        // and the marker items are unbound so that a later commit skips them.
        if (((MainController) GameUtils.gameData.gameSession).menuModel.statusPanel.current != null) {
            StatusPanel statusPanel = ((MainController) GameUtils.gameData.gameSession).menuModel.statusPanel;
            if (statusPanel.current != null) {
                GameUtils.releaseCanvas(statusPanel);
            }
        }
        this.primaryMarker.item = null;
        this.secondaryMarker.item = null;
        if (this.root != null) {
            GameUtils.removeListener((EventAdapter) this.root);
        }
        if (this.content != null) {
            GameUtils.attachNode((SpriteGroup) null, (Widget2) this.content);
            this.content = null;
        }
        if (this.scene != null) {
            // After this, isResourceLoaded returns false until loadResources runs again.
            GameUtils.releaseSlot(this.resource);
            this.resource = null;
            this.scene = null;
        }
    }

    public boolean isResourceLoaded() {
        // False before loadResources and after dispose. Otherwise GameUtils.isLoaded decides.
        return this.resource != null && GameUtils.isLoaded(this.resource);
    }

    public Component(int screenId, int resourceId) {
        this.resourceId = resourceId;
        this.screenId = screenId;
        this.mode = 0;
        this.subState = 0;
        this.primaryValue = 0;
        this.secondaryValue = 0;
        // Both markers are created here, because bindContent and dispose dereference them without
        // a null check.
        this.primaryMarker = new SoftKey();
        this.secondaryMarker = new SoftKey();
    }

    public boolean dispatchCommand(int command) {
        // Returns the controller's result. commit ignores it, while the -125 case returns it as
        // the event result.
        return ((MainController) GameUtils.gameData.gameSession).menuModel.controller.dispatch(command);
    }
}
