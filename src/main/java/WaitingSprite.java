public final class WaitingSprite extends Actor {
    public ByteRecord idleAnim;
    public ByteRecord activeAnim;

    public final void bindUnit() {
        this.idleAnim = GameUtils.resolveRef(GameUtils.loadRecord(2326599), 4);
        this.activeAnim = GameUtils.resolveRef(GameUtils.loadRecord(2326599), 5);
        super.bindUnit();
    }

    public WaitingSprite(Span span, int id, boolean enabled, SpriteGroup group) {
        super(span, id, enabled, group);
    }

    public final int getType() {
        return 125;
    }

    public final void release() {
        this.lastY = 55;
        this.startY = this.id - 14;
        this.startX = this.id + 14;
        super.release();
    }

    public final boolean isDone() {
        return true;
    }

    public final boolean isActive(int key) {
        boolean activated;
        if (key != -1 && this.ticks == 0) {
            this.ticks = 2;
            activated = true;
        } else {
            activated = false;
        }

        return activated;
    }

    public final void onHit(int target, int delta) {
        if (this.ticks == 0) {
            if (!GameUtils.isInRange(target, this)) {
                this.ticks = 3;
            }
        }

    }

    public final void paint2(Particle particle) {
        switch (this.ticks) {
            case 0:
                GameUtils.drawSprite(this.idleAnim, (short) this.direction, (short) this.lastY, (short) 0, (short) 0,
                        this.idleAnim.width, this.idleAnim.height, false, false, particle);
                break;
            case 3:
                GameUtils.drawSprite(this.activeAnim, (short) this.direction, (short) this.lastY, (short) 0, (short) 0,
                        this.idleAnim.width, this.idleAnim.height, false, false, particle);
                break;
            default:
                break;
        }

    }
}
