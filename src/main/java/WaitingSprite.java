/**
 * Draws one image in state 0 and another in state 3, and nothing in any other state. isActive
 * moves state 0 to 2 on any key other than -1. onHit moves state 0 to 3 when the target is out of
 * range. After that, neither method changes the state again.
 */
public final class WaitingSprite extends Actor {
    public ByteRecord idleAnim;
    public ByteRecord activeAnim;

    public final void onUpdate() {
        // Both images are resolved from entries 4 and 5 of the same record before the superclass
        // update runs.
        this.idleAnim = (ByteRecord) GameUtils.resolveRef(4, GameUtils.loadRecord(2326599));
        this.activeAnim = (ByteRecord) GameUtils.resolveRef(5, GameUtils.loadRecord(2326599));
        super.onUpdate();
    }

    public WaitingSprite(Span span, int id, boolean enabled, SpriteGroup group) {
        super(span, id, enabled, group);
    }

    public final int computeDelay() {
        return 125;
    }

    public final void release() {
        this.lastTick = 55;
        // Sets a window of 14 either side of type; for example, type 40 gives baseTick 26 and
        // firstTick 54, with lastTick fixed at 55.
        this.baseTick = this.type - 14;
        this.firstTick = this.type + 14;
        super.release();
    }

    public final boolean isDone() {
        return true;
    }

    public final boolean isActive(int key) {
        boolean activated;
        if (key != -1 && this.state == 0) {
            // Only the first qualifying key activates the sprite, because state 2 no longer
            // matches this test.
            this.state = 2;
            activated = true;
        } else {
            activated = false;
        }

        return activated;
    }

    public final void onHit(int target, int delta) {
        if (this.state == 0) {
            if (!GameUtils.isInRange(target, this)) {
                this.state = 3;
            }
        }

    }

    public final void paint2(RenderTarget particle) {
        // State 2, reached through isActive, falls to default and draws nothing.
        switch (this.state) {
            case 0:
                GameUtils.drawSprite(this.idleAnim, (short) this.delay, (short) this.lastTick, (short) 0, (short) 0,
                        this.idleAnim.width, this.idleAnim.height, false, false, particle);
                break;
            case 3:
                GameUtils.drawSprite(this.activeAnim, (short) this.delay, (short) this.lastTick, (short) 0, (short) 0,
                        this.activeAnim.width, this.activeAnim.height, false, false, particle);
                break;
            default:
                break;
        }

    }
}
