public final class SoundResource {
    public SoundPlayerHolder store;

    public SoundResource() {
        store = new SoundPlayerHolder();
    }
}
