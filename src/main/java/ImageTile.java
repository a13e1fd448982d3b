import javax.microedition.lcdui.Image;

public class ImageTile extends ByteRecord {

    public Image image;


    public ImageTile()
    {
    }


    // Method: rebuilds the encoded image bytes from the reader and loads the image
    public void decode(Record reader)
    {
        int a1 = GameUtils.readInt(reader.owner);
        int bodyLength = a1;
        short paletteCount = GameUtils.readVarShort(reader);
        short extraLength = GameUtils.readVarShort(reader);
        int reserveTail;
        if (GameUtils.readByte(reader.owner) != 0)
        {
            reserveTail = 1;
        }
        else
        {
            reserveTail = 0;
        }
        int headerLength = 33;
        int lenA3 = paletteCount * 3;
        if (paletteCount > 0)
        {
            lenA3 += 12;
            headerLength = 33 + lenA3;
        }
        if (extraLength > 0)
        {
            headerLength += extraLength + 12;
            bodyLength = a1 - (extraLength + 4);
        }
        byte[] b = new byte[headerLength + (4 + bodyLength - 21 + 12 + 4)];
        int off = GameUtils.writeBytes(reader, 17, b, GameUtils.writeUtf16("\u8950\u4e47\u0d0a\u1a0a\u0000\r\u4948\u4452", b, 0)) + lenA3;
        if (extraLength > 0)
        {
            b[off++] = 0;
            b[off++] = 0;
            b[off++] = (byte)(extraLength >>> 8);
            b[off++] = (byte)(extraLength & 0xFF);
            off = GameUtils.writeBytes(reader, extraLength + 4, b, GameUtils.writeUtf16("\u7452\u4e53", b, off));
        }
        GameUtils.writeUtf16("\u0000\u0000\u4945\u4e44\uae42\u6082", b, GameUtils.writeBytes(reader, bodyLength - 21, b, GameUtils.writeUtf16("\u4944\u4154", b, GameUtils.writeBytes(reader, 4, b, off))));
        byte[] source = (byte[])GameUtils.readObject((byte)33, false, false, reader);
        if (source != null)
        {
            GameUtils.createImage(b, source, this);
        }
        else
        {
            GameUtils.createImage(b, null, this);
        }
        if (reserveTail == 0)
        {
            b = null;
        }
        this.data = b;
    }


    public ImageTile(ShortKey path)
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
