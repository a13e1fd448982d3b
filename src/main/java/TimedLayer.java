/**
 * TimedSprite subclass that passes screen, resource and countdown straight up and adds no
 * behaviour.
 */
public final class TimedLayer extends TimedSprite {
    public final void bindContent() {
        super.bindContent();
    }
    public TimedLayer(int screenId, int resourceId, int countdown) {
        super(screenId, resourceId, countdown);
    }
}
