/*
 * A ByteString view over the first byteCount bytes of a Buffer's segment chain that reuses each
 * segment's byte array instead of copying it. The constructor walks the chain twice: once to count
 * the segments that cover byteCount, then to record each array together with its end offset and
 * start position in directory, marking each segment shared. getByte and both rangeEquals overloads
 * find a segment by binary search over the end offsets through segmentIndex. hashCode, toByteArray
 * and write walk the segments in order, and most text and hash methods first flatten through
 * copyToByteString.
 */
package okio;

import java.util.Arrays;

/**
 * A {@link ByteString} whose data is held in multiple byte[] segments.
 */
public final class SegmentedByteString extends ByteString {
	/**
	 * Holds the segmented byte data for this {@link ByteString}. directory[i] is the offset within this
	 * {@link ByteString} at which segments[i] ends. directory[segments.length + i] is the position of the first
	 * byte of segments[i] within that array.
	 */
	public final transient byte[][] segments;
	/**
	 * Twice as long as segments; the first half holds strictly ascending end offsets, which is the
	 * part segmentIndex binary-searches.
	 */
	public final transient int[] directory;

	public SegmentedByteString(Buffer buffer, int byteCount) {
		// No flat array is passed; the overridden methods below read from segments instead.
		super(null);

		Util.checkOffsetAndCount(buffer.size, 0L, byteCount);

		// Walk through the buffer to count how many segments we'll need.
		int offset = 0;
		int segmentCount = 0;
		// The loop stops once offset reaches byteCount, so the last segment may be only partly
		// used; with two 8192-byte segments and byteCount 10000, segmentCount is 2.
		for (Segment s = buffer.head; offset < byteCount; s = s.next) {
			// An empty segment would repeat an end offset in directory and break the binary search
			// in segmentIndex.
			if (s.limit == s.pos) {
				throw new AssertionError("s.limit == s.pos"); // Empty segment.
			}

			offset += s.limit - s.pos;
			segmentCount++;
		}

		// Walk through the buffer again to assign segments and build the directory.
		this.segments = new byte[segmentCount][];
		this.directory = new int[segmentCount * 2];
		offset = 0;
		segmentCount = 0;
		for (Segment s = buffer.head; offset < byteCount; s = s.next) {
			this.segments[segmentCount] = s.data;
			offset += s.limit - s.pos;
			// Caps the last end offset at byteCount; in the example, directory becomes {8192,
			// 10000, pos0, pos1}.
			if (offset > byteCount)
				offset = byteCount;
			this.directory[segmentCount] = offset;
			this.directory[this.segments.length + segmentCount] = s.pos;
			// Set because this object now holds a reference to the segment's array.
			s.shared = true;
			segmentCount++;
		}
	}

	/**
	 * Like hex(), sha256(), utf8(), substring() and toString(), this first copies every byte into a flat
	 * ByteString.
	 */
	@Override public String base64() {
		return copyToByteString().base64();
	}

	@Override public boolean equals(Object o) {
		if (o == this)
			return true;

		if (o instanceof ByteString) {
			final ByteString byte_string = (ByteString) o;

			// Checks the size first, then compares every byte through rangeEquals, which works
			// whether the other string is flat or segmented.
			return byte_string.size() == size() && rangeEquals(0, byte_string, 0, size());
		}

		return false;
	}

	@Override public int hashCode() {
		// Zero means not yet computed, so content whose hash really is 0 is recomputed on every
		// call.
		int result = this.hashCode;
		if (result != 0)
			return result;

		result = 1;
		for (int s = 0, segmentCount = this.segments.length, segmentListOffset = 0; s < segmentCount; s++) {
			final byte[] byteSegment = this.segments[s];
			final int segmentOffset = this.directory[segmentCount + s];
			final int segmentEndsAt = this.directory[s];
			// Each segment contributes its end offset minus the previous one; with ends {8192,
			// 10000}, segment 1 covers 1808 bytes starting at its stored position.
			for (int i = segmentOffset, end = segmentOffset + (segmentEndsAt - segmentListOffset); i < end; i++) {
				result = 31 * result + byteSegment[i];
			}
			segmentListOffset = segmentEndsAt;
		}

		return (this.hashCode = result);
	}

	@Override public byte getByte(int pos) {
		Util.checkOffsetAndCount(this.directory[this.segments.length - 1], pos, 1);
		final int i = segmentIndex(pos);
		// With ends {8192, 10000} and pos 9000, i is 1 and the segment starts at 8192, so the byte
		// read is segments[1][808 + segmentPos].
		final int segmentStartsAt = i == 0 ? 0 : this.directory[i - 1];
		final int segmentPos = this.directory[this.segments.length + i];
		return this.segments[i][pos - segmentStartsAt + segmentPos];
	}

