public final class GameState {
    public int score;
    public short speed;
    public Record owner;
    public int level;
    public boolean enabled;

    public GameState() {
        this.level = 105;
        this.speed = 11;
    }
}
