/**
 * A pad note of the sequencer lanes (instrument 3), drawn as a gem followed by a
 * trail of `length` position units that has to be held to the note's end.
 * Notes shorter than a beat have length 0 and are done when hit, like TapActor.
 *
 * Positions scroll right to left as in TapActor: the gem's left edge is drawn at
 * delay = baseTick - position + 34, so it reaches x = 20 when the note is due.
 * state: 0 waiting, 1 held, 2 hit (no trail), 3 missed, 4 held to the end,
 * 5 let go before the end.
 */
public final class HoldActor extends Actor {
    public int length;
    public ByteRecord gem;
    public ByteRecord trail;

    public HoldActor(Span span, int type, boolean enabled, int length, SpriteGroup container) {
        super(span, type, enabled, container);
        this.length = length;
    }

    // half width of the hit window in ms, as for TapActor
    public final int computeDelay() {
        return 125;
    }

    // load the images: one gem per pad (keys 124, 125, 126), then the trail
    public final void onUpdate() {
        Record record = GameUtils.loadRecord(2326599);
        this.gem = (ByteRecord) GameUtils.resolveRef(this.span.currentIndex - 124, record);
        // Gems are refs 0, 1 and 2 (keys 124-126). The trail is ref 3.
        this.trail = (ByteRecord) GameUtils.resolveRef(3, record);
        super.onUpdate();
    }

    // extent of the note on the track (a gem is 28 wide, as TapActor's), and its row:
    // the pads lie one gem above, on and below the row of TapActor (55)
    public final void release() {
        // Rows: key 124 gives 27, 125 gives 55, 126 gives 83. The extent reaches 14 (half a gem)
        // past both the start and the end.
        this.lastTick = 55 + (this.span.currentIndex - 125) * 28;
        this.baseTick = this.type - 14;
        this.firstTick = this.type + this.length + 14;
        super.release();
    }

    // a pad is pressed
    public final boolean isActive(int key) {
        boolean hit;
        // Only a waiting note on the matching pad takes the press.
        if (key == this.span.currentIndex && this.state == 0) {
            if (this.length > 0) {
                this.state = 1;
            } else {
                this.state = 2;
            }
            hit = true;
        } else {
            hit = false;
        }
        return hit;
    }

    // a pad is released
    public final boolean canMove(int key) {
        boolean released;
        // Only a held note can be let go. After state 4 a release is ignored.
        if (key == this.span.currentIndex && this.state == 1) {
            this.state = 5;
            released = true;
        } else {
            released = false;
        }
        return released;
    }

    // per frame while current: missed once the window has passed, done at the note's end
    public final void onHit(int time, int position) {
        if (this.state == 0) {
            if (!GameUtils.isInRange(time, this)) {
                this.state = 3;
            }
        } else if (this.state == 1) {
            if (time >= this.span.end) {
                this.state = 4;
            }
        }
    }

    public final void paint2(RenderTarget particle) {
        // Notes in states 2, 4 and 5 are no longer drawn.
        if (this.state == 0 || this.state == 1 || this.state == 3) {
            int x = this.delay;
            // a held gem stays on the hit line while its trail runs into it
            if (this.state == 1 && x < 20) {
                x = 20;
            }
            int trailEnd = this.delay + 14 + this.length;
            short trailY = (short) (this.lastTick + (this.gem.height - this.trail.height) / 2);
            // The trail is tiled in steps of its width, with the last tile cut to fit. Once the
            // held gem is clamped at 20, the trail starts at 34 and shrinks as delay falls. It is
            // centred vertically on the gem.
            for (int trailX = x + 14; trailX < trailEnd; trailX += this.trail.width) {
                short width = (short) Math.min(this.trail.width, trailEnd - trailX);
                GameUtils.drawSprite(this.trail, (short) trailX, trailY, (short) 0, (short) 0, width,
                        this.trail.height, false, false, particle);
            }
            GameUtils.drawSprite(this.gem, (short) x, (short) this.lastTick, (short) 0, (short) 0,
                    this.gem.width, this.gem.height, false, false, particle);
        }
    }
}
