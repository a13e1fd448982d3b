/**
 * Holder with three factories: a BaseFactory, a SpriteFactory and a ChunkReader, in slots 0, 1 and
 * 2.
 */
public final class TourLoader extends BaseHolder {
    public BaseFactory[] factories = new BaseFactory[3];
    public ResourceSlot owner;
    public int type;

    public TourLoader() {
        for (int i = 0; i < 3; i++) {
            this.factories[i] = i == 0 ? new BaseFactory() : (i == 2 ? new ChunkReader() : new SpriteFactory());
        }

    }
}
