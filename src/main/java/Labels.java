/**
 * Builds fixed text keys once in the constructor, converting each string to an array before
 * wrapping it in a ShortKey. Callers read them as public fields.
 */
public final class Labels {

    public ShortKey emptyLabel;
    public ShortKey nullLabel;
    public ShortKey staticLabel;
    public ShortKey staticTag;


    // Constructor: fixed label texts
    public Labels()
    {
        this.staticTag = new ShortKey(GameUtils.stringToArray("static"));
        this.emptyLabel = new ShortKey(GameUtils.stringToArray(""));
        this.staticLabel = new ShortKey(GameUtils.stringToArray("wapstatic"));
        new ShortKey(GameUtils.stringToArray(""));
        this.nullLabel = new ShortKey(GameUtils.stringToArray("NULL"));
    }


}
