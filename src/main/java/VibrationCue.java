/**
 * A vibration cue of the chart (MIDI channel 4).
 */
public final class VibrationCue {
    /**
     * Time at which the cue fires, in chart time.
     */
    public int time;

    public VibrationCue(int time) {
        this.time = time;
    }
}
