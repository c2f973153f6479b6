package unnamed;

import java.io.InputStream;

/**
 * A fixed-size ring of bytes: a receiver writes what it has read into the free space, and the
 * bytes are read back in the same order. read() answers -1 while the ring is empty.
 */
public class RingBufferInputStream extends InputStream {

	private final byte[] ring;
	private int start = 0;
	private int count = 0;

	public RingBufferInputStream(int size) {
		ring = new byte[size];
	}

	public synchronized int freeSpace() {
		return ring.length - count;
	}

	/**
	 * Appends the first length bytes of data; what does not fit into the free space is dropped.
	 */
	public synchronized void write(byte[] data, int length) {
		int n = Math.min(length, freeSpace());
		int end = (start + count) % ring.length;
		for (int i = 0; i < n; i++) {
			ring[end] = data[i];
			end = (end + 1) % ring.length;
		}
		count += n;
	}

	public synchronized int read() {
		if (count == 0) {
			return -1;
		}
		int b = ring[start] & 0xff;
		start = (start + 1) % ring.length;
		count--;
		return b;
	}

	public synchronized int available() {
		return count;
	}
}
