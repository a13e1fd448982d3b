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
    public int phase = 0;
    public boolean forward;
    public int period;
    public boolean firstFrame;
    public int frameCounter;
    public short flag;

    public ScrollingLayer() {
        this.mode = 0;
        this.frameCounter = 50;
        this.forward = true;
        this.firstFrame = true;
    }

    @Override
    public final void onSelect(int n, int n2) {
        if (this.phase == 0 || !this.scrolling) return;
        if (this.phase != 2) {
            if (this.phase != 1) return;
            this.phaseTicks += n2;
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
        if (this.frameCounter < 50) {
            this.frameCounter+=n2;
            return;
        }
        int n3 = this.frameCounter * this.speed / 1024;
        if (this.mode == 0) {
            int n4;
            this.scrollX+=n3;
            this.offsetX2+=n3;
            n4 = 2 * (this.target.width + this.period * this.speed / 1024) - (this.width - this.startX);
            if (this.scrollX > n4) {
                this.scrollX = -(this.width - this.startX);
            }
            if (this.offsetX2 > n4) {
                this.offsetX2 = -(this.width - this.startX);
            }
        } else if (this.mode == 2) {
            int n5 = 0;
            if (this.forward) {
                this.scrollX+=n3;
                n5 = !this.reverse ? this.target.width - this.width : 0;
                if (this.scrollX >= n5) {
                    this.scrollX = n5;
                    this.phase = 1;
                }
            } else {
                this.scrollX-=n3;
                n5 = !this.reverse ? 0 : -this.width + this.target.width;
                if (this.scrollX <= n5) {
                    this.scrollX = n5;
                    this.phase = 1;
                }
            }
        } else if (this.mode == 1) {
            int n6;
            this.scrollY+=n3;
            this.offsetY2+=n3;
            n6 = 2 * (this.target.height + this.period * this.speed / 1024) - (this.height - this.startX);
            if (this.scrollY > n6) {
                this.scrollY = -(this.height - this.startX);
            }
            if (this.offsetY2 > n6) {
                this.offsetY2 = -(this.height - this.startX);
            }
        } else if (this.mode == 3) {
            int n7 = 0;
            if (this.forward) {
                this.scrollY+=n3;
                n7 = !this.reverse ? this.target.height - this.height : 0;
                if (this.scrollY >= n7) {
                    this.scrollY = n7;
                    this.phase = 1;
                }
            } else {
                this.scrollY-=n3;
                n7 = !this.reverse ? 0 : -this.height + this.target.height;
                if (this.scrollY <= n7) {
                    this.scrollY = n7;
                    this.phase = 1;
                }
            }
        }
        this.frameCounter = 0;
        GameUtils.updateFocusRect((Widget2)this);
    }

    @Override
    public final void paint(Particle context) {
        short s = GameUtils.cameraHeight(context);
        short s2 = GameUtils.cameraWidth(context);
        short s3 = context.scaleY;
        short s4 = context.scaleX;
        short s5 = this.left;
        short s6 = this.top;
        short s7 = this.top;
        short s9 = this.width;
        int n = s + s3;
        int n2 = this.left + s9;
        int n3 = s2 + s4;
        int n4 = this.top + this.height;
        if (s > s5) {
            s5 = s;
        }
        if (s2 > s7) {
            s6 = s2;
        }
        if (n < n2) {
            n2 = n;
        }
        if (n3 < n4) {
            n4 = n3;
        }
        short s10 = (short)(n2 - s5);
        short s11 = (short)(n4 - s6);
        if (s10 <= 0 || s11 <= 0) return;
        GameUtils.placeCamera(s5, s6, s10, s11, context);
        if (this.scrolling) {
            context.scaleZ = (short)((short)(context.scaleZ + (short)(- this.scrollX)));
            context.colorIndex += (short)(- this.scrollY);
            this.target.paint(context);
            context.scaleZ = (short)((short)(context.scaleZ + (short)this.scrollX));
            context.colorIndex += (short)this.scrollY;
            if (this.mode == 0 || this.mode == 1) {
                context.scaleZ = (short)((short)(context.scaleZ + (short)(- this.offsetX2)));
                context.colorIndex += (short)(- this.offsetY2);
                this.target.paint(context);
                context.scaleZ = (short)((short)(context.scaleZ + (short)this.offsetX2));
                context.colorIndex += (short)this.offsetY2;
            }
        } else {
            context.scaleZ = (short)((short)(context.scaleZ + (short)this.left));
            context.colorIndex += 0;
            this.target.paint(context);
            context.scaleZ = (short)((short)(context.scaleZ + (short)(- this.left)));
            context.colorIndex += 0;
        }
        GameUtils.placeCamera(s, s2, s3, s4, context);
    }
}
