public final class Ticker extends EventAdapter {

	public int tick;
	public InterpolatedLookup primary;
	public ResourceHolder[] queue=new ResourceHolder[5];
	public EntityGroup gauge;
	public SpriteGroup target;
	public InterpolatedLookup secondary;
	public Ticker() {
		for (int i=0; i<5; i++) {
			this.queue[i]=null;
		}
	}
	public final void onSelect(int i, int j) {
		if (GameUtils.isFinished(gauge)==false) {
			if (gauge.position>=500) {
				gauge.position=0;
				gauge.hasFlag=(true);
				gauge.position=0;
				ScriptNode second=secondary;
				second.target=null;
				second.offset=second.offset;
				second.flags=0;
				ScriptNode first=primary;
				first.target=null;
				first.offset=first.offset;
				first.flags=0;
			} else {
				gauge.onSelect(i,j);
			}
		}
		super.onSelect(i,j);
	}
}
