import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The game as a player meets it in MicroEmulator's Headless host, with device keys only: the first start (sound
 * prompt, splashes, calibration) to the main menu, then each menu job from the main menu back to it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the first start comes first
public class PlayTest {

    private static final int UP = -1, DOWN = -2, FIRE = -5, BACK = -7, KEY_4 = 52, KEY_5 = 53;

    // screen ids: the splashes (logo, title, "Loading..."), the calibration, the main menu
    private static final int LOGO = 3, TITLE = 4, LOADING = 6, CALIBRATION = 74, MENU = 17;

    // the song list, the instrument / difficulty screen, the gameplay screen, the results, options, the help page
    private static final int SONGS = 24, PARTS = 25, PLAY = 73, RESULTS = 43, OPTIONS = 19, HELP = 60, PAUSED = 39,
            TOUR = 30, GIG_RESULT = 40, SING = 72;

    private static final int LEFT_SOFT = -6;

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
    public void firstStartLeadsThroughPromptSplashesAndCalibrationToTheMainMenu() throws Exception {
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
        Assert.assertEquals(Arrays.asList("Quickplay", "Tour", "2 Players", "Career", "Options", "Help", "Quit"), Arrays.asList(items));
        Assert.assertEquals(0, GameHost.getInt(list, "selected"));
        GameHost.key(DOWN);
        GameHost.waitFor("the second item selected", 2000, () -> GameHost.getInt(list, "selected") == 1);
        Assert.assertSame("the focus", GameHost.get(list, "items.1"), GameHost.get("GameUtils.gameData.gameSession.owner"));
    }

    /** Chooses the main menu's row that fires a command (the selection may be anywhere after the previous test). */
    private void mainMenuRow(int command) throws Exception {
        final Object list = GameHost.get(await(MENU, 10000), "holder");
        int row = 0;
        while (GameHost.getInt(list, "items." + row + ".width2") != command) {
            row++;
        }
        while (GameHost.getInt(list, "selected") != row) {
            final int was = GameHost.getInt(list, "selected");
            GameHost.key(was > row ? UP : DOWN);
            GameHost.waitFor("the selection to move", 2000, () -> GameHost.getInt(list, "selected") != was);
        }
        GameHost.key(FIRE);
    }

    /** Quick play from the main menu: the first song, guitar, easy; returns the gameplay screen. */
    private Object quickPlay() throws Exception {
        return quickPlay(0, PLAY);
    }

    /** Quick play from the main menu: the first song, an instrument (row), easy; returns its gameplay screen. */
    private Object quickPlay(int instrument, int screen) throws Exception {
        mainMenuRow(124);
        await(SONGS, 10000);
        GameHost.key(FIRE); // the song
        final Object parts = GameHost.get(await(PARTS, 10000), "holder");
        while (GameHost.getInt(parts, "selected") != instrument) {
            final int was = GameHost.getInt(parts, "selected");
            GameHost.key(DOWN);
            GameHost.waitFor("the selection to move", 2000, () -> GameHost.getInt(parts, "selected") != was);
        }
        GameHost.key(FIRE);
        GameHost.waitFor("the difficulty", 10000, () -> GameHost.screenId() == PARTS && GameHost.getInt(GameHost.screen(), "side") == 1);
        GameHost.key(FIRE); // easy
        return await(screen, 20000);
    }

