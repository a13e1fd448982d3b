/**
 * Reference to the screen that receives the events of a game element (score keeper, note lanes,
 * sequencer, HUD displays): they call screen.handleEvent(null, event, value).
 */
public final class ScreenRef {
    /**
     * Must be set before any element raises an event through it.
     */
    public Component screen;
}
