public final class Buffer
{
  public SoundPlayerHolder[] entries = new SoundPlayerHolder[GameUtils.maxSounds];
  public int[] counts = new int[GameUtils.maxSounds];
  public int size;
}
