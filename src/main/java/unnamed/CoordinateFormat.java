/*
 * Converts geographic coordinates between text and a fixed-point long that holds degrees scaled by
 * 2^39 (549755813888). Comma texts come in three layouts, told apart by how far the comma sits
 * from the end: DMS "180° 00' 00,0''", degrees "180,00000°" and DM "180° 00,000'". Dotted digit
 * groups are a fourth form. The parse methods turn text into decimal degrees, the *Encoded methods
 * scale that by 2^39, and formatDms, formatDeg and formatDm turn scaled values back into text. The
 * pair and array methods add sign handling, CoordTransform conversion and substitution of
 * CharPattern default texts.
 */
package unnamed;

public class CoordinateFormat{

	/**
	 * Each limit is its text run through parseEncodedCoord, so it holds degrees times 2^39; 180°
	 * becomes 180 * 549755813888 = 98956046499840.
	 */
	public static final double MAX_LONGITUDE_DMS_SEC = parseEncodedCoord("180° 00' 00,0''");
	public static final double MAX_LONGITUDE_DEG 	= parseEncodedCoord("180,00000°");
	public static final double MAX_LONGITUDE_DMS_MIN = parseEncodedCoord("180° 00,000'");
	/**
	 * Dots are only group separators here, so "9.999.999" becomes 9999999 and "899.999" below
	 * becomes 899999.
	 */
	public static final double MAX_ENCODED_SEC = parseStrippedLong("9.999.999");

	public static final double MAX_LATITUDE_DMS_SEC = parseEncodedCoord("90° 00' 00,0''");
	public static final double MAX_LATITUDE_DEG 	= parseEncodedCoord("90,00000°");
	public static final double MAX_LATITUDE_DMS_MIN = parseEncodedCoord("90° 00,000'");
	public static final double MAX_SMALL_ENCODED = parseStrippedLong("899.999");

	/**
	 * The comma's position picks the branch: in "180° 00' 00,0''" (length 15) it is at 11 =
	 * length-4, in "180,00000°" (length 10) at 3 = length-7, and in "180° 00,000'" (length 12) at
	 * 7 = length-5. Each branch ends in parseDecimalCoord scaled by 2^39, so all three give the
	 * same value. Text with no comma, or a comma anywhere else, returns 0.
	 */
	public static long parseEncodedCoord(String coordinate) {
		long result = 0;
		int index = coordinate.indexOf(',');
		if (index != -1) {
			if (index == (coordinate.length() - 4))
				result = parseDegEncoded(coordinate);
			else if (index == (coordinate.length() - 7))
				result = parseDmEncoded(coordinate);
			else if (index == (coordinate.length() - 5))
				result = parseDmsEncoded(coordinate);
		}
		return result;
	}

	/**
	 * Rechnet die uebergebenen Koordinaten um und liefert sie skaliert (Faktor 2^39) als long-Werte zurueck.
	 * 
	 * @param lat_input
	 *            Latitude
	 * @param lon_input
	 *            Longitude
	 * @param zone_input
	 *            Zone
	 * @return skalierte Koordinaten
	 */
	public static long[] toPixelCoords(String lat_input, String lon_input, int zone_input) {
		long[] coords = new long[2];
		Vector2D converted = CoordTransform.toDegrees(Double.parseDouble(lat_input),
				Double.parseDouble(lon_input), zone_input);
		// The cast truncates toward zero, so parts smaller than 1/2^39 of a degree are dropped.
		coords[0] = (long) (converted.getX() * 5.49755813888E11);
		coords[1] = (long) (converted.getY() * 5.49755813888E11);
		return coords;
	}

