/**
 * The skins of the three lanes (latency calibration screen).
 */
public final class LaneSkins {
    public LaneSkin[] skins;

    public LaneSkins() {
        // All three are created, so skins[i] is never null.
        this.skins = new LaneSkin[3];
        for (int i = 0; i < 3; i++) {
            this.skins[i] = new LaneSkin();
        }
    }
}
