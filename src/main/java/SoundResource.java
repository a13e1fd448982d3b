/**
 * Holds one SoundPlayerHolder, created with the resource and exposed as sound.
 */
public final class SoundResource {
    public SoundPlayerHolder sound;

    public SoundResource() {
        sound = new SoundPlayerHolder();
    }
}
