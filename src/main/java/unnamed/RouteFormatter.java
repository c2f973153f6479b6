package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Provides utility functions for formatting location data and geographical
 * coordinates for display.
 */
public class RouteFormatter {
   
   private static long cachedTimestamp = Long.MIN_VALUE;
   private static long cachedOffset = Long.MIN_VALUE;
   
   /**
    * Only a Destination carries info text; any other location, or a null info, yields an empty
    * string, so callers can test the length without a null check.
    */
   public static String infoText(MapLocation loc) {
      String s = null;
      if(loc instanceof Destination) s = ((Destination)loc).getName();
      return s == null ? "" : s;
   }

   /** Checks if the given location object contains valid positional
    * coordinates.
    * @param loc A location object.
    * @return True if the location object contains valid coordinates.
    */
   public static boolean hasValidCoordinates(MapLocation loc) {
      // An area type of -1 or a coordinate equal to Long.MAX_VALUE marks the position as unset;
      // all three must be set before the label and detail methods use the coordinates.
      return loc.getAreaType() != -1 &&
             loc.getStartCoord() != Long.MAX_VALUE &&
             loc.getEndCoord() != Long.MAX_VALUE;
   }

   public static boolean isSpecialTarget(MapLocation loc) {
      // Kind 0 is treated as a street-kind location throughout this class; every other kind is a
      // destination or POI.
      return loc.getKind() != 0;
   }

   public static String targetTitle(MapLocation loc) {
      String[] cat = PoiCategories.CATEGORY_NAMES;
      // Street-kind locations get no title. Otherwise the first non-empty source wins: distance,
      // then trimmed extra, then the category name for an in-range scale, then "Sonderziel".
      if(!isSpecialTarget(loc)) return null;
      StringBuffer sb = new StringBuffer();
      short n = loc.getDistanceScale();
      if(loc.getDistance() != null && !loc.getDistance().equals(""))
         sb.append(loc.getDistance());
      else if(loc.getExtra() != null && !loc.getExtra().trim().equals(""))
         sb.append(loc.getExtra().trim());
      else if(n >= 0 && n < cat.length)
         sb.append(cat[n] == null ? "Sonderziel" : cat[n]);
      else sb.append("Sonderziel");
      // The unit is bracketed after the title, as "title [unit]"; the length check only skips it
      // when the chosen category name is an empty string.
      if(loc.getUnit() != null && sb.length() > 0)
         sb.append(" [").append(loc.getUnit()).append(']');
      return sb.toString();
   }
   
   /** Formats the street name and its addition from the given location
    * object.
    * @param loc A location object.
    * @return Formatted street-name information as string.
    */
   public static String formatStreet(MapLocation loc) {
      StringBuffer b = new StringBuffer();
      // The sub name is appended only together with a road name, never on its own.
      if(loc.getRoadName() != null && !loc.getRoadName().equals("")) {
         if(b.length() > 0) b.append(' ');
         b.append(loc.getRoadName());
         if(loc.getSubName() != null && !loc.getSubName().equals(""))
            b.append(' ').append(loc.getSubName());
      }
      return b.toString();
   }

   /** Formats a combination of the postal-code and the city-name from the
    * given location object.
    * @param loc A location object.
    * @return Formatted postal-code and city-name information as string.
    */
   public static String formatPostalCity(MapLocation loc) {
      StringBuffer b = new StringBuffer();
      boolean addSeparator = false;
      if(loc.getReferenceId() != null && !loc.getReferenceId().equals("")) {
         b.append(loc.getReferenceId());
         addSeparator = true;
      }
      // Discarding the buffer drops the reference id when there is no area name, so the id is
      // never shown alone; the description is still appended afterwards.
      if(loc.getAreaName() != null && !loc.getAreaName().equals(""))
         b.append(addSeparator ? "-" : "").append(loc.getAreaName());
      else b = new StringBuffer(); //drop the leading part if the second part is missing
      if(loc.getDescription() != null && !loc.getDescription().equals("")) {
         if(b.length() > 0) b.append(' ');
         b.append(loc.getDescription());
      }
      return b.toString();
   }

