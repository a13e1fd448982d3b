/**
 * Holds the pressed state of one keypad code. Codes with id 31 or 30 instead step the shared
 * avOffset by 50 within [-1000, 0] and release at once. Other codes stay active until release is
 * called.
 */
public class KeypadCode {

    public int digitCount;
    public int keyCount;
    public int[] keys;
    // 31 scrolls up, 30 scrolls down
    public int id;
    // pressed state
    public boolean active;


    public boolean isActive()
    {
        return this.active;
    }

    // moves the shared value by 50 within [-1000, 0]
    public void press(int code)
    {
        this.active = true;
        if (this.id == 31)
        {
            NumberParams params = ((MainController)GameUtils.gameData.gameSession).menuModel.numberParams;
            // E.g. avOffset -20 gives 30, which is clamped to 0.
            int newValue = params.avOffset + 50;
            if (newValue > 0)
                newValue = 0;

            params.avOffset = newValue;
            // Released at once, so each press is a single step and isActive stays false.
            this.release();
        }
        else if (this.id == 30)
        {
            NumberParams params = ((MainController)GameUtils.gameData.gameSession).menuModel.numberParams;
            int newValue = params.avOffset - 50;
            if (newValue < -1000)
                newValue = -1000;

            params.avOffset = newValue;
            this.release();
        }
    }

    // reset active state
    public void release()
    {
        this.active = false;
    }


    public KeypadCode()
    {
        this.keys = null;
        // The default id 34 is neither 30 nor 31, so press only sets active.
        this.id = 34;
    }


}
