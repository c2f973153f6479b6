package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** The NMEA rules that every GPS position rests on. */
public class NmeaParserTest {
	private static final long ONE = 549755813888L;

	private static byte[] b(String s) {
		return s.getBytes();
	}

	@Test
	public void checksumAndHeader() {
		String rmc = "$GPRMC,123519,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W*6A";
		assertTrue(NmeaParser.isChecksumValid(b(rmc), rmc.length()));
		String bad = rmc.replace("4807", "4808");
		assertFalse(NmeaParser.isChecksumValid(b(bad), bad.length()));
		assertTrue(NmeaParser.hasRmcHeader(b(rmc), rmc.length()));
		assertFalse(NmeaParser.hasRmcHeader(b("$GPGGA,1"), 8));
	}

	@Test
	public void coordinatesSpeedAndDate() {
		byte[] f = b("4807.038,N,01131.000,W,022.4,");
		long lat = NmeaParser.parseCoordinate(f, 0, 'S');
		assertEquals(48.1173, lat / (double) ONE, 1e-6);
		long lon = NmeaParser.parseCoordinate(f, 11, 'W');
		assertEquals(-11.516667, lon / (double) ONE, 1e-6);
		// 22.4 knots = 11.52 m/s, in tenths
		assertEquals(115, NmeaParser.parseSpeed(f, 23));
		byte[] rmc = b("$GPRMC,123519,A,,,,,,,230324,");
		assertEquals(1711197319L, NmeaParser.parseDate(rmc, 22) / 1000);
		assertEquals(0, NmeaParser.parseDate(b("$GPRMC,12x519,A,,,,,,,230394,"), 22));
	}
}
