/** One song of the catalogue: its texts, where it is listed, and the song data loaded for playing it. */
public final class Song {

    /** First text line of the catalogue entry: the song's name (list rows, results, sort key). */
    public ShortKey name;

    /** Second text line: shown under the name in the song list and after it ("name - ...") elsewhere. */
    public ShortKey description;

    /** Third text line. */
    public ShortKey note;

    /** Tier digit '0'..'6' that files the song under a tab of the song list. */
    public byte category;

    /** Hidden from the song list until unlocked. */
    public boolean locked;

    public boolean active;

    /**
     * Starts at -1.
     */
    public int slotIndex;

    /** Position in SongCatalog.actors. */
    public int index;

    /** The chart part of the loaded song. */
    public byte[] data;

    /** The song's MIDI, one holder per instrument 0..3. */
    public SoundResource leftImage;

    /**
     * Holders for instruments 1, 2 and 3. SongLoadingScreen fills only the one matching
     * Stage.instrument.
     */
    public SoundResource rightImage;

    public SoundResource tileImage;

    public SoundResource cursorImage;

    /**
     * The three text keys start empty. index stays -1 until SongCatalog numbers the song.
     */
    public Song() {
        this.name = new ShortKey();
        this.description = new ShortKey();
        this.note = new ShortKey();
        this.slotIndex = -1;
        this.active = false;
        this.index = -1;
    }
}
