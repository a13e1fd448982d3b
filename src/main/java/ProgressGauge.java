public final class ProgressGauge extends BaseSynth {

	public final int percent(int i) {
		return ((counts[0]+counts[2]+counts[1])*100/i);
	}
	public final int maxValue() {
		return (4);
	}
	public final int currentValue() {
		return (GameUtils.rateTable[3][this.column]);
	}
	public final int format(int i) {
		return (GameUtils.getLevelThreshold(i));
	}
	public ProgressGauge(HolderRef holder,int i,int j) {
		super(holder,i,j);
	}
}
