// Stand-in for the device's JSR-135 API: MicroEmulator 2.0.4 has no MIDIControl. Only the members the game calls.
package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * Declares only shortMidiEvent; JSR-135's MIDIControl also declares setProgram, setChannelVolume
 * and others.
 */
public interface MIDIControl extends Control {
    void shortMidiEvent(int type, int data1, int data2);
}
