// The sound system (GameData.channelState, made by GameUtils.getStore()): its channel, the cache of prefetched
// players, the suspended state, and the volume level that the device's volume keys change.
public final class SoundSystem {
    public MidiPlayer[] channels = new MidiPlayer[1];
    public PlayerCache cache = new PlayerCache();
    // 0..255, changed in steps of 51 by the volume keys
    public short level = 255;
    // the level applied to the players
    public short volume = 255;
    public boolean suspended;
    // on an interruption, pause and resume each channel's player instead of suspending the whole system
    public boolean channelsActive = true;

    public SoundSystem() {
        // The bound matches the array length of 1; the one channel slot gets its own MidiPlayer at
        // construction.
        for (int i = 0; i < 1; i++) {
            this.channels[i] = new MidiPlayer();
        }
    }
}
