public class StatusWidget extends StatusBar {

	public PaintedSprite statusView;
	public ShortKey layout;
	public StatusWidget() {
		this((byte)0);
	}
	public final void start() {
		super.start();
		if (this.record==null) {
			this.record=Engine.findRecordHolder(1015839);
		}
	}
	public StatusWidget(byte b) {
		this.layout=new ShortKey();
	}
	public void load() {
		super.load();
		this.statusView=Engine.getPaintedSprite(this.record.source,1);
	}
	public void render() {
		Engine.refreshStatus(this);
		PaintedSprite view=this.statusView;
		Engine.drawSprite(new ShortKey(this.layout),true,view);
		Engine.setSize(panel.width,this.statusView.height,(Widget2)(panel));
		Engine.attach(caption,(Widget2)(content));
	}
	public StatusWidget(ShortKey key,byte b) {
		super(b);
		this.layout=new ShortKey();
		Engine.copyKey(key,this.layout);
	}
}