	/**
	 * Methode ermittelt fuer einen uebergebenen String, der eine Koordinate repraesentiert, den gleichwertigen Wert als Double (dezimal, nicht codiert).
	 * Methode ueberprueft Syntax der Zeichen der jeweiligen Koordinate (DMS, DM oder Deg). Entsprechend wird der Wert berechnet
	 * 
	 * @param coordinate
	 *            String, der inhaltlich entweder einen DMS-Inhalt, DM-Inhalt, DEG-Inhalt oder einen Zahlenwert mit Punkten darstellt
	 * @return
	 *            die Methode liefert den berechneten Wert der uebergebenen Koordinate zurueck
	 */
	public static double parseDecimalCoord(String coordinate) {
		double result = 0;
		int commaIndex = coordinate.indexOf(',');
		int dotIndex = coordinate.indexOf('.');

		// The comma offsets are the same ones parseEncodedCoord checks, so the three layouts reach
		// parseDmsDouble, parseDegDouble and parseDmDouble. A comma in any other place leaves the
		// result at 0.
		if (commaIndex != -1) {
			if (commaIndex == (coordinate.length() - 4)) // DMS codiert
				result = parseDmsDouble(coordinate);
			else if (commaIndex == (coordinate.length() - 7)) // DEG codiert
				result = parseDegDouble(coordinate);
			else if (commaIndex == (coordinate.length() - 5)) // DM codiert
				result = parseDmDouble(coordinate);
		} else if (dotIndex != -1) {
			// Without a comma, dots count as group separators rather than a decimal point:
			// "5.432.101" gives 5432101.0. Text with neither a comma nor a dot returns 0.
			String nonDotString = "";
			for (int i = 0; i < coordinate.length(); i++) {
				if (coordinate.charAt(i) != '.')
					nonDotString = nonDotString + coordinate.charAt(i);
			}
			result = Double.parseDouble(nonDotString);
		}
		return result;
	}

	/**
	 * Methode entfernt alle Punkte aus dem uebergebenen String
	 * 
	 * @param input
	 *            String - Koordinate
	 * @return Zeichenfolge ohne Punkte
	 */
	public static String stripDots(String input) {
		String ret = "";
		for (int i = 0; i < input.length(); i++) {
			if (input.charAt(i) != '.') {
				ret = ret + input.charAt(i);
			}
		}
		return ret;
	}

	/**
	 * Methode entfernt die Punkte aus dem uebergebenen String und liefert den Wert als long.
	 * 
	 * @param scaledcoordinate
	 *            String, der zu einem long-Wert gerechnet werden soll
	 * @return
	 *            der berechnete long-Wert
	 */
	private static long parseStrippedLong(String scaledcoordinate) {
		return Long.parseLong(stripDots(scaledcoordinate));
	}

	/**
	 * When the text equals the normalized default pattern, the replacement pattern's text is
	 * returned without parsing. Otherwise "12,50000°" is read as 12.5°, scaled, and printed as
	 * "12° 30,000'".
	 */
	public static String formatDm(String encoded, CharPattern default1, CharPattern dasheight) {
		String formatted = "";
		if (encoded.equals(default1.getNormalized()))
			formatted = dasheight.getNormalized();
		else
			formatted = formatDm(parseEncodedCoord(encoded));
		return formatted;
	}

	/**
	 * Same default check as formatDm(String, ...), but the scaled value is printed as decimal
	 * degrees.
	 */
	public static String formatDeg2(String encoded, CharPattern default1, CharPattern dasheight) {
		String formatted = "";
		if (encoded.equals(default1.getNormalized()))
			formatted = dasheight.getNormalized();
		else
			formatted = formatDeg(parseEncodedCoord(encoded));
		return formatted;
	}

