// Tag 71: a text label drawn with the game's bitmap fonts (loadWidget reads it). A single-line label shows its whole
// text; a wrapped one shows the lines breakLines cut to its width. With styles (markup "<d>" ... "</>" parsed into
// colorCodes/colorOffsets) each run of the text is drawn with fonts[colorCodes[run]].
public final class TextLabel extends Widget2 {

    // the text shown (stars instead of the characters when masked)
    public ShortKey text;

    public int length;

    public BitmapFont font;

    // 0 left, 1 centred, 2 right
    public byte align;

    // the fonts of the styles, fonts[0] being font
    public BitmapFont[] fonts;

    // the text is parsed for style markup when it is loaded
    public boolean styled;

    // the text is broken into lines to the label's width
    public boolean wrapped;

    // per style run, the index into fonts, and the text position where the run starts
    public byte[] colorCodes;

    public short[] colorOffsets;

    public short lineCount;

    // per line, start in the low 16 bits and last character in the high 16 bits
    public int[] lineStarts;

    public short[] lineWidths;

    // the width the lines were last broken to
    public short limit;

    // each line runs up to the start of the next one (set on the label of a text input)
    public boolean contiguousLines;

    public boolean masked;

    // the real text of a masked label
    public ShortKey plainText;

    public short scrollLine;

    public final void paint(RenderTarget g) {
        // Nothing is drawn until text, font and line widths are all set.
        if (text == null || font == null || lineWidths == null)
            return;
        short lineHeight = (short) GameUtils.getLineHeight(font);
        if (!wrapped) {
            // An unwrapped label draws characters 0 to length - 1 as one line with lineWidths[0].
            drawLine(0, length, top, lineWidths[0], lineHeight, g);
            return;
        }
        for (int i = 0; i < lineCount; i++) {
            // Unpack start and last character: (12 << 16) | 5 gives start 5 and 8 characters.
            int start = lineStarts[i] & 0xffff;
            drawLine(start, (lineStarts[i] >> 16) - start + 1, (short) (top + i * lineHeight), lineWidths[i], lineHeight, g);
        }
    }

    private void drawLine(int start, int count, short y, short lineWidth, short lineHeight, RenderTarget g) {
        // An empty line, whose last character comes before its start, draws nothing.
        if (count <= 0)
            return;
        // Styled drawing needs both colorCodes and fonts; otherwise the whole line uses font and
        // align.
        if (colorCodes != null && fonts != null)
            GameUtils.layoutTextRun(g, text, start, count, left, y, width, start, GameUtils.findSegment((short) start, this), lineWidth, this);
        else
            GameUtils.drawSprite(text, left, y, width, lineHeight, font, align, start, count, lineWidth, g);
    }

    // A wrapped label breaks its text again when its width changes
    public final void onHide() {
        // Breaking only when width differs from limit skips the work when the size is unchanged.
        if (wrapped && width != limit)
            GameUtils.breakLines(this);
    }
}
