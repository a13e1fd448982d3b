/** The song catalogue: the 25 songs, their alphabetical order and the resource currently held for them. */
public final class SongCatalog {

    /**
     * Always 25 songs, with actors[i].index == i, so a song index addresses this array directly.
     */
    public Song[] actors;

    /** Indices of the loaded songs, sorted by title. Empty until the catalogue text has been read. */
    public BoardHolder board;

    /** Resource handle held for the catalogue text or for the song being loaded. */
    public ResourceSlot resource;

    public ShortKey title;

    public ShortKey caption;

    public SongCatalog() {
        this.actors = new Song[25];
        for (int i = 0; i < 25; i++) {
            this.actors[i] = new Song();
            // SongListScreen maps a row's command - 1 back through actors, which relies on this
            // equality.
            this.actors[i].index = i;
        }
        this.board = new BoardHolder(25, 5);
        this.title = new ShortKey();
        this.caption = new ShortKey();
    }
}
