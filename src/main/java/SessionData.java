/**
 * The screen mode of the session (GameModel.sessionData): 1 while a screen with subState bit 4 is up, 3 for a timed
 * screen (bit 1), 2 otherwise (StateMachine); swapState stores it and remaps the soft keys (13 -> 5 / 14 -> 6).
 */
public final class SessionData {

    /**
     * Holds 0 until StateMachine first stores a mode.
     */
    public int mode;
}
