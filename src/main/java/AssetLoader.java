public final class AssetLoader
{
  public PathNode storage;
  public GameState[] sprites = null;
  public short frameDelay = 11;
  public boolean loaded;

  public AssetLoader()
  {
    ShortKey libName = new ShortKey();
    this.storage = new PathNode(GameUtils.appendShorts(GameUtils.stringToArray("gamelib").bits, libName));
    this.sprites = new GameState[105];
  }
}
