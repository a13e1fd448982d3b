import java.io.IOException;
import java.io.InputStream;

/**
 * Inflating input stream (RFC 1951 deflate, optionally behind a gzip header) over the RecordStore copy of an
 * archive chunk (openResource). The whole compressed input is taken from the source stream at construction; the
 * bit helpers of the static class (readBits, skipBits, alignBits, readBytes) read it 16 bits at a time, and the
 * decoded bytes go through a 32 KiB window that also serves the back references.
 */
public final class BitReader extends InputStream {

    // the source stream
    public InputStream stream;

    // the compressed input; position is the next byte, end the end (end - position is kept even)
    public byte[] data;

    public int position;

    public int end;

    // input bits not used yet, lowest bit first, and how many there are
    public int bitBuffer;

    public int bitCount;

    // the last 32 KiB of output; windowPos is where the next byte goes, unread how many are not read yet
    public byte[] window;

    public int windowPos;

    public int unread;

    // 0 block header next, 1 inside a stored block, 2 inside a compressed block, 3 end of data
    public int mode;

    public boolean lastBlock;

    // bytes of the current stored block still to copy
    public int storedLeft;

    // decode tables of the current compressed block (buildHuffmanTable format)
    public short[] literals;

    public short[] distances;

    public BitReader(InputStream source) throws IOException {
        this.stream = source;
        byte[] buf = new byte[1024];
        int length = 0;
        while (true) {
            // The buffer doubles when full (1024, 2048, 4096 and so on) until the source reports
            // the end.
            if (length == buf.length) {
                byte[] grown = new byte[length << 1];
                System.arraycopy(buf, 0, grown, 0, length);
                buf = grown;
            }
            // A short read is normal, and a read of 0 just loops again. Only -1 ends the copy.
            int read = source.read(buf, length, buf.length - length);
            if (read < 0) {
                break;
            }
            length += read;
        }
        this.data = buf;
        this.end = length;
        // a gzip header is skipped: magic, method, flags, time, xfl, os, then the optional fields the flags announce
        if (length >= 10 && (buf[0] & 255) == GameUtils.gzipMagic[0] && (buf[1] & 255) == GameUtils.gzipMagic[1]) {
            // Gzip FLG bits: 4 FEXTRA (a two-byte little-endian length, then that many bytes), 8
            // FNAME and 16 FCOMMENT (zero-terminated), 2 FHCRC (two bytes), skipped in that order.
            int flags = buf[3];
            int pos = 10;
            if ((flags & 4) != 0) {
                pos += 2 + ((buf[pos] & 255) | (buf[pos + 1] & 255) << 8);
            }
            if ((flags & 8) != 0) {
                while (buf[pos++] != 0) {
                }
            }
            if ((flags & 16) != 0) {
                while (buf[pos++] != 0) {
                }
            }
            if ((flags & 2) != 0) {
                pos += 2;
            }
            // Without the gzip magic, position stays 0 and the input is read as raw deflate.
            this.position = pos;
        }
        // readBits refills two bytes at a time: an odd byte goes straight into the bit buffer
        if ((this.end - this.position & 1) != 0) {
            this.bitBuffer = buf[this.position++] & 255;
            this.bitCount = 8;
        }
        this.window = new byte[32768];
    }

    public int read() throws IOException {
        if (this.unread == 0) {
            inflate();
            if (this.unread == 0) {
                return -1;
            }
        }
        // The oldest unread byte sits unread places behind windowPos, and the mask wraps it.
        // Example: windowPos 5 and unread 10 give index 32763.
        int value = this.window[this.windowPos - this.unread & 32767] & 255;
        this.unread--;
        return value;
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        if (this.unread == 0) {
            inflate();
            if (this.unread == 0) {
                return -1;
            }
        }
        // One call returns at most what is decoded so far, so callers must loop for more.
        if (length > this.unread) {
            length = this.unread;
        }
        for (int done = 0; done < length; ) {
            int from = this.windowPos - this.unread & 32767;
            int count = length - done;
            // A copy stops at the end of the window array and goes on from index 0 on the next
            // pass.
            if (count > 32768 - from) {
                count = 32768 - from;
            }
            System.arraycopy(this.window, from, buffer, offset + done, count);
            this.unread -= count;
            done += count;
        }
        return length;
    }

    public void close() throws IOException {
        this.stream.close();
    }

