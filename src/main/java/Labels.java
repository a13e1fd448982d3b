public final class Labels {

    public Text emptyLabel;
    public Text nullLabel;
    public Text staticLabel;
    public Text staticTag;


    // Constructor: fixed label texts
    public Labels()
    {
        this.staticTag = new Text(Engine.toText("static"));
        this.emptyLabel = new Text(Engine.toText(""));
        this.staticLabel = new Text(Engine.toText("wapstatic"));
        new Text(Engine.toText(""));
        this.nullLabel = new Text(Engine.toText("NULL"));
    }


}
