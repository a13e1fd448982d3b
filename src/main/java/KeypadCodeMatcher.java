// Keypad code matcher of the root session (GameModel.cheatCode). Typing its own code (0,1,2,3, set up in
// GameModel) unlocks it; while unlocked, Component.handleEvent matches the digits typed against the codes in
// GameModel.keypadCodes. The counter is its own timer: registered while a code is being typed, it counts the time
// since the last key and, past the threshold, drops what was typed and locks again.
public final class KeypadCodeMatcher extends EventAdapter {

    // longest code plus its digits (ScrollerButton: 3 keys and 5 digits)
    public int[] input = new int[8];

    // the arming code and its length
    public int[] code;
    public int codeLength;

    // keys typed so far (of the arming code, or of a code once unlocked)
    public int position;

    // time since the last key, in ms
    public int idleTime;

    // clock time at which the arming code was completed
    public int unlockTime;

    public boolean enabled;
    public boolean unlocked;

    // the listener that ticks idleTime (the counter itself)
    public EventAdapter timer;

    /**
     * Starts enabled and locked.
     */
    public KeypadCodeMatcher() {
        this.enabled = true;
        this.unlocked = false;
        this.position = 0;
        this.idleTime = 0;
        this.timer = this;
    }

    // counts the idle time; after 3 s without a key the entry starts over, locked
    public final void onTick(int now, int dt) {
        // Example: 60 ticks of 50 ms reach 3000. The matcher then removes its own listener and
        // stops ticking until it is registered again.
        this.idleTime += dt;
        if (this.idleTime >= 3000) {
            this.position = 0;
            this.idleTime = 0;
            this.unlocked = false;
            GameUtils.removeListener(this);
        }
    }
}
