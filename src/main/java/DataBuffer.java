/**
 * Holds a byte array together with a read position and a buffer size, which the constructor sets
 * to 32.
 */
public final class DataBuffer {

    public byte[] bytes = null;

    public int readPos;

    public int bufferSize;

    public DataBuffer() {
        this.bufferSize = 32;
    }
}
