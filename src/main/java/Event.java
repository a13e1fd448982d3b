/** A timed event of a song chart (tempo change, time signature). */
public class Event {

    /** Time of the event in milliseconds from the start of the song. */
    public int time;

    /** The time the event was created with. */
    public int initialTime;
}
