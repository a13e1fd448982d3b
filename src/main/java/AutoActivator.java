// Keypad code 847 "TIP" (GameModel slot 23): on from the start; the code switches it on and fires 220, the tip
// browser on the main menu; away from the main menu 220 switches it off (createScene).
public final class AutoActivator extends KeypadCode {

    public AutoActivator() {
        super();
        this.active = true;
    }

    public final void press(int value) {
        // The base press runs first, so the code is switched on before 220 is dispatched.
        super.press(value);
        ((MainController) GameUtils.gameData.gameSession).menuModel.controller.dispatch(220);
    }
}
