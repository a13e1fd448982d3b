public final class AssetLoader
{
  public PathNode storage;
  public GameState[] sprites = null;
  public short frameDelay = 11;
  public boolean loaded;

  public AssetLoader()
  {
    ShortKey localShortKey = new ShortKey();
    this.storage = new PathNode(GameUtils.appendShorts(GameUtils.stringToArray("gamelib").bits, localShortKey));
    this.sprites = new GameState[105];
  }
}
