/**
 * Sprite group that holds a label, a link flag, a state and a command, reads them from a record
 * and turns itself on or off for certain drag events.
 */
public final class CheckBoxItem extends SpriteGroup {

    public Widget2 label;

    public boolean linked;

    public boolean locked;

    public byte state;

    public short command;

    public boolean selected;

    public boolean pressed;


    /**
     * Returns label only when linked is true and label is non-null; in every other case it returns
     * this item.
     */
    public final Widget2 getRoot() {
        Widget2 ret;
        if (!linked) {
            ret = this;
        } else if (label != null) {
            ret = label;
        } else {
            ret = this;
        }
        return ret;
    }

    public final boolean onDragOver(Widget2 source, int event, int value) {
        // Events -121 to -119 with value 5 are consumed: -121 deactivates this item, and -120 or
        // -119 activate it.
        if (event >= -121 && event <= -119 && value == 5) {
            GameUtils.setActive(event != -121, this);
            return true;
        }
        return super.onDragOver(source, event, value);
    }

    /**
     * The base fields are read first, then label, the linked byte, state and command, in the order
     * the record stores them.
     */
    public final void load(Record r) {
        super.load(r);
        label = (Widget2) GameUtils.readObject((byte) 67, true, false, r);
        linked = GameUtils.readByte(r.owner) != 0;
        state = GameUtils.readByte(r.owner);
        command = GameUtils.readVarShort(r);
    }

    public CheckBoxItem() {
        // state stays -1 until load reads a value.
        state = -1;
    }

}
