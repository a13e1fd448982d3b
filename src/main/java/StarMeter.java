/**
 * Each tick, unless GameUtils.isFinished reports the gauge done, advances the gauge animation, or
 * once its position reaches 500 rewinds and stops it and clears both lookups' targets and flags;
 * then runs the inherited tick.
 */
public final class StarMeter extends EventAdapter {

	public int stars;
	public InterpolatedLookup primary;
	public ResourceHolder[] starIcons=new ResourceHolder[5];
	public EntityGroup gauge;
	public SpriteGroup target;
	public InterpolatedLookup secondary;
	public StarMeter() {
		for (int i=0; i<5; i++) {
			this.starIcons[i]=null;
		}
	}
	public final void onTick(int time, int dt) {
		if (GameUtils.isFinished(gauge)==false) {
			if (gauge.position>=500) {
				gauge.position=0;
				gauge.stopped=(true);
				gauge.position=0;
				secondary.target=null;
				secondary.flags=0;
				primary.target=null;
				primary.flags=0;
			} else {
				gauge.onTick(time,dt);
			}
		}
		super.onTick(time,dt);
	}
}
