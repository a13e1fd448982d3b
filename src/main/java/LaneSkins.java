/**
 * The skins of the three lanes (latency calibration screen).
 */
public final class LaneSkins {
    public LaneSkin[] lights;

    public LaneSkins() {
        this.lights = new LaneSkin[3];
        for (int i = 0; i < 3; i++) {
            this.lights[i] = new LaneSkin();
        }
    }
}
