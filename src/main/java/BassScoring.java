/**
 * Bass scoring rules over ScoreKeeper: the multiplier is capped at 6, energy gain comes from rate
 * table row 1, and star thresholds come from the shared level table.
 */
public final class BassScoring extends ScoreKeeper {
  public BassScoring(ScreenRef owner, int level, int maxScore) {
    super(owner, level, maxScore);
  }
  
  /**
   * Percentage of total from hit counters 0, 1, 8 and 10, e.g. 45 of 60 gives 75; total must be
   * nonzero.
   */
  public final int grade(int total) {
    return (this.hitCounts[0] + this.hitCounts[1] + this.hitCounts[8] + this.hitCounts[10]) * 100 / total;
  }
  
  public final int getMaxMultiplier() {
    return 6;
  }
  
  public final int getEnergyGain() {
    return GameUtils.rateTable[1][this.difficulty];
  }
  
  public final int getStarThreshold(int stars) {
    return GameUtils.getLevelThreshold(stars);
  }
}
