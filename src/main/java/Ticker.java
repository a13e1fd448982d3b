public final class Ticker extends EventAdapter {

	public int tick;
	public ScriptSequence primary;
	public ResourceHolder[] queue=new ResourceHolder[5];
	public EntityGroup gauge;
	public SpriteGroup target;
	public ScriptSequence secondary;
	public Ticker() {
		for (int i=0; i<5; i++) {
			this.queue[i]=null;
		}
	}
	public final void onSelect(int i, int j) {
		if (GameUtils.isFinished(gauge)==false) {
			if (gauge.elapsed>=500) {
				gauge.elapsed=0;
				gauge.running=(true);
				gauge.elapsed=0;
				ScriptNode second=secondary;
				second.current=null;
				second.start=second.start;
				second.position=0;
				ScriptNode first=primary;
				first.current=null;
				first.start=first.start;
				first.position=0;
			} else {
				gauge.tick(i,j);
			}
		}
		super.onSelect(i,j);
	}
}
