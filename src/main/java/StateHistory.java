/**
 * A history of visited states (GameUtils.pushState / restartHistory): the states in visiting order, and whether the
 * next push starts the history over.
 */
public final class StateHistory {

    public boolean restart;

    public IndexPool queue;
}
