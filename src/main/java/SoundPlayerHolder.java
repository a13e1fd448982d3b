/*
 * Bundles a MIDP media Player with its name and a Blob, which the constructor always allocates.
 */
import javax.microedition.media.Player;

public final class SoundPlayerHolder {
  public Blob data;
  
  public String name = new String();
  
  public Player player;
  
  public SoundPlayerHolder() {
    this.data = new Blob();
  }
}
