/**
 * Per-channel playback record: clip, priority (255 by default), position, pause, mute and stop
 * flags, and player holder.
 */
public final class ChannelState {
  public SoundResource clip;
  
  public short priority = 255;
  
  public int position;
  
  public boolean paused;
  
  public boolean muted;
  
  public boolean stopped;
  
  public SoundPlayerHolder playerHolder;
}
