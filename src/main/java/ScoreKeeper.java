public abstract class ScoreKeeper {
    public int[] envelope = new int[11];
    public ScreenRef owner;
    public int channelId;
    public int pan;
    public int volume;
    public int priority;
    public int mode;
    public int attack;
    public int decay;
    public int sustain;
    public int pitch;
    public int length;
    public int flags;

    public abstract int grade(int step);

    public abstract int getStarThreshold(int step);

    public abstract int getMaxMultiplier();

    public abstract int getEnergyGain();

    public ScoreKeeper(ScreenRef owner, int channelId, int flags) {
        this.channelId = channelId;
        this.volume = 7800;
        this.flags = flags;
        this.owner = owner;
        this.pitch = 1;
        this.attack = 1;
        this.mode = 1;
        this.decay = 0;
        this.priority = 0;
        this.length = 0;
        this.mode = 1;
        this.pan = 0;
        this.volume = 7800;
        this.pitch = 1;
        this.attack = 1;
        this.decay = 0;

        for (int i = 0; i < 11; i++) {
            this.envelope[i] = 0;
        }

    }
}