   /** Formats the label of the longitude from the given location object.
    * @param loc A location object.
    * @return Formatted longitude information as string.
    */
   public static String formatLongitudeLabel(MapLocation loc) {
      StringBuffer b = new StringBuffer("Länge: ");
      // The start coordinate is shown as longitude and the end coordinate as latitude; with unset
      // coordinates only the label text is returned.
      if(hasValidCoordinates(loc))
         b.append(formatCoordinate(loc.getStartCoord(), true));
      return b.toString();
   }

   /** Formats the label of the latitude from the given location object.
    * @param loc A location object.
    * @return Formatted latitude information as string.
    */
   public static String formatLatitudeLabel(MapLocation loc) {
      StringBuffer b = new StringBuffer("Breite: ");
      if(hasValidCoordinates(loc))
         b.append(formatCoordinate(loc.getEndCoord(), false));
      return b.toString();
   }
   
   public static String describeEntry(MapLocation loc) {
      final String[] cat = PoiCategories.CATEGORY_NAMES;
      if(loc == null) return null;
      StringBuffer b = new StringBuffer();
      // Output is two lines: a title line always ending in '\n', possibly empty, then reference
      // id, area name and description.
      if(loc.getKind() == 0) {
         //street-kind location
         if(loc.getRoadName() != null && !loc.getRoadName().equals("")) {
            b.append(loc.getRoadName());
            if(loc.getSubName() != null && !loc.getSubName().equals(""))
               b.append(' ').append(loc.getSubName());
         }
         b.append('\n');
      }
      else {
         //destination or POI
         final short n = loc.getDistanceScale();
         final boolean restricted = loc.getAreaType() != -1; 
         // An area type of -1 is shown as "Umkreis um" followed by the road; distance and unit are
         // only shown when the area type is set.
         if(!restricted) b.append("Umkreis um");
         else if(n >= 0 && n < cat.length)
            b.append(cat[n] == null ? "Sonderziel" : cat[n]);
         else b.append("Sonderziel");
         if(restricted && loc.getDistance() != null && !loc.getDistance().equals("")) {
            if(b.length() > 0) b.append(' ');
            b.append(loc.getDistance());
            if(loc.getUnit() != null)
               b.append(" [").append(loc.getUnit()).append(']');
         }
         if(loc.getRoadName() != null && !loc.getRoadName().equals("")) {
            if(b.length() > 0) b.append(' ');
            b.append(loc.getRoadName());
            if(loc.getSubName() != null && !loc.getSubName().equals(""))
               b.append(' ').append(loc.getSubName());
         }
         b.append('\n');
      }
      boolean addSeparator = false;
      if(loc.getReferenceId() != null && !loc.getReferenceId().equals("")) {
         b.append(loc.getReferenceId());
         addSeparator = true;
      }
      // Unlike formatPostalCity, the reference id is kept here even when the area name is missing.
      if(loc.getAreaName() != null && !loc.getAreaName().equals(""))
         b.append(addSeparator ? "-" : "").append(loc.getAreaName());
      if(loc.getDescription() != null && !loc.getDescription().equals(""))
         b.append(' ').append(loc.getDescription());
      return b.toString();
   }
   
