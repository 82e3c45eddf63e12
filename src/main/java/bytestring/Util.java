package bytestring;

final class Util {
	private Util() {
	}

	/** Throws if {@code byteCount} bytes from {@code offset} don't fit in {@code size} bytes. */
	static void checkOffsetAndCount(long size, long offset, long byteCount) {
		if (offset < 0 || byteCount < 0 || offset > size || size - offset < byteCount)
			throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
	}

	/** True if {@code byteCount} bytes of {@code a} from {@code aOffset} equal those of {@code b} from {@code bOffset}. */
	static boolean arrayRangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
		for (int i = 0; i < byteCount; i++) {
			if (a[aOffset + i] != b[bOffset + i])
				return false;
		}
		return true;
	}
}
