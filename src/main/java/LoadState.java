/**
 * What the screen manager is loading.
 */
public final class LoadState {
    public short currentId;
    public boolean loaded;
}
