import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.microedition.rms.RecordStore;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Progress kept between runs: what the game's save hook writes to its record store ("rockband", memory RMS here)
 * is what the next start reads back, and a store that fails its checks leaves the defaults. The running game's
 * model is changed and saved, then a new model is loaded the way rockband.startApp loads one, while the frame
 * thread waits; the running game gets its own model and save back.
 */
public class SaveTest {

    // path in the model (GameModel), value saved, value when nothing valid is stored; one or two a save block
    private static final Object[][] CHANGES = {
        {"soundPlayer.enabled", false, true}, // block 0: settings and calibration (no block: sound on)
        {"numberParams.enabled", false, true},
        {"numberParams.calibrated", true, false},
        {"numberParams.latency", 123, 0},
        {"numberParams.avOffset", -300, -150},
        {"frame.cells.3.2", 4242, 0}, // block 1: statistics
        {"frame.count", 7, 0},
        {"flagSet.flags.0", true, false}, // block 2: one-time flags
        {"buffers.songStars.4", (byte) 3, (byte) 0}, // block 7: best results
        {"buffers.songPoints.4", 98765, 0},
        {"progressFlags.earned.2", (byte) 1, (byte) 0}, // block 8: awards
        {"progressFlags.unlocked.5", true, false},
    };

    @BeforeClass
    public static void host() throws Exception {
        GameHost.start();
    }

    /** Runs the body while the frame thread waits; then the running game saves its own model again. */
    private static void held(final Callable<?> body) throws Exception {
        // With frames held, the game cannot change its model or save while the test swaps stores
        // and roots.
        GameHost.whileFramesWait(() -> {
            try {
                return body.call();
            } finally {
                // Runs even when the body fails, so the store always ends holding the running
                // game's own model, not the changed or damaged one.
                GameHost.call(GameHost.get("GameUtils.gameData.gameSession"), "onOpen");
            }
        });
    }

    /** Changes blocks 0, 1, 2, 7 and 8 of the running game's model, saves them (exit hook onOpen), undoes them. */
    private static void saveChanged() throws Exception {
        Object root = GameHost.get("GameUtils.gameData.gameSession");
        Object model = GameHost.get(root, "menuModel");
        Object[] was = new Object[CHANGES.length];
        Object label = GameHost.get(model, "frame.label");
        try {
            for (int i = 0; i < CHANGES.length; i++) {
                was[i] = GameHost.get(model, (String) CHANGES[i][0]);
                GameHost.set(model, (String) CHANGES[i][0], CHANGES[i][1]);
            }
            // The label is kept as an array, so it is read back through GameHost.text.
            GameHost.set(model, "frame.label", GameHost.call("GameUtils", "stringToArray", "Axe Hero"));
            // The store now holds the changed values; the finally block undoes them only in
            // memory.
            GameHost.call(root, "onOpen");
        } finally {
            for (int i = 0; i < CHANGES.length; i++) {
                GameHost.set(model, (String) CHANGES[i][0], was[i]);
            }
            GameHost.set(model, "frame.label", label);
        }
    }

    /** A new model loaded from the store as rockband.startApp loads it (the game's root again afterwards). */
    private static Object load() throws Exception {
        Object root = GameHost.get("GameUtils.gameData.gameSession");
        try {
            Object model = GameHost.get(GameHost.make("MainController"), "menuModel");
            Object saves = GameHost.get(model, "saveData");
            GameHost.call("GameUtils", "persistRecords", 0, GameHost.get(saves, "stores.0"));
            // The blocks startApp applies, including 5, which CHANGES leaves alone.
            for (int block : new int[]{0, 1, 2, 5, 7, 8}) {
                GameHost.call("GameUtils", "applyRecord", block, saves);
            }
            return model;
        } finally {
            // Making MainController replaces gameSession, so the running root is put back or later
            // onOpen calls would save the loaded model.
            GameHost.set(GameHost.get("GameUtils.gameData"), "gameSession", root);
        }
    }

    @Test
    public void whatOneSaveWritesTheNextStartReads() throws Exception {
        held(() -> {
            saveChanged();
            Object model = load();
            for (Object[] change : CHANGES) {
                Assert.assertEquals((String) change[0], change[1], GameHost.get(model, (String) change[0]));
            }
            Assert.assertEquals("Axe Hero", GameHost.text(GameHost.get(model, "frame.label")));
            return null;
        });
    }

    @Test
    public void aDamagedOrMissingStoreLeavesTheDefaults() throws Exception {
        held(() -> {
            saveChanged();
            RecordStore store = RecordStore.openRecordStore("rockband", false);
            // The save is taken to be the newest record, the one with the highest ID.
            byte[] saved = store.getRecord(store.getNextRecordID() - 1);
            store.closeRecordStore();
            byte[] changed = saved.clone();
            // Flipping one bit leaves the length intact, so only the checksum can reject it; the
            // record must be at least 31 bytes.
            changed[30] ^= 1; // in block 0, behind the checksum
            byte[][] damaged = {changed, Arrays.copyOf(saved, 3), null};
            String[] damage = {"one byte changed", "cut to 3 bytes", "deleted"};
            for (int i = 0; i < damaged.length; i++) {
                // Each case starts from no store; the last case leaves none at all.
                RecordStore.deleteRecordStore("rockband");
                if (damaged[i] != null) {
                    store = RecordStore.openRecordStore("rockband", true);
                    store.addRecord(damaged[i], 0, damaged[i].length);
                    store.closeRecordStore();
                }
                Object model = load();
                for (Object[] change : CHANGES) {
                    Assert.assertEquals(damage[i] + ": " + change[0], change[2], GameHost.get(model, (String) change[0]));
                }
                // With nothing valid stored the label stays empty.
                Assert.assertEquals(damage[i], "", GameHost.text(GameHost.get(model, "frame.label")));
            }
            return null;
        });
    }
}
