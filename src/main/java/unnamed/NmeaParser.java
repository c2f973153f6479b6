/*
 * Reads fields of NMEA sentences held as ASCII bytes: header and checksum checks, the fix time and
 * date, coordinates and speed. Numeric fields go through parseFixed, which yields values with 39
 * fractional bits, and are rounded back to integers where needed. Fields end at a comma or an
 * asterisk, and the scans rely on one being present.
 */
package unnamed;

import java.util.Calendar;
import java.util.TimeZone;

public class NmeaParser {

	public static final byte[] RMC_HEADER = { '$', 'G', 'P', 'R', 'M', 'C' };

	public static final byte[] GGA_HEADER = { '$', 'G', 'P', 'G', 'G', 'A' };

	public static final boolean hasRmcHeader(byte[] buffer, int length) {

		if ((buffer == null) || (buffer.length < RMC_HEADER.length))
			return false;

		boolean r = true;

		for (int i = 0; i < RMC_HEADER.length; ++i)
			r &= buffer[i] == RMC_HEADER[i];

		return r;
	}

	/**
	 * Time is always taken from bytes 7 to 12, right after the six-byte header and its comma; only
	 * the date uses offset, read as ddmmyy. Any non-digit makes the result 0.
	 */
	public static final long parseDate(byte[] buffer, int offset) {

		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

		try {

			cal.set(Calendar.HOUR_OF_DAY, parseInt(buffer, 7, 2));
			cal.set(Calendar.MINUTE, parseInt(buffer, 9, 2));
			cal.set(Calendar.SECOND, parseInt(buffer, 11, 2));
			cal.set(Calendar.MILLISECOND, 0);
			cal.set(Calendar.DATE, parseInt(buffer, offset, 2));
			cal.set(Calendar.MONTH, parseInt(buffer, offset + 2, 2) - 1);
			cal.set(Calendar.YEAR, 2000 + parseInt(buffer, offset + 4, 2));
			return cal.getTime().getTime();

		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static final boolean isStatusActive(byte[] buffer, int offset) {
		return buffer[offset] == 'A';
	}

	public static final long parseCoordinate(byte[] buffer, int offset,
			char hemisphere) {

		int a = 0;
		int b = 0;

		while ((buffer[offset + a] != '.') && (buffer[offset + a] != ','))
			++a;

		// continue from the end of the integer part
		b = a;

		// find the end of the field
		while (buffer[offset + b] != ',')
			++b;

		// For 4807.038 the dot is at a = 4, so the first two digits give 48 degrees, and the
		// minutes 07.038 add 07.038 / 60.
		long r = parseFixed(buffer, offset, a - 2);

		// add minutes part, converted to degrees
		r += parseFixedField(buffer, offset + a - 2) / 60;

		// negate if on the given hemisphere
		if (hemisphere == (char) buffer[offset + b + 1])
			r *= -1;

		return r;
	}

	public static final int parseSpeed(byte[] buffer, int offset) {

		// The field is in knots; dividing by 3600 and multiplying by 18520 gives tenths of a metre
		// per second, which is then rounded to an integer.
		long r = parseFixedField(buffer, offset);
		r /= 3600;
		r *= 18520; // 1 nautical mile = 1852 m
		r += 274877906944L; // half of the fixed point one, for rounding
		r /= 549755813888L; // fixed point one

		return (int) r;
	}

	public static final int parseRoundedInt(byte[] buffer, int offset) {

		long r = parseFixedField(buffer, offset);
		r += 274877906944L;
		r /= 549755813888L;
		return (int) r;
	}

	public static final boolean isChecksumValid(byte[] buffer, int size) {

		if (size < 10)
			return false;

		byte c = 0;

		// XORs every byte between the leading $ and the *hh tail, then compares the result with
		// the two hex digits at the end.
		for (int i = 1; i < (size - 3); ++i)
			c ^= buffer[i];

		byte r = (byte) ((Character.digit((char) buffer[size - 2], 16) << 4) | (Character
				.digit((char) buffer[size - 1], 16)));

		return (c == r);
	}

	/**
	 * Parses a decimal number into a fixed point value with 39 fractional
	 * bits.
	 */
	public static long parseFixed(byte[] str, int start, int len) {

		long r = 0;
		long mul = 10;
		long d = 549755813888L;
		int i = start;

		for (; i < (start + len); ++i) {

			if ((char) str[i] == '.') {
				++i;
				break;
			}

			if ((char) str[i] == ',')
				return r;

			// Each integer digit is scaled by the fixed-point one, so 12 becomes 12 times 2^39.
			// Fraction digits then add digit times d, with d cut by ten each step until it reaches
			// 1.
			r = (r * mul) + (d * Character.digit((char) str[i], 10));
		}

		d /= 10;

		for (; i < (start + len); ++i) {

			r += Character.digit((char) str[i], 10) * d;

			if (d <= 1)
				break;

			d /= 10;
		}

		return r;
	}

	public static final long parseFixedField(byte[] buffer, int offset) {

		int i = offset;

		while (((char) buffer[i] != ',') && ((char) buffer[i] != '*'))
			++i;

		return parseFixed(buffer, offset, i - offset);
	}

	public static final int parseInt(byte[] a, int start, int count) {

		int result = 0;
		int mul = 1;
		boolean negate = false;

		if (a[start] == '-') {
			negate = true;
			start++;
			count--;
		}

		// Reads count bytes from right to left; a leading minus uses one of them, and any other
		// non-digit throws NumberFormatException.
		for (int index = start + count - 1; index >= start; --index) {
			if (Character.isDigit((char) a[index])) {
				result += mul * Character.digit((char) a[index], 10);
				mul *= 10;
			} else {
				throw new NumberFormatException();
			}
		}
		return (negate) ? -result : result;
	}
}
