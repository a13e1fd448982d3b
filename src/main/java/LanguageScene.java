// First-start language choice (scene kind 13, package 18). The start-up stack (-70) holds it only while neither the
// saved setting nor the JAD/device locale decides the language (Config.chosenLanguage == 2). Its list rows, list 3 of package
// 18 (the Options popup -8 shows the same rows), carry the language commands -79..-119. A choice sets the language
// as the Options screen does (OptionsScreen.dispatchCommand), then the start-up stack goes on with the sound prompt (-71).
public final class LanguageScene extends GameLayer {

    public LanguageScene(int id, int resourceId) {
        super(id, resourceId);
    }

    public final boolean dispatchCommand(int code) {
        // Covers the 41 codes from -119 to -79. The language is selected before it is stored as
        // chosen.
        if (code <= -79 && code >= -119) {
            short language = (short) GameUtils.commandToLanguage(code);
            Config config = GameUtils.getCache();
            GameUtils.selectSlot(language, config);
            config.chosenLanguage = language;
            // -71 is passed on in place of the language command, so the base class never sees that
            // command.
            return super.dispatchCommand(-71);
        }
        return super.dispatchCommand(code);
    }
}
