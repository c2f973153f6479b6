package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * This utility class provides functions for reading and writing data fields of various composite types.
 */
public class FieldCodec {
    /**
     * Hidden to prevent instantiation.
     */
    private FieldCodec() {

    }

    /**
     * Writes the specified string value, using UTF-8 encoding, into the bit stream managed by the specified writer.
     *
     * @param writer the bit stream to write the data field to
     * @param val    the string value to be written
     */
    public static void writeUtf8Text(BitWriter writer, String val) {
        // Null and empty strings both write type 0 with no length, and read back as null.
        if (val == null || val.length() == 0) {
            writer.writeBits(2, 0);
            return;
        }
        byte[] outData = null;
        try {
            outData = val.getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            // Write an empty text field if the encoding is unavailable.
            writer.writeBits(2, 0);
            return;
        }
        // Layout: 2-bit type (1 = UTF-8), 10-bit byte count, then the bytes. For example, "ab"
        // gives 01, 0000000010, 0x61 0x62.
        if (outData.length > 1023) {
            int len = 1023;
            while ((outData[len] & 0xC0) == 0x80) {
                len--;
            }
            byte[] cut = new byte[len];
            System.arraycopy(outData, 0, cut, 0, len);
            outData = cut;
        }
        writer.writeBits(2, 1);
        writer.writeBits(10, outData.length);
        writer.writeBytes(outData);
    }

    /**
     * Reads a string value, in UTF-8 or ISO-8859-1 encoding, from the bit stream managed by the specified reader.
     * Returns <code>null</code> if no text is present.
     *
     * @param reader the bit stream to read the data field from
     * @return the string value read
     * @throws DataFormatException if the string value cannot be read
     */
    public static String readText(BitReader reader) throws DataFormatException {
        String v = null;
        byte[] data = null;
        // The length counts bytes, not characters. Type 3 (binary) is rejected here; skipText does
        // accept it.
        switch ((int) reader.readBits(2)) {
            case 0: // No text present.
                break;
            case 1: // UTF-8 Text
                data = reader.readBytes((int) reader.readBits(10));
                try {
                    v = new String(data, 0, data.length, "UTF-8");
                } catch (UnsupportedEncodingException ex) {
                    throw new DataFormatException("ADP text UTF8 not available?");
                }
                break;
            case 2: // Latin-1
                data = reader.readBytes((int) reader.readBits(10));
                try {
                    v = new String(data, 0, data.length, "ISO-8859-1");
                } catch (UnsupportedEncodingException ex) {
                    throw new DataFormatException("ADP text ISO-8859-1 not available?");
                }
                break;
            default: // 3, which is binary
                throw new DataFormatException("ADP text==binary");
        }
        return v;
    }

    /**
     * Skips a string field stored in the specified bit stream.
     *
     * @param reader the bit stream to read the data field from
     */
    public static void skipText(BitReader reader) throws DataFormatException {
        switch ((int) reader.readBits(2)) {
            case 1: // UTF-8 Text
            case 2: // Latin-1
            case 3: // Binary
                // Type 0 has no length field, so nothing more is skipped for it.
                reader.skipBits(8 * (int) reader.readBits(10));
                break;
        }
    }

    /**
     * Writes an optional string value into the bit stream managed by the specified writer. If the supplied value is
     * <code>null</code>, <code>false</code> is appended to the bit stream, otherwise <code>true</code> is written
     * before the string value itself, in UTF-8 encoding.
     *
     * @param writer the bit stream to write the data field to
     * @param text   the string value to be written, or <code>null</code>
     */
    public static void writeOptionalText(BitWriter writer, String text) {
        // An empty string writes true and then an empty text field, so readOptionalText returns
        // null for it.
        writer.writeBit(text != null);
        if (text != null) {
            writeUtf8Text(writer, text);
        }
    }

    /**
     * Reads an optional string value from the bit stream managed by the specified reader. If the value present flag
     * is set, the string value is read and returned, otherwise <code>null</code> is returned.
     *
     * @param reader the bit stream to read the data field from
     * @return the string, or <code>null</code>
     */
    public static String readOptionalText(BitReader reader) throws DataFormatException {
        String val = null;
        if (reader.readFlag()) {
            val = readText(reader);
        }
        return val;
    }

