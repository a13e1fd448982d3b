// Tag 43: an image stored as a complete image file in a blob (tag 41, int length and bytes), unlike PngImage (tag 91),
// which stores a PNG with its constant parts removed. It extends PngImage so that it draws the same way.
public final class DataLoader extends PngImage {

    public final void decode(Record rec) {
        Blob file = (Blob) GameUtils.readObject((byte) 41, false, false, rec);
        // The blob's bytes go to createImage as one complete image file.
        GameUtils.createImage(file.data, null, this);
    }
}
