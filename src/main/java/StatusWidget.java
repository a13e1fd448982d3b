/**
 * Shows a status label whose text comes from a copy of the layout key. start sets record only if
 * it is absent; load reads the label from the record's owner, so record must be set first. render
 * needs that label, giving the panel its own width and the label's height.
 */
public class StatusWidget extends StatusBar {

	public TextLabel statusView;
	public ShortKey layout;
	public StatusWidget() {
		this((byte)0);
	}
	public final void start() {
		super.start();
		if (this.record==null) {
			this.record=GameUtils.acquireState(1015839);
		}
	}
	public StatusWidget(byte variant) {
		super(variant);
		this.layout=new ShortKey();
	}
	public void load() {
		super.load();
		this.statusView=GameUtils.getPaintedSprite(this.record.owner,1);
	}
	public void render() {
		GameUtils.setupCues(this);
		GameUtils.setLabelText(new ShortKey(this.layout),true,this.statusView);
		GameUtils.setSize(panel.width,this.statusView.height,(Widget2)(panel));
		GameUtils.attachNode(bottomPanel,(Widget2)(content));
	}
	public StatusWidget(ShortKey key,byte variant) {
		super(variant);
		this.layout=new ShortKey();
		GameUtils.copySlot(key,this.layout);
	}
}
