/**
 * Stores each pressed value as the index, resetting any value above 3 to 0, and clears it to 0 on
 * release.
 */
public final class CycleState extends KeypadCode {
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
