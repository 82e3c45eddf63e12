package okio;

import java.io.Closeable;

/**
 * Supplies a stream of bytes.
 */
public interface Source extends Closeable {
	/**
	 * Reads bytes from this source into {@code sink}.
	 */
	long read(Buffer sink, long byteCount);

	/** Returns the timeout for this source. */
	Timeout timeout();

	/**
	 * Closes this source.
	 */
	@Override void close();
}
