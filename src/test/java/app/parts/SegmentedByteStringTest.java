/*
 * Tests okio's SegmentedByteString, built from a Buffer and a byte count, against a flat
 * ByteString holding the same bytes. The first test checks equality in both directions, hash
 * codes, byte access on both sides of a segment boundary, range comparisons across boundaries,
 * substrings, copying and writing back into a buffer. The second test checks segmentIndex at its
 * edges, range comparisons that fall outside the data, and a byte count smaller than the buffer's
 * contents, which must limit every operation to the counted prefix.
 */
package app.parts;

import static org.junit.Assert.*;

import java.util.Arrays;

import okio.Buffer;
import okio.ByteString;
import okio.SegmentedByteString;
import org.junit.Test;

public class SegmentedByteStringTest {
    /**
     * Sizes are built around this value so data falls exactly on segment boundaries.
     */
    private static final int SIZE = 8192; // okio's segment size

    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        // The pattern changes from byte to byte, so an off-by-one offset produces different bytes
        // and fails.
        for (int i = 0; i < n; i++) b[i] = (byte) (i * 7 + i / 251);
        return b;
    }

    @Test
    public void segmentsReadAsOneByteString() {
        // 2 × 8192 + 100 = 16484 bytes fill two whole segments and 100 bytes of a third.
        byte[] bytes = bytes(2 * SIZE + 100);
        SegmentedByteString s = new SegmentedByteString(new Buffer().write(bytes), bytes.length);
        ByteString flat = ByteString.of(bytes);
        assertEquals(3, s.segments.length);
        assertTrue(s.equals(flat) && flat.equals(s));
        assertEquals(flat.hashCode(), s.hashCode());
        // A copy one byte shorter must compare unequal.
        assertFalse(s.equals(ByteString.of(bytes(2 * SIZE + 99))));
        // These are the last byte of the first segment and the first byte of the second.
        assertEquals(bytes[SIZE - 1], s.getByte(SIZE - 1));
        assertEquals(bytes[SIZE], s.getByte(SIZE));
        // The range starts at 8182 and runs for 8212 bytes to 16394, so it crosses both segment
        // boundaries.
        assertTrue(s.rangeEquals(SIZE - 10, flat, SIZE - 10, SIZE + 20));
        assertTrue(s.rangeEquals(SIZE - 10, bytes, SIZE - 10, SIZE + 20));
        // Offsets that differ by one must not match.
        assertFalse(s.rangeEquals(SIZE - 10, bytes, SIZE - 9, 20));
        assertEquals(flat.substring(SIZE - 5, 2 * SIZE + 5), s.substring(SIZE - 5, 2 * SIZE + 5));
        assertArrayEquals(bytes, s.toByteArray());
        assertEquals(bytes.length, s.size());

        Buffer back = new Buffer().write(new byte[] {1, 2});
        // write appends after the two bytes already present, so the copy sits at offset 2.
        s.write(back);
        assertEquals(bytes.length + 2, back.size());
        assertEquals(flat, new SegmentedByteString(back, (int) back.size()).substring(2, bytes.length + 2));
    }

    @Test
    public void segmentDirectoryEdges() {
        byte[] bytes = bytes(SIZE + 100);
        SegmentedByteString s = new SegmentedByteString(new Buffer().write(bytes), bytes.length);
        // 8191 falls in segment 0, while 8192 and 8291 fall in segment 1.
        assertEquals(0, s.segmentIndex(SIZE - 1));
        assertEquals(1, s.segmentIndex(SIZE));
        assertEquals(1, s.segmentIndex(SIZE + 99));

        ByteString flat = ByteString.of(bytes);
        // Each false result has a different cause. A negative offset is rejected. 8282 + 11 passes
        // the size of 8292. Six bytes are requested from a 5-byte array. Finally, the flat
        // string's range runs past its end.
        assertFalse(s.rangeEquals(-1, bytes, 0, 1));
        assertFalse(s.rangeEquals(SIZE + 90, bytes, SIZE + 90, 11));
        assertFalse(s.rangeEquals(0, new byte[5], 0, 6));
        assertFalse(s.rangeEquals(SIZE + 90, flat, SIZE + 90, 11));
        assertFalse(s.rangeEquals(0, flat, SIZE + 90, 11));

        // the last segment holds 100 bytes, only 8 of them counted
        SegmentedByteString cut = new SegmentedByteString(new Buffer().write(bytes), SIZE + 8);
        byte[] head = Arrays.copyOf(bytes, SIZE + 8);
        assertEquals(SIZE + 8, cut.size());
        assertArrayEquals(head, cut.toByteArray());
        assertEquals(ByteString.of(head), cut);
        assertEquals(ByteString.of(head).hashCode(), cut.hashCode());
        Buffer back = new Buffer();
        cut.write(back);
        assertEquals(SIZE + 8, back.size());
        // Eight bytes from 8192 reach exactly to the counted size, and nine would pass it.
        assertTrue(cut.rangeEquals(SIZE, head, SIZE, 8));
        assertFalse(cut.rangeEquals(SIZE, bytes, SIZE, 9));
    }
}
