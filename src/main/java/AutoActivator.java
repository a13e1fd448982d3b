// Keypad code 847 "TIP"/"VIP" (GameState3 slot 23): on from the start; command 220 away from the main menu switches
// it off (createScene), the code switches it on again.
public final class AutoActivator extends Scroller2 {

    public AutoActivator() {
        super();
        this.scrolling = true;
    }
}
