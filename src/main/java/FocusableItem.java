// Keypad codes 8781 and 8782 (GameModel slots 4 and 3): on/off switches; the code switches it on, typing it again
// switches it off. Slot 4 is also switched off by command -136 (ScrollerButton's code), together with AUTO (slot 20).
public final class FocusableItem extends KeypadCode {

    public final void press(int value) {
        // Typing the code while it is active switches it off instead of pressing it again.
        if (isActive()) {
            release();
        } else {
            super.press(value);
        }
    }
}
