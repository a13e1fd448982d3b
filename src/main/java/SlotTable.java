/** Resources the screen state machine keeps loaded across screens. */
public final class SlotTable {

    /** Shared menu resources (images, main strings, UI skin, sound bank); not kept for gameplay screens. */
    public GameState[] primary;

    /** Resources kept for every screen, reloaded when the language changes. */
    public GameState[] secondary;

    /** Language the secondary resources were loaded for. */
    public int count;

    public SlotTable() {
        this.primary = new GameState[4];
        this.secondary = new GameState[8];
    }
}