    /**
     * Writes a symbol code, supplied as a string of one or two letters, a number and an optional suffix,
     * into the bit stream managed by the specified writer. If the symbol cannot be encoded this way, it is
     * written as text instead.
     *
     * @param writer the bit stream to write the data field to
     * @param sym    the symbol represented as a string
     */
    public static void writeSymbolCode(BitWriter writer, String sym) {
        // Layout on success: 4-bit type 0..14, 14-bit number, 4-bit suffix 0..4, 22 bits in all.
        // Type 15 marks a text field instead.
        int ichar = -1;
        int ord = -1;
        int sfx = -1;
        try {
            char ch1 = sym.charAt(0);
            int pos = 1;
            switch (ch1) {
                case 'A':
                    ichar = 0;
                    break;
                case 'B':
                    ichar = 1;
                    break;
                case 'L':
                    ichar = 2;
                    break;
                case 'S': {
                    // "S" followed by a digit is type 3 and the number starts at index 1. "SS" and
                    // "SP" start the number at index 2. "S" followed by anything else stays
                    // unencodable.
                    char ch2 = sym.charAt(1);
                    if (Character.isDigit(ch2)) {
                        ichar = 3;
                    } else if (ch2 == 'S') {
                        ichar = 11;
                        pos++;
                    } else if (ch2 == 'P') {
                        ichar = 12;
                        pos++;
                    }
                    break;
                }
                case 'K':
                    ichar = 4;
                    break;
                case 'U':
                    ichar = 5;
                    break;
                case 'E':
                    ichar = 6;
                    break;
                case 'M':
                    ichar = 7;
                    break;
                case 'N':
                    ichar = 8;
                    break;
                case 'R':
                    ichar = 9;
                    break;
                case 'D':
                    ichar = 10;
                    break;
                case 'I': {
                    char ch2 = sym.charAt(1);
                    // For 'I', the number always starts at index 2, but only "IP" and "IC" get a
                    // type.
                    ++pos;
                    if (ch2 == 'P') {
                        ichar = 13;
                    } else if (ch2 == 'C') {
                        ichar = 14;
                    }
                    break;
                }
            }
            if (ichar >= 0) {
                // Read while there are still digits.
                int d = pos;
                while ((d < sym.length()) && (Character.isDigit(sym.charAt(d)))) {
                    ++d;
                }
                // If no digits were read, fail out!
                if (d > pos) {
                    ord = Integer.parseInt(sym.substring(pos, d));
                    // 16383 is the largest value 14 bits can hold; 0 is also rejected.
                    if (ord <= 0 || ord > 16383) {
                        // Number invalid, fail out!
                        ichar = -1;
                    } else {
                        // Number is now acquired, check for suffix character.
                        if (d == sym.length()) {
                            sfx = 0;
                        } else if (d == (sym.length() - 1)) {
                            switch (sym.charAt(d)) {
                                case 'a':
                                    sfx = 1;
                                    break;
                                case 'b':
                                    sfx = 2;
                                    break;
                                case 'n':
                                    sfx = 3;
                                    break;
                                case 'r':
                                    sfx = 4;
                                    break;
                                default:
                                    // Suffix invalid, fail out!
                                    ichar = -1;
                                    break;
                            }
                        } else {
                            // Length invalid, fail out!
                            ichar = -1;
                        }
                    }
                } else {
                    // No number found, fail out!
                    ichar = -1;
                }
            }
        } catch (IndexOutOfBoundsException ex) {
            // Abort writing.
            ichar = -1;
        }
        if (ichar >= 0) {
            writer.writeBits(4, ichar);
            writer.writeBits(14, ord);
            writer.writeBits(4, sfx);
        } else {
            // Write as plain text.
            writer.writeBits(4, 15);
            writeUtf8Text(writer, sym);
        }
    }

