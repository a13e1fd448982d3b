/**
 * Decodes length characters from bytes, starting at offset, into a String. When the low seven bits
 * of flags are zero, each character is a big-endian pair of bytes used as is. Otherwise each
 * character is one byte. Bytes 0 to 127 pass through unchanged, and bytes 128 to 255 are looked up
 * in GameUtils.charMap at code minus 128, so byte 0xE9 (233) reads charMap[105].
 */
public final class EncodedText {
    public byte flags;
    public short length;
    public int offset;
    public byte[] bytes;

    public final String toString() {
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < this.length; i++) {
            short code;
            if ((this.flags & 127) == 0) {
                code = (short) ((this.bytes[this.offset + (i << 1)] & 255) << 8
                        | this.bytes[this.offset + (i << 1) + 1] & 255);
            } else {
                code = (short) (this.bytes[this.offset + i] & 255);
            }

            char character;
            if (code > 127 && (this.flags & 127) != 0) {
                if (code < 128 || code > 255) {
                    if (GameUtils.debug) {
                        GameUtils.log(new StringBuffer().append(GameUtils.logPrefix).append("iso2utf.character code: ")
                                .append(code).append(" is out of bounds for this method (must be in the range 128-255)")
                                .toString(), 4);
                    }
                }

                character = (char) GameUtils.charMap[code - 128];
            } else {
                character = (char) code;
            }

            buffer.append(character);
        }

        return buffer.toString();
    }
}
