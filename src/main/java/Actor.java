/**
 * Base for timed scene actors that hold a span, a type, an enabled flag and tick bookkeeping
 * (first, base and last tick, delay, state), all starting at -1 or 0. setDelay and reset move the
 * actor in and out of its container through GameUtils.attachNode. Subclasses supply computeDelay,
 * and most other hooks here do nothing or return false until overridden. paint intersects the
 * current clip with the parent group's area and calls paint2 only when that area is non-empty.
 */
public abstract class Actor extends Widget2 {
	public Span span;
	public SpriteGroup container;
	public int type;
	public int firstTick;
	public int baseTick;
	public int lastTick;
	public int delay;
	public int state;
	public boolean enabled;

	public void setDelay(int pos) {
		// The delay is measured from baseTick back to pos plus a fixed 34; for example baseTick
		// 100 and pos 70 give 64, after which the actor is attached to its container.
		delay = baseTick - pos + 34;
		GameUtils.attachNode(container, this);
	}

	public abstract int computeDelay();

	/**
	 * Clears state and tick values and detaches the actor, then runs the release hook, which
	 * subclasses may override.
	 */
	public void reset() {
		state = 0;
		delay = -1;
		lastTick = -1;
		GameUtils.attachNode(null, this);
		release();
	}

	/**
	 * Every tick field and the delay start at -1 until set by setDelay or a subclass.
	 */
	public Actor(Span span, int type, boolean enabled, SpriteGroup container) {
		super();
		this.span = span;
		delay = -1;
		lastTick = -1;
		baseTick = -1;
		firstTick = -1;
		this.type = type;
		this.container = container;
		state = 0;
		this.enabled = enabled;
	}

	public void onHit(int index, int value) {
	}

	public void release() {
		GameUtils.attachNode(null, this);
	}

	public boolean isActive(int key) {
		return false;
	}

	public void onUpdate() {
	}

	public void paint2(RenderTarget particle) {
	}

	public boolean isBlocked() {
		return false;
	}

	public boolean isDone() {
		return false;
	}

	public boolean canMove(int key) {
		return false;
	}

	public boolean isVisible() {
		return false;
	}

	// Paints with the clip narrowed to the parent's bounds.
	public final void paint(RenderTarget particle) {
		short clipX = GameUtils.relativeClipX(particle);
		short clipY = GameUtils.relativeClipY(particle);
		short clipWidth = particle.clipWidth;
		short clipHeight = particle.clipHeight;
		// The visible rectangle starts as the parent's full area at the origin and is narrowed to
		// the clip; a clip of 10,0 sized 50x40 with a 40x30 parent gives 10,0 sized 30x30.
		short visibleX = 0;
		short visibleY = 0;
		short parentWidth = parentGroup.width;
		short parentHeight = parentGroup.height;
		int clipRight = clipX + clipWidth;
		int visibleRight = visibleX + parentWidth;
		int clipBottom = clipY + clipHeight;
		int visibleBottom = visibleY + parentHeight;
		if (clipX > visibleX)
			visibleX = clipX;
		if (clipY > visibleY)
			visibleY = clipY;
		if (clipRight < visibleRight)
			visibleRight = clipRight;
		if (clipBottom < visibleBottom)
			visibleBottom = clipBottom;
		short visibleWidth = (short) (visibleRight - visibleX);
		short visibleHeight = (short) (visibleBottom - visibleY);
		// An empty or negative intersection skips painting entirely.
		if (visibleWidth <= 0 || visibleHeight <= 0) {
		} else {
			GameUtils.placeCamera(visibleX, visibleY, visibleWidth, visibleHeight, particle);
			paint2(particle);
			// Restores the caller's clip so later siblings paint with the original bounds.
			GameUtils.placeCamera(clipX, clipY, clipWidth, clipHeight, particle);
		}
	}

}
