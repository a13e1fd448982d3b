// Tag 76: a rectangle filled with one colour (widget base, then the colour as three bytes; loadPaletteState).
public final class ColorRect extends Widget2 {

    // red, green, blue, each 0..255
    public short[] color = new short[3];

    public final void paint(RenderTarget g) {
        // Always drawn filled and fully opaque (alpha 255), whatever the colour.
        g.draw(left, top, width, height, true, color[0], color[1], color[2], 255);
    }
}