   /** Builds a text for showing a detailed description of the given location
    * object.
    */
   public static final String buildFullText(MapLocation loc) {
      //this will be appended at the end..
      String[] countries = CountryData.COUNTRY_CODES;
      if(loc == null) return null;
      // addSeparator records that the current line has content and still needs its closing '\n',
      // so empty sections add no blank lines.
      boolean addSeparator = false;
      StringBuffer b = new StringBuffer();
      String s = infoText(loc);
      if(s.length() > 0) b.append(s).append('\n');
      if(loc.getKind() == 0) {
         //street-kind location
         if(loc.getRoadName() != null && !loc.getRoadName().equals("")) {
            b.append(loc.getRoadName());
            if(loc.getSubName() != null && !loc.getSubName().equals("")) {
               b.append(' ');
               b.append(loc.getSubName());
            }
            addSeparator = true;
         }
      } else {
         //destination or POI
         if(loc.getDistance() != null && !loc.getDistance().equals("")) {
            b.append(loc.getDistance());
            if(loc.getUnit() != null)
               b.append(" [").append(loc.getUnit()).append(']');
            addSeparator = true;
         }
         short n = loc.getDistanceScale();
         StringBuffer b0 = new StringBuffer();
         String[] cat = PoiCategories.CATEGORY_NAMES;
         if(n >= 0 && n < cat.length) {
            //append line-break for separation of previous entry
            if(addSeparator) {
               b.append('\n');
               addSeparator = false;
            }
            //category name
            b0.append(cat[n] == null ? "Sonderziel" : cat[n]);
         } else b0.append("Sonderziel");
         if(b0.length() > 0) {
            b.append(b0).append('\n');
         }
         if(loc.getRoadName() != null && !loc.getRoadName().equals("")) {
            addSeparator = true;
            b.append(loc.getRoadName());
            if(loc.getSubName() != null && !loc.getSubName().equals("")) {
               b.append(' ').append(loc.getSubName());
            }
         }
      }
      if(addSeparator) {
         b.append('\n');
         addSeparator = false;
      }
      if(loc.getAreaName() != null && !loc.getAreaName().equals("")) {
         // The area name is always followed by a space, also when no description follows.
         b.append(loc.getAreaName()).append(' ');
         addSeparator = true;
      }
      if(loc.getDescription() != null && !loc.getDescription().equals("")) {
         b.append(loc.getDescription());
         addSeparator = true;
      }
      if(addSeparator) b.append('\n');
      String ccode = loc.getReferenceId();
      // COUNTRY_NAMES is read at the index of the matching entry in COUNTRY_CODES, so both arrays
      // must stay parallel; a null or unknown reference id appends no country, and only the first
      // match is used.
      for(int n = 0; n < countries.length; n++) {
         if(!countries[n].equals(ccode)) continue;
         b.append(CountryData.COUNTRY_NAMES[n]);
         break;
      }
      return b.toString();
   }
   
   public static final String buildDetailText(MapLocation loc) {
      StringBuffer b = new StringBuffer();
      boolean withInfo = (loc instanceof Destination);
      boolean destination = (loc.getKind() != 0);
      // Category scales 100 to 121 inclusive suppress the category line for destinations.
      boolean destUniform = destination && (
                            loc.getDistanceScale() >= 100 &&
                            loc.getDistanceScale() <= 121);
      // Valid coordinates with no road name and no description count as a bare position, for which
      // the street and postal-city lines are left out. The non-short-circuit & evaluates all three
      // operands.
      boolean location = (hasValidCoordinates(loc) &
                           (loc.getRoadName() == null || loc.getRoadName().equals("")) &
                           (loc.getDescription() == null || loc.getDescription().equals("")));
      if(withInfo) {
         // For a Destination this line is written even when the info text is empty.
         b.append(infoText(loc)).append('\n');
      }
      if(destination) {
         if(!destUniform) {
            short n = loc.getDistanceScale();
            StringBuffer b0 = new StringBuffer();
            String[] cat = PoiCategories.CATEGORY_NAMES;
            if(n >= 0 && n < cat.length) {
               b0.append(cat[n] == null ? "Sonderziel" : cat[n]);
            } else b0.append("Sonderziel");
            if(b0.length() > 0) {
               b.append(b0).append('\n');
            }
         }
         if(loc.getDistance() != null && !loc.getDistance().equals("")) {
            b.append(loc.getDistance());
            if(loc.getUnit() != null)
               b.append(" [").append(loc.getUnit()).append(']');
            b.append('\n');
         }
         if(!location) {
            b.append(formatStreet(loc)).append('\n');
            b.append(formatPostalCity(loc)).append('\n');
         }
         if(loc.getExtra() != null && !loc.getExtra().equals(""))
            b.append(loc.getExtra()).append('\n');
         //append additional key/value entries
         Vector v = loc.getReferences();
         // Keys starting with "-" are hidden. Every element must be an EscapedPair, or the cast
         // throws ClassCastException.
         if(v != null && v.size() > 0) {
            for(int n = 0, m = v.size(); n < m; n++) {
               EscapedPair entry = (EscapedPair)v.elementAt(n);
               if(entry.getKey().startsWith("-")) continue;
               b.append(entry.getKey()).append(": ");
               b.append(entry.getValue()).append('\n');
            }
         }
      } else {
         // For non-destinations the references are listed only together with the street lines,
         // whereas destinations always list them.
         if(!location) {
               b.append(formatStreet(loc)).append('\n');
               b.append(formatPostalCity(loc)).append('\n');
            Vector v = loc.getReferences();
            if(v != null && v.size() > 0) {
               for(int n = 0, m = v.size(); n < m; n++) {
                  EscapedPair entry = (EscapedPair)v.elementAt(n);
                  if(entry.getKey().startsWith("-")) continue;
                  b.append(entry.getKey()).append(": ");
                  b.append(entry.getValue()).append('\n');
               }
            }
         }
         if(loc.getExtra() != null && !loc.getExtra().equals(""))
            b.append(loc.getExtra()).append('\n');
      }
      return b.toString();
   }
   
