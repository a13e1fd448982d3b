/**
 * Holds an archive opened under the name "gamelib" plus a fresh ShortKey, a 105-entry sprite
 * table, a frame delay and a loaded flag.
 */
public final class AssetLoader
{
  public Archive storage;
  public ResourceSlot[] sprites = null;
  public short frameDelay = 11;
  public boolean loaded;

  public AssetLoader()
  {
    ShortKey libName = new ShortKey();
    this.storage = new Archive(GameUtils.appendShorts(GameUtils.stringToArray("gamelib").bits, libName));
    this.sprites = new ResourceSlot[105];
  }
}
