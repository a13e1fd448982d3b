import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's full-screen Canvas: key presses and releases go into the MIDlet's event queue as the game's own key
 * codes, painting hands the Graphics to the drawing surface and paints the root widget tree, and hiding or showing
 * the canvas pauses and resumes the game.
 */
public class GameCanvas extends Canvas {

    public GameCanvas() {
        // The canvas takes the whole display, so paint covers every pixel.
        setFullScreenMode(true);
    }

    protected void keyPressed(int keyCode) {
        // Platform keys with no game key map to 0 and are dropped, for presses and releases alike.
        int key = GameUtils.mapKeyCode(keyCode, this);
        if (key != 0) {
            // Event type 1 is a key press and type 2 (keyReleased) is a release, both carrying the
            // game key.
            GameUtils.postEvent((short) 1, (short) key, (short) 0, (short) 0, GameUtils.app);
        }
    }

    protected void keyReleased(int keyCode) {
        int key = GameUtils.mapKeyCode(keyCode, this);
        if (key != 0) {
            GameUtils.postEvent((short) 2, (short) key, (short) 0, (short) 0, GameUtils.app);
        }
    }

    protected void paint(Graphics g) {
        // The cast requires the drawing surface to be a BorderPainter.
        BorderPainter painter = (BorderPainter) GameUtils.surface;
        painter.graphics = g;
        // the whole screen is repainted: the clip is the screen bounds
        short[] bounds = painter.bounds;
        GameUtils.setBounds(bounds[0], bounds[1], bounds[2], bounds[3], painter);
        GameSession root = GameUtils.gameData.gameSession;
        // Until a session exists, only the clip is set and nothing is drawn.
        if (root != null) {
            root.paint(painter);
        }
    }

    protected void hideNotify() {
        GameUtils.advanceTimer(GameUtils.app);
        GameUtils.app.hidden = true;
    }

    protected void showNotify() {
        // Event 6 is posted only after a hide, so repeated show notifications resume the game
        // once.
        if (GameUtils.app.hidden) {
            GameUtils.app.hidden = false;
            GameUtils.postEvent((short) 6, (short) 0, (short) 0, (short) 0, GameUtils.app);
        }
    }
}
