/** The game's clock: counts milliseconds from its creation. */
public final class Clock {

    public long start;

    public Clock() {
        this.start = System.currentTimeMillis();
    }
}
