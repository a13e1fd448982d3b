/** GameData.progress: made once, by the first GameSession; nothing in the recovered code reads it. */
public final class SessionStore {
}
