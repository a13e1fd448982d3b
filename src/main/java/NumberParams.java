/**
 * Options and audio/video calibration (GameModel.numberParams, save record 0).
 */
public final class NumberParams {

    // the second option toggle of the options screen (on by default)
    public boolean enabled;

    // the latency calibration was done (the calibration screen is not pushed at start any more)
    public boolean calibrated;

    public int hintsShown;

    // measured input latency in ms (calibration screen)
    public int latency;

    // audio/video offset in ms applied to hit timing, -1000..0
    public int avOffset;

    /**
     * Defaults: second toggle on, offset -150 ms, latency 0, not calibrated.
     */
    public NumberParams() {
        this.enabled = true;
        this.avOffset = -150;
    }
}
