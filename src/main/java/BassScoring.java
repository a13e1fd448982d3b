public final class BassScoring extends ScoreKeeper {
  public BassScoring(ScreenRef owner, int level, int maxScore) {
    super(owner, level, maxScore);
  }
  
  public final int grade(int total) {
    return (this.envelope[0] + this.envelope[1] + this.envelope[8] + this.envelope[10]) * 100 / total;
  }
  
  public final int getMaxMultiplier() {
    return 6;
  }
  
  public final int getEnergyGain() {
    return GameUtils.rateTable[1][this.channelId];
  }
  
  public final int getStarThreshold(int stars) {
    return GameUtils.getLevelThreshold(stars);
  }
}
