/** Resources the screen state machine keeps loaded across screens. */
public final class SlotTable {

    /** Shared menu resources (images, main strings, UI skin, sound bank); not kept for gameplay screens. */
    public ResourceSlot[] primary;

    /** Resources kept for every screen, reloaded when the language changes. */
    public ResourceSlot[] secondary;

    /** Language the secondary resources were loaded for. */
    public int count;

    public SlotTable() {
        // Four shared menu slots, and eight that are kept for every screen.
        this.primary = new ResourceSlot[4];
        this.secondary = new ResourceSlot[8];
    }
}
