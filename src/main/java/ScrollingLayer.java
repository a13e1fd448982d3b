/**
 * Scrolls a target widget inside this group's bounds. Modes 0 and 1 loop it horizontally or
 * vertically, and modes 2 and 3 slide it back and forth between two limits. onTick moves the
 * target only while scrolling is set and phase is nonzero, with pauses of period (phase 1) between
 * runs of movement (phase 2). paint draws the target clipped to the group and shifted by the
 * offsets onTick keeps.
 */
public final class ScrollingLayer
extends SpriteGroup {
    public boolean reverse;
    public int scrollY;
    public int phaseTicks;
    public int speed;
    public int scrollX;
    public int startX;
    public Widget2 target;
    public int offsetY2;
    public int mode;
    public boolean scrolling;
    public int offsetX2;
    public boolean visible2;
    public short tileSize;
    /**
     * Zero stops all ticking, 1 counts a pause, and 2 moves the target.
     */
    public int phase = 0;
    public boolean forward;
    public int period;
    public boolean firstFrame;
    public int frameCounter;
    public short flag;

    public ScrollingLayer() {
        this.mode = 0;
        // Starting at the threshold of 50 lets the first moving tick take a step at once.
        this.frameCounter = 50;
        this.forward = true;
        // Keeps the direction unchanged when the first pause ends, so the first back-and-forth run
        // goes forward.
        this.firstFrame = true;
    }

    @Override
    public final void onTick(int time, int dt) {
        if (this.phase == 0 || !this.scrolling) return;
        if (this.phase != 2) {
            if (this.phase != 1) return;
            // During a pause, dt accumulates until it reaches period. Each later pause ends by
            // flipping forward.
            this.phaseTicks += dt;
            if (this.phaseTicks < this.period) return;
            this.phaseTicks = 0;
            this.phase = 2;
            if (this.firstFrame) {
                this.firstFrame = false;
                return;
            }
            this.forward = !this.forward;
            return;
        }
        // Movement is batched: dt piles up until it reaches 50, then one step covers the whole
        // amount. For example, frameCounter 60 and speed 512 give 60*512/1024 = 30.
        if (this.frameCounter < 50) {
            this.frameCounter+=dt;
            return;
        }
        int step = this.frameCounter * this.speed / 1024;
        if (this.mode == 0) {
            int wrapAt;
            this.scrollX+=step;
            this.offsetX2+=step;
            // Two copies, at scrollX and offsetX2, loop; once one passes wrapAt it jumps back to
            // minus the width not covered by startX. For example, target width 100, period 0,
            // width 80 and startX 0 give wrapAt 120 and a reset to -80.
            wrapAt = 2 * (this.target.width + this.period * this.speed / 1024) - (this.width - this.startX);
            if (this.scrollX > wrapAt) {
                this.scrollX = -(this.width - this.startX);
            }
            if (this.offsetX2 > wrapAt) {
                this.offsetX2 = -(this.width - this.startX);
            }
        } else if (this.mode == 2) {
            int limit = 0;
            if (this.forward) {
                this.scrollX+=step;
                // The limits depend on reverse. With target width 300, width 100 and no reverse,
                // forward movement stops at 200 and backward at 0, each time clamping and starting
                // a pause.
                limit = !this.reverse ? this.target.width - this.width : 0;
                if (this.scrollX >= limit) {
                    this.scrollX = limit;
                    this.phase = 1;
                }
            } else {
                this.scrollX-=step;
                limit = !this.reverse ? 0 : -this.width + this.target.width;
                if (this.scrollX <= limit) {
                    this.scrollX = limit;
                    this.phase = 1;
                }
            }
        } else if (this.mode == 1) {
            int wrapAt;
            this.scrollY+=step;
            this.offsetY2+=step;
            // Vertical form of the mode 0 loop.
            wrapAt = 2 * (this.target.height + this.period * this.speed / 1024) - (this.height - this.startX);
            if (this.scrollY > wrapAt) {
                this.scrollY = -(this.height - this.startX);
            }
            if (this.offsetY2 > wrapAt) {
                this.offsetY2 = -(this.height - this.startX);
            }
        } else if (this.mode == 3) {
            int limit = 0;
            if (this.forward) {
                this.scrollY+=step;
                // Vertical form of mode 2.
                limit = !this.reverse ? this.target.height - this.height : 0;
                if (this.scrollY >= limit) {
                    this.scrollY = limit;
                    this.phase = 1;
                }
            } else {
                this.scrollY-=step;
                limit = !this.reverse ? 0 : -this.height + this.target.height;
                if (this.scrollY <= limit) {
                    this.scrollY = limit;
                    this.phase = 1;
                }
            }
        }
        // Reached only after a step, so the batched dt is used up and the layer is redrawn.
        this.frameCounter = 0;
        GameUtils.invalidate(this);
    }

    @Override
    public final void paint(RenderTarget context) {
        // Intersects the group's rectangle with the current clip. For example, left 10 and width
        // 100 against a clip of 0..50 leave x 10 and width 40; an empty overlap skips painting.
        short clipX = GameUtils.relativeClipX(context);
        short clipY = GameUtils.relativeClipY(context);
        short clipWidth = context.clipWidth;
        short clipHeight = context.clipHeight;
        short visibleX = this.left;
        short visibleY = this.top;
        int clipRight = clipX + clipWidth;
        int right = this.left + this.width;
        int clipBottom = clipY + clipHeight;
        int bottom = this.top + this.height;
        if (clipX > visibleX) {
            visibleX = clipX;
        }
        if (clipY > visibleY) {
            visibleY = clipY;
        }
        if (clipRight < right) {
            right = clipRight;
        }
        if (clipBottom < bottom) {
            bottom = clipBottom;
        }
        short visibleWidth = (short)(right - visibleX);
        short visibleHeight = (short)(bottom - visibleY);
        if (visibleWidth <= 0 || visibleHeight <= 0) return;
        GameUtils.placeCamera(visibleX, visibleY, visibleWidth, visibleHeight, context);
        if (this.scrolling) {
            // Each offset is undone right after its target paint, so the context returns to its
            // earlier translation.
            context.translateX = (short)(context.translateX + (short)(- this.scrollX));
            context.translateY += (short)(- this.scrollY);
            this.target.paint(context);
            context.translateX = (short)(context.translateX + (short)this.scrollX);
            context.translateY += (short)this.scrollY;
            if (this.mode == 0 || this.mode == 1) {
                context.translateX = (short)(context.translateX + (short)(- this.offsetX2));
                context.translateY += (short)(- this.offsetY2);
                this.target.paint(context);
                context.translateX = (short)(context.translateX + (short)this.offsetX2);
                context.translateY += (short)this.offsetY2;
            }
        } else {
            context.translateX = (short)(context.translateX + this.left);
            context.translateY += 0;
            this.target.paint(context);
            context.translateX = (short)(context.translateX + (short)(- this.left));
            context.translateY += 0;
        }
        // Restores the camera to the clip read at the start, so later painting is not confined to
        // this group.
        GameUtils.placeCamera(clipX, clipY, clipWidth, clipHeight, context);
    }
}
