public final class ResourceSlot {
    public int score;
    public short speed;
    public Record owner;
    public int level;
    public boolean enabled;

    public ResourceSlot() {
        this.level = 105;
        this.speed = 11;
    }
}
