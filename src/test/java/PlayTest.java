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
import org.microemu.app.ui.Message;

/**
 * The game as a player meets it in MicroEmulator's Headless host, with device keys only: the first start (sound
 * prompt, splashes, calibration) to the main menu, then each menu job from the main menu back to it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the first start comes first
public class PlayTest {

    /**
     * The negative codes are the arrows, fire and back. 48 is '0', so KEY_4 + lane gives the keys
     * 4, 5 and 6 for lanes 0 to 2.
     */
    private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, BACK = -7, KEY_0 = 48, KEY_4 = 52, KEY_5 = 53;

    // screen ids: the splashes (logo, title, "Loading..."), the calibration, the main menu
    private static final int LOGO = 3, TITLE = 4, LOADING = 6, CALIBRATION = 74, MENU = 17;

    // the song list, the instrument / difficulty screen, the gameplay screen, the results, options, the help topics,
    // the first help page (the n-th is HELP + n - 1), the tip browser, the two players' result, More Games, a gig's setlist
    private static final int SONGS = 24, PARTS = 25, PLAY = 73, RESULTS = 43, OPTIONS = 19, TOPICS = 18, HELP = 60,
            TIPS = 59, PAUSED = 39, TOUR = 30, GIG_RESULT = 40, SING = 72, TWO_RESULTS = 42,
            MORE_GAMES = 47, SETLIST = 29;

    // the career menu, its statistics, rewards gallery and awards list
    private static final int CAREER = 20, STATISTICS = 23, REWARDS = 21, AWARDS = 22;

    /**
     * The box tests close message boxes with this key, which acts as OK there.
     */
    private static final int LEFT_SOFT = -6;

    // the taps come this late after each calibration note (the frame that takes them adds up to ~80 ms)
    private static final int LATE = 80;

    /**
     * JUnit makes a new instance for each test method, so each test starts with an empty list.
     */
    private final List<Integer> seen = new ArrayList<Integer>();

    @BeforeClass
    public static void host() throws Exception {
        GameHost.start();
    }

    /** Waits for a screen to become active, noting every screen that was active on the way. */
    private Object await(int id, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        for (int now = GameHost.screenId(); now != id; now = GameHost.screenId()) {
            // 0 means no screen is active, for example during a transition. A screen is noted only
            // when it differs from the last one noted.
            if (now != 0 && (seen.isEmpty() || seen.get(seen.size() - 1) != now)) {
                seen.add(now);
            }
            // This is checked before each sleep, so a timeout reports the screens passed so far.
            Assert.assertTrue("screen " + id + " not reached; on the way " + seen, System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
        // The target is always the last entry, even if it was active from the start.
        seen.add(id);
        return GameHost.screen();
    }

    @Test
    public void firstStartLeadsThroughPromptSplashesAndCalibrationToTheMainMenu() throws Exception {
        final Object model = GameHost.get("GameUtils.gameData.gameSession.menuModel");
        // The prompt counts as open only when its box exists and has reached state 4. Keys sent
        // earlier could be lost.
        GameHost.waitFor("the sound prompt", 10000, // its dialog open (state 4)
                () -> GameHost.get(model, "statusPanel.current") != null && GameHost.getInt(model, "statusPanel.current.state") == 4);
        GameHost.key(DOWN); // "Sound off"
        GameHost.key(FIRE);

        final Object calibration = await(CALIBRATION, 30000);
        Assert.assertEquals(Boolean.FALSE, GameHost.get(model, "soundPlayer.enabled"));
        // Taps are sent only from phase 2 on. Before that, the notes are not timed.
        GameHost.waitFor("the tap phase", 10000, () -> GameHost.getInt(calibration, "phase") == 2);
        for (int note = 1; note <= 8; note++) {
            // Note n comes 1500 ms after the previous one and the tap LATE after it. For example,
            // note 3 is tapped at 4500 + 80 = 4580 ms.
            final int time = 1500 * note + LATE;
            GameHost.waitFor("note " + note, 3000, () -> GameHost.getInt(calibration, "elapsed") >= time);
            GameHost.key(KEY_5); // the middle lane
        }
        // This phase must be reached before DOWN, so that DOWN adjusts the offset rather than
        // moving a row.
        GameHost.waitFor("the adjust phase", 20000, () -> GameHost.getInt(calibration, "phase") == 4);
        GameHost.key(DOWN); // offset +50 ms
        GameHost.key(FIRE);

        Object menu = await(MENU, 10000);
        Assert.assertEquals(Arrays.asList(LOGO, TITLE, LOADING, CALIBRATION, MENU), seen);
        Assert.assertEquals(Boolean.TRUE, GameHost.get(model, "numberParams.calibrated"));
        // The offset starts at -150, and the single DOWN adds 50.
        Assert.assertEquals(-150 + 50, GameHost.get(model, "numberParams.avOffset"));
        int latency = GameHost.getInt(model, "numberParams.latency");
        // The measured latency must be at least LATE and may run up to 200 ms over it, since
        // frames and key pauses add delay.
        Assert.assertTrue("measured latency " + latency, latency >= LATE && latency <= LATE + 200);

        final Object list = GameHost.get(menu, "holder");
        Assert.assertEquals(Arrays.asList("Quickplay", "Tour", "2 Players", "Career", "Options", "Help", "More Games", "Quit"),
                rowTexts(list));
        Assert.assertEquals(0, GameHost.getInt(list, "selected"));
        GameHost.key(DOWN);
        GameHost.waitFor("the second item selected", 2000, () -> GameHost.getInt(list, "selected") == 1);
        // The focus owner must be the selected row's item itself, not a copy.
        Assert.assertSame("the focus", GameHost.get(list, "items.1"), GameHost.get("GameUtils.gameData.gameSession.owner"));
    }

    /** Chooses the main menu's row that fires a command (the selection may be anywhere after the previous test). */
    private void mainMenuRow(int command) throws Exception {
        // The row is found by its command, not by its position, since a previous test may leave
        // the selection anywhere.
        selectCommand(GameHost.get(await(MENU, 10000), "holder"), command);
        GameHost.key(FIRE);
    }

    /** Moves a list's selection with the keys to its row that fires a command. */
    private void selectCommand(Object list, int command) throws Exception {
        int row = 0;
        // The command must be in the list, because nothing bounds this search.
        while (GameHost.getInt(list, "items." + row + ".command") != command) {
            row++;
        }
        selectRow(list, row);
    }

    /** Moves a list's selection with the keys to a row. */
    private void selectRow(final Object list, int row) throws Exception {
        while (GameHost.getInt(list, "selected") != row) {
            final int was = GameHost.getInt(list, "selected");
            // The selection moves one step at a time, and each move is awaited, so a key pressed
            // too early does not get lost.
            GameHost.key(was > row ? UP : DOWN);
            GameHost.waitFor("the selection to move", 2000, () -> GameHost.getInt(list, "selected") != was);
        }
    }

    /** The texts of a list's rows (each row's first child). */
    private List<String> rowTexts(Object list) throws Exception {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < GameHost.getInt(list, "itemCount"); i++) {
            // A row's text is the label at child 0 of its item.
            texts.add(GameHost.text(GameHost.get(GameHost.call("GameUtils", "nodeAt", 0, GameHost.get(list, "items." + i)), "text")));
        }
        return texts;
    }

    /** Quick play from the main menu: the first song, guitar, easy; returns the gameplay screen. */
    private Object quickPlay() throws Exception {
        return quickPlay(0, PLAY);
    }

    /** Quick play from the main menu: the first song, an instrument (row), easy; returns its gameplay screen. */
    private Object quickPlay(int instrument, int screen) throws Exception {
        // 124 is the main menu's quick play command.
        return quickPlay(124, instrument, screen);
    }

    /** From the main menu's row of a command (124 quick play, 126 two players): the first song, an instrument, easy. */
    private Object quickPlay(int command, int instrument, int screen) throws Exception {
        mainMenuRow(command);
        // FIRE on the song list takes the first row, as the list opens on it.
        await(SONGS, 10000);
        GameHost.key(FIRE); // the song
        selectRow(GameHost.get(await(PARTS, 10000), "holder"), instrument);
        GameHost.key(FIRE);
        // The same screen id shows the instrument and then the difficulty. Side 1 means the
        // difficulty list is showing.
        GameHost.waitFor("the difficulty", 10000, () -> GameHost.screenId() == PARTS && GameHost.getInt(GameHost.screen(), "side") == 1);
        GameHost.key(FIRE); // easy
        return await(screen, 20000);
    }

    /** Plays the song of the gameplay screen with the lane keys 4 5 6, every note on time but the one missed. */
    private int playSong(final Object play, int missed) throws Exception {
        return playSong(play, Arrays.asList(missed));
    }

    /** Plays the song of the gameplay screen with the lane keys 4 5 6, every note on time but the ones missed. */
    private int playSong(final Object play, List<Integer> missed) throws Exception {
        final Object song = GameHost.get(play, "songData");
        // The offset is read once, so a note is due at its chart time plus this offset.
        final int offset = GameHost.getInt(GameHost.get("GameUtils.gameData.gameSession.menuModel"), "numberParams.avOffset");

        List<int[]> notes = new ArrayList<int[]>();
        for (int lane = 0; lane < 3; lane++) {
            // Only lanes 0 to 2 are read, the three lanes keyed 4, 5 and 6.
            int count = (Integer) GameHost.call("GameUtils", "getSegmentSize", lane, song);
            for (int k = 0; k < count; k++) {
                notes.add(new int[] {GameHost.getInt(GameHost.call("GameUtils", "getSegment", lane, k, song), "time"), lane});
            }
        }
        // All lanes' notes are merged into one time order. A miss index counts along this order.
        notes.sort((a, b) -> a[0] - b[0]);
        // At least 6 notes are needed, so the miss indices used here (1, 3 and 5) exist.
        Assert.assertTrue("notes " + notes.size(), notes.size() >= 6);
        for (int n = 0; n < notes.size(); n++) {
            // A note at 3000 ms with an offset of -100 is due at 2900. The key goes when progress
            // reaches 2890.
            final int at = notes.get(n)[0] + offset;
            // The song must be running (state 2). Progress alone could match while the screen is
            // still starting.
            GameHost.waitFor("note " + n, 10000, () -> GameHost.getInt(play, "state") == 2 && GameHost.getInt(play, "progress") >= at - 10);
            // A missed note gets no key. A miss index of -1 misses none.
            if (!missed.contains(n)) {
                GameHost.key(KEY_4 + notes.get(n)[1]);
            }
        }
        return notes.size();
    }

    /** After a song played to its result, the language chosen names the main menu's rows and its soft keys. */
    @Test
    public void languageChosenInOptionsNamesTheMainMenuRows() throws Exception {
        // A song is played to its end first, and only then is the language changed.
        playSong(quickPlay(), 3);
        await(RESULTS, 20000);
        GameHost.key(FIRE); // Continue
        await(SONGS, 10000);
        GameHost.key(BACK);
        Assert.assertEquals(Arrays.asList("Schnelles Spiel", "Tour", "2 Spieler", "Karriere", "Optionen", "Hilfe", "Weitere Spiele",
                "Beenden"),
                chooseLanguage(0)); // Deutsch
        // the soft keys show the icons of the texts' package (97) as loaded in German (9)
        Object icons = GameHost.get("GameUtils.gameData.gameSession.menuModel.assetLoader.sprites.97");
        // The soft-key icons must come from package 97 loaded as variant 9.
        Assert.assertEquals(9, GameHost.getInt(icons, "variant"));
        Object item = GameHost.get(await(MENU, 10000), "primaryMarker.item");
        // The left soft key's icon node must be the one package 97 resolves for reference 4.
        Assert.assertSame(GameHost.call("GameUtils", "resolveRef", 4, GameHost.get(icons, "owner")),
                GameHost.get(GameHost.call("GameUtils", "nodeAt", 1, item), "source"));
        Assert.assertEquals(Arrays.asList("Quickplay", "Tour", "2 Players", "Career", "Options", "Help", "More Games",
                "Quit"), chooseLanguage(1)); // English
    }

    /** Waits for the dialog box to open (state 4); returns the panel that holds it. */
    private Object awaitDialog(String what) throws Exception {
        final Object panel = GameHost.get("GameUtils.gameData.gameSession.menuModel.statusPanel");
        // The dialog counts as open only at state 4, so no key is sent while it is still opening.
        GameHost.waitFor(what, 5000, () -> GameHost.get(panel, "current") != null && GameHost.getInt(panel, "current.state") == 4);
        return panel;
    }

    /** Options, Language, a row of the language dialog: returns the rows of the main menu that comes back. */
    private List<String> chooseLanguage(int row) throws Exception {
        mainMenuRow(-19);
        // The Language row is found by its command, -8.
        selectCommand(GameHost.get(await(OPTIONS, 10000), "holder"), -8); // Language
        GameHost.key(FIRE);
        final Object panel = awaitDialog("the language dialog");
        selectRow(GameHost.get(panel, "current.list"), row);
        GameHost.key(FIRE);
        Thread.sleep(500); // the menu that was shown goes, the menu in the new language comes
        return rowTexts(GameHost.get(await(MENU, 10000), "holder"));
    }

    @Test
    public void quickPlayPlaysTheSongAndShowsItsResult() throws Exception {
        final Object play = quickPlay();
        final Object player = GameHost.get(play, "scoreKeeper");
        // The miss is the fourth note in time order, index 3.
        int notes = playSong(play, 3); // the fourth note is let pass
        Object results = await(RESULTS, 20000);
        // 25 points a note; the streak starts again after the missed one
        Assert.assertEquals((notes - 1) * 25, GameHost.getInt(player, "score"));
        // Only the notes after the miss count toward the combo. With 10 notes, notes 5 to 10 give
        // a combo of 6.
        Assert.assertEquals(notes - 4, GameHost.getInt(player, "combo"));
        Assert.assertEquals("SONG COMPLETE", GameHost.text(GameHost.get(results, "titleLabel.text")));

        GameHost.key(FIRE); // Continue
        final Object songs = await(SONGS, 10000);
        GameHost.key(DOWN); // the second song's row opens out: its name, band, score and stars
        // The second row is open once the selected name's label hangs in that row's group.
        GameHost.waitFor("the second row open", 2000, () -> GameHost.get(songs, "selectedName.parentGroup") == GameHost.get(songs, "items.0.items.1"));
        for (String part : new String[] {"selectedInfo", "rowValues.1"}) { // the band, the score and stars
            Assert.assertSame(part, GameHost.get(songs, "items.0.items.1"), GameHost.get(songs, part + ".parentGroup"));
        }
        Assert.assertEquals("SONG TWO", label(GameHost.get(songs, "selectedName")));
        GameHost.key(UP);
        GameHost.key(BACK);
        await(MENU, 10000);
    }

    /** The text of a label, or of the label at child 0 of a group. */
    private static String label(Object node) throws Exception {
        Object label = GameHost.type("TextLabel").isInstance(node) ? node : GameHost.call("GameUtils", "nodeAt", 0, node);
        return GameHost.text(GameHost.get(label, "text"));
    }

    @Test
    public void quickPlayRecordsTheBestScoreAndPlaysAgain() throws Exception {
        final Object records = GameHost.get("GameUtils.gameData.gameSession.menuModel.frame.cells.0"); // song one
        // This record may already have been set by an earlier test. It only has to be below this
        // run's full score.
        final int before = GameHost.getInt(records, "0"); // on guitar, maybe by an earlier test
        // -1 misses no note, so the best score is the note count times 25.
        final int best = playSong(quickPlay(), -1) * 25; // every note
        Assert.assertTrue("record before " + before, before < best);
        Object results = await(RESULTS, 20000);
        Assert.assertEquals("New record! " + best, label(GameHost.get(results, "scoreGroup")));
        // The number of stars is taken from the result screen and used for the song list check
        // below.
        final int stars = label(GameHost.get(results, "starsGroup")).length();

        final Object rows = GameHost.get(results, "holder");
        GameHost.key(DOWN);
        // Row 1 of the results menu plays the song again. It goes straight back to the difficulty
        // list.
        GameHost.waitFor("Play again", 2000, () -> GameHost.getInt(rows, "selected") == 1);
        GameHost.key(FIRE);
        GameHost.waitFor("the difficulty", 10000, () -> GameHost.screenId() == PARTS && GameHost.getInt(GameHost.screen(), "side") == 1);
        GameHost.key(FIRE); // easy
        // Missing the first note gives 25 points less than the record.
        playSong(await(PLAY, 20000), 0); // a note less: no record
        Assert.assertEquals("" + (best - 25), label(GameHost.get(await(RESULTS, 20000), "scoreGroup")));
        // The stored record keeps the higher score from the first play.
        Assert.assertEquals(best, GameHost.getInt(records, "0"));

        GameHost.key(FIRE); // Continue
        Object row = GameHost.get(await(SONGS, 10000), "rowValues.0");
        // the stars: a filled one (superscript four) each, an empty one (subscript one) for the rest of five
        Assert.assertEquals(best + " " + "\u2074\u2074\u2074\u2074\u2074".substring(5 - stars) + "\u2081\u2081\u2081\u2081\u2081".substring(stars), label(row));
        // Each glyph is 6 wide, less the last gap. For a best of 250, the 4 characters plus 5
        // stars make 9 glyphs, and 6 × 9 - 1 = 53.
        Assert.assertEquals(6 * ((best + " ").length() + 5) - 1, GameHost.getInt(row, "lineWidths.0")); // every glyph drawn
        GameHost.key(FIRE); // the song
        final Object parts = GameHost.get(await(PARTS, 10000), "holder");
        for (int part = 0; part < 4; part++) { // guitar, bass, drums, vocals: the best score on guitar only
            Object group = GameHost.call("GameUtils", "nodeAt", 0, GameHost.call("GameUtils", "getItem", part, parts));
            Assert.assertEquals(part == 0 ? "" + best : "", label(GameHost.call("GameUtils", "nodeAt", 1, group)));
        }
        GameHost.key(BACK);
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
        // Sound is the first row, and one FIRE toggles it. The wait only holds if the sound was
        // not already in the wanted state.
        GameHost.waitFor("the sound switched", 2000, () -> (Boolean) GameHost.get(sound, "enabled") == on);
        GameHost.key(BACK);
        await(MENU, 10000);
    }

    @Test
    public void soundOnPlaysTheSongThrough() throws Exception {
        switchSound(true);
        final Object play = quickPlay();
        final Object player = GameHost.get(play, "scoreKeeper");
        int notes = playSong(play, -1);
        Object results = await(RESULTS, 20000);
        Assert.assertEquals(notes * 25, GameHost.getInt(player, "score"));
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
        // The current state is read first, so the test passes whichever way an earlier test left
        // the sound.
        final boolean was = (Boolean) GameHost.get(sound, "enabled");
        GameHost.key(FIRE); // the Sound row
        GameHost.waitFor("the sound switched", 2000, () -> (Boolean) GameHost.get(sound, "enabled") != was);
        GameHost.key(FIRE);
        GameHost.waitFor("the sound switched back", 2000, () -> (Boolean) GameHost.get(sound, "enabled") == was);
        GameHost.key(BACK);
        await(MENU, 10000);
    }

    /** The text of a help page's body. */
    private String helpText(Object page) throws Exception {
        return GameHost.text(GameHost.get(GameHost.call("GameUtils", "getNodeAt", 0, GameHost.get(page, "view")), "text"));
    }

    @Test
    public void helpTopicsOpenTheirOwnPages() throws Exception {
        mainMenuRow(-20);
        await(TOPICS, 10000);
        GameHost.key(FIRE); // the first topic
        Assert.assertTrue(helpText(await(HELP, 10000)).startsWith("PLAYING"));
        GameHost.key(BACK);
        final Object topics = GameHost.get(await(TOPICS, 10000), "holder");
        GameHost.key(DOWN);
        GameHost.waitFor("the second topic selected", 2000, () -> GameHost.getInt(topics, "selected") == 1);
        GameHost.key(FIRE);
        // The second topic opens the page with id HELP + 1.
        Assert.assertTrue(helpText(await(HELP + 1, 10000)).startsWith("SCORING"));
        GameHost.key(BACK);
        await(TOPICS, 10000);
        GameHost.key(BACK);
        await(MENU, 10000);
    }

    @Test
    public void interruptingASongOpensThePauseMenu() throws Exception {
        // The pause menu for a single player has four commands. Two players lose restart and
        // difficulty.
        Assert.assertEquals(Arrays.asList(-63, 135, -19, -67), pauseCommands(quickPlay()));
        // two players: no restart, no difficulty
        final Object play = quickPlay(126, 0, PLAY);
        turnOf(1);
        Assert.assertEquals(Arrays.asList(-19, -67), pauseCommands(play));
    }

    /** Interrupts the song of a gameplay screen: returns the pause menu's commands, then quits to the menu. */
    private List<Integer> pauseCommands(final Object play) throws Exception {
        // The interruption has to come while the song runs (state 2), since the pause menu is
        // expected to follow it.
        GameHost.waitFor("the song", 10000, () -> GameHost.getInt(play, "state") == 2);
        // the phone takes the screen and gives it back, as the host does for a call
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        Object menu = GameHost.get(await(PAUSED, 10000), "holder");
        List<Integer> commands = new ArrayList<Integer>();
        for (int i = 0; i < GameHost.getInt(menu, "itemCount"); i++) {
            commands.add(GameHost.getInt(menu, "items." + i + ".command"));
        }
        // The menu is left by its command, -67, since its position differs between modes.
        selectCommand(menu, -67); // "Quit to menu"
        GameHost.key(FIRE);
        await(MENU, 10000);
        return commands;
    }

    @Test
    public void tipsOpenFromTheMainMenuByTheirKeypadCode() throws Exception {
        await(MENU, 10000);
        for (int digit : new int[] {0, 1, 2, 3, 8, 4, 7}) { // the codes' arming keys, then T-I-P
            GameHost.key(KEY_0 + digit);
        }
        final Object tips = await(TIPS, 10000);
        // The first tip's text is kept, so the test can show that RIGHT changed it.
        final String first = GameHost.text(GameHost.get(tips, "list.text"));
        GameHost.key(RIGHT);
        GameHost.waitFor("the next tip", 2000, () -> GameHost.getInt(tips, "index") == 1);
        Assert.assertNotEquals(first, GameHost.text(GameHost.get(tips, "list.text")));
        GameHost.key(BACK);
        await(MENU, 10000);
    }

    /** Closes the message boxes that come, one after another, with their OK key; returns their texts. */
    private List<String> closeMessages() throws Exception {
        List<String> texts = new ArrayList<>();
        final Object panel = GameHost.get("GameUtils.gameData.gameSession.menuModel.statusPanel");
        while (true) {
            long end = System.currentTimeMillis() + 3000;
            // The loop waits up to 3 s for a box. If none comes, all the boxes are closed.
            while (GameHost.get(panel, "current") == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            final Object box = GameHost.get(panel, "current");
            // With no box open, the texts collected so far are returned; there may be none.
            if (box == null) {
                return texts;
            }
            GameHost.waitFor("the box open", 5000, () -> GameHost.getInt(box, "state") == 4);
            assertTextDrawn(box);
            texts.add(GameHost.text(GameHost.get(box, "statusView.text")));
            GameHost.key(LEFT_SOFT);
            // The next box may open at once, so the wait is for this box to leave rather than for
            // the panel to be empty.
            GameHost.waitFor("the box closed", 5000, () -> GameHost.get(panel, "current") != box);
        }
    }

    /** Asserts that an open box's text label hangs in the tree the box draws, and that tree on the screen. */
    private static void assertTextDrawn(Object box) throws Exception {
        Object root = GameHost.get(box, "bottomPanel");
        Object node = GameHost.get(box, "statusView");
        // The text's parent chain must reach the box's root. Reaching null means the label is not
        // drawn by the box.
        while (node != null && node != root) {
            node = GameHost.get(node, "parentGroup");
        }
        Assert.assertSame("the box's text in the box", root, node);
        // The root must itself be attached to a parent, or the box is not on screen.
        Assert.assertNotNull("the box on the screen", GameHost.get(root, "parentGroup"));
    }

    /** Wins a gig of the first tier from the main menu (its first, or its setlist gig by its first song), every note
     * hit, on to the tour screen again. */
    private void winGig(boolean setlist) throws Exception {
        mainMenuRow(125);
        await(TOUR, 10000);
        // The tour's hint only comes on the first visit. On later visits, closeMessages finds no
        // box and returns.
        closeMessages(); // the first visit's hint
        if (setlist) {
            setlist();
        }
        GameHost.key(FIRE); // the first tier's gig, or its setlist's first song
        await(PARTS, 10000);
        GameHost.key(FIRE);
        GameHost.waitFor("the difficulty", 10000, () -> GameHost.screenId() == PARTS && GameHost.getInt(GameHost.screen(), "side") == 1);
        GameHost.key(FIRE);
        playSong(await(PLAY, 20000), -1);
        Object result = await(GIG_RESULT, 20000);
        closeMessages(); // what the gig earned
        // Once the boxes are closed, the left soft key shows its OK icon again, at index 1.
        Assert.assertEquals("the left key's OK icon back", 1, GameHost.getInt(GameHost.call("GameUtils", "nodeAt", 1, GameHost.get(result, "primaryMarker.item")), "index"));
        GameHost.key(LEFT_SOFT); // the result's menu
        Thread.sleep(1500);
        GameHost.key(FIRE); // Continue
        await(TOUR, 10000);
    }

    @Test
    public void tourGigWonEarnsItsStars() throws Exception {
        winGig(false);
        Object tour = GameHost.get("GameUtils.gameData.gameSession.menuModel.buffers.tour");
        // Winning the first gig leaves three entries in the tour.
        Assert.assertEquals(3, GameHost.call("GameUtils", "countEntries", tour));
        GameHost.key(BACK);
        await(MENU, 10000);
    }

    /** From the tour, the first tier's second gig (a gig of two songs): its setlist, returns the list of songs. */
    private Object setlist() throws Exception {
        final Object tour = await(TOUR, 10000);
        GameHost.key(DOWN);
        // The second gig is selected within tier 0's list, not by the tier list.
        GameHost.waitFor("the second gig", 2000, () -> GameHost.getInt(tour, "items.0.selected") == 1);
        GameHost.key(FIRE);
        return await(SETLIST, 10000);
    }

    @Test
    public void tourSetlistGigPlaysItsSongsAndEarnsItsStars() throws Exception {
        mainMenuRow(125);
        closeMessages(); // the first visit's hint
        final Object screen = setlist();
        final Object songs = GameHost.get(screen, "items.0");
        String[] names = new String[GameHost.getInt(songs, "itemCount")];
        for (int i = 0; i < names.length; i++) { // a row fires its song's index + 1
            int song = GameHost.getInt(songs, "items." + i + ".command");
            // The row labels are indexed by the song number minus 1.
            names[i] = song + " " + GameHost.text(GameHost.get(screen, "rowLabels." + (song - 1) + ".text"));
        }
        Assert.assertEquals(Arrays.asList("1 SONG ONE", "2 SONG TWO"), Arrays.asList(names));
        GameHost.key(BACK);
        List<String> earned = new ArrayList<>();
        for (int song = 0; song < 2; song++) {
            final Object list = GameHost.get(setlist(), "items.0");
            // The first song is the list's initial row. The second needs one DOWN.
            if (song == 1) {
                GameHost.key(DOWN);
                GameHost.waitFor("the second song", 2000, () -> GameHost.getInt(list, "selected") == 1);
            }
            GameHost.key(FIRE);
            await(PARTS, 10000);
            GameHost.key(FIRE);
            GameHost.waitFor("the difficulty", 10000, () -> GameHost.screenId() == PARTS && GameHost.getInt(GameHost.screen(), "side") == 1);
            GameHost.key(FIRE);
            playSong(await(PLAY, 20000), -1);
            Object result = await(GIG_RESULT, 20000);
            Assert.assertEquals("***", GameHost.text(GameHost.get(GameHost.call("GameUtils", "nodeAt", 0, GameHost.get(result, "starsGroup")), "text")));
            earned.addAll(closeMessages()); // what the gig earned
            GameHost.key(LEFT_SOFT); // the result's menu
            Thread.sleep(1500);
            GameHost.key(FIRE); // Continue
        }
        await(TOUR, 10000);
        Assert.assertTrue(earned.toString(), earned.contains("Earned: Tier 3")); // both gigs won: the stars open it
        Object tier = ((Vector<?>) GameHost.get("GameUtils.gameData.gameSession.menuModel.buffers.tour.log.items")).elementAt(0);
        // The second gig of tier 1 holds 3 stars.
        Assert.assertEquals(3, GameHost.getInt(GameHost.call("GameUtils", "slotAt", 1, tier), "stars"));
        GameHost.key(BACK);
        await(MENU, 10000);
    }

    /**
     * The tour's tiers step with Right and Left; a later tier's song (the song list shows it after the keypad code
     * A-L-L, first by name: SONG FIVE) loads and plays. Sorts after the career test, which plays the first song.
     */
    @Test
    public void walkTheTourTiersWithLeftAndRightThenPlayALaterTiersSong() throws Exception {
        mainMenuRow(125);
        final Object tour = await(TOUR, 10000);
        closeMessages(); // the first visit's hint
        final Object tiers = GameHost.get(tour, "holder");
        GameHost.key(RIGHT);
        GameHost.waitFor("tier 2", 2000, () -> GameHost.getInt(tiers, "selected") == 1);
        // Moving to another tier moves the focus to that tier's first gig.
        Assert.assertSame("tier 2's gig", GameHost.call("GameUtils", "getItem", 0, GameHost.get(tour, "items.1")), GameHost.get("GameUtils.gameData.gameSession.owner"));
        GameHost.key(LEFT);
        GameHost.waitFor("tier 1", 2000, () -> GameHost.getInt(tiers, "selected") == 0);
        Assert.assertSame("tier 1's gig", GameHost.call("GameUtils", "getItem", 0, GameHost.get(tour, "items.0")), GameHost.get("GameUtils.gameData.gameSession.owner"));
        GameHost.key(BACK);
        await(MENU, 10000);
        for (int digit : new int[] {0, 1, 2, 3, 2, 5, 5}) { // the codes' arming keys, then A-L-L
            GameHost.key(KEY_0 + digit);
        }
        final Object play = quickPlay();
        // songIndex counts from 0, so 4 is the fifth song.
        Assert.assertEquals(4, GameHost.getInt(GameHost.call("GameUtils", "currentSlotSet", GameHost.call("GameUtils", "getMenu")), "songIndex")); // song 5
        playSong(play, -1);
        await(RESULTS, 20000);
        GameHost.key(FIRE); // Continue
        await(SONGS, 10000);
        GameHost.key(BACK);
        await(MENU, 10000);
    }

    @Test
    public void quickPlayVocalsPlaysTheSongThrough() throws Exception {
        final Object sing = quickPlay(3, SING);
        GameHost.waitFor("the vocal part", 10000,
                () -> GameHost.get(sing, "sequence") != null && GameHost.get(sing, "sequence.actors") != null);
        final Object player = GameHost.get(sing, "scoreKeeper");
        // The notes are copied first, so changes to the game's list while playing do not disturb
        // this loop.
        List<?> notes = new ArrayList<Object>((Vector<?>) GameHost.get(sing, "sequence.actors.items"));
        for (Object note : notes) {
            final int at = GameHost.getInt(note, "span.time");
            int pitch = GameHost.getInt(note, "span.currentIndex"); // 124 high, 125 middle, 126 low: keys 7, 4, 1
            GameHost.waitFor("a note", 10000, () -> GameHost.getInt(sing, "state") == 2 && GameHost.getInt(sing, "progress") >= at - 10);
            GameHost.key(pitch == 124 ? KEY_4 + 3 : pitch == 125 ? KEY_4 : KEY_4 - 3);
        }
        Object results = await(RESULTS, 20000);
        Assert.assertEquals(notes.size() * 25, GameHost.getInt(player, "score"));
        Assert.assertEquals("SONG COMPLETE", GameHost.text(GameHost.get(results, "titleLabel.text")));
        GameHost.key(FIRE); // Continue
        await(SONGS, 10000);
        GameHost.key(BACK);
        await(MENU, 10000);
    }

    /** Opens the Quickplay list, resets the progress in Spanish; the list then holds the songs without scores. */
    @Test
    public void resetProgressAfterALanguageChangeEmptiesTheSongScores() throws Exception {
        // The Quickplay list is opened once before the language change.
        mainMenuRow(124);
        await(SONGS, 10000);
        GameHost.key(BACK);
        chooseLanguage(2); // Español
        mainMenuRow(-19);
        selectCommand(GameHost.get(await(OPTIONS, 10000), "holder"), -38); // Reset progress
        GameHost.key(FIRE);
        final Object panel = awaitDialog("the question");
        GameHost.key(FIRE); // Yes
        // A reset clears the calibration, which is used here as the sign that the reset has
        // happened.
        GameHost.waitFor("the reset", 5000, () -> !(Boolean) GameHost.get("GameUtils.gameData.gameSession.menuModel.numberParams.calibrated"));
        // Keys are only sent once the question's box has gone.
        GameHost.waitFor("the box closed", 5000, () -> GameHost.get(panel, "current") == null);
        GameHost.key(BACK);
        mainMenuRow(124);
        Object songs = await(SONGS, 10000);
        Assert.assertEquals("SONG ONE", label(GameHost.get(songs, "rowLabels.0")));
        Assert.assertEquals("SONG TWO", label(GameHost.get(songs, "rowLabels.1")));
        // A song without a score shows five empty stars and no number.
        Assert.assertEquals("\u2081\u2081\u2081\u2081\u2081", label(GameHost.get(songs, "rowValues.0"))); // no score, no star
        GameHost.key(BACK);
        switchSound(false); // the reset switched it on
        chooseLanguage(1); // English
    }

    /** Waits for the box that tells whose turn it is and closes it with FIRE (the soft keys wait for the song). */
    private void turnOf(int player) throws Exception {
        final Object panel = GameHost.get("GameUtils.gameData.gameSession.menuModel.statusPanel");
        GameHost.waitFor("player " + player + "'s turn", 20000, () -> GameHost.get(panel, "current") != null
                && GameHost.getInt(panel, "current.state") == 4
                && ("Player " + player + ", get ready!").equals(GameHost.text(GameHost.get(panel, "current.layout"))));
        assertTextDrawn(GameHost.get(panel, "current"));
        GameHost.key(FIRE);
        GameHost.waitFor("the box closed", 5000, () -> GameHost.get(panel, "current") == null);
    }

    @Test
    public void twoPlayersPlayTheSongInTurn() throws Exception {
        final Object first = quickPlay(126, 0, PLAY);
        turnOf(1);
        // Player 1 misses three notes (indices 1, 3 and 5) and scores (notes - 3) × 25. Player 2
        // misses one and scores (notes - 1) × 25.
        int notes = playSong(first, Arrays.asList(1, 3, 5));
        turnOf(2);
        // Player 2 plays on whatever gameplay screen is current at that moment.
        playSong(GameHost.screen(), 3);
        Object results = await(TWO_RESULTS, 20000);
        // each player's score (25 points a note), the better one marked and shown as the result
        Assert.assertEquals("" + (notes - 3) * 25, GameHost.text(GameHost.get(results, "rankIcon.firstChild.nextSibling.text")));
        Assert.assertEquals("" + (notes - 1) * 25, GameHost.text(GameHost.get(results, "hintIcon.firstChild.nextSibling.text")));
        // Only the higher score, player 2's, shows its mark.
        Assert.assertEquals(false, GameHost.get(results, "rankIcon.firstChild.nextSibling.nextSibling.visible"));
        Assert.assertEquals(true, GameHost.get(results, "hintIcon.firstChild.nextSibling.nextSibling.visible"));
        Assert.assertTrue(GameHost.text(GameHost.get(results, "scoreGroup.firstChild.text")).endsWith("" + (notes - 1) * 25));
        GameHost.key(FIRE); // Continue
        await(MENU, 10000);
    }

    /**
     * More Games (set up by the JAD) lists its two products; choosing one asks to leave the game, and Yes ends the
     * game and asks the host to open the product's page. The game is over afterwards: this test sorts last.
     */
    @Test
    public void yesToMoreGamesEndsTheGameAndOpensTheProductsPage() throws Exception {
        // This is a Vector, since the host reports from its own thread while this one reads.
        final List<String> asked = new Vector<String>(); // the host's notes of the URLs it is asked to open
        Message.addListener((level, title, text, error) -> {
            if (text.contains("URL")) {
                asked.add(text);
            }
        });
        mainMenuRow(-23);
        Object screen = await(MORE_GAMES, 10000);
        // Page 0 of the More Games list is the one shown when the screen opens.
        final Object games = GameHost.call(screen, "pageList", 0);
        Assert.assertEquals(Arrays.asList("Band Tour", "Drum Hall"), rowTexts(games));
        GameHost.key(FIRE); // the first product, shown on entry
        final Object panel = awaitDialog("the question");
        Assert.assertEquals("Leave the game to open the web page?", GameHost.text(GameHost.get(panel, "current.titleView.text")));
        GameHost.key(FIRE); // Yes
        GameHost.waitFor("the page asked for", 5000, () -> !asked.isEmpty());
        Assert.assertEquals("MIDlet requests that the device handle the following URL: "
                + "http://localhost/moregames/game1?ctx=mnu&lng=en", asked.get(0));
        // Ending the game itself sets destroyed, so GameHost.stop() does not call destroyApp
        // again.
        Assert.assertEquals(Boolean.TRUE, GameHost.get("GameUtils.app.destroyed"));
    }

    /** Opens a row of the career menu (its rows: statistics, rewards, awards), returns the screen it opens. */
    private Object careerRow(int row, int screen) throws Exception {
        selectRow(GameHost.get(await(CAREER, 10000), "holder"), row);
        GameHost.key(FIRE);
        return await(screen, 10000);
    }

    @Test
    public void unlocksAwardsAndStatisticsShowInTheCareerMenu() throws Exception {
        playSong(quickPlay(), -1);
        await(RESULTS, 20000);
        GameHost.key(FIRE); // Continue
        await(SONGS, 10000);
        GameHost.key(BACK);
        winGig(false); // the first tier's two gigs on guitar, every note hit
        GameHost.key(BACK);
        winGig(true);
        GameHost.key(BACK);
        Object frame = GameHost.get("GameUtils.gameData.gameSession.menuModel.frame");
        int best = 0; // the best score of all
        for (int i = 0; i < 100; i++) {
            // The scores are laid out as cells[song][part], with i = 4 × song + part. For example,
            // i = 9 is cells.2.1.
            best = Math.max(best, GameHost.getInt(frame, "cells." + i / 4 + "." + i % 4));
        }

        mainMenuRow(129);
        Object stats = careerRow(0, STATISTICS);
        Assert.assertEquals("Newcomer", GameHost.text(GameHost.get(stats, "rankLabel.text"))); // 1 to 29 songs played
        Assert.assertTrue(GameHost.text(GameHost.get(stats, "statLabel0.text")).endsWith(" " + GameHost.getInt(frame, "widths.0")));
        Assert.assertTrue(GameHost.getInt(frame, "widths.0") > 0);
        Assert.assertTrue(best > 0);
        Assert.assertEquals(String.valueOf(best), GameHost.text(GameHost.get(stats, "bestValueLabel.text")));
        Object songs = GameHost.call("GameUtils", "getLabelTable");
        String bestName = GameHost.text(GameHost.get(stats, "bestNameLabel.text"));
        boolean named = false; // a song that holds the best score
        for (int i = 0; i < 100; i++) {
            // Some song holding the best score must be the one whose name starts the label. Ties
            // are allowed.
            named |= GameHost.getInt(frame, "cells." + i / 4 + "." + i % 4) == best
                    && bestName.startsWith(GameHost.text(GameHost.get(songs, "actors." + i / 4 + ".name")));
        }
        Assert.assertTrue(bestName, named);
        GameHost.key(BACK);

        Object gallery = careerRow(1, REWARDS); // the first tier's gigs all played: the first reward
        Assert.assertEquals(Boolean.TRUE, GameHost.get(gallery, "slotIcons.0.visible"));
        Assert.assertEquals(Boolean.FALSE, GameHost.get(gallery, "slotIcons.5.visible")); // every gig played
        Object name = GameHost.call("GameUtils", "nodeAt", 0, GameHost.call("GameUtils", "nodeAt", 1, GameHost.get(gallery, "holder.items.0")));
        Assert.assertEquals("Band van", GameHost.text(GameHost.get(name, "text")));
        GameHost.key(BACK);

        Object awards = careerRow(2, AWARDS); // "Flawless guitar" (4) earned, "Guitar veteran" (0) not
        Object flawless = GameHost.call("GameUtils", "nodeAt", 0, GameHost.call("GameUtils", "nodeAt", 6, GameHost.get(awards, "holder.items.4")));
        Object veteran = GameHost.call("GameUtils", "nodeAt", 0, GameHost.call("GameUtils", "nodeAt", 6, GameHost.get(awards, "holder.items.0")));
        Assert.assertTrue(GameHost.text(GameHost.get(flawless, "text")).startsWith("Flawless guitar"));
        Assert.assertSame(GameHost.get(awards, "leftHighlight"), GameHost.get(flawless, "font"));
        Assert.assertNotSame(GameHost.get(awards, "leftHighlight"), GameHost.get(veteran, "font"));
        GameHost.key(BACK);
        await(CAREER, 10000);
        GameHost.key(BACK);
        await(MENU, 10000);
    }
}