    /**
     * Reads a symbol code from the bit stream managed by the specified reader. A symbol of a known type is
     * formatted as its letters, number and optional suffix; otherwise it is read as text.
     *
     * @param reader the bit stream to read the data field from
     * @return the parsed text, or <code>null</code>
     */
    public static String readSymbolCode(BitReader reader) throws DataFormatException {
        String result = null;
        int ichar = (int) reader.readBits(4);
        char ch1 = ' ';
        char ch2 = ' ';
        switch (ichar) {
            case 0:
                ch1 = 'A';
                break;
            case 1:
                ch1 = 'B';
                break;
            case 2:
                ch1 = 'L';
                break;
            case 3:
                ch1 = 'S';
                break;
            case 4:
                ch1 = 'K';
                break;
            case 5:
                ch1 = 'U';
                break;
            case 6:
                ch1 = 'E';
                break;
            case 7:
                ch1 = 'M';
                break;
            case 8:
                ch1 = 'N';
                break;
            case 9:
                ch1 = 'R';
                break;
            case 10:
                ch1 = 'D';
                break;
            case 11:
                ch1 = 'S';
                ch2 = 'S';
                break;
            case 12:
                ch1 = 'S';
                ch2 = 'P';
                break;
            case 13:
                ch1 = 'I';
                ch2 = 'P';
                break;
            case 14:
                ch1 = 'I';
                ch2 = 'C';
                break;
            case 15: // Text string
                result = readText(reader);
                return result;
        }
        // Symbol is of known type and can be re-assembled and returned.
        int ord = (int) reader.readBits(14);
        short sfx = (short) reader.readBits(4);
        StringBuffer buffer = new StringBuffer(20);
        buffer.append(ch1);
        if (ch2 != ' ') {
            buffer.append(ch2);
        }
        buffer.append(ord);
        // Suffix codes above 4 add nothing.
        switch (sfx) {
            case 0:
                // No suffix
                break;
            case 1:
                buffer.append('a');
                break;
            case 2:
                buffer.append('b');
                break;
            case 3:
                buffer.append('n');
                break;
            case 4:
                buffer.append('r');
                break;
        }
        result = buffer.toString();
        return result;
    }

    /**
     * Skips the symbol and/or text fields in the supplied bit stream, as identified by the flags read first.
     *
     * @param reader the bit stream to read the data field from
     */
    public static void skipInfoFields(BitReader reader) throws DataFormatException {
        final int flags = (int) reader.readBits(2);
        // Same flag layout as readCombinedAddress: bit 1 is a symbol, bit 2 is a text.
        if ((flags & 1) != 0) {
            int symt = (int) reader.readBits(4);
            if (symt == 15) {
                skipText(reader);
            } else {
                // Skip the number and suffix of the symbol
                reader.skipBits(18);
            }
        }
        if ((flags & 2) != 0) {
            skipText(reader);
        }
    }

    /**
     * Reads a symbol and/or a text from the bit stream managed by the specified reader, joined by '/'.
     *
     * @param reader the bit stream to read the data field from
     * @return the combined text value
     */
    public static String readCombinedAddress(BitReader reader) throws DataFormatException {
        // Both parts are joined with '/'. For example, symbol "A5" and text "x" give "A5/x"; with
        // neither flag set the result is "".
        StringBuffer buffer = new StringBuffer(80);
        final int flags = (int) reader.readBits(2);
        if ((flags & 1) != 0) {
            String sym = readSymbolCode(reader);
            if (sym != null) {
                buffer.append(sym);
            }
        }
        if ((flags & 2) != 0) {
            String val = readText(reader);
            if (val != null) {
                if (buffer.length() > 0) {
                    buffer.append('/');
                }
                buffer.append(val);
            }
        }
        return buffer.toString();
    }

    // Writes an address field holding the string as ISO-8859-1 bytes.
    public static void writeLatinText(BitWriter writer, String val) {
        // The leading 5 + 2 bits match what readBcdAddress reads and ignores. The set bit selects
        // ISO-8859-1 bytes over BCD digits. The byte count has 8 bits.
        writer.writeBits(5, 1);
        writer.writeBits(2, 0);
        writer.writeBits(1, 1);
        byte[] data = null;
        try {
            data = val.getBytes("ISO-8859-1");
            if (data.length > 255) {
                byte[] cut = new byte[255];
                System.arraycopy(data, 0, cut, 0, 255);
                data = cut;
            }
            writer.writeBits(8, data.length);
        } catch (UnsupportedEncodingException ex) {
            writer.writeBits(8, 0);
            return;
        }
        writer.writeBytes(data);
    }

