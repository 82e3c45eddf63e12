package bytestring;

/**
 * A slice of a byte array in a {@link Buffer}'s circular list: bytes {@code pos} to {@code limit}
 * (exclusive) of {@link #data} are readable.
 */
public final class Segment {
	/** Size of the array of a segment made by {@link #Segment()}. */
	public static final int SIZE = 8192;

	public final byte[] data;
	/** Next byte to read. */
	public int pos;
	/** First byte free to write. */
	public int limit;
	/** True when another segment or a byte string also refers to {@link #data}. */
	public boolean shared;
	/** True when this segment made {@link #data} and may append to it. */
	public boolean owner;
	public Segment next;
	public Segment prev;

	/** An empty, owned segment with an array of {@link #SIZE} bytes. */
	public Segment() {
		this.data = new byte[SIZE];
		this.owner = true;
	}

	public Segment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
		this.data = data;
		this.pos = pos;
		this.limit = limit;
		this.shared = shared;
		this.owner = owner;
	}

	/** Inserts {@code segment} right after this one in the circular list and returns it. */
	public Segment push(Segment segment) {
		segment.prev = this;
		segment.next = next;
		next.prev = segment;
		next = segment;
		return segment;
	}
}
