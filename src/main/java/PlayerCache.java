/**
 * Pairs each sound player holder slot with a count; both arrays have GameUtils.playerCacheSize
 * entries.
 */
public final class PlayerCache
{
  public SoundPlayerHolder[] entries = new SoundPlayerHolder[GameUtils.playerCacheSize];
  public int[] counts = new int[GameUtils.playerCacheSize];
  public int size;
}