    // decodes until the window holds no room for one more back reference, or the data ends
    private void inflate() throws IOException {
        // 258 is the longest deflate match, so one more length/distance pair can never overwrite
        // bytes not read yet.
        while (this.mode != 3 && this.unread <= 32768 - 258) {
            if (this.mode == 0) {
                // The end of the final block comes back here with mode 0, and only then does the
                // stream end.
                if (this.lastBlock) {
                    this.mode = 3;
                    break;
                }
                int header = getBits(3);
                this.lastBlock = (header & 1) != 0;
                switch (header >> 1) {
                    case 0:
                        // A stored block starts on a byte boundary. LEN follows, then NLEN, which
                        // is read and discarded.
                        GameUtils.alignBits(this);
                        this.storedLeft = getBits(16);
                        getBits(16);
                        this.mode = 1;
                        break;
                    case 1:
                        this.literals = GameUtils.fixedLiteralTable;
                        this.distances = GameUtils.fixedDistanceTable;
                        this.mode = 2;
                        break;
                    case 2:
                        readTables();
                        this.mode = 2;
                        break;
                    default:
                        throw new IOException();
                }
            } else if (this.mode == 1) {
                if (this.storedLeft == 0) {
                    this.mode = 0;
                    continue;
                }
                int count = this.storedLeft;
                // A stored copy is limited by the free window space and by the wrap point, so it
                // lands in one unbroken run.
                if (count > 32768 - this.unread) {
                    count = 32768 - this.unread;
                }
                if (count > 32768 - this.windowPos) {
                    count = 32768 - this.windowPos;
                }
                count = GameUtils.readBytes(this.window, this.windowPos, count, this);
                // Input running out inside a stored block is an error, not a short stream.
                if (count <= 0) {
                    throw new IOException();
                }
                this.windowPos = this.windowPos + count & 32767;
                this.unread += count;
                this.storedLeft -= count;
            } else {
                int symbol = decode(this.literals);
                if (symbol < 256) {
                    put((byte) symbol);
                } else if (symbol == 256) {
                    this.mode = 0;
                } else {
                    symbol -= 257;
                    int extra = GameUtils.lengthExtraBits[symbol];
                    // 112 marks the length codes 286 and 287, which a valid stream never uses
                    if (extra == 112) {
                        throw new IOException();
                    }
                    // In deflate's length table, symbol 266 (index 9) has base 13 and one extra
                    // bit, giving 13 or 14.
                    int length = GameUtils.lengthBase[symbol] + getBits(extra);
                    int code = decode(this.distances);
                    int distance = GameUtils.distanceBase[code] + getBits(GameUtils.distanceExtraBits[code]);
                    // The copy goes byte by byte, so a distance shorter than the length repeats
                    // fresh output. Distance 1 repeats one byte.
                    for (int i = 0; i < length; i++) {
                        put(this.window[this.windowPos - distance & 32767]);
                    }
                }
            }
        }
    }

    // reads the code length tables of a dynamic block and builds its two decode tables
    private void readTables() throws IOException {
        // HLIT, HDIST and HCLEN: 257 to 288 literal/length codes, 1 to 32 distance codes, and 4 to
        // 19 code length codes.
        int literalCount = getBits(5) + 257;
        int distanceCount = getBits(5) + 1;
        int codeCount = getBits(4) + 4;
        byte[] lengths = new byte[19];
        for (int i = 0; i < codeCount; i++) {
            // Code length codes arrive in deflate's fixed order, and those not sent stay 0.
            lengths[GameUtils.codeLengthOrder[i]] = (byte) getBits(3);
        }
        short[] codes = GameUtils.buildHuffmanTable(lengths, 19);
        int total = literalCount + distanceCount;
        // Literal and distance lengths are read as one run, so a repeat may cross from one table
        // into the other.
        lengths = new byte[total];
        int last = 0;
        for (int i = 0; i < total; ) {
            int symbol = decode(codes);
            if (symbol < 16) {
                last = symbol;
                lengths[i++] = (byte) symbol;
            } else {
                // 16 repeats the previous length, 17 and 18 repeat zero
                int kind = symbol - 16;
                int repeat = GameUtils.repeatBase[kind] + getBits(GameUtils.repeatExtraBits[kind]);
                // Because 17 and 18 set last to 0, a 16 right after them repeats zero.
                if (kind != 0) {
                    last = 0;
                }
                // A repeat past the declared count is rejected before anything is written.
                if (i + repeat > total) {
                    throw new IOException();
                }
                while (repeat-- > 0) {
                    lengths[i++] = (byte) last;
                }
            }
        }
        this.literals = GameUtils.buildHuffmanTable(lengths, literalCount);
        byte[] distanceLengths = new byte[distanceCount];
        System.arraycopy(lengths, literalCount, distanceLengths, 0, distanceCount);
        this.distances = GameUtils.buildHuffmanTable(distanceLengths, distanceCount);
    }

    // one symbol through a table of buildHuffmanTable (9-bit first level, longer codes in sub-tables)
    private int decode(short[] table) throws IOException {
        // Peeks 9 bits without using them up. Near the end of the input fewer remain, so whatever
        // is left is peeked.
        int look = GameUtils.readBits(9, this);
        if (look < 0) {
            look = GameUtils.readBits(this.bitCount, this);
        }
        int entry = table[look];
        // A negative entry leads to a sub-table: its low 4 bits are how many more bits to peek,
        // and the rest locates the sub-table.
        if (entry < 0) {
            look = GameUtils.readBits(entry & 15, this);
            if (look < 0) {
                look = GameUtils.readBits(this.bitCount, this);
            }
            entry = table[-(entry >> 4) | look >> 9];
        }
        // An entry holds the symbol above its low 4 bits and the code length in them. Length 0
        // marks an unused code, and a code longer than the bits left means the input ended.
        int length = entry & 15;
        if (length == 0 || length > this.bitCount) {
            throw new IOException();
        }
        // Only the code's own length is used up, and the rest of the peeked bits stay for the next
        // read.
        GameUtils.skipBits(length, this);
        return entry >> 4;
    }

    private int getBits(int count) throws IOException {
        int value = GameUtils.readBits(count, this);
        // readBits signals too few bits with a negative value, which is an error wherever getBits
        // is used.
        if (value < 0) {
            throw new IOException();
        }
        GameUtils.skipBits(count, this);
        return value;
    }

    private void put(byte value) {
        this.window[this.windowPos] = value;
        // The write position wraps at 32768, so the window always holds the last 32 KiB of output.
        this.windowPos = this.windowPos + 1 & 32767;
        this.unread++;
    }
}
