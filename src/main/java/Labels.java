public final class Labels {

    public Text emptyLabel;
    public Text nullLabel;
    public Text staticLabel;
    public Text staticTag;


    // Constructor: fixed label texts
    public Labels()
    {
        this.staticTag = new Text(GameUtils.stringToArray("static"));
        this.emptyLabel = new Text(GameUtils.stringToArray(""));
        this.staticLabel = new Text(GameUtils.stringToArray("wapstatic"));
        new Text(GameUtils.stringToArray(""));
        this.nullLabel = new Text(GameUtils.stringToArray("NULL"));
    }


}
