/**
 * The tour stage (game mode 2): one gig at a time, chosen in the tour list by its tier (levelIndex) and its row in
 * that tier (entryIndex); the song to play is the stage's group.
 */
public final class TourStage extends SinglePlayerStage {

    /**
     * Tier of the chosen gig in the tour list; -1 until a gig is chosen.
     */
    public int levelIndex;

    /**
     * Row of the chosen gig within its tier; -1 until a gig is chosen.
     */
    public int entryIndex;

    /** Id of the chosen gig's item. */
    public int itemId;

    /** The last gig's results showed the reward of a completed gig. */
    public boolean showReward;

    public TourStage() {
        super();
        this.levelIndex = -1;
        this.entryIndex = -1;
        this.itemId = -1;
    }

    /** Command that opens the tour results. */
    public int total() {
        return 157;
    }

    /** The gig's song is not unlocked yet: it is played as a mystery song. */
    public boolean isLocked() {
        // songIndex must be a valid index into the label table's actors.
        return GameUtils.getLabelTable().actors[this.songIndex].locked;
    }

    /** Name of the gig: its song's name, empty while the song is still a mystery. */
    public ShortKey getText() {
        if (isLocked()) {
            // A fresh empty key keeps a mystery song's name hidden.
            return new ShortKey();
        }
        return new ShortKey(GameUtils.getLabelTable().actors[this.songIndex].name);
    }
}
