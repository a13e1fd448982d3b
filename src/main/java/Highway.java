/**
 * State of the note highway: one lane cursor per lane, the pool of note contexts
 * the lanes take their notes from, and the listener that receives the lane events.
 */
public final class Highway {
    // the three lanes
    public LaneCursor[] lanes;
    // pool of the note contexts shared by the lanes
    public NoteContextPool contextPool;
    // receives the lane events (hit, miss, hold, ...) of processChannels
    public ScreenRef palette;
    // notes at or before this time lose their bonus-phrase look
    public int threshold;
    // notes that start in the same tick are linked in pairs (chords count once)
    public boolean active;
    public int current;

    public Highway() {
        // Every lane is created here, so no lane slot is ever null.
        this.lanes = new LaneCursor[3];
        for (int i = 0; i < 3; i++) {
            this.lanes[i] = new LaneCursor();
        }
        this.contextPool = new NoteContextPool();
    }
}
