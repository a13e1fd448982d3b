public final class PercentScore extends BaseSynth {
  public PercentScore(HolderRef ref, int first, int second) {
    super(ref, first, second);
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
  
  public final int getStarThreshold(int level) {
    return GameUtils.getLevelThreshold(level);
  }
}
