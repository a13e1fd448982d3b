// One channel of the sound system (SoundSystem.channels[i]); the sound manager plays through channel 0.
public final class MidiPlayer {
    /**
     * Playback state of this channel, allocated once when the player is built.
     */
    public ChannelState playback = new ChannelState();
}