   /** Formats the given distance for display.
    * @param dist Distance in meters.
    * @return Distance string in meters or kilometers with additional unit.
    */
   public static final String formatDistance(int dist) {
      // Negative distances count as 0. Below 975 m the value is rounded to 25 m steps, or 50 m
      // steps above 100 m: 80 gives "75 m", 237 gives "250 m". From 975 m on the km notation is
      // used.
      if(dist < 0) dist = 0;
      int d = dist * 1 / 1;
      int f = 25;
      int thr0 = 1000 - f;
      int thr1 = 10000 - f;
      StringBuffer sb = new StringBuffer();
      //very short (and more precise) distance display
      if(d < thr0) {
         if(d > 100) f *= 2;
         sb.append((d+f/2)/f*f).append(" m");
      }
      else if(d < thr1) {
         // Adding 25 m before truncating to tenths of a km turns 1234 into "1.2 km" and 1275 into
         // "1.3 km".
         d += f;
         int km = d/1000;
         int dec = (d - km*1000)*10/1000;
         sb.append(km).append(".").append(dec).append(" km");
      }
      else {
         // From 9975 m on, whole kilometres rounded to the nearest: 9975 gives "10 km", 12499
         // gives "12 km".
         d += 500;
         sb.append((d)/1000).append(" km");
      }
      return sb.toString();
   }

   /** Formats the given duration as two two-digit fields separated by a
    * colon.
    * @param dur Duration value.
    * @return Formatted duration string.
    */
   public static final String formatDuration(int dur) {
      // The value is split into minutes and seconds of 60 each, so 125 gives "02:05".
      int seconds = dur % 60;
      int minutes = (dur - seconds) / 60;
      StringBuffer s = new StringBuffer();
      s.append(padNumber(minutes, 2)).append(":");
      s.append(padNumber(seconds, 2));
      return s.toString();
   }
   
   /** Formats the given coordinate for display.
    * @param cpd Fixed-point coordinate value.
    * @param longitude Whether the coordinate is related to longitude.
    * @return Formatted coordinate string.
    */
   public static final String formatCoordinate(long cpd, boolean longitude) {
      String s = null;
      // The notation is read from the store on every call: 1 is decimal degrees, 2 is degrees with
      // decimal minutes, anything else degrees, minutes and seconds.
      switch(GlobalState.getStore().getCoordinateFormat()) {
         case 1:
            s = formatMicroDegrees(cpd);
            break;
         case 2:
            s = formatDegreesMinutes(cpd, longitude);
            break;
         default:
            s = formatDms(cpd, longitude);
            break;
      }
      return s;
   }
   
