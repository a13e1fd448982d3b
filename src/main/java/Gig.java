/**
 * Per-gig record within a Tier, with stars, an enabled flag and four best scores that all start at
 * zero, and songIndex starting at -1.
 */
public final class Gig {

    public Tier tier;

    public Item owner;

    public int stars;

    public int x;

    public int songIndex;

    public boolean enabled;

    public int[] bestScores = new int[4];

    public Gig(Tier source) {
        this.tier = source;
        this.songIndex = -1;
        this.stars = 0;
        this.enabled = true;
        for (int i = 0; i < this.bestScores.length; i++) {
            this.bestScores[i] = 0;
        }
    }
}
