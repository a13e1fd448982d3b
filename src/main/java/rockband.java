/*
 * Sets up the game's shared GameUtils statics on the first startApp, then hands all further work
 * to one thread running the frame loop. Host calls and game code talk to that loop through
 * eventQueue. Each entry is a long with the event type in its top 16 bits and a key in the next
 * 16, counted by eventCount under the array's lock. Each frame drains the queue, handles key and
 * resume events, reads at most one pending record, ticks the tweens unless paused, repaints, then
 * sleeps out the rest of FRAME_TIME. A second startApp after pauseApp only clears suspended and
 * posts event 6, which the loop turns into paused = false and dispatch(-62).
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: builds the game on the first start, runs the frame loop on the game thread, and turns the
 * host's pause, resume and destroy calls into the game's events.
 */
public class rockband extends MIDlet implements Runnable {

    // Frames are paced to this many milliseconds
    public static final int FRAME_TIME = 40;

    public Thread gameThread;
    public boolean destroyed;
    public boolean requestPlatform;
    public String platformUrl;
    public long startTime = -1L;
    public boolean paused;
    public boolean hidden;
    public boolean suspended;
    public boolean loading;
    public boolean exiting;
    public boolean audioWasSuspended;
    public long[] eventQueue = new long[8];
    public int eventCount;

    public void startApp() {
        // A non-null gameThread means the game is already built, so a later startApp must not
        // build it again.
        if (gameThread != null) {
            // back from pauseApp
            suspended = false;
            GameUtils.postEvent((short) 6, (short) 0, (short) 0, (short) 0, this);
            return;
        }
        loading = true;
        GameUtils.app = this;
        GameUtils.gameData = new GameData();
        GameUtils.gameData.midlet = this;
        GameCanvas canvas = new GameCanvas();
        GameUtils.session = canvas;
        // BorderPainter is given the screen width, the screen height and the display's colour
        // count, in that order.
        GameUtils.surface = new BorderPainter(new int[]{canvas.getWidth(), canvas.getHeight(), Display.getDisplay(this).numColors()});
        GameUtils.selectSlot(GameUtils.getLanguage(), GameUtils.getCache());
        MainController root = new MainController();
        GameUtils.sceneRenderer = root;
        // fire and the left soft key answer OK (5), the right soft key and clear answer back (6)
        GameUtils.resetSlot(7, 5, root);
        GameUtils.resetSlot(13, 5, root);
        GameUtils.resetSlot(14, 6, root);
        GameUtils.resetSlot(10, 6, root);
        GameModel model = root.menuModel;
        // the loading cursor shown between screens (archive entry 93)
        model.cursorState.view = GameUtils.acquireState(3047517);
        model.cursorState.centered = true;
        GameUtils.persistRecords(0, model.saveData.stores[0]);
        GameUtils.loadTour(model.buffers);
        int[] blocks = new int[]{0, 1, 2, 5, 7, 8};
        for (int i = 0; i < blocks.length; i++) {
            GameUtils.applyRecord(blocks[i], model.saveData);
        }
        GameUtils.refreshLayers(model.buffers.tour);
        GameUtils.loadMoreGames(1, model.charState);
        root.menuModel.controller.dispatch(-70);
        Display.getDisplay(this).setCurrent(canvas);
        // The frame thread starts only after the canvas is current and every static is set, so its
        // first frame reads a finished setup.
        loading = false;
        gameThread = new Thread(this);
        gameThread.start();
    }

    public void pauseApp() {
        GameUtils.advanceTimer(this);
        suspended = true;
    }

    public void destroyApp(boolean unconditional) {
        exiting = true;
        // exitApp is called only while destroyed is still false, so a game that has already ended
        // is not ended twice.
        if (!destroyed) {
            GameUtils.exitApp(this);
        }
    }

    /** The frame loop: events, then one tick of everything that runs, then a repaint. */
    public void run() {
        // This array has the same length as eventQueue, so copying eventCount entries fits while
        // the count stays within that queue.
        long[] events = new long[8];
        long begin = System.currentTimeMillis();
        long last = begin;
        while (!destroyed) {
            long now = System.currentTimeMillis();
            // dt spans the previous frame's work and its sleep. For example, 15 ms of work plus a
            // 25 ms sleep gives dt of about 40.
            int dt = (int) (now - last);
            last = now;
            int count;
            // Copying and clearing the queue under the lock keeps the lock short. Events posted
            // while this frame handles its copy wait for the next frame.
            synchronized (eventQueue) {
                count = eventCount;
                System.arraycopy(eventQueue, 0, events, 0, count);
                eventCount = 0;
            }
            MainController root = (MainController) GameUtils.gameData.gameSession;
            for (int i = 0; i < count; i++) {
                // The type comes from bits 48 to 63 and the key from bits 32 to 47, read as a
                // signed short. For example, 0x0002003500000000 gives type 2 and key 53. Type 1
                // passes false to updateKeyState, type 2 passes true, and other types are ignored.
                int type = (int) (events[i] >> 48);
                short key = (short) (events[i] >> 32);
                switch (type) {
                    case 1:
                        GameUtils.updateKeyState(key, false, root);
                        break;
                    case 2:
                        GameUtils.updateKeyState(key, true, root);
                        break;
                    case 6:
                        paused = false;
                        root.menuModel.controller.dispatch(-62);
                        break;
                    default:
                        break;
                }
            }
            // one deferred package load per frame
            if (GameUtils.gameData.entries.size() > 0) {
                Record pending = (Record) GameUtils.gameData.entries.elementAt(0);
                GameUtils.readObjectGraph(pending);
                // The head is removed only after readObjectGraph returns, so each record is read
                // at most once per frame.
                GameUtils.gameData.entries.removeElementAt(0);
            }
            // While paused, the tweens get no ticks, but the screen is still repainted every
            // frame.
            if (!paused) {
                // The tweens get the time since the loop began and this frame's dt.
                root.tweens.onTick((int) (now - begin), dt);
            }
            GameUtils.session.repaint();
            GameUtils.session.serviceRepaints();
            // serviceRepaints returns once the paint is done, so spent includes drawing. If spent
            // is 15, the sleep is 25 ms; at 40 or more there is no sleep.
            long spent = System.currentTimeMillis() - now;
            if (spent < FRAME_TIME) {
                try {
                    Thread.sleep(FRAME_TIME - spent);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
