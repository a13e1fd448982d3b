/**
 * Abstract event node with kind, offset, flags, a target and twelve int slots, whose subclasses
 * implement onTick.
 */
public abstract class ScriptNode extends EventAdapter {
    public byte kind;
    public int offset;
    public byte flags;
    public EventAdapter target;
    public int[] slots = new int[12];

    public abstract void onTick(int x, int y);
}
