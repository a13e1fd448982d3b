/**
 * Holds a key as a short array in bits, built by GameUtils copy helpers from a string, another
 * key, a slice of one, a short array or the decimal digits of a number. Equality compares the
 * arrays through GameUtils.sameArray, and only another ShortKey can be equal.
 */
public final class ShortKey {

    public short[] bits;

    public ShortKey() {
        // Passes a one-element array holding 0 but copies a length of 0 from it.
        GameUtils.copyRange(new short[]{0}, 0, 0, this);
    }

    public ShortKey(String str) {
        GameUtils.copySlot(GameUtils.stringToArray(str), this);
    }

    public final boolean equals(Object obj) {
        if (obj instanceof ShortKey) {
            return GameUtils.sameArray((ShortKey) obj, this);
        }
        return false;
    }

    public ShortKey(ShortKey other) {
        GameUtils.copyRange(other.bits, 0, GameUtils.lengthOf(other.bits), this);
    }

    public ShortKey(ShortKey other, int start, int len) {
        GameUtils.copyRange(other.bits, start, len, this);
    }

    public ShortKey(short[] chars) {
        GameUtils.copyRange(chars, 0, GameUtils.lengthOf(chars), this);
    }

    public ShortKey(byte value) {
        // writeDecimal returns the index where the digits start. Only the slots from there to the
        // end of the 16-slot buffer are copied, so the digits are expected to end at the last
        // slot.
        short[] digits = new short[16];
        int start = GameUtils.writeDecimal(digits, value);
        GameUtils.copyRange(digits, start, 16 - start, this);
    }

    public ShortKey(short value) {
        short[] digits = new short[16];
        int start = GameUtils.writeDecimal(digits, value);
        GameUtils.copyRange(digits, start, 16 - start, this);
    }

    public ShortKey(int value) {
        short[] digits = new short[16];
        int start = GameUtils.writeDecimal(digits, value);
        GameUtils.copyRange(digits, start, 16 - start, this);
    }
}