	@Override public String hex() {
		return copyToByteString().hex();
	}

	@Override public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
		if (offset < 0 || offset > size() - byteCount)
			return false; // 'this' data out of range.

		for (int i = segmentIndex(offset); byteCount > 0; i++) {
			final int beginInThis = i == 0 ? 0 : this.directory[i - 1];
			// Takes the bytes left in segment i from offset, capped by byteCount; with offset 8000
			// and byteCount 500, this gives 192 bytes from segment 0 and then 308 from segment 1.
			final int beginInBoth = Math.min(byteCount, beginInThis + (this.directory[i] - beginInThis) - offset);
			final int thisSegmentOffset = this.directory[this.segments.length + i];
			// Passes this segment's array to the other string's byte[] overload, so the other
			// string does its own bounds checks.
			if (!other.rangeEquals(otherOffset, this.segments[i], thisSegmentOffset + (offset - beginInThis), beginInBoth))
				return false;
			offset += beginInBoth;
			otherOffset += beginInBoth;
			byteCount -= beginInBoth;
		}

		return true;
	}

	@Override public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
		if (offset < 0 || offset > size() - byteCount || otherOffset < 0 || otherOffset > other.length - byteCount)
			return false; // 'this' or 'other' out of range.

		for (int i = segmentIndex(offset); byteCount > 0; i++) {
			final int beginInThis = i == 0 ? 0 : this.directory[i - 1];
			final int beginInBoth = Math.min(byteCount, beginInThis + (this.directory[i] - beginInThis) - offset);
			final int thisSegmentOffset = this.directory[this.segments.length + i];
			if (!Util.arrayRangeEquals(this.segments[i], thisSegmentOffset + (offset - beginInThis), other, otherOffset, beginInBoth))
				return false;
			offset += beginInBoth;
			otherOffset += beginInBoth;
			byteCount -= beginInBoth;
		}

		return true;
	}

	@Override public int size() {
		return this.directory[this.segments.length - 1];
	}

	@Override public ByteString substring(int beginIndex, int endIndex) {
		return copyToByteString().substring(beginIndex, endIndex);
	}

	@Override public String toString() {
		return copyToByteString().toString();
	}

	@Override public ByteString sha256() {
		return copyToByteString().sha256();
	}

	@Override public byte[] toByteArray() {
		final byte[] result = new byte[this.directory[this.segments.length - 1]];
		for (int s = 0, segmentCount = this.segments.length, segmentListOffset = 0; s < segmentCount; s++) {
			final int segmentPos = this.directory[segmentCount + s];
			final int segmentEndsAt = this.directory[s];
			final int i = segmentEndsAt - segmentListOffset;
			// Copies each segment's slice into result at the running offset, so the segments are
			// laid out end to end.
			System.arraycopy(this.segments[s], segmentPos, result, segmentListOffset, i);
			segmentListOffset = segmentEndsAt;
		}
		return result;
	}

	@Override public String utf8() {
		return copyToByteString().utf8();
	}

	@Override public void write(Buffer buffer) {
		int s = 0;
		for (int segmentCount = this.segments.length, segmentListOffset = 0; s < segmentCount; s++) {
			final int segmentPos = this.directory[segmentCount + s];
			final int segmentEndsAt = this.directory[s];
			final int i = segmentEndsAt - segmentListOffset;

			final Segment segment = new Segment(this.segments[s], segmentPos, segmentPos + i,
					true, false);
			// An empty buffer gets a one-element circular list; later segments are pushed onto the
			// tail, buffer.head.prev.
			if (buffer.head == null) {
				segment.prev = segment;
				segment.next = segment;
				buffer.head = segment;
			}
			else {
				buffer.head.prev.push(segment);
			}

			segmentListOffset = segmentEndsAt;
		}

		// The size is added once, after all segments have been linked.
		buffer.size += size();
	}

	/**
	 * Returns the index of the segment that contains the byte at {@code offset}.
	 */
	public final int segmentIndex(int offset) {
		// Searches for offset + 1, so an exact hit marks the last byte of segment i, and a miss
		// yields the first segment ending past offset; with ends {8192, 10000}, offset 8191 gives
		// 0 and offset 8192 gives 1.
		int i = Arrays.binarySearch(this.directory, 0, this.segments.length, offset + 1);
		return i < 0 ? ~i : i;
	}

	public final ByteString copyToByteString() {
		// Allocates a full flat copy on every call, including every base64, hex or utf8 call.
		return new ByteString(toByteArray());
	}


}
