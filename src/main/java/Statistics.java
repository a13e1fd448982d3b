public final class Statistics extends BaseSynth {

    public final int grade(int count) {
        return (this.envelope[0] + this.envelope[1] + this.envelope[8] + this.envelope[10]) * 100 / count;
    }

    public final int getMaxMultiplier() {
        return 4;
    }

    public final int getEnergyGain() {
        return GameUtils.rateTable[0][this.channelId];
    }

    public final int getStarThreshold(int i) {
        return GameUtils.getLevelThreshold(i);
    }

    public Statistics(HolderRef holder, int channelId, int group) {
        super(holder, channelId, group);
    }
}
