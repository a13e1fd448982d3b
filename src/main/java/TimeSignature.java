public final class TimeSignature extends Event {

    // Field: numerator of the time signature
    public int posX;
    // Field: denominator of the time signature (a power of two)
    public int posY;


    // Constructor: a time signature change at the given time
    public TimeSignature(int time, int numerator, int denominator)
    {
        this.posX = numerator;
        this.posY = denominator;
        this.time = time;
        this.initialType = time;
    }


}