	/**
	 * Only one default is honoured per call. If the latitude matches its default, only latText is
	 * filled and lonText stays empty. The longitude default is tested only when the latitude is
	 * not a default. Otherwise both texts are read as decimal degrees, negated when their flag is
	 * 1, and converted by CoordTransform.fromDegrees in the zone derived from the scaled latitude.
	 */
	public static String[] parseCoordinatePair(String latitude, CharPattern glatdefault, CharPattern gladdress, String longitude, CharPattern glondefault, CharPattern gloaddress, int slat, int slon) {
		String latText = "";
		String lonText = "";
		// The zone stays at CoordTransform.defaultZone whenever either default text matches.
		String zone = String.valueOf(CoordTransform.defaultZone);

		if (latitude.equals(glatdefault.getNormalized())) {
			latText = gladdress.getNormalized();
		} else if (longitude.equals(glondefault.getNormalized())) {
			lonText = gloaddress.getNormalized();
		} else {
			double iLat = parseDecimalCoord(latitude);
			double iLon = parseDecimalCoord(longitude);

			if (slat == 1) {
				iLat = -iLat;
			}

			if (slon == 1) {
				iLon = -iLon;
			}

			Vector2D position = CoordTransform.fromDegrees(iLat, iLon, CoordTransform.zoneOf(parseEncodedCoord(latitude)));
			zone = String.valueOf(CoordTransform.zoneOf(parseEncodedCoord(latitude)));
			// The converted components are truncated to whole numbers before they are printed.
			long latValue = (long) position.getX();
			long lonValue = (long) position.getY();

			// Padding gives latitude at least 6 digits and longitude at least 7. So 54321 becomes
			// "054321" and then "054.321", and 3456789 becomes "3.456.789".
			latText = padText(String.valueOf(latValue), 6, true);
			lonText = padText(String.valueOf(lonValue), 7, true);
			latText = insertDecimalPoint(latText);
			lonText = insertDecimalPoint(lonText);
		}

		return new String[] { latText, lonText, zone };
	}

	/**
	 * Same default check, with the scaled value printed as DMS.
	 */
	public static String formatDms2(String encoded, CharPattern defletdefault, CharPattern ddd) {
		String formatted = "";
		if (encoded.equals(defletdefault.getNormalized()))
			formatted = ddd.getNormalized();
		else
			formatted = formatDms(parseEncodedCoord(encoded));
		return formatted;
	}

	public static String formatDegOrDefault(String encoded, CharPattern defletdefault, CharPattern ddd) {
		String formatted = "";
		if (encoded.equals(defletdefault.getNormalized()))
			formatted = ddd.getNormalized();
		else
			formatted = formatDeg(parseEncodedCoord(encoded));
		return formatted;
	}

	public static String formatDmsOrDefault(String encoded, CharPattern defletdefault, CharPattern ddd) {
		String formatted = "";
		if (encoded.equals(defletdefault.getNormalized()))
			formatted = ddd.getNormalized();
		else
			formatted = formatDms(parseEncodedCoord(encoded));
		return formatted;
	}

	/**
	 * The result is {latitude text, longitude text, latitude sign, longitude sign}. The sign
	 * entries are "1" for negative, and the texts are built from the absolute values. When a
	 * default matches, only that slot is set and the other three stay null.
	 */
	public static String[] formatCoordinateArray(int useFormat, String latitude, CharPattern glatdefault, CharPattern gladdress, String longitude, CharPattern glondefault, CharPattern gloaddress, int zone) {
		String[] coords = new String[4];

		long aLat = 0, aLon = 0;
		if (latitude.equals(glatdefault.getNormalized())) {
			coords[0] = gladdress.getNormalized();
		} else if (longitude.equals(glondefault.getNormalized())) {
			coords[1] = gloaddress.getNormalized();
		} else {
			// Inputs are dotted digit groups read as whole numbers ("5.432.101" becomes 5432101),
			// then converted to degrees in the given zone.
			long iLat = parseStrippedLong(latitude);
			long iLon = parseStrippedLong(longitude);

			Vector2D e = CoordTransform.toDegrees((double) iLat, (double) iLon, zone);
			aLat = (long) (549755813888L * e.getX());
			aLon = (long) (549755813888L * e.getY());

			// Vorzeichen getrennt ablegen: "1" = negativ
			if (aLat < 0) {
				coords[2] = "1";
				aLat = -aLat;
			} else {

				coords[2] = "0";
			}

			if (aLon < 0) {
				coords[3] = "1";
				aLon = -aLon;
			} else {
				coords[3] = "0";
			}

			// Ergebnis entsprechend des gewuenschten Formats
			switch (useFormat) {
				case 0: // Ausgabe in DMS
					coords[0] = formatDms(aLat);
					coords[1] = formatDms(aLon);
					break;
				case 1: // Ausgabe in DEG
					coords[0] = formatDeg(aLat);
					coords[1] = formatDeg(aLon);
					break;
				case 2: // Ausgabe in DM
					coords[0] = formatDm(aLat);
					coords[1] = formatDm(aLon);
					break;
				default:
					break;
			}
		}

		return coords;
	}

