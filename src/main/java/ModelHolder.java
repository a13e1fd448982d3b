/**
 * Owns one ScreenStack, created together with the holder.
 */
public final class ModelHolder {

    public ScreenStack model;

    public ModelHolder() {
        this.model = new ScreenStack();
    }
}
