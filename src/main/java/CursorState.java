/**
 * The loading cursor shown while screens change.
 */
public final class CursorState {
    public ResourceSlot view;
    public boolean centered;
}
