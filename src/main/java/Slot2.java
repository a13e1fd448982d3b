/**
 * Progress of the player through one bonus phrase.
 */
public final class Slot2 {
    public NoteOffEvent event;
    // the phrase is decided (lost, or already reported)
    public boolean done;
    // notes of the phrase hit so far
    public int count;

    public Slot2(NoteOffEvent event) {
        this.event = event;
    }
}
