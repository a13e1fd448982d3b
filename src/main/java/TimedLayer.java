public final class TimedLayer extends TimedSprite {
    public final void restoreSlots() {
        super.restoreSlots();
    }
    public TimedLayer(int x, int y, int z) {
        super(x, y, z);
    }
}
