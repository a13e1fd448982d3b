// Empty callbacks for subclasses to override
public class EventAdapter {

    public void onSelect(int x, int y)
    {
    }

    public void onItem(int index, boolean selected, ScriptNode link)
    {
    }


}
