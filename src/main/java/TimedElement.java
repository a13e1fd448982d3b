public final class TimedElement extends EventAdapter {
    public SpriteGroup tertiary;
    public ResourceHolder secondary;
    public boolean done;
    public SpriteGroup extra;
    public SpriteGroup primary;
    public boolean visible;
    public HolderRef animation;
    public final void onSelect(int delta, int dir) {
        int pos;
        pos = elapsed;
        pos += dir;
        elapsed = pos;
        pos = elapsed;
        if (pos >= 333) {
            GameUtils.setFrame(true, this);
            pos -= 333;
            elapsed = pos;
        }
        super.onSelect(delta, dir);
    }
    public int index;
    public boolean paused;
    public int elapsed;
    public TimedElement() {
        super();
        visible = true;
        index = -1;
    }
}
