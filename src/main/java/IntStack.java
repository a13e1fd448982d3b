/**
 * A stack of ints (GameUtils push/pop): `top` is the index of the top value, -1 when empty.
 */
public final class IntStack {

    public int[] values;

    public int top = -1;

    public boolean marked;
}
