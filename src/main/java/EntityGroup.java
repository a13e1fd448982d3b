import java.util.Vector;

/**
 * Animation group (data tag 85): a clock that drives a list of EventAdapters (script tracks, nested groups, note
 * widgets, screens). Each tick it advances its own time by the tick's delta times its speed and passes that time and
 * the scaled delta to every child, so nested groups run at their parent's speed times their own.
 * The root group of the game (GameSession.tweens) holds everything that is ticked every frame (addListener).
 */
public class EntityGroup extends EventAdapter {

    // the children, ticked in order; a removed child leaves a null slot until the end of the tick
    public Vector children = new Vector();

    // the group's time in ms
    public int position;

    // the group is stopped: ticks leave it and its children as they are
    public boolean stopped;

    // speed in 16.16 fixed point (0x10000 = real time, negative = backwards)
    public int scale = 0x10000;

    /** Tag 85: u8 stopped; vs child count; each child as a prefixed object (script track, group, widget). */
    public void load(Record rec) {
        stopped = GameUtils.readByte(rec.owner) != 0;
        short count = GameUtils.readVarShort(rec);
        for (int i = 0; i < count; i++)
            children.addElement(GameUtils.readObject((byte) 0, true, false, rec));
    }

    public void addChild(EventAdapter child) {
        // Adding a child that is already present does nothing, so a child is never ticked twice in
        // one pass.
        if (!children.contains(child))
            children.addElement(child);
    }

    // The slot is emptied, not removed: the group may be walking its children right now
    public void removeChild(EventAdapter child) {
        int i = children.indexOf(child);
        // Removing a child that is not in the group does nothing.
        if (i >= 0)
            children.setElementAt(null, i);
    }

    // Moves the group to a time; the children follow at the next tick
    public void setTime(int time) {
        position = time;
    }

    public void onTick(int time, int dt) {
        if (stopped)
            return;
        // The product is taken in long so a large dt times the scale cannot overflow int. For
        // example, dt 16 at 0x8000 (half speed) gives a step of 8.
        int step = (int) ((long) dt * scale >> 16);
        position += step;
        // children added during this tick wait for the next one
        int count = children.size();
        for (int i = 0; i < count; i++) {
            EventAdapter child = (EventAdapter) children.elementAt(i);
            // A null slot is a child removed during this tick; it is skipped here and swept out
            // below.
            if (child != null)
                child.onTick(position, step);
        }
        // The sweep runs backwards so that removing one slot does not shift the slots still to be
        // checked.
        for (int i = children.size() - 1; i >= 0; i--) {
            if (children.elementAt(i) == null)
                children.removeElementAt(i);
        }
    }
}
