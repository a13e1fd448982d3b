/**
 * Manages a screen's transition tweens. Every onTick advances one group of tweens, and the enter,
 * exit and hover animations are added to that group and rewound before they play. enter() starts
 * the enter tween, and also the hover tween when hover is set and the session's number parameters
 * are enabled. onStart() removes the enter tween. onExit() registers the screen as a listener and
 * starts the exit tween, and onResume() reverses both steps. Subclasses supply layout().
 */
public abstract class BaseScreen extends EventAdapter {
	public SpanGroup hover;
	public ByteRecord[] slots;
	public SpriteGroup cursor;
	public int index;
	public Scroller timerA;
	public SpanGroup enter;
	public EntityGroup tweens;
	public SpriteGroup icon;
	public TextLabel caption;
	public ItemSelector[] cells;
	public Scroller timerB;
	public int phase;
	public TextLabel subtitle;
	public SpanGroup exit;

	public BaseScreen() {
		this.cells = new ItemSelector[12];
		this.tweens = new EntityGroup();
		this.slots = new ByteRecord[17];
		for (int i = 0; i < 12; ++i) {
			this.cells[i] = new ItemSelector();
		}
		for (int j = 0; j < this.slots.length; ++j) {
			this.slots[j] = null;
		}
	}

	public void onStart() {
		this.tweens.removeChild(this.enter);
	}

	public void onExit() {
		GameUtils.addListener((EventAdapter) this);
		this.tweens.addChild(this.exit);
		this.exit.stopped = false;
		this.exit.position = 0;
		this.exit.onTick(0, 0);
	}

	public void onResume() {
		GameUtils.removeListener((EventAdapter) this);
		this.tweens.removeChild(this
				.exit);
	}

	public void onPause() {
	}

	public abstract void layout();

	public void onTick(final int time, final int dt) {
		this.tweens.onTick(time, dt);
	}

	public void enter() {
		this.tweens.addChild(this.enter);
		this.enter.stopped = false;
		this.enter.position = 0;
		// Rewinding to position 0 and ticking with zero time applies each tween's first frame at
		// once, instead of waiting for the next onTick.
		this.enter.onTick(0, 0);
		if (((MainController) GameUtils.gameData.gameSession).menuModel.numberParams.enabled
				&& this.hover != null) {
			this.tweens.addChild(this.hover);
			this.hover.stopped = false;
			this.hover.position = 0;
			this.hover.onTick(0, 0);
		}
	}
}
