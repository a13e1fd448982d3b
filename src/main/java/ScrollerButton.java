/**
 * Passes release and isActive straight to KeypadCode, and after a press dispatches code -136 to
 * the menu controller.
 */
public final class ScrollerButton extends KeypadCode {

    public final void release()
    {
        super.release();
    }


    public final boolean isActive()
    {
        return super.isActive();
    }


    // press, then notify the session controller
    public final void press(int code)
    {
        super.press(code);
        ((MainController)GameUtils.gameData.gameSession).menuModel.controller.dispatch(-136);
    }
}
