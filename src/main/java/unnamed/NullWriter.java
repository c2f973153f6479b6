package unnamed;

/**
 * Debug log that discards everything.
 */
final public class NullWriter extends NoOpSelectionListener implements DebugLog {

	/**
	 * Does nothing.
	 */
	public final void log(Object o) {
	}

	/**
	 * Returns an empty buffer.
	 */
	public final StringBuffer appendObject(Object o) {
		// A new buffer is returned on each call, so callers appending to it never share state.
		return new StringBuffer();
	}

	/**
	 * Returns an empty buffer.
	 */
	public final StringBuffer appendLong(long l) {
		return new StringBuffer();
	}

	/**
	 * Does nothing.
	 */
	public final void flush() {
	}
}
