public final class ProgressGauge extends BaseSynth {

	public final int grade(int i) {
		return ((envelope[0]+envelope[2]+envelope[1])*100/i);
	}
	public final int getMaxMultiplier() {
		return (4);
	}
	public final int getEnergyGain() {
		return (GameUtils.rateTable[3][this.channelId]);
	}
	public final int getStarThreshold(int i) {
		return (GameUtils.getLevelThreshold(i));
	}
	public ProgressGauge(HolderRef holder,int i,int j) {
		super(holder,i,j);
	}
}
