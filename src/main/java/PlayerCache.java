public final class PlayerCache
{
  public SoundPlayerHolder[] entries = new SoundPlayerHolder[GameUtils.maxCodeLength];
  public int[] counts = new int[GameUtils.maxCodeLength];
  public int size;
}
