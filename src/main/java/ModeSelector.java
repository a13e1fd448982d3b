// Keypad codes 8784..8787 + one digit and 8792 (GameModel slots 14..18): switch a mode on and keep the digit
// typed after the code as the mode value (0 for 8792, which takes no digit).
public final class ModeSelector extends KeypadCode {

    /**
     * Digit typed after the code; 0 while released, and for 8792.
     */
    public int mode = 0;

    public final void press(int value) {
        super.press(value);
        this.mode = value;
    }

    /**
     * Clears the kept digit after the base release.
     */
    public final void release() {
        super.release();
        this.mode = 0;
    }
}
