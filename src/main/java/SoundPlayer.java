import javax.microedition.media.control.MIDIControl;

// The sound manager (GameModel.soundPlayer): the sound on/off switch, the sound bank it is bound to, the song or
// sound playing on the sound system's channel, and the ten voices that sound hit notes through the song's MIDIControl.
public final class SoundPlayer {
    public boolean enabled;
    // a song is set up (its MIDIControl taken): hit notes may sound
    public boolean playing;
    // midiControl has been taken from the song's player
    public boolean ready;
    /**
     * Ten voices, so up to ten hit notes can sound at once.
     */
    public Voice[] voices = new Voice[10];
    public MIDIControl midiControl;
    /**
     * One mute flag per MIDI channel, 0..15.
     */
    public boolean[] channelMuted = new boolean[16];
    // the resource whose sounds are played by index (set by GameUtils.setOwner)
    public ViewHolder tracks = new ViewHolder();
    // channel 0 of the sound system
    public MidiPlayer output;

    public SoundPlayer() {
        for (int i = 0; i < 10; i++) {
            this.voices[i] = new Voice();
        }
        // Bound to channel 0 at construction, so the store must already exist.
        this.output = GameUtils.getStore().channels[0];
    }
}