	/**
	 * Multiplying before dividing keeps the sub-degree precision, and frac ends up as tenths of a
	 * second with the whole seconds removed. For 1.5° (value 824633720832): seconds = 5400 % 60 =
	 * 0, frac = 54000 % 600 - 0 = 0, minutes = 90 % 60 = 30, degree = 1, giving "01° 30' 00,0''".
	 * value * 36000 fits in a long only up to about 466°.
	 */
	public static String formatDms(long value) {
		String dms = "";
		String tmp;
		long degree, minutes, seconds;
		long frac;
		int wide;
		seconds = ((value * 3600) / 549755813888L) % 60L;
		frac = ((value * 36000) / 549755813888L) % 600L;
		frac = frac - 10L * seconds;

		minutes = ((value * 60) / 549755813888L) % 60L;
		degree = (value / 549755813888L);
		// The degree field is padded to 2 digits when seconds are at most MAX_LONGITUDE_DMS_SEC,
		// and to 3 otherwise. Digits beyond the width are never cut.
		if (seconds <= MAX_LONGITUDE_DMS_SEC) {
			wide = 2;
		} else {
			wide = 3;
		}

		tmp = padText(String.valueOf(degree), wide, true);
		dms = dms + tmp + "\u00b0 ";
		tmp = padText(String.valueOf(minutes), 2, true);
		dms = dms + tmp + "' ";
		tmp = padText(String.valueOf(seconds), 2, true);
		dms = dms + tmp + "," + String.valueOf(frac) + "''";
		return dms;
	}

	/**
	 * Whole degrees are split off and the remainder becomes five decimal places by truncation. For
	 * 12.0625°, degree = 12 and frac = 100000 / 16 = 6250, which padText turns into "12,06250°".
	 */
	public static String formatDeg(long value) {
		String deg = "";
		String tmp;
		long degree, frac;
		int wide;
		degree = (value / 549755813888L);
		frac = (value - degree * 549755813888L);
		frac = (100000L * frac) / 549755813888L;
		// Same width rule as formatDms, but degrees are compared with MAX_LONGITUDE_DEG.
		if (degree <= MAX_LONGITUDE_DEG) {
			wide = 2;
		} else {
			wide = 3;
		}

		tmp = padText(String.valueOf(degree), wide, true);
		deg = deg + tmp + ",";
		tmp = padText(String.valueOf(frac), 5, true);
		deg = deg + tmp + "\u00b0";
		return deg;
	}

	/**
	 * For 12.5°, minutes = 750 % 60 = 30 and frac = 750000 % 60000 - 30000 = 0, giving "12°
	 * 30,000'". The factor 60000 keeps value * 60000 inside a long only up to about 279°.
	 */
	public static String formatDm(long value) {
		String dm = "";
		String tmp;
		long degree, minutes, frac;
		int wide;
		degree = (value / 549755813888L);
		minutes = ((value * 60) / 549755813888L) % 60L;
		frac = ((value * 60000) / 549755813888L) % 60000L;
		frac = frac - 1000L * minutes;
		if (degree <= MAX_LONGITUDE_DEG) {
			wide = 2;
		} else {
			wide = 3;
		}

		tmp = padText(String.valueOf(degree), wide, true);
		dm = dm + tmp + "\u00b0 ";
		tmp = padText(String.valueOf(minutes), 2, true);
		dm = dm + tmp + ",";
		tmp = padText(String.valueOf(frac), 3, true);
		dm = dm + tmp + "'";
		return dm;
	}

