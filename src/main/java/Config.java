/**
 * The language set-up (GameData.config): the languages offered, the one in use and the one the player chose.
 */
public final class Config {

    // language ids offered (de, en, es, fr, it)
    public short[] languages;

    // language in use; 11 (English) when the wanted one is not offered (selectSlot)
    public short current;

    // language the player chose; 2 = none yet, the language menu is shown at start
    public short chosenLanguage;

    public Config() {
        // The default language in use, 11, is one of these ids.
        this.languages = new short[]{9, 11, 12, 14, 19};
        this.current = 11;
        // 2 is not one of the offered ids, so it can stand for no choice yet.
        this.chosenLanguage = 2;
    }
}