   /** Formats the given coordinate for output in degree, minutes and seconds
    * notation.
    * @param cpd Fixed-point coordinate value.
    * @param longitude Whether the coordinate is related to longitude.
    * @return Formatted coordinate string.
    */
   public static final String formatDms(long cpd, boolean longitude) {
      // Long.MAX_VALUE is the unset marker, as in hasValidCoordinates. The sign only selects the
      // hemisphere letter; the digits come from the absolute value.
      if(cpd == Long.MAX_VALUE) return "n/a";
      boolean negative = cpd < 0;
      if(negative) cpd = -cpd;
      //fixed-point units per degree
      final long dByte = 549755813888L;
      // Each field is the total count of its own unit modulo the next larger unit. For cpd = 1.5 *
      // 549755813888 this gives 1 degree, 30 minutes and 0 seconds. 36000 * cpd stays within a
      // long up to 180 degrees, about 3.6e18.
      final long secs = ((3600 * cpd) / dByte) % 60;
      // Total tenths modulo one minute minus ten times the seconds leaves the single tenth digit:
      // 12.3 s gives 123 - 120 = 3.
      final long tenthSecs = ((36000 * cpd) / dByte) % 600 - 10 * secs;
      final long mins = ((60 * cpd) / dByte) % 60;
      final long degs = cpd / dByte;
      StringBuffer s = new StringBuffer();
      if(longitude) {
         s.append(negative ? "W " : "E ");
         // Longitude degrees are padded to three digits, latitude degrees to two.
         s.append(padNumber(degs, 3));
      } else {
         //append hemisphere identifier for latitude
         s.append(negative ? "S " : "N ");
         s.append(padNumber(degs, 2));
      }
      s.append("\u00b0 ");
      s.append(padNumber(mins, 2)).append("\u2019 ");
      s.append(padNumber(secs, 2));
      s.append(".");
      s.append(tenthSecs);
      s.append("\u201d");
      return s.toString();
   }
   
   /** Formats the given coordinate for output in decimal degree notation.
    * @param cpd Fixed-point coordinate value.
    * @return Formatted coordinate string.
    */
   public static final String formatMicroDegrees(long cpd) {
      return FixedPoint.toDecimalString(cpd, 5);
   }
   
   /** Formats the given coordinate for output in degree minutes notation.
    * @param cpd Fixed-point coordinate value.
    * @param longitude Whether the coordinate is related to longitude.
    * @return Formatted coordinate string.
    */
   public static final String formatDegreesMinutes(long cpd, boolean longitude) {
      if(cpd == Long.MAX_VALUE) return "n/a";
      boolean negative = cpd < 0;
      if(negative) cpd = -cpd;
      //fixed-point units per degree
      final long dByte = 549755813888L;
      final long secs = ((3600 * cpd) / dByte) % 60;
      final long tenthSecs = ((36000 * cpd) / dByte) % 600 - 10 * secs;
      final long mins = ((60 * cpd) / dByte) % 60;
      final long degs = cpd / dByte;
      // Seconds and tenths are turned into thousandths of a minute, each division truncating on
      // its own: 30.0 s gives 500, shown as ".500".
      long cmds = (10000 * secs) / 600 + (10000 * tenthSecs) / 6000;
      StringBuffer s = new StringBuffer();
      if(longitude) {
         s.append(negative ? "W " : "E ");
         s.append(padNumber(degs, 3));
      } else {
         //append hemisphere identifier for latitude
         s.append(negative ? "S " : "N ");
         s.append(padNumber(degs, 2));
      }
      s.append("\u00b0 ");
      s.append(padNumber(mins, 2));
      s.append(".");
      s.append(padNumber(cmds, 3));
      s.append("\u2019 ");
      return s.toString();
   }
   
