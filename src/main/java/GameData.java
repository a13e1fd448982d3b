/*
 * Holds shared references to the game session, progress store, sound system, config, flag and
 * midlet, plus an entries vector that grows in steps of 32.
 */
import java.util.Vector;

public final class GameData {
    public Vector entries = new Vector(0, 32);
    public GameSession gameSession;
    public SessionStore progress;
    public SoundSystem channelState;
    public Config config;
    public Flag flag;

    public rockband midlet;
    public int index;
}
