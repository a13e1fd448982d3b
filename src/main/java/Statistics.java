public final class Statistics extends BaseSynth {

    public final int combatPower(int count) {
        return (this.envelope[0] + this.envelope[1] + this.envelope[8] + this.envelope[10]) * 100 / count;
    }

    public final int count() {
        return 4;
    }

    public final int total() {
        return GameUtils.rateTable[0][this.channelId];
    }

    public final int scale(int i) {
        return GameUtils.getLevelThreshold(i);
    }

    public Statistics(HolderRef holder, int channelId, int group) {
        super(holder, channelId, group);
    }
}
