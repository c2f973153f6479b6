package unnamed;

import java.io.IOException;

/**
 * A GPS receiver as a DataSource: each read hands out one NMEA sentence. The bytes the receiver
 * delivers are collected in a ring buffer and split at the line ends; a sentence starts at its '$'
 * and is given without its line end.
 */
public abstract class Provider implements DataSource {

	private static final int BUFFER_SIZE = 512;

	private RingBufferInputStream buffer = new RingBufferInputStream(BUFFER_SIZE);

	/**
	 * One read from the connection into the free space of the buffer.
	 */
	public abstract void read(RingBufferInputStream aBuffer) throws IOException;

	/**
	 * Closes the connection.
	 */
	public abstract void close2();

	/**
	 * 0: no problem, 1: access check failed, 2: security exception.
	 */
	public abstract int getStatus();

	/**
	 * Copies the next complete sentence to aBuffer and returns its length. A sentence longer than
	 * aBuffer is skipped. When the connection delivers nothing more (end of stream), the receiver
	 * is closed and -1 is returned; every read after that fails with an IOException.
	 */
	public int read(final byte[] aBuffer) throws IOException {
		int length = -1;
		while (true) {
			final int c = buffer.read();
			if (c == -1) {
				read(buffer);
				if (buffer.available() == 0) {
					close2();
					return -1;
				}
			} else if (c == '$') {
				aBuffer[0] = (byte) c;
				length = 1;
			} else if (c == '\r' || c == '\n') {
				if (length > 0) {
					return length;
				}
			} else if (length >= 0) {
				if (length < aBuffer.length) {
					aBuffer[length++] = (byte) c;
				} else {
					length = -1;
				}
			}
		}
	}

	/**
	 * Closes the connection and drops what is left in the buffer.
	 */
	public void close() {
		close2();
		buffer = new RingBufferInputStream(BUFFER_SIZE);
	}

	/**
	 * Answers the receiver's status (see getStatus), so that after a failed open 1 tells a refused
	 * access check apart from a connection that could not be made.
	 */
	public int available() {
		return getStatus();
	}
}
