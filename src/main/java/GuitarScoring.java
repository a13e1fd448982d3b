/**
 * Score rules for ScoreKeeper: grade is the percent of count that falls in hit categories 0, 1, 8
 * and 10 (count must not be 0); the multiplier caps at 4; energy gain is row 0 of rateTable at the
 * difficulty; star thresholds come from getLevelThreshold.
 */
public final class GuitarScoring extends ScoreKeeper {

    public final int grade(int count) {
        return (this.hitCounts[0] + this.hitCounts[1] + this.hitCounts[8] + this.hitCounts[10]) * 100 / count;
    }

    public final int getMaxMultiplier() {
        return 4;
    }

    public final int getEnergyGain() {
        return GameUtils.rateTable[0][this.difficulty];
    }

    public final int getStarThreshold(int stars) {
        return GameUtils.getLevelThreshold(stars);
    }

    public GuitarScoring(ScreenRef owner, int difficulty, int totalWeight) {
        super(owner, difficulty, totalWeight);
    }
}