    /**
     * Reads an address stored either as ISO-8859-1 text or as BCD digits from the bit stream managed by the
     * specified reader.
     *
     * @param reader the bit stream to read the data field from
     * @return the text value of the address
     */
    public static String readBcdAddress(BitReader reader) throws DataFormatException {
        String result = null;
        reader.readBits(5);
        reader.readBits(2);
        boolean binary = reader.readFlag();
        short len = (short) reader.readBits(8);
        // A length of 0 gives null in both encodings. In BCD form, len counts 4-bit digits, so 3
        // digits take 12 bits, and any nibble above 9 is rejected.
        if (binary && len != 0) {
            byte[] b = reader.readBytes(len);
            try {
                result = new String(b, 0, b.length, "ISO-8859-1");
            } catch (UnsupportedEncodingException ex) {
                throw new DataFormatException("Address ISO-8859-1 not available?");
            }
        } else if (len != 0) {
            StringBuffer digits = new StringBuffer(len);
            for (int i = 0; i < len; i++) {
                int n = (int) reader.readBits(4);
                if (n > 9) {
                    throw new DataFormatException("Address has illegal BCD digit");
                }
                digits.append(n);
            }
            result = digits.toString();
        }
        return result;
    }

    /**
     * Writes a timestamp value directly into the bit stream managed by the specified writer.
     *
     * @param writer the bit stream to write the data field to
     * @param stamp  the compound value to be written, in Java system time units
     */
    public static void writeTimestamp(BitWriter writer, long stamp) {
        // Fields are taken in UTC: 6+4+5+5+6+6 = 32 bits. The 6-bit year offset covers 1990 to
        // 2053. Calendar.MONTH is 0-based, so 1 is added to store 1 to 12.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(new Date(stamp));

        // Date
        writer.writeBits(6, calendar.get(Calendar.YEAR) - 1990);
        writer.writeBits(4, calendar.get(Calendar.MONTH) + 1);
        writer.writeBits(5, calendar.get(Calendar.DATE));

        // Time
        writer.writeBits(5, calendar.get(Calendar.HOUR_OF_DAY));
        writer.writeBits(6, calendar.get(Calendar.MINUTE));
        writer.writeBits(6, calendar.get(Calendar.SECOND));
    }

    /**
     * Skips one 32-bit value (no matter what it means) from the bit stream managed by the specified reader.
     *
     * @param reader the bit stream to read the field from
     */
    public static void skipWord(BitReader reader) throws DataFormatException {
        reader.skipBits(32);
    }

    /**
     * Writes a range into the bit stream managed by the specified writer.
     *
     * @param writer the bit stream to write the data field to
     * @param min    the minimum value of the range
     * @param max    the maximum value of the range
     */
    public static void writeRange(BitWriter writer, long min, long max) {
        // The field is 2 + 4 + 26 + 26 = 58 bits, with min written before max.
        writer.writeBits(2, 2);
        writer.writeBits(4, 0);
        writer.writeLong(26, GeoMath.fromFixedPoint(min));
        writer.writeLong(26, GeoMath.fromFixedPoint(max));
    }

    /**
     * Translates a 10-bit value in stream format into the represented latitude.
     *
     * @param lat the 10-bit latitude value
     * @return the latitude
     */
    public static int decodeLatitude(int lat) {
        return FixedPoint.wholePart(FixedPoint.scale(FixedPoint.compoundPercent1(lat) - 549755813888L, 100));
    }

    /**
     * Translates a 10-bit value in stream format into the represented longitude.
     *
     * @param lon the 10-bit longitude value
     * @return the longitude
     */
    public static int decodeLongitude(int lon) {
        return FixedPoint.wholePart(FixedPoint.scale(FixedPoint.compoundPercent125(lon) - 549755813888L, 40));
    }
}