    /** Plays the song of the gameplay screen with the lane keys 4 5 6, every note on time but the one missed. */
    private int playSong(final Object play, int missed) throws Exception {
        final Object song = GameHost.get(play, "songData");
        final int offset = GameHost.getInt(GameHost.get("GameUtils.gameData.gameSession.menuModel"), "numberParams.value");

        List<int[]> notes = new ArrayList<int[]>();
        for (int lane = 0; lane < 3; lane++) {
            int count = (Integer) GameHost.call("GameUtils", "getSegmentSize", lane, song);
            for (int k = 0; k < count; k++) {
                notes.add(new int[] {GameHost.getInt(GameHost.call("GameUtils", "getSegment", lane, k, song), "time"), lane});
            }
        }
        notes.sort((a, b) -> a[0] - b[0]);
        Assert.assertTrue("notes " + notes.size(), notes.size() >= 6);
        for (int n = 0; n < notes.size(); n++) {
            final int at = notes.get(n)[0] + offset;
            GameHost.waitFor("note " + n, 10000, () -> GameHost.getInt(play, "state") == 2 && GameHost.getInt(play, "progress") >= at - 10);
            if (n != missed) {
                GameHost.key(KEY_4 + notes.get(n)[1]);
            }
        }
        return notes.size();
    }

    @Test
    public void quickPlayPlaysTheSongAndShowsItsResult() throws Exception {
        final Object play = quickPlay();
        final Object player = GameHost.get(play, "player");
        int notes = playSong(play, 3); // the fourth note is let pass
        Object results = await(RESULTS, 20000);
        // 25 points a note; the streak starts again after the missed one
        Assert.assertEquals((notes - 1) * 25, GameHost.getInt(player, "pan"));
        Assert.assertEquals(notes - 4, GameHost.getInt(player, "decay"));
        Assert.assertEquals("SONG COMPLETE", GameHost.text(GameHost.get(results, "titleLabel.text")));

        GameHost.key(FIRE); // Continue
        await(SONGS, 10000);
        GameHost.key(BACK);
        await(MENU, 10000);
    }

    /** Switches the sound in Options (the Sound row) and comes back to the main menu. */
    private void switchSound(final boolean on) throws Exception {
        mainMenuRow(-19);
        await(OPTIONS, 10000);
        final Object sound = GameHost.get("GameUtils.gameData.gameSession.menuModel.soundPlayer");
        GameHost.key(FIRE);
        GameHost.waitFor("the sound switched", 2000, () -> (Boolean) GameHost.get(sound, "enabled") == on);
        GameHost.key(BACK);
        await(MENU, 10000);
    }

    @Test
    public void soundOnPlaysTheSongThrough() throws Exception {
        switchSound(true);
        final Object play = quickPlay();
        final Object player = GameHost.get(play, "player");
        int notes = playSong(play, -1);
        Object results = await(RESULTS, 20000);
        Assert.assertEquals(notes * 25, GameHost.getInt(player, "pan"));
        Assert.assertEquals("SONG COMPLETE", GameHost.text(GameHost.get(results, "titleLabel.text")));
        GameHost.key(FIRE); // Continue
        await(SONGS, 10000);
        GameHost.key(BACK);
        switchSound(false);
    }

    @Test
    public void optionsSwitchTheSound() throws Exception {
        mainMenuRow(-19);
        await(OPTIONS, 10000);
        final Object sound = GameHost.get("GameUtils.gameData.gameSession.menuModel.soundPlayer");
        final boolean was = (Boolean) GameHost.get(sound, "enabled");
        GameHost.key(FIRE); // the Sound row
        GameHost.waitFor("the sound switched", 2000, () -> (Boolean) GameHost.get(sound, "enabled") != was);
        GameHost.key(FIRE);
        GameHost.waitFor("the sound switched back", 2000, () -> (Boolean) GameHost.get(sound, "enabled") == was);
        GameHost.key(BACK);
        await(MENU, 10000);
    }

    @Test
    public void helpShowsItsPage() throws Exception {
        mainMenuRow(205);
        Object page = await(HELP, 10000);
        Object body = GameHost.call("GameUtils", "getNodeAt", 0, GameHost.get(page, "view"));
        Assert.assertTrue(GameHost.text(GameHost.get(body, "text")).contains("Quickplay"));
        GameHost.key(BACK);
        await(MENU, 10000);
    }

