/**
 * Holds two public ints, first and second, set directly by callers.
 */
public final class Pair {

    public int first;
    public int second;


    public Pair()
    {
    }


}
