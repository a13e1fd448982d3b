public final class CycleState extends Scroller2 {
    public int index = 0;

    public final void press(int value) {
        super.press(value);
        this.index = value;
        if (this.index > 3) {
            this.index = 0;
        }

    }

    public final void release() {
        super.release();
        this.index = 0;
    }
}
