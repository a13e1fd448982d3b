/**
 * One-shot animation group (data tag 86): an EntityGroup that plays over the span [0, duration] and stops by itself
 * when its time runs past either end (screen enter/exit tweens: BaseScreen waits for hasFlag to turn true).
 * Moving the time by hand (setTime, or position plus a tick with delta 0) does not stop it.
 */
public class SpanGroup extends EntityGroup {

    // length of the span in ms
    public int duration;

    /** Tag 86: the tag-85 body, then vs duration. */
    public void load(Record rec) {
        // The base body is read first; duration follows it in the record.
        super.load(rec);
        duration = GameUtils.readVarShort(rec);
    }

    public void onTick(int time, int dt) {
        int before = position;
        super.onTick(time, dt);
        // Stops only when this tick crosses an end, and the position is clamped: 480 plus 40 with
        // duration 500 ends at 500.
        if (before < duration && position >= duration) {
            position = duration;
            stopped = true;
        } else if (before > 0 && position <= 0) {
            position = 0;
            stopped = true;
        }
    }
}
