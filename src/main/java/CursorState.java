/**
 * The loading cursor shown while screens change.
 */
public final class CursorState {
    public GameState view;
    public boolean centered;
}
