public final class TimeSignature extends Event {

    // numerator of the time signature
    public int numerator;
    // denominator of the time signature (a power of two)
    public int denominator;


    // Constructor: a time signature change at the given time
    public TimeSignature(int time, int numerator, int denominator)
    {
        this.numerator = numerator;
        this.denominator = denominator;
        this.time = time;
        // Both time and initialTime start at the given time, as in TempoChange.
        this.initialTime = time;
    }


}
