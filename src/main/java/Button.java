/**
 * Coloured push button: a filled box with a border and a label, recoloured by GameUtils.setButtonColors for its
 * state (0 normal in the colours of its variant, 2 disabled, 3 un-highlighted, 4 highlighted; 1 and 5 release it).
 */
public final class Button extends Widget2 {

    public int state;

    // 0 green, 1 red, 2 blue, and the label of that kind
    public int variant;

    public boolean pressed;

    public boolean highlighted;

    // the label shown on the button (from the gameplay HUD package)
    public Widget2 label;

    // RGB of the inside and of the edge
    public short[] fill = new short[3];
    public short[] border = new short[3];

    public void paint(RenderTarget g) {
        // The fill is drawn first, then the border on top, then the label, so the box never hides
        // the label.
        g.draw(left, top, width, height, true, fill[0], fill[1], fill[2], 255);
        g.draw(left, top, width, height, false, border[0], border[1], border[2], 255);
        // With no label, or a hidden one, only the box is drawn.
        if (label != null && label.visible)
            label.paint(g);
    }
}
