public class KeypadCode {

    public int scrollMin;
    public int scrollMax;
    public int[] scrollHistory;
    // 31 scrolls up, 30 scrolls down
    public int scrollMode;
    // pressed state
    public boolean scrolling;


    public boolean isActive()
    {
        return this.scrolling;
    }

    // moves the shared value by 50 within [-1000, 0]
    public void press(int code)
    {
        this.scrolling = true;
        if (this.scrollMode == 31)
        {
            NumberParams params = ((MainController)GameUtils.gameData.gameSession).menuModel.numberParams;
            int newValue = params.value + 50;
            if (newValue > 0)
                newValue = 0;

            params.value = newValue;
            this.release();
        }
        else if (this.scrollMode == 30)
        {
            NumberParams params = ((MainController)GameUtils.gameData.gameSession).menuModel.numberParams;
            int newValue = params.value - 50;
            if (newValue < -1000)
                newValue = -1000;

            params.value = newValue;
            this.release();
        }
    }

    // reset active state
    public void release()
    {
        this.scrolling = false;
    }


    public KeypadCode()
    {
        this.scrollHistory = null;
        this.scrollMode = 34;
    }


}
