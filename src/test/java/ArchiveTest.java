/*
 * Generated data is compressed with java.util.zip, then read back through BitReader and compared
 * byte for byte. The cases are raw deflate at levels 0 and 9, gzip, and a short string. A second
 * test checks GameUtils.crc32 against CRC32 over the same sub-range.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.Assert;
import org.junit.Test;

/** The archive chunks kept in RMS: checksummed and deflated (BitReader over the static class's inflate tables). */
public class ArchiveTest {

    private static byte[] sample() {
        // text-like data with repeats, so that the compressor uses literals, lengths and distances
        byte[] data = new byte[50000];
        // The fixed seed makes the sample the same on every run.
        Random random = new Random(7);
        for (int i = 0; i < data.length; i++) {
            // After the first 301 bytes, about two bytes in three copy a byte from 1 to 300
            // positions back; the rest are random letters.
            data[i] = i > 300 && random.nextInt(3) > 0 ? data[i - 1 - random.nextInt(300)] : (byte) ('a' + random.nextInt(26));
        }
        return data;
    }

    private static byte[] inflate(byte[] compressed) throws Exception {
        InputStream in = new BitReader(new ByteArrayInputStream(compressed));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[777];
        int n;
        // Reading stops at the first read that returns 0 or -1.
        while ((n = in.read(buffer, 0, buffer.length)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] deflate(byte[] data, int level, boolean gzip) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DeflaterOutputStream stream = gzip ? new GZIPOutputStream(out)
                : new DeflaterOutputStream(out, new Deflater(level, true));
        stream.write(data);
        stream.close();
        return out.toByteArray();
    }

    @Test
    public void inflatesStoredFixedAndDynamicBlocksAndGzip() throws Exception {
        byte[] data = sample();
        // Level 0 produces stored blocks, and level 9 compressed ones.
        Assert.assertArrayEquals(data, inflate(deflate(data, 0, false)));
        Assert.assertArrayEquals(data, inflate(deflate(data, 9, false)));
        Assert.assertArrayEquals(data, inflate(deflate(data, 6, true)));
        byte[] small = "rock band rock band rock".getBytes();
        Assert.assertArrayEquals(small, inflate(deflate(small, 1, false)));
    }

    @Test
    public void checksumIsCrc32() {
        byte[] data = sample();
        CRC32 crc = new CRC32();
        // An offset of 100 and a length of 4000 check that only that slice is summed.
        crc.update(data, 100, 4000);
        Assert.assertEquals(crc.getValue(), GameUtils.crc32(data, 100, 4000));
    }
}
