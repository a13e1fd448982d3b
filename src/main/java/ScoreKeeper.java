/**
 * Keeps one player's running score state: score, energy, stars, multiplier, combo, best combo and
 * eleven hit counters. The concrete subclass decides grades, star thresholds, the multiplier cap
 * and the energy gain. The constructor starts energy at 7800, sets multiplier, attack and pitch to
 * 1 and zeroes the other counters.
 */
public abstract class ScoreKeeper {
    public int[] hitCounts = new int[11];
    public ScreenRef owner;
    public int difficulty;
    public int score;
    public int energy;
    public int stars;
    public int multiplier;
    public int attack;
    public int combo;
    public int bestCombo;
    public int pitch;
    public int length;
    public int totalWeight;

    public abstract int grade(int step);

    public abstract int getStarThreshold(int step);

    public abstract int getMaxMultiplier();

    public abstract int getEnergyGain();

    public ScoreKeeper(ScreenRef owner, int difficulty, int totalWeight) {
        this.difficulty = difficulty;
        this.energy = 7800;
        this.totalWeight = totalWeight;
        this.owner = owner;
        this.pitch = 1;
        this.attack = 1;
        this.multiplier = 1;
        this.combo = 0;
        this.stars = 0;
        this.length = 0;
        this.multiplier = 1;
        this.score = 0;
        this.energy = 7800;
        this.pitch = 1;
        this.attack = 1;
        this.combo = 0;

        for (int i = 0; i < 11; i++) {
            this.hitCounts[i] = 0;
        }

    }
}
