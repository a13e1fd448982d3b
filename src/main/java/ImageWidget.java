// Tag 53: a widget that shows an image (ByteRecord), mirrored left to right when asked.
public class ImageWidget extends Widget2 {

    public ByteRecord image;

    public boolean mirrored;

    // while either is set, GameUtils.setOwner keeps the widget's size instead of taking the new image's
    public boolean hidden;
    public boolean locked;

    // Widget base, the image (prefixed object, a PngImage or a DataLoader), a byte: mirrored
    public void load(Record rec) {
        // Read order is fixed: rect, image, then the mirror byte.
        GameUtils.readRect(rec, this);
        image = (ByteRecord) GameUtils.readObject((byte) 21, true, false, rec);
        mirrored = GameUtils.readByte(rec.owner) != 0;
    }

    public void paint(RenderTarget g) {
        // With no image nothing is drawn.
        if (image != null)
            GameUtils.drawSprite(image, left, top, (short) 0, (short) 0, image.width, image.height, mirrored, false, g);
    }
}
