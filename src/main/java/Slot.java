/**
 * A note of the chart: lane (or pad key), start time and end time in ms.
 */
public abstract class Slot {
    public int currentIndex;
    public int time;
    public int end;

    // how long the note is held
    public int length() {
        return this.end - this.time;
    }
}
