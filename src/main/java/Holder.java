public final class Holder {
    public SoundPlayerHolder store;

    public Holder() {
        store = new SoundPlayerHolder();
    }
}
