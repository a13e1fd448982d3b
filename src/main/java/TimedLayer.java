public final class TimedLayer extends TimedSprite {
    public final void bindContent() {
        super.bindContent();
    }
    public TimedLayer(int x, int y, int z) {
        super(x, y, z);
    }
}
