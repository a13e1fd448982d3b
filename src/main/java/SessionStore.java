/** GameData.progress: made once, by the first GameSession (nothing reads it). */
public final class SessionStore {
}
