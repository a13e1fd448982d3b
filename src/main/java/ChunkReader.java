/**
 * Third item factory of MultiPartHolder (parts[2]): kind-2 items (Marker2), gigs of several songs. After what every
 * item reads, the song count and the songs (catalogue indices), which make the gig's setlist (Marker2.target).
 */
public final class ChunkReader extends BaseFactory {
    public final Item createItem(Record context, ViewState2 spec) {
        Marker2 item = new Marker2();
        GameUtils.readItem(item, context);
        GameUtils.resolveRef(-1, context);
        int count = GameUtils.readNextInt(context);
        item.target = new BoardHolder(count, 5);
        for (int i = 0; i < count; i++) {
            GameUtils.pushInt(GameUtils.readNextInt(context), item.target.board);
        }
        return item;
    }
}
