/*
 * Stand-in for a device: the drive that the stand-in GPS receivers report. Plain Java.
 *
 * The positions come from the file named by the system property "gps.track", else
 * stubs/gps-track.csv below the working directory (lines "latitude,longitude", one per second;
 * lines starting with '#' are comments). The drive is a loop, driven round and round on the
 * host's clock, so every receiver reports the same position at the same moment. Speed and course
 * follow from the next position. The receivers can be switched off and on (setOn).
 */
package standin;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class GpsTrack {
	private static final double EARTH_RADIUS = 6371000.0;
	private static final long START = System.currentTimeMillis() / 1000L;

	private static final double[] LATITUDE;
	private static final double[] LONGITUDE;
	private static volatile boolean on = true;

	static {
		String path = System.getProperty("gps.track", "stubs/gps-track.csv");
		List<double[]> points = new ArrayList<double[]>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"))) {
			for (String line; (line = in.readLine()) != null;) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) continue;
				String[] f = line.split(",");
				points.add(new double[] { Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim()) });
			}
		} catch (IOException e) {
			throw new IllegalStateException("GPS track " + path + " not readable: " + e);
		}
		LATITUDE = new double[points.size()];
		LONGITUDE = new double[points.size()];
		for (int i = 0; i < points.size(); i++) {
			LATITUDE[i] = points.get(i)[0];
			LONGITUDE[i] = points.get(i)[1];
		}
	}

	private GpsTrack() {
	}

	public static int size() {
		return LATITUDE.length;
	}

	/** The index of the position driven at the given time (milliseconds since 1970). */
	public static int indexAt(long time) {
		return (int) ((time / 1000L - START) % size());
	}

	public static double latitude(int i) {
		return LATITUDE[i];
	}

	public static double longitude(int i) {
		return LONGITUDE[i];
	}

	/** Metres per second from position i to the next. */
	public static double speed(int i) {
		int j = (i + 1) % size();
		double p1 = Math.toRadians(LATITUDE[i]), p2 = Math.toRadians(LATITUDE[j]);
		double dp = p2 - p1, dl = Math.toRadians(LONGITUDE[j] - LONGITUDE[i]);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Degrees clockwise from north, from position i to the next. */
	public static double course(int i) {
		int j = (i + 1) % size();
		double p1 = Math.toRadians(LATITUDE[i]), p2 = Math.toRadians(LATITUDE[j]);
		double dl = Math.toRadians(LONGITUDE[j] - LONGITUDE[i]);
		double y = Math.sin(dl) * Math.cos(p2);
		double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
		return (Math.toDegrees(Math.atan2(y, x)) + 360.0) % 360.0;
	}

	public static boolean isOn() {
		return on;
	}

	static void setOn(boolean power) {
		on = power;
	}

	/** The NMEA sentences a receiver sends for the given time: RMC, then GGA, each with CR LF. */
	public static String nmea(long time) {
		int i = indexAt(time);
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.setTimeInMillis(time);
		String hms = String.format(Locale.ROOT, "%02d%02d%02d.00", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
		String date = String.format(Locale.ROOT, "%02d%02d%02d", c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR) % 100);
		String lat = angle(LATITUDE[i], 2, 'N', 'S');
		String lon = angle(LONGITUDE[i], 3, 'E', 'W');
		String rmc = String.format(Locale.ROOT, "GPRMC,%s,A,%s,%s,%.1f,%.1f,%s,,,A", hms, lat, lon, speed(i) * 3600.0 / 1852.0, course(i), date);
		String gga = String.format(Locale.ROOT, "GPGGA,%s,%s,%s,1,08,0.9,330.0,M,48.0,M,,", hms, lat, lon);
		return sentence(rmc) + sentence(gga);
	}

	/** ddmm.mmmm,H (or dddmm.mmmm,H) as NMEA writes an angle. */
	private static String angle(double degrees, int width, char positive, char negative) {
		long tenThousandthMinutes = Math.round(Math.abs(degrees) * 600000.0);
		long d = tenThousandthMinutes / 600000L;
		double minutes = (tenThousandthMinutes % 600000L) / 10000.0;
		String s = String.format(Locale.ROOT, "%0" + width + "d%07.4f", d, minutes);
		return s + "," + (degrees < 0 ? negative : positive);
	}

	/** $body*hh CR LF, hh being the XOR of all body characters. */
	public static String sentence(String body) {
		int sum = 0;
		for (int k = 0; k < body.length(); k++) sum ^= body.charAt(k);
		return String.format(Locale.ROOT, "$%s*%02X\r\n", body, sum);
	}
}