   /** Formats the given timestamp for display.
    * @param ts Timestamp in milliseconds.
    * @param dateFlag Whether the date-value should be included.
    * @return Formatted timestamp string.
    */
   public static final String formatTimestamp(long ts, boolean dateFlag) {
      StringBuffer sb = new StringBuffer();
      // Uses the default time zone. MONTH is zero-based, hence the +1; the result has the form
      // dd.MM.yyyy HH:mm:ss.
      Calendar cal = Calendar.getInstance(TimeZone.getDefault());
      Date date = new Date(ts);
      cal.setTime(date);
      if(dateFlag) {
         sb.append(padNumber(cal.get(Calendar.DAY_OF_MONTH), 2)).append('.');
         sb.append(padNumber(cal.get(Calendar.MONTH) + 1, 2)).append('.');
         sb.append(cal.get(Calendar.YEAR)).append(' ');
      }
      sb.append(padNumber(cal.get(Calendar.HOUR_OF_DAY), 2)).append(':');
      sb.append(padNumber(cal.get(Calendar.MINUTE), 2)).append(':');
      sb.append(padNumber(cal.get(Calendar.SECOND), 2));
      return sb.toString();
   }
   
   private static Calendar toCalendar(long ts) {
      Date date = new Date(ts);
      // Like formatTimestamp, this uses the default time zone.
      Calendar cal = Calendar.getInstance();
      cal.setTime(date);
      return cal;
   }

   /** Formats the given timestamp for display, only including hour
    * and minute information.
    * @param ts Timestamp in milliseconds.
    * @return Timestamp string in hh:mm format.
    */
   public static final String formatHourMinute(long ts) {
      StringBuffer sb = new StringBuffer();
      Calendar cal = toCalendar(ts);
      sb.append(padNumber(cal.get(Calendar.HOUR_OF_DAY), 2)).append(':');
      sb.append(padNumber(cal.get(Calendar.MINUTE), 2));
      return sb.toString();
   }
   
   private static final String padNumber(long n, int len) {
      // Prefixes len zeros, then drops leading characters until len remain: 7 with len 2 gives
      // "07", 123 with len 2 gives "23".
      StringBuffer s = new StringBuffer();
      for(int i = 0; i < len; i++) s.append('0');
      s.append(n);
      while(s.length() > len) s.deleteCharAt(0);
      return s.toString();
   }
   
   /** Split the given input string at the specified delimiter. */
   public static String[] splitOn(String s, char delim) {
      Vector entries = new Vector(10, 10);
      int n0 = -1;
      int n1 = -1;
      // Every delimiter ends a part, so n delimiters give n+1 parts and empty parts are kept:
      // "a,,b," gives "a", "", "b", "".
      while((n1 = s.indexOf(delim, n0 + 1)) != -1) {
         entries.addElement(s.substring(n0+1, n1));
         n0 = n1;
      }
      entries.addElement(s.substring(n0+1));
      String[] sa = new String[entries.size()];
      entries.copyInto(sa);
      return sa;
   }

   /** Split the given input string at the specified delimiter, with a escape
    * character to ignore delimiters. All escape characters are removed from
    * the resulting parts.
    */
   public static String[] splitEscaped(String s, char delim, char esc) {
      return RouteFormatter.splitEscapedFull(s, delim, esc, false);
   }

   /** Split the given input string at the specified delimiter, with a escape
    * character to ignore delimiters. If the flag is set, only escape
    * characters in front of a delimiter or at the end of a part are removed,
    * otherwise all of them.
    */
   public static String[] splitEscapedFull(String s, char delim, char esc, boolean space) {
      Vector entries = new Vector(10, 10);
      int n0 = -1;
      int n1 = s.indexOf(delim, n0 + 1);
      while(n1 != -1) {
         //check for escape character (\) before delimiter
         int n2 = 0;
         // An odd run of escape characters directly before the delimiter means the delimiter
         // itself is escaped; with an even run the escapes only escape each other.
         for(int i = n1 - 1; i >= 0 && s.charAt(i--) == esc; ) n2++;
         //ignore escaped delimiters
         if(n2 % 2 == 1) {
            // The escaped delimiter stays inside the current part; unescape removes its escape
            // later.
            n1 = s.indexOf(delim, n1 + 1);
            continue;
         }
         entries.addElement(unescape(s.substring(n0+1, n1), delim, esc, space));
         n0 = n1;
         n1 = s.indexOf(delim, n0 + 1);
      }
      entries.addElement(unescape(s.substring(n0+1), delim, esc, space));
      String[] sa = new String[entries.size()];
      entries.copyInto(sa);
      return sa;
   }
   
