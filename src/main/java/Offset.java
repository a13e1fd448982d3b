public final class Offset extends Event {

    // Field: offset X (int)
    public int posX;
    // Field: offset Y (int)
    public int posY;


    // Constructor: sets the event type and the offset
    public Offset(int type, int x, int y)
    {
        this.posX = x;
        this.posY = y;
        this.time = type;
        this.initialType = type;
    }


}
