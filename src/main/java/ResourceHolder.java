// Tag 90: a widget that shows one frame of a sprite sheet. setFrame(index, holder) picks the frame and sizes the
// widget to it, unless its width or height is locked to a fixed value.
public final class ResourceHolder extends ImageWidget {

    public SpriteSheet source;

    public int index;

    public boolean lockX;

    public short lockedX;

    public boolean lockY;

    public short lockedY;

    // Widget base, the sheet (prefixed object, tag 37), the frame, a byte: mirrored,
    // then for x and for y a byte (locked) and the locked size
    public final void load(Record rec) {
        GameUtils.readRect(rec, this);
        source = (SpriteSheet) GameUtils.readObject((byte) 37, true, false, rec);
        index = GameUtils.readVarShort(rec);
        mirrored = GameUtils.readByte(rec.owner) != 0;
        lockX = GameUtils.readByte(rec.owner) != 0;
        lockedX = GameUtils.readVarShort(rec);
        lockY = GameUtils.readByte(rec.owner) != 0;
        lockedY = GameUtils.readVarShort(rec);
        // The frame is applied only after both lock flags and sizes are read, because setFrame
        // sizes the widget except on a locked axis.
        GameUtils.setFrame(index, this);
    }

    public final void paint(RenderTarget g) {
        // Without a sheet nothing is drawn.
        if (source != null)
            GameUtils.drawDefault(index, g, left, top, mirrored, false, source);
    }

    // Property 7 is the frame
    public final void onItem(int property, boolean set, ScriptNode node) {
        if (property != 7) {
            super.onItem(property, set, node);
            return;
        }
        // A set with a nonzero node kind offsets the frame by slots[4] (3 + 2 gives frame 5). A
        // get writes the current frame into slots[4].
        if (set)
            GameUtils.setFrame(node.kind != 0 ? node.slots[0] + node.slots[4] : node.slots[0], this);
        else
            node.slots[4] = index;
    }
}