	/**
	 * Fields are cut at fixed offsets from the end, so the layout must be exactly "DDD° MM'
	 * SS.S''". For "180° 00' 00.0''", degrees are the text before the last 12 characters ("180"),
	 * minutes the two characters from length-10 ("00"), and seconds the four from length-6
	 * ("00.0"). The comma becomes a dot first so Double.parseDouble accepts it.
	 */
	public static double parseDmsDouble(String coordinate) {
		double result = 0f;
		coordinate = normalizeCoordText(coordinate).replace(',', '.');
		String tmp = coordinate.substring(0, coordinate.length() - 12); // Grad
		String min = coordinate.substring(coordinate.length() - 10, coordinate.length() - 8);
		String sec = coordinate.substring(coordinate.length() - 6, coordinate.length() - 2);
		return result = Double.parseDouble(tmp) + parseMinutes(min) + parseSeconds(sec);
	}
	
	private static double parseMinutes(String s) {
		return Double.parseDouble(s) / 60d;
	}

	private static double parseSeconds(String s) {
		return Double.parseDouble(s) / 3600d;
	}
	
	/**
	 * Only the trailing degree sign is dropped, so "12,5°" gives 12.5.
	 */
	public static double parseDegDouble(String coordinate) {
		double result = 0f;
		coordinate = normalizeCoordText(coordinate).replace(',', '.');
		
		String tmp = coordinate.substring(0, coordinate.length() - 1);
		result = Double.parseDouble(tmp);
		return result;
	}

	/**
	 * Degrees are everything before the last 9 characters. Decimal minutes are the six characters
	 * before the closing quote, divided by 60, so "30.000" adds 0.5.
	 */
	public static double parseDmDouble(String coordinate) {
		double result = 0f;
		double decmin = 0f;
		coordinate = normalizeCoordText(coordinate).replace(',', '.');
		String tmp = coordinate.substring(0, coordinate.length() - 9);
		decmin = Double.parseDouble(coordinate.substring(coordinate.length() - 7, coordinate.length() - 1));
		decmin = decmin / 60;
		result = Double.parseDouble(tmp) + decmin;
		return result;
	}

	/**
	 * All three *Encoded methods share this body: parseDecimalCoord picks the layout, and the
	 * result is scaled by 2^39 and truncated.
	 */
	public static long parseDegEncoded(String cord) {
		return (long) (CoordinateFormat.parseDecimalCoord(cord) * 5.49755813888E11);
	}

	public static long parseDmEncoded(String cord) {
		return (long) (CoordinateFormat.parseDecimalCoord(cord) * 5.49755813888E11);
	}

	public static long parseDmsEncoded(String cord) {
		return (long) (CoordinateFormat.parseDecimalCoord(cord) * 5.49755813888E11);
	}

	/**
	 * The text is rebuilt with the underscores in each token turned into leading zeros of that
	 * token, so a field typed as "_5" reads as "05" and keeps its fixed width. Null or empty input
	 * is returned unchanged. Comma text is handled as whole and fraction parts split on spaces;
	 * otherwise dot groups or space tokens are rejoined.
	 */
	public static String normalizeCoordText(String coordinate) {
		String tmpCoord = new String("");
		String tmpWhole;
		String tmpFraction;
		if (coordinate == null || coordinate.length() < 1) {
			return coordinate;
		} else {
			String tmpSeparator = ",";
			String[] tmpTokens;
			int separatorIndex = coordinate.indexOf(tmpSeparator.charAt(0));
			int dotIndex = coordinate.indexOf('.');
			if (separatorIndex != -1) {
				tmpWhole = coordinate.substring(0, separatorIndex);
				tmpFraction = coordinate.substring(separatorIndex + 1);
				tmpTokens = RouteFormatter.splitOn(tmpWhole, ' ');
				if (tmpTokens != null) {
					for (int i = 0; i < tmpTokens.length; i++) {
						tmpCoord += expandUnderscores(tmpTokens[i]) + " ";
					}
				} else {
					tmpCoord += expandUnderscores(tmpWhole);
				}
				tmpCoord = tmpCoord.trim();
				// The comma is put back between the two rebuilt halves, and callers then swap it
				// for a dot.
				tmpCoord = tmpCoord + ",";
				tmpTokens = RouteFormatter.splitOn(tmpFraction, ' ');
				if (tmpTokens != null) {
					for (int i = 0; i < tmpTokens.length; i++) {
						tmpCoord += expandUnderscores(tmpTokens[i]) + " ";
					}
				} else {
					tmpCoord += expandUnderscores(tmpFraction);
				}
			} else if (dotIndex != -1) {
				tmpTokens = RouteFormatter.splitOn(coordinate, '.');
				if (tmpTokens != null) {
					for (int i = 0; i < tmpTokens.length; i++) {
						// Dots are restored between the groups, and no spaces are added in this
						// branch.
						tmpCoord += (i > 0 ? "." : "") + expandUnderscores(tmpTokens[i]);
					}
				} else {
					tmpCoord += expandUnderscores(coordinate);
				}
			} else {
				tmpTokens = RouteFormatter.splitOn(coordinate, ' ');
				if (tmpTokens != null) {
					for (int i = 0; i < tmpTokens.length; i++) {
						tmpCoord += expandUnderscores(tmpTokens[i]) + " ";
					}
				} else {
					tmpCoord += expandUnderscores(coordinate);
				}
			}
		}

		return tmpCoord.trim();
	}

