/**
 * Stage with two SongResult entries built once in the constructor, plus a NewUnlocks header;
 * createItem returns entry 0 or 1 with no range check, onEnter resets both, and total returns 159.
 */
public final class TwoPlayerStage extends Stage {
    public NewUnlocks header;
    public SongResult[] layers = null;

    public TwoPlayerStage() {
        this.header = new NewUnlocks();
        this.layers = new SongResult[2];

        for (int i = 0; i < 2; i++) {
            this.layers[i] = new SongResult();
        }

    }

    public final SongResult createItem(int index) {
        return this.layers[index];
    }

    public final int count() {
        return 2;
    }

    public final int total() {
        return 159;
    }

    public final void onEnter() {
        for (int i = 0; i < 2; i++) {
            GameUtils.resetStatus(this.layers[i]);
        }

    }
}
