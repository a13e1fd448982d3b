/**
 * The language set-up (GameData.config): the languages offered, the one in use and the one the player chose.
 */
public final class Config {

    // Field: language ids offered (de, en, es, fr, it)
    public short[] slots;

    // Field: language in use; 11 (English) when the wanted one is not offered (selectSlot)
    public short current;

    // Field: language the player chose; 2 = none yet, the language menu is shown at start
    public short mode;

    public Config() {
        this.slots = new short[]{9, 11, 12, 14, 19};
        this.current = 11;
        this.mode = 2;
    }
}
