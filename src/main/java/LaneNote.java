/**
 * A lane note slot holding its lane, start time and end time.
 */
public final class LaneNote extends Slot {
    public LaneNote(int lane, int time, int end) {
        this.currentIndex = lane;
        this.time = time;
        this.end = end;
    }
}
