package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

/** A GPS receiver as the DataSource of GpsReceiverThread: one NMEA sentence per read. */
public class GpsProviderTest {

	/** A connection that delivers the bytes in pieces of seven, then ends. */
	private static class StreamReceiver extends Provider {
		private final InputStream in;
		private boolean open = true;

		StreamReceiver(String data) {
			in = new ByteArrayInputStream(data.getBytes());
		}

		public boolean open(String url) {
			return true;
		}

		public void read(RingBufferInputStream ring) throws IOException {
			if (!open) throw new IOException("Not connected");
			byte[] b = new byte[Math.min(7, ring.freeSpace())];
			int n = in.read(b);
			if (n > 0) ring.write(b, n);
		}

		public void close2() {
			open = false;
		}

		public int getStatus() {
			return 0;
		}
	}

	@Test
	public void sentencesAreSplitAtLineEndsUntilTheStreamEnds() throws Exception {
		String gga = "$GPGGA,123519.00,4830.9450,N,00903.3660,E,1,08,0.9,330.0,M,48.0,M,,*62";
		String rmc = "$GPRMC,123519.00,A,4830.9450,N,00903.3660,E,20.0,90.0,171224,,,A*55";
		// starts with the tail of a sentence cut off when the connection was opened
		Provider receiver = new StreamReceiver("0.9,330.0,M*1F\r\n" + gga + "\r\n" + rmc + "\r\n");
		byte[] buffer = new byte[128];

		int length = receiver.read(buffer);
		assertEquals(gga, new String(buffer, 0, length));
		assertTrue(NmeaParser.isChecksumValid(buffer, length));
		length = receiver.read(buffer);
		assertEquals(rmc, new String(buffer, 0, length));
		assertTrue(NmeaParser.hasRmcHeader(buffer, length) && NmeaParser.isChecksumValid(buffer, length));

		// end of stream: -1 once, then the closed connection fails every read
		assertEquals(-1, receiver.read(buffer));
		try {
			receiver.read(buffer);
			fail();
		} catch (IOException expected) {
		}
	}
}
