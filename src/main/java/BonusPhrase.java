/**
 * A bonus phrase of the chart (MIDI note 116): the notes from start (inclusive) to
 * end (exclusive) belong to it.
 */
public final class BonusPhrase {
    public int start;
    public int end;
    // how many notes the phrase holds
    public int count;

    /**
     * count is not set here and starts at 0.
     */
    public BonusPhrase(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