    @Test
    public void interruptingASongOpensThePauseMenu() throws Exception {
        final Object play = quickPlay();
        GameHost.waitFor("the song", 10000, () -> GameHost.getInt(play, "state") == 2);
        // the phone takes the screen and gives it back, as the host does for a call
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        final Object list = GameHost.get(await(PAUSED, 10000), "holder");
        // down to "Quit to menu" (command -67)
        while (GameHost.getInt(GameHost.get(list, "items." + GameHost.getInt(list, "selected")), "width2") != -67) {
            final int was = GameHost.getInt(list, "selected");
            GameHost.key(DOWN);
            GameHost.waitFor("the selection to move", 2000, () -> GameHost.getInt(list, "selected") != was);
        }
        GameHost.key(FIRE);
        await(MENU, 10000);
    }

    /** Closes the message boxes that come, one after another, with their OK key. */
    private void closeMessages() throws Exception {
        final Object panel = GameHost.get("GameUtils.gameData.gameSession.menuModel.statusPanel");
        while (true) {
            long end = System.currentTimeMillis() + 3000;
            while (GameHost.get(panel, "panel") == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            final Object box = GameHost.get(panel, "panel");
            if (box == null) {
                return;
            }
            GameHost.waitFor("the box open", 5000, () -> GameHost.getInt(box, "state") == 4);
            GameHost.key(LEFT_SOFT);
            GameHost.waitFor("the box closed", 5000, () -> GameHost.get(panel, "panel") != box);
        }
    }

    @Test
    public void tourGigWonEarnsItsStars() throws Exception {
        mainMenuRow(125);
        await(TOUR, 10000);
        closeMessages(); // the first visit's hint
        GameHost.key(FIRE); // the first tier's gig
        await(PARTS, 10000);
        GameHost.key(FIRE);
        GameHost.waitFor("the difficulty", 10000, () -> GameHost.screenId() == PARTS && GameHost.getInt(GameHost.screen(), "side") == 1);
        GameHost.key(FIRE);
        playSong(await(PLAY, 20000), -1);
        await(GIG_RESULT, 20000);
        closeMessages(); // what the gig earned
        GameHost.key(LEFT_SOFT); // the result's menu
        Thread.sleep(1500);
        GameHost.key(FIRE); // Continue
        await(TOUR, 10000);
        Object tour = GameHost.get("GameUtils.gameData.gameSession.menuModel.buffers.state");
        Assert.assertEquals(3, GameHost.call("GameUtils", "countEntries", tour));
        GameHost.key(BACK);
        await(MENU, 10000);
    }

    @Test
    public void quickPlayVocalsPlaysTheSongThrough() throws Exception {
        final Object sing = quickPlay(3, SING);
        GameHost.waitFor("the vocal part", 10000,
                () -> GameHost.get(sing, "sequence") != null && GameHost.get(sing, "sequence.actors") != null);
        final Object player = GameHost.get(sing, "player");
        List<?> notes = new ArrayList<Object>((Vector<?>) GameHost.get(sing, "sequence.actors.items"));
        for (Object note : notes) {
            final int at = GameHost.getInt(note, "span.time");
            int pitch = GameHost.getInt(note, "span.currentIndex"); // 124 high, 125 middle, 126 low: keys 7, 4, 1
            GameHost.waitFor("a note", 10000, () -> GameHost.getInt(sing, "state") == 2 && GameHost.getInt(sing, "progress") >= at - 10);
            GameHost.key(pitch == 124 ? KEY_4 + 3 : pitch == 125 ? KEY_4 : KEY_4 - 3);
        }
        Object results = await(RESULTS, 20000);
        Assert.assertEquals(notes.size() * 25, GameHost.getInt(player, "pan"));
        Assert.assertEquals("SONG COMPLETE", GameHost.text(GameHost.get(results, "titleLabel.text")));
        GameHost.key(FIRE); // Continue
        await(SONGS, 10000);
        GameHost.key(BACK);
        await(MENU, 10000);
    }
}
