/**
 * Progress of the player through one bonus phrase.
 */
public final class PhraseProgress {
    public BonusPhrase event;
    // the phrase is decided (lost, or already reported)
    public boolean done;
    // notes of the phrase hit so far
    public int count;

    /**
     * Starts undecided with no notes hit: done is false and count is 0.
     */
    public PhraseProgress(BonusPhrase event) {
        this.event = event;
    }
}
