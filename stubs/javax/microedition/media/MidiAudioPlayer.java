// Stand-in for MicroEmulator 2.0.4's MIDI player, which its Manager.createPlayer(InputStream, "audio/midi") builds:
// that one opens its sequencer only through a synthesizer with an audio device, so without one its media time stays
// 0, and it answers no MIDIControl. This one plays the MIDI with Java Sound's sequencer, connected to the default
// synthesizer when one opens and unconnected otherwise (its clock runs either way); its media time is the
// sequencer's position. Its MIDIControl sends short MIDI events to that synthesizer; its VolumeControl keeps the
// level it is given. Only the members the game and the host call do anything.
package javax.microedition.media;

import java.io.InputStream;

import javax.microedition.media.control.MIDIControl;
import javax.microedition.media.control.VolumeControl;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Synthesizer;

class MidiAudioPlayer implements Player, MIDIControl, VolumeControl {

    // the default synthesizer's receiver, shared by all players; null when none opens
    private static final Receiver synth = openSynth();

    private Sequence sequence;
    private Sequencer sequencer;
    private int state = UNREALIZED;
    private int level = 100;

    private static Receiver openSynth() {
        try {
            Synthesizer s = MidiSystem.getSynthesizer();
            s.open();
            return s.getReceiver();
        } catch (Exception e) {
            return null;
        }
    }

    public boolean open(InputStream stream, String type) {
        try {
            sequence = MidiSystem.getSequence(stream);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void realize() throws MediaException {
        if (state != UNREALIZED) {
            return;
        }
        try {
            sequencer = MidiSystem.getSequencer(false);
            sequencer.open();
            sequencer.setSequence(sequence);
            if (synth != null) {
                sequencer.getTransmitter().setReceiver(synth);
            }
        } catch (Exception e) {
            throw new MediaException(e.toString());
        }
        state = REALIZED;
    }

    public void prefetch() throws MediaException {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public void start() throws MediaException {
        prefetch();
        if (getState() == PREFETCHED) {
            if (sequencer.getTickPosition() >= sequencer.getTickLength()) {
                sequencer.setTickPosition(0);
            }
            sequencer.start();
            state = STARTED;
        }
    }

    public void stop() {
        if (state == STARTED) {
            sequencer.stop();
            state = PREFETCHED;
        }
    }

    public void deallocate() {
        stop();
        if (state == PREFETCHED) {
            state = REALIZED;
        }
    }

    public void close() {
        if (sequencer != null) {
            sequencer.close();
        }
        state = CLOSED;
    }

    // a started player is prefetched again once the sequencer has played to the end
    public int getState() {
        return state == STARTED && !sequencer.isRunning() ? PREFETCHED : state;
    }

    public long getMediaTime() {
        return sequencer == null ? TIME_UNKNOWN : sequencer.getMicrosecondPosition();
    }

    public long setMediaTime(long now) {
        sequencer.setMicrosecondPosition(now);
        return sequencer.getMicrosecondPosition();
    }

    // -1 plays on until stopped; n plays the song n times
    public void setLoopCount(int count) {
        sequencer.setLoopCount(count < 0 ? Sequencer.LOOP_CONTINUOUSLY : count - 1);
    }

    public Control getControl(String name) {
        return name.endsWith("MIDIControl") || name.endsWith("VolumeControl") ? this : null;
    }

    public void shortMidiEvent(int type, int data1, int data2) {
        if (synth != null) {
            try {
                synth.send(new ShortMessage(type, data1, data2), -1);
            } catch (Exception e) {
                throw new IllegalArgumentException(e.toString());
            }
        }
    }

    public int setLevel(int level) {
        return this.level = Math.max(0, Math.min(100, level));
    }

    // neither the game nor the host calls these
    public long getDuration() { return sequence.getMicrosecondLength(); }
    public String getContentType() { return "audio/midi"; }
    public void addPlayerListener(PlayerListener listener) {}
    public void removePlayerListener(PlayerListener listener) {}
    public Control[] getControls() { return new Control[] {this}; }
    public void setMute(boolean mute) {}
    public boolean isMuted() { return false; }
    public int getLevel() { return level; }
}
