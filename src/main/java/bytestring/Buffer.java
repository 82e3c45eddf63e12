package bytestring;

/**
 * Bytes held in a circular, doubly linked list of {@link Segment}s starting at {@link #head}.
 */
public final class Buffer {
	/** First segment, or null when the buffer has never held bytes. */
	public Segment head;
	/** Number of readable bytes over all segments. */
	public long size;

	/**
	 * Appends {@code source}, filling the tail segment if this buffer owns it and no one shares
	 * it, then new segments of at most {@link Segment#SIZE} bytes each.
	 */
	public Buffer write(byte[] source) {
		for (int offset = 0; offset < source.length; ) {
			Segment tail = head == null ? null : head.prev;
			if (tail == null || !tail.owner || tail.shared || tail.limit == Segment.SIZE) {
				final Segment segment = new Segment();
				if (head == null) {
					segment.next = segment;
					segment.prev = segment;
					head = segment;
				} else {
					tail.push(segment);
				}
				tail = segment;
			}
			final int n = Math.min(source.length - offset, Segment.SIZE - tail.limit);
			System.arraycopy(source, offset, tail.data, tail.limit, n);
			tail.limit += n;
			offset += n;
			size += n;
		}
		return this;
	}
}
