import javax.microedition.lcdui.Image;

public class ImageTile extends ByteRecord {

    public Image image;


    public ImageTile()
    {
    }


    // Method: rebuilds the encoded image bytes from the reader and loads the image
    public void decode(DataReader reader)
    {
        int a1 = Engine.remaining(reader.input);
        int bodyLength = a1;
        short paletteCount = Engine.readShort(reader);
        short extraLength = Engine.readShort(reader);
        int reserveTail;
        if (Engine.getMode(reader.input) != 0)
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
        byte[] b = new byte[headerLength + (4 + bodyLength - 21 + 10 + 4)];
        int off = Engine.readBytes(reader, 17, b, Engine.writeString("", b, 0)) + lenA3;
        if (extraLength > 0)
        {
            b[off++] = 0;
            b[off++] = 0;
            b[off++] = (byte)(extraLength >>> 8);
            b[off++] = (byte)(extraLength & 0xFF);
            off = Engine.readBytes(reader, extraLength + 4, b, Engine.writeString("", b, off));
        }
        Engine.writeString("", b, Engine.readBytes(reader, bodyLength - 21, b, Engine.writeString("", b, Engine.readBytes(reader, 4, b, off))));
        byte[] source = (byte[])Engine.readBlock((byte)33, false, false, reader);
        if (source != null)
        {
            Engine.loadImage(b, source, this);
        }
        else
        {
            Engine.loadImage(b, null, this);
        }
        if (reserveTail == 0)
        {
            b = null;
        }
        this.data = b;
    }


    public ImageTile(Text path)
    {
        String name = new String(Engine.substring(path, 0, Engine.length(path.chars)));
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
