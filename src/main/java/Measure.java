/** A tempo change of a song chart. */
public final class Measure extends Event {

    /** Microseconds per quarter note. */
    public int tempo;

    /** Position of the change in MIDI ticks. */
    public int tick;

    public Measure(int tempo, int time, int tick) {
        this.tempo = tempo;
        this.time = time;
        this.initialType = time;
        this.tick = tick;
    }
}
