/**
 * Drives a chain of four animation slots from its tick, checking each stage in order within one
 * tick. Stage 3 hands off to stage 2, stage 2 is unregistered when done, and the end of stage 1
 * decides whether the bar shows its first label or is hidden.
 */
public final class MenuPanel extends EventAdapter {
	public TextLabel title;
	public SpriteSheet[] labels;
	public SpriteSheet[] buttons;
	public EntityGroup[] animations;
	public SpriteGroup background;
	public ResourceHolder[] rows;
	public ResourceHolder bar;
	public int delay;
	public boolean dismissed;
	public boolean pressed;
	public SpriteGroup closeIcon;

	public MenuPanel() {
		this.rows = new ResourceHolder[10];
		this.labels = new SpriteSheet[3];
		this.buttons = new SpriteSheet[3];
		this.animations = new EntityGroup[4];
		for (int i = 0; i < 10; ++i) {
			this.rows[i] = null;
		}
		for (int j = 0; j < 4; ++j) {
			this.animations[j] = null;
		}
	}

	public final void onTick(int time, int dt) {
		if (GameUtils.hasListener((EventAdapter) this.animations[3])) {
			if (GameUtils.isStageComplete(3, this)) {
				GameUtils.removeListener(this);
				GameUtils.addListener((EventAdapter) this.animations[2]);
				GameUtils.addListener(this);
				this.animations[2].stopped = false;
				// A non-zero delay is used only once: the field is zeroed before prepareLoop, so a
				// later completion of stage 3 does not start another loop.
				if (this.delay != 0) {
					int delay = this.delay;
					this.delay = 0;
					GameUtils.prepareLoop(delay, this);
				}
			}
		}
		if (GameUtils.hasListener((EventAdapter) this.animations[2])
				&& GameUtils.isStageComplete(2, this)) {
			GameUtils.addListener(this);
			GameUtils.removeListener((EventAdapter) this.animations[2]);
		}
		if (GameUtils.hasListener((EventAdapter) this.animations[1])
				&& GameUtils.isStageComplete(1, this)) {
			// Rewinding and stopping stage 1 before unregistering it leaves it ready to be
			// restarted from its start.
			this.animations[1].position = 0;
			this.animations[1].stopped = true;
			GameUtils.removeListener((EventAdapter) this.animations[1]);
			if (this.dismissed) {
				this.bar.source = this.labels[0];
				GameUtils.setFrame(this.bar.index,
						this.bar);
				GameUtils.restartTimer(this.animations[0], 0);
			} else {
				// Without dismissal the bar is only hidden, and animation 0 is not restarted.
				GameUtils.setVisible(false, this.bar);
			}
		}
	}
}