   private static String unescape(String s, char delim, char esc, boolean space) {
      StringBuffer b = new StringBuffer(s);
      for(int n = 0; n < b.length(); n++) {
         // After deleting an escape, n still advances, so the character following it is skipped
         // and a doubled escape leaves one. With space set, an escape is removed only before a
         // delimiter or as the last character.
         if(b.charAt(n) != esc) continue;
         if(space && n < b.length() - 1 && b.charAt(n+1) != delim) continue;
         b.deleteCharAt(n);
      }
      return b.toString();
   }

   /** Reads the next line from the specified input reader. Returns null if
    * the end of the reader has been reached. A <code>&#92;r</code> directly
    * before the terminating <code>&#92;n</code> is dropped. */
   public static final String readLine(InputStreamReader isr) throws IOException {
      StringBuffer sb = new StringBuffer(128);
      boolean prevcr = false;
      int c;
      // Only '\n' ends a line. A '\r' is held back and written only when another character
      // follows, so a '\r' before '\n' or at the end of the stream is dropped, while an inner '\r'
      // is kept.
      while((c = isr.read()) != -1 && c != '\n') {
         if(prevcr) {
            sb.append('\r');
            prevcr = false;
         }
         if(c == '\r') prevcr = true;
         else sb.append((char)c);
      }
      // null only at the end of the stream with nothing collected; an empty line followed by more
      // input yields "".
      if(c == -1 && sb.length() == 0) return null;
      return sb.toString();
   }

   /**
    * Checks whether the given string looks like an e-mail address made of
    * printable ASCII characters.
    *
    * @param entry
    *           The string to check
    * @return True if the input string meets minimal criteria
    */
   public static final boolean isValidEmail(String entry) {
      boolean bool = entry != null && entry.indexOf('@') > 0
            && entry.lastIndexOf('.') > entry.indexOf('@')
            && entry.length() > 4;
      if(!bool) return bool;
    if(bool) {
         int i = 0;
         final int li = entry.length();
         while(i < li) {
            bool &= isPrintableAscii(entry.charAt(i));
            i++;
         }
    }
      return bool;
   }

   public static final boolean isPrintableAscii(final char c) {
      return c >= 0x20 && c <= 0x7e;
   }

   /** Encodes the given string with URL-specific escape sequences. */
   public static final String urlEncode(final String s) {
      // null yields "".
      if(s == null || s == "") return "";
      //use StringBuffer as target for modifications
      final StringBuffer target = new StringBuffer();
      //parse string from the beginning
      for(int i = 0, m = s.length(); i < m; i++) {
         char c = s.charAt(i);
         //check if character needs encoding
         if(needsEncoding(c)) {
            //translate character byte into hexadecimal value
            target.append('%');
            // Encoded characters are at most 0xFF, so each becomes exactly two uppercase hex
            // digits of its char value: ' ' gives "%20", 'ä' gives "%E4"; no multi-byte sequence
            // is produced.
            int high = c / 16;
            int low = c % 16;
            if(high < 10) target.append((char)('0' + high));
            else target.append((char)('A' + high - 10));
            if(low < 10) target.append((char)('0' + low));
            else target.append((char)('A' + low - 10));
         }
         else target.append(c);
      }
      return target.toString();
   }
   
   private static boolean needsEncoding(final char c) {
      // Characters above 0xFF are always passed through unchanged.
      if(c > '\u00ff') return false;
      //check against non-printable ascii characters
      if(c < 0x20 || c == 0x7F) return true;
      //check against higher-set-ascii characters
      if(c >= 0x80) return true;
      //check against delimiter characters
      if("$&+,/:;=?@".indexOf(c) != -1) return true;
      //check against "unsafe" characters
      if(" \"<>#%{}|\\^~[]`".indexOf(c) != -1) return true;
      return false;
   }
}
