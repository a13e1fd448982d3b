// Empty callbacks for subclasses to override
public class EventAdapter {

    public void onTick(int time, int dt)
    {
    }

    public void onItem(int index, boolean selected, ScriptNode link)
    {
    }


}
