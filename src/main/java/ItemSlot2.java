// Keypad code 8789 + two digits (GameModel slot 0): keeps the number typed after the code.
public final class ItemSlot2 extends KeypadCode {

    // the two-digit number of the last entry, -1 while off
    public int slot = -1;

    public final void press(int value) {
        // The base press runs first. slot is -1 again after release.
        super.press(value);
        this.slot = value;
    }

    public final void release() {
        super.release();
        this.slot = -1;
    }
}
