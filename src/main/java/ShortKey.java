public final class ShortKey {

    public short[] bits;

    public ShortKey() {
        Engine.assignDigits(new short[]{0}, 0, 0, this);
    }

    public ShortKey(String str) {
        Engine.assignParsed(Engine.parseDigits(str), this);
    }

    public final boolean equals(Object obj) {
        if (obj instanceof ShortKey) {
            return Engine.digitsEqual((ShortKey) obj, this);
        }
        return false;
    }

    public ShortKey(ShortKey other) {
        Engine.assignDigits(other.bits, 0, Engine.digitCount(other.bits), this);
    }

    public ShortKey(ShortKey other, int start, int len) {
        Engine.assignDigits(other.bits, start, len, this);
    }

    public ShortKey(short[] sArr) {
        Engine.assignDigits(sArr, 0, Engine.digitCount(sArr), this);
    }

    public ShortKey(byte b) {
        short[] sArr = new short[16];
        int start = Engine.fillDigits(sArr, b);
        Engine.assignDigits(sArr, start, 16 - start, this);
    }

    public ShortKey(short s) {
        short[] sArr = new short[16];
        int start = Engine.fillDigits(sArr, s);
        Engine.assignDigits(sArr, start, 16 - start, this);
    }

    public ShortKey(int i) {
        short[] sArr = new short[16];
        int start = Engine.fillDigits(sArr, i);
        Engine.assignDigits(sArr, start, 16 - start, this);
    }
}
