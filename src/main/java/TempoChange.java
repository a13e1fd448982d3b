/** A tempo change of a song chart. */
public final class TempoChange extends Event {

    /** Microseconds per quarter note. */
    public int tempo;

    /** Position of the change in MIDI ticks. */
    public int tick;

    /** Beats per minute in 16.16, the beat grid (getTempoAt; arrangeLayout doubles it for slow charts). */
    public int bpm;

    public TempoChange(int tempo, int time, int tick) {
        this.tempo = tempo;
        this.time = time;
        this.initialTime = time;
        this.tick = tick;
        // This is computed as a long because 60000000 << 16 overflows int. Tempo 500000 gives 120
        // << 16 = 7864320, and a zero tempo throws.
        this.bpm = (int) ((60000000L << 16) / tempo);
    }
}
