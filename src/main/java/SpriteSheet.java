// Tag 37: a sprite sheet. Eight shorts per frame in data: [0] source x, [1] source y, [2] width, [3] height,
// [4] x offset, [5] y offset, [6] frame width, [7] frame height (for a font's glyph sheet [6] is the advance and
// [7] the char code); image is the picture the frames are cut from.
public final class SpriteSheet {

    /**
     * Frame n occupies data[8n] to data[8n + 7], so the length is eight times the frame count.
     */
    public short[] data;

    public ByteRecord image;
}
