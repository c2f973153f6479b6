package unnamed;

/**
 * A key and its value from the reference list of an address. In the stored list the entries are
 * separated by ',' and key and value by '='; escape protects these characters (and the escape
 * character '\') inside a key or value, as KeyValueParser expects.
 */
public final class EscapedPair {

    private final String key;
    private final String value;

    public EscapedPair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * Puts '\' before every ',', '=' and '\' of text. Example: "a,b" gives "a\,b".
     */
    public static String escape(String text) {
        StringBuffer b = new StringBuffer(text.length() + 4);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == ',' || c == '=' || c == '\\') {
                b.append('\\');
            }
            b.append(c);
        }
        return b.toString();
    }
}
