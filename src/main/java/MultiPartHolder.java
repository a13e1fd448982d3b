public final class MultiPartHolder extends BaseHolder {
    public BaseFactory[] parts = new BaseFactory[3];
    public GameState owner;
    public int type;

    public MultiPartHolder() {
        for (int i = 0; i < 3; i++) {
            this.parts[i] = i == 0 ? new BaseFactory() : (i == 2 ? new ChunkReader() : new SpriteFactory());
        }

    }
}
