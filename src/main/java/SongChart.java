/**
 * Holds one song chart: channel (default 2), difficulty, ticks per quarter and end time, plus
 * lists of phrases, time signatures, vibrations and tempo changes and a note registry;
 * GameUtils.clearState resets the rest on construction.
 */
public final class SongChart {
    public int channel;
    public int difficulty;
    public int ticksPerQuarter;
    public int endTime;
    public int current;
    public int total;
    public int index;
    public int count;
    public ObjectList phrases;
    public ObjectList timeSignatures;
    public Registry notes;
    public ObjectList vibrations;
    public ObjectList tempoChanges;

    public SongChart() {
        tempoChanges = new ObjectList();
        phrases = new ObjectList();
        timeSignatures = new ObjectList();
        notes = new Registry();
        vibrations = new ObjectList();
        channel = 2;
        difficulty = 0;
        ticksPerQuarter = 0;
        GameUtils.clearState(this);
    }
}
