package bytestring;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

/**
 * An immutable sequence of bytes held in one array. Equal to any {@link ByteString} (flat or
 * segmented) with the same bytes; its hash is {@link Arrays#hashCode(byte[])} of those bytes.
 */
public class ByteString {
	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	/** The bytes; never written after construction. Null in a {@link SegmentedByteString}. */
	final byte[] data;
	/** Cached hash; 0 until computed. */
	transient int hashCode;

	/** Wraps {@code data} without copying it. */
	public ByteString(byte[] data) {
		this.data = data;
	}

	public byte getByte(int pos) {
		return data[pos];
	}

	public int size() {
		return data.length;
	}

	/** Returns a copy of the bytes. */
	public byte[] toByteArray() {
		return data.clone();
	}

	/** True if {@code byteCount} bytes from {@code offset} equal those of {@code other} from {@code otherOffset}. */
	public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
		return other.rangeEquals(otherOffset, data, offset, byteCount);
	}

	/** Same as above against an array; out-of-range requests return false. */
	public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
		return offset >= 0 && offset <= data.length - byteCount
				&& otherOffset >= 0 && otherOffset <= other.length - byteCount
				&& Util.arrayRangeEquals(data, offset, other, otherOffset, byteCount);
	}

	/** Returns the bytes from {@code beginIndex} (inclusive) to {@code endIndex} (exclusive). */
	public ByteString substring(int beginIndex, int endIndex) {
		if (beginIndex < 0 || endIndex > data.length || endIndex < beginIndex)
			throw new IllegalArgumentException("beginIndex=" + beginIndex + " endIndex=" + endIndex + " size=" + data.length);
		if (beginIndex == 0 && endIndex == data.length)
			return this;
		return new ByteString(Arrays.copyOfRange(data, beginIndex, endIndex));
	}

	/** Appends these bytes to {@code buffer}. */
	public void write(Buffer buffer) {
		buffer.write(data);
	}

	/** Base64 text (standard alphabet, with padding) of the bytes. */
	public String b() {
		return Base64.getEncoder().encodeToString(data);
	}

	/** Lower-case hexadecimal text of the bytes, two digits per byte. */
	public String o() {
		final char[] result = new char[data.length * 2];
		int c = 0;
		for (byte b : data) {
			result[c++] = HEX_DIGITS[(b >> 4) & 0xf];
			result[c++] = HEX_DIGITS[b & 0xf];
		}
		return new String(result);
	}

	/** The SHA-256 digest of the bytes, as a 32-byte ByteString. */
	public ByteString u() {
		try {
			return new ByteString(MessageDigest.getInstance("SHA-256").digest(data));
		} catch (NoSuchAlgorithmException e) {
			throw new AssertionError(e);
		}
	}

	/** The bytes decoded as UTF-8 text. */
	public String w() {
		return new String(data, StandardCharsets.UTF_8);
	}

	@Override public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof ByteString))
			return false;
		final ByteString other = (ByteString) o;
		return other.size() == data.length && other.rangeEquals(0, data, 0, data.length);
	}

	@Override public int hashCode() {
		final int result = hashCode;
		return result != 0 ? result : (hashCode = Arrays.hashCode(data));
	}

	/** For example {@code [size=3 hex=616263]}. */
	@Override public String toString() {
		return "[size=" + data.length + " hex=" + o() + "]";
	}
}
