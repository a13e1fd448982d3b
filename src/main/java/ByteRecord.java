// The image base class: an image object read from the game's data (tag 91 PngImage, tag 43 DataLoader).
// Drawing goes through drawClipped, which paints the PngImage's Image.
public abstract class ByteRecord {

    // size of the image in pixels
    public short width;

    public short height;

    // the rebuilt image file, kept only when the decoder is asked to keep it
    public byte[] data;
}
