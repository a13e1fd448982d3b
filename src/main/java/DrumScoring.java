/**
 * Scoring rules of instrument 2.
 */
public final class DrumScoring extends ScoreKeeper {

    public DrumScoring(ScreenRef owner, int level, int maxScore) {
        super(owner, level, maxScore);
    }

    // share of the notes hit, in percent
    public final int grade(int total) {
        // Hit categories 0, 1, 8 and 10 of hitCounts count as hits; for example, 45 such notes of
        // total 60 give 75. Integer division rounds down, and total must not be 0.
        return (this.hitCounts[0] + this.hitCounts[1] + this.hitCounts[8] + this.hitCounts[10]) * 100 / total;
    }

    public final int getMaxMultiplier() {
        return 4;
    }

    public final int getEnergyGain() {
        // Energy gain is looked up in row 2 of rateTable at the current difficulty.
        return GameUtils.rateTable[2][this.difficulty];
    }

    public final int getStarThreshold(int stars) {
        return GameUtils.getLevelThreshold(stars);
    }
}
