/**
 * Status dialog whose variant, zero by default, selects its icon and the ornament entry of its
 * record. load fetches the panel, both label cursors and two icons from the same record. finish
 * places the label so it ends at x 120 and the value label so it starts there, and both share the
 * ornament.
 */
public class StatusBar extends Dialog {

	public StatusBar() {
		this((byte) 0);
	}

	public StatusBar(byte variant) {
		this.variant = variant;
	}

	@Override
	public void load() {
		super.load();
		this.panel = GameUtils.getSpriteGroup(GameUtils.loadRecord(950301), 4);
		this.label = GameUtils.getCursor(GameUtils.loadRecord(950301), 5);
		this.valueLabel = GameUtils.getCursor(GameUtils.loadRecord(950301), 6);
		for (int i = 0; i < 2; ++i) {
			this.icons[i] = GameUtils.getDataSource(
					GameUtils.loadRecord(950301), i);
		}
	}

	@Override
	public void render() {
	}

	@Override
	public final void finish() {
		GameUtils.setOwner(this.icons[this.variant], this.iconView);
		final short labelX = (short) (120 - this.label.width);
		short labelY = (short) (this.header.top + this.header.height);
		// When the content is taller than the label, the label is centred in it. For example,
		// header top 10, header height 20, content 40 and label 10 give 10 + 20 + 20 - 5 = 45.
		if (this.content.height > this.label.height) {
			labelY = (short) (this.header.top + this.header.height + this.content.height / 2
					- this.label.height / 2);
		}
		final int ornamentIndex = 7 + this.variant;
		final ByteRecord ornament = GameUtils.getDataSource(
				GameUtils.loadRecord(950301),
				ornamentIndex);
		GameUtils.setOwner(ornament, this.label);
		GameUtils.setOrigin(labelX, labelY, this.label);
		GameUtils.setOwner(ornament, this.valueLabel);
		GameUtils.setOrigin((short) 120, labelY, this.valueLabel);
	}
}
