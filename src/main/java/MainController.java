/**
 * The root of the widget tree and of the game: the session that every screen is attached to, holding the game's
 * model (screen state machine, command switch, screen stack, dialogs, song catalogue, sound, options and the saved
 * progress).
 */
public class MainController extends GameSession {

    public GameModel menuModel;

    public MainController() {
        super();
        this.menuModel = new GameModel();
    }

    /**
     * Save hook, run when the results are left, on quit and when the application exits: writes every save block
     * (settings, statistics, unlock flag, the empty block, both mode sessions, achievements) and stores the changed
     * blocks in the record store.
     */
    public void onOpen() {
        SaveData store = this.menuModel.saveData;
        // Blocks 4 and 6 are not written here. Only store 0 is persisted.
        GameUtils.saveRecord(0, store);
        GameUtils.saveRecord(1, store);
        GameUtils.saveRecord(2, store);
        GameUtils.saveRecord(3, store);
        GameUtils.saveRecord(5, store);
        GameUtils.saveRecord(7, store);
        GameUtils.saveRecord(8, store);
        GameUtils.persistRecords(1, store.stores[0]);
    }

    /** Writes the settings block (sound, vibration, language, latency calibration) and stores it at once. */
    public void persist() {
        // Writes block 0 alone.
        SaveData store = this.menuModel.saveData;
        GameUtils.saveRecord(0, store);
        GameUtils.persistRecords(1, store.stores[0]);
    }
}
