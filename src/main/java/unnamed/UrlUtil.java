package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Encoding of query parameter values.
 */
public final class UrlUtil {

    private static final String HEX = "0123456789ABCDEF";

    /**
     * Percent-encodes the UTF-8 bytes of value, keeping only letters, digits and "-_.~" as they
     * are. For example "a b/ä" becomes "a%20b%2F%C3%A4".
     */
    public static String urlEncode(String value) {
        byte[] bytes;
        try {
            bytes = value.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = value.getBytes();
        }
        StringBuffer sb = new StringBuffer(bytes.length * 3);
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
                    || b == '-' || b == '_' || b == '.' || b == '~') {
                sb.append((char) b);
            } else {
                sb.append('%').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 15));
            }
        }
        return sb.toString();
    }
}
