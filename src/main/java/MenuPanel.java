public final class MenuPanel extends EventAdapter {
	public PaintedSprite title;
	public SegmentData[] labels;
	public SegmentData[] buttons;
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
		this.labels = new SegmentData[3];
		this.buttons = new SegmentData[3];
		this.animations = new EntityGroup[4];
		for (int i = 0; i < 10; ++i) {
			this.rows[i] = null;
		}
		for (int j = 0; j < 4; ++j) {
			this.animations[j] = null;
		}
	}

	public final void onSelect(int n, int n2) {
		if (Core.canAccept((EventAdapter) this.animations[3])) {
			if (Core.isStageComplete(3, this)) {
				Core.unregister(this);
				Core.register((EventAdapter) this.animations[2]);
				Core.register(this);
				this.animations[2].hasFlag = false;
				if (this.delay != 0) {
					n = this.delay;
					this.delay = 0;
					Core.appendLine(n, this);
				}
			}
		}
		if (Core.canAccept((EventAdapter) this.animations[2])
				&& Core.isStageComplete(2, this)) {
			Core.register(this);
			Core.unregister((EventAdapter) this.animations[2]);
		}
		if (Core.canAccept((EventAdapter) this.animations[1])
				&& Core.isStageComplete(1, this)) {
			this.animations[1].position = 0;
			this.animations[1].hasFlag = true;
			Core.unregister((EventAdapter) this.animations[1]);
			if (this.dismissed) {
				this.bar.source = this.labels[0];
				Core.setValue(this.bar.index,
						this.bar);
				Core.play(this.animations[0], 0);
			} else {
				Core.setVisible(false, this.bar);
			}
		}
	}
}
