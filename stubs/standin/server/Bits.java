/*
 * Part of the replacement for the outside route, position, traffic-info and map services (see
 * RouteServer). Plain Java.
 *
 * Bit fields as the services exchange them with the client: most significant bit first, records
 * padded with zero bits to a whole byte. One object either writes (new Bits()) or reads
 * (new Bits(data)).
 */
package standin.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

final class Bits {
	private byte[] data;
	private int pos;
	private final int limit;

	/** A writer. */
	Bits() {
		data = new byte[256];
		limit = -1;
	}

	/** A reader of data. */
	Bits(byte[] data) {
		this.data = data;
		limit = data.length * 8;
	}

	// ----- writing

	Bits put(int bits, long value) {
		for (int i = bits - 1; i >= 0; i--) {
			if ((pos >> 3) == data.length) {
				byte[] grown = new byte[data.length * 2];
				System.arraycopy(data, 0, grown, 0, data.length);
				data = grown;
			}
			if (((value >>> i) & 1) != 0) {
				data[pos >> 3] |= (byte) (0x80 >>> (pos & 7));
			}
			pos++;
		}
		return this;
	}

	Bits flag(boolean set) {
		return put(1, set ? 1 : 0);
	}

	/** Text field: u2 type (0 none, 1 UTF-8), u10 byte count, the bytes; null and "" are none. */
	Bits text(String s) {
		if (s == null || s.length() == 0) {
			return put(2, 0);
		}
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		put(2, 1).put(10, b.length);
		for (byte x : b) {
			put(8, x);
		}
		return this;
	}

	/** Optional text: a presence flag, then the text field. */
	Bits optText(String s) {
		flag(s != null);
		return s != null ? text(s) : this;
	}

	Bits bytes(byte[] b) {
		for (byte x : b) {
			put(8, x);
		}
		return this;
	}

	/** Pads with zero bits (or, reading, skips) to the next whole byte. */
	Bits align() {
		return put((8 - (pos & 7)) & 7, 0);
	}

	/** Number of bits written so far. */
	int length() {
		return pos;
	}

	/** The bits written, padded with zeros to a whole byte. */
	byte[] toBytes() {
		byte[] out = new byte[(pos + 7) >> 3];
		System.arraycopy(data, 0, out, 0, out.length);
		return out;
	}

	// ----- reading

	long get(int bits) {
		if (pos + bits > limit) {
			throw new IllegalArgumentException("record ends early");
		}
		long v = 0;
		for (int i = 0; i < bits; i++, pos++) {
			v = (v << 1) | ((data[pos >> 3] >> (7 - (pos & 7))) & 1);
		}
		return v;
	}

	int u(int bits) {
		return (int) get(bits);
	}

	/** A two's complement field. */
	int s(int bits) {
		long v = get(bits);
		return (int) ((v & (1L << (bits - 1))) != 0 ? v - (1L << bits) : v);
	}

	boolean flag() {
		return get(1) != 0;
	}

	String readText() {
		int type = u(2);
		if (type == 0) {
			return null;
		}
		byte[] b = readBytes(u(10));
		if (type == 3) {
			throw new IllegalArgumentException("binary text");
		}
		return new String(b, type == 1 ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1);
	}

	String readOptText() {
		return flag() ? readText() : null;
	}

	byte[] readBytes(int n) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++) {
			b[i] = (byte) get(8);
		}
		return b;
	}

	/** An ADP message: u7 application, u1 0, u8 type, u32 byte count, the message bytes. */
	static byte[] message(int application, int type, byte[] body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] head = new Bits().put(7, application).put(1, 0).put(8, type).put(32, body.length).toBytes();
		out.write(head, 0, head.length);
		out.write(body, 0, body.length);
		return out.toByteArray();
	}
}
