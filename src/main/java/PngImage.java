import javax.microedition.lcdui.Image;

public class PngImage extends ByteRecord {

    public Image image;


    public PngImage()
    {
    }


    // rebuilds the encoded image bytes from the reader and loads the image
    public void decode(Record reader)
    {
        int dataLength = GameUtils.readInt(reader.owner);
        int bodyLength = dataLength;
        short paletteCount = GameUtils.readVarShort(reader);
        short extraLength = GameUtils.readVarShort(reader);
        int keepBytes;
        if (GameUtils.readByte(reader.owner) != 0)
        {
            keepBytes = 1;
        }
        else
        {
            keepBytes = 0;
        }
        int headerLength = 33;
        int paletteLength = paletteCount * 3;
        if (paletteCount > 0)
        {
            paletteLength += 12;
            headerLength = 33 + paletteLength;
        }
        if (extraLength > 0)
        {
            headerLength += extraLength + 12;
            bodyLength = dataLength - (extraLength + 4);
        }
        byte[] png = new byte[headerLength + (4 + bodyLength - 21 + 12 + 4)];
        int off = GameUtils.writeBytes(reader, 17, png, GameUtils.writeUtf16("\u8950\u4e47\u0d0a\u1a0a\u0000\r\u4948\u4452", png, 0)) + paletteLength;
        if (extraLength > 0)
        {
            png[off++] = 0;
            png[off++] = 0;
            png[off++] = (byte)(extraLength >>> 8);
            png[off++] = (byte)(extraLength & 0xFF);
            off = GameUtils.writeBytes(reader, extraLength + 4, png, GameUtils.writeUtf16("\u7452\u4e53", png, off));
        }
        GameUtils.writeUtf16("\u0000\u0000\u4945\u4e44\uae42\u6082", png, GameUtils.writeBytes(reader, bodyLength - 21, png, GameUtils.writeUtf16("\u4944\u4154", png, GameUtils.writeBytes(reader, 4, png, off))));
        byte[] source = (byte[])GameUtils.readObject((byte)33, false, false, reader);
        if (source != null)
        {
            GameUtils.createImage(png, source, this);
        }
        else
        {
            GameUtils.createImage(png, null, this);
        }
        if (keepBytes == 0)
        {
            png = null;
        }
        this.data = png;
    }


    public PngImage(ShortKey path)
    {
        String name = new String(GameUtils.toText(path, 0, GameUtils.lengthOf(path.bits)));
        if (name.charAt(0) != '/')
            name = '/' + name;
        try
        {
            this.image = Image.createImage(name);
        }
        catch (Exception e)
        {
        }
        if (this.image != null)
        {
            this.width = ((short)this.image.getWidth());
            this.height = ((short)this.image.getHeight());
        }

    }


}
