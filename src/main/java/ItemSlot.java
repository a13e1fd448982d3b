/**
 * The notes of the sequencer lanes (instrument 3) as actors, and where the player is.
 */
public final class ItemSlot {
    public ObjectList actors;
    public SpriteGroup group;
    public ScreenRef renderer;
    // actor being played, -1 when none
    public int current;
    // last actor that became current
    public int lastIndex;
    public int base;
    public int division;
    // position of each measure start
    public int[] timings;

    /**
     * -1 marks that nothing has been played yet.
     */
    public ItemSlot() {
        this.division = -1;
        this.lastIndex = -1;
        this.current = -1;
    }
}
