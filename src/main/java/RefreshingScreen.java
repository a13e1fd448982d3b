// Keypad code 298 (GameModel slot 22): switches on, then has the current screen shown again (-66) so that it is
// rebuilt with the code in effect.
public final class RefreshingScreen extends KeypadCode {

    public final void press(int value) {
        // super.press runs first so the code is already on when the screen is rebuilt.
        super.press(value);
        ((MainController) GameUtils.gameData.gameSession).menuModel.controller.dispatch(-66);
    }
}
