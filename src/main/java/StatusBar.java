public class StatusBar extends AbstractActor {

	public StatusBar() {
		this((byte) 0);
	}

	public StatusBar(byte x) {
		this.variant = x;
	}

	@Override
	public void load() {
		super.load();
		this.panel = GameUtils.getSpriteGroup(GameUtils.loadRecord(950301), 4);
		this.label = GameUtils.getCursor(GameUtils.loadRecord(950301), 5);
		this.valueLabel = GameUtils.getCursor(GameUtils.loadRecord(950301), 6);
		for (int i = 0; i < 2; ++i) {
			this.icons[i] = GameUtils.getDataSource(
					GameUtils.loadRecord(950301), 0 + i);
		}
	}

	@Override
	public void render() {
	}

	@Override
	public final void finish() {
		GameUtils.setOwner(this.icons[this.variant], this.iconView);
		final short short1 = (short) (120 - this.label.width);
		short n2 = (short) (this.header.top + this.header.height);
		if (this.content.height > this.label.height) {
			n2 = (short) (this.header.top + this.header.height + this.content.height / 2
					- this.label.height / 2);
		}
		final int n = 7 + this.variant;
		final ByteRecord byteRecord = GameUtils.getDataSource(
				GameUtils.loadRecord(950301),
				n);
		GameUtils.setOwner(byteRecord, this.label);
		GameUtils.setOrigin(short1, n2, this.label);
		GameUtils.setOwner(byteRecord, this.valueLabel);
		GameUtils.setOrigin((short) 120, n2, this.valueLabel);
	}
}
