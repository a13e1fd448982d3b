import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start path as a player meets it, from startApp in MicroEmulator's Headless host to the main menu, with
 * device keys only: the sound prompt, the three timed splashes, the latency calibration, the menu.
 */
public class StartTest {

    private static final int DOWN = -2, FIRE = -5, KEY_5 = 53;

    // screen ids: the splashes (logo, title, "Loading..."), the calibration, the main menu
    private static final int LOGO = 3, TITLE = 4, LOADING = 6, CALIBRATION = 74, MENU = 17;

    // the taps come this late after each calibration note (the frame that takes them adds up to ~80 ms)
    private static final int LATE = 80;

    private final List<Integer> seen = new ArrayList<Integer>();

    @BeforeClass
    public static void host() throws Exception {
        GameHost.start();
    }

    /** Waits for a screen to become active, noting every screen that was active on the way. */
    private Object await(int id, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        for (int now = GameHost.screenId(); now != id; now = GameHost.screenId()) {
            if (now != 0 && (seen.isEmpty() || seen.get(seen.size() - 1) != now)) {
                seen.add(now);
            }
            Assert.assertTrue("screen " + id + " not reached; on the way " + seen, System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
        seen.add(id);
        return GameHost.screen();
    }

    @Test
    public void startAppLeadsThroughPromptSplashesAndCalibrationToTheMainMenu() throws Exception {
        final Object model = GameHost.get("GameUtils.gameData.gameSession.menuModel");
        GameHost.waitFor("the sound prompt", 10000, // its dialog open (state 4)
                () -> GameHost.get(model, "statusPanel.panel") != null && GameHost.getInt(model, "statusPanel.panel.state") == 4);
        GameHost.key(DOWN); // "Sound off"
        GameHost.key(FIRE);

        final Object calibration = await(CALIBRATION, 30000);
        Assert.assertEquals(Boolean.FALSE, GameHost.get(model, "soundPlayer.enabled"));
        GameHost.waitFor("the tap phase", 10000, () -> GameHost.getInt(calibration, "phase") == 2);
        for (int note = 1; note <= 8; note++) {
            final int time = 1500 * note + LATE;
            GameHost.waitFor("note " + note, 3000, () -> GameHost.getInt(calibration, "elapsed") >= time);
            GameHost.key(KEY_5); // the middle lane
        }
        GameHost.waitFor("the adjust phase", 20000, () -> GameHost.getInt(calibration, "phase") == 4);
        GameHost.key(DOWN); // offset +50 ms
        GameHost.key(FIRE);

        Object menu = await(MENU, 10000);
        Assert.assertEquals(Arrays.asList(LOGO, TITLE, LOADING, CALIBRATION, MENU), seen);
        Assert.assertEquals(Boolean.TRUE, GameHost.get(model, "numberParams.calibrated"));
        Assert.assertEquals(-150 + 50, GameHost.get(model, "numberParams.value"));
        int latency = GameHost.getInt(model, "numberParams.latency");
        Assert.assertTrue("measured latency " + latency, latency >= LATE && latency <= LATE + 200);

        final Object list = GameHost.get(menu, "holder");
        String[] items = new String[GameHost.getInt(list, "itemCount")];
        for (int i = 0; i < items.length; i++) {
            items[i] = GameHost.text(GameHost.get(GameHost.call("GameUtils", "nodeAt", 0, GameHost.get(list, "items." + i)), "text"));
        }
        Assert.assertEquals(Arrays.asList("Quickplay", "Tour", "Options", "Help", "Quit"), Arrays.asList(items));
        Assert.assertEquals(0, GameHost.getInt(list, "selected"));
        GameHost.key(DOWN);
        GameHost.waitFor("the second item selected", 2000, () -> GameHost.getInt(list, "selected") == 1);
        Assert.assertSame("the focus", GameHost.get(list, "items.1"), GameHost.get("GameUtils.gameData.gameSession.owner"));
    }
}
