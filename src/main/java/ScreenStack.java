/**
 * The screen stack: components chained from the top one (tail) down to the bottom one (head) through
 * Component.parent.
 */
public final class ScreenStack {

    /** Bottom of the stack (the first component pushed). */
    public Component head;

    /** Top of the stack (the current screen). */
    public Component tail;

    /**
     * Number of components chained from tail down to head.
     */
    public int count;
}