	/**
	 * Methode geht durch den uebergebenen String coordinate und entfernt jedes "_"; fuer jedes entfernte Zeichen wird vorne eine "0" eingefuegt.
	 * 
	 * @param coordinate
	 *            eine String-Beschreibung einer Koordinate
	 * @return
	 *            <String> die Koordinate ohne "_", mit fuehrenden Nullen aufgefuellt; null bei null
	 */
	private static String expandUnderscores(String coordinate) {
		// "1_2" becomes "012" and "__5" becomes "005", so the length is unchanged.
		if (coordinate == null) {
			return coordinate;
		}

		StringBuffer buffer = new StringBuffer();
		int i = 0;
		int substrLen = coordinate.length();
		while (i < substrLen) {
			if (coordinate.charAt(i) == '_') {
				buffer.insert(0, '0');
			} else {
				buffer.append(coordinate.charAt(i));
			}
			i++;
		}
		return buffer.toString();
	}

	/**
	 * Fuegt die Trennpunkte in den String ein: bei 6 Zeichen nach der dritten Stelle, sonst nach der ersten und vierten Ziffer.
	 * 
	 * @param inputkoordinate
	 *            Input String
	 * @return
	 *            Koordinate.
	 */
	private static String insertDecimalPoint(String inputkoordinate) {

		// When the length is not 6, the input needs at least 4 characters, because the second
		// insert goes at index 5 of the already longer buffer: "1234567" becomes "1.234567" and
		// then "1.234.567".
		StringBuffer buffer_tmp = new StringBuffer(inputkoordinate);

		if (buffer_tmp.length() == 6) {
			buffer_tmp.insert(3, '.');
		} else {
			buffer_tmp.insert(1, '.');
			buffer_tmp.insert(5, '.');
		}
		return buffer_tmp.toString();
	}

	/**
	 * Fuellt den Text mit "0" auf die gewuenschte Laenge auf.
	 * 
	 * @param text
	 *            der aufzufuellende Text
	 * @param length
	 *            Mindestlaenge
	 * @param leading
	 *            true: Nullen voranstellen, false: Nullen anhaengen
	 * @return der aufgefuellte Text
	 */
	public static String padText(String text, int length, boolean leading) {
		// Text already at or above the length is returned as is. padText("7", 3, true) gives "007"
		// and padText("7", 3, false) gives "700".
		String result = text;
		while (result.length() < length) {
			if (!leading) {
				result = result + "0";
				continue;
			}
			result = "0" + result;
		}
		return result;
	}

	/**
	 * Liefert den Ersatztext, wenn die Koordinate dem Vorgabewert entspricht, sonst die Koordinate im DM-Format.
	 */
	public static String formatDm2(String encoded, CharPattern defletdefault, CharPattern dddd) {
		String formatted = "";
		if (encoded.equals(defletdefault.getNormalized()))
			formatted = dddd.getNormalized();
		else
			formatted = formatDm(parseEncodedCoord(encoded));
		return formatted;
	}
}
