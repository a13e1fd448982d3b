/**
 * A vibration cue of the chart (MIDI channel 4).
 */
public final class NoteCombo {
    public int time;

    public NoteCombo(int time) {
        this.time = time;
    }
}
