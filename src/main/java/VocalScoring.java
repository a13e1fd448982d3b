/**
 * Score rules: the grade is the percent of total counted in hitCounts 0 to 2, the maximum
 * multiplier is 4, and energy gain comes from rateTable row 3 by difficulty.
 */
public final class VocalScoring extends ScoreKeeper {

	public final int grade(int total) {
		return ((hitCounts[0]+hitCounts[2]+hitCounts[1])*100/total);
	}
	public final int getMaxMultiplier() {
		return (4);
	}
	public final int getEnergyGain() {
		return (GameUtils.rateTable[3][this.difficulty]);
	}
	public final int getStarThreshold(int stars) {
		return (GameUtils.getLevelThreshold(stars));
	}
	public VocalScoring(ScreenRef owner,int level,int maxScore) {
		super(owner,level,maxScore);
	}
}
