/**
 * Third item factory of TourLoader (parts[2]): kind-2 items (SetlistGig), gigs of several songs. After what every
 * item reads, the song count and the songs (catalogue indices), which make the gig's setlist (SetlistGig.target).
 */
public final class ChunkReader extends BaseFactory {
    public final Item createItem(Record context, Tour spec) {
        SetlistGig item = new SetlistGig();
        GameUtils.readItem(item, context);
        GameUtils.resolveRef(-1, context);
        // The count and the songs must follow the common item fields in this order; a count of 0
        // gives an empty setlist.
        int count = GameUtils.readNextInt(context);
        item.target = new BoardHolder(count, 5);
        for (int i = 0; i < count; i++) {
            GameUtils.pushInt(GameUtils.readNextInt(context), item.target.board);
        }
        return item;
    }
}
