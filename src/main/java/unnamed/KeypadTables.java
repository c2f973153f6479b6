package unnamed;

/**
 * Multi-tap tables of the phone keypad. Row k belongs to key k, row 10 to '*' and row 11 to '#'.
 * A '\b' entry is a slot without a character; it keeps the capital and small rows aligned where
 * a letter has no capital form. KEY_SYMBOL_COUNTS[k] is the position of the key's digit or
 * symbol in row k, the character typed in digit mode and by holding the key.
 */
public final class KeypadTables {

    public static final char[][] UPPER_KEYS = {
        { ' ', '0' },
        { '.', ',', '-', '?', '!', '\'', '@', ':', '1' },
        { 'A', 'B', 'C', '\u00c4', '2' },
        { 'D', 'E', 'F', '3' },
        { 'G', 'H', 'I', '4' },
        { 'J', 'K', 'L', '5' },
        { 'M', 'N', 'O', '\u00d6', '6' },
        { 'P', 'Q', 'R', 'S', '\b', '7' },
        { 'T', 'U', 'V', '\u00dc', '8' },
        { 'W', 'X', 'Y', 'Z', '9' },
        { '*', '+' },
        { '#' }
    };

    public static final char[][] LOWER_KEYS = {
        { ' ', '0' },
        { '.', ',', '-', '?', '!', '\'', '@', ':', '1' },
        { 'a', 'b', 'c', '\u00e4', '2' },
        { 'd', 'e', 'f', '3' },
        { 'g', 'h', 'i', '4' },
        { 'j', 'k', 'l', '5' },
        { 'm', 'n', 'o', '\u00f6', '6' },
        { 'p', 'q', 'r', 's', '\u00df', '7' },
        { 't', 'u', 'v', '\u00fc', '8' },
        { 'w', 'x', 'y', 'z', '9' },
        { '*', '+' },
        { '#' }
    };

    public static final int[] KEY_SYMBOL_COUNTS = { 1, 8, 4, 3, 3, 3, 4, 5, 4, 4, 0, 0 };

    /**
     * Rows of the symbol table shown by holding '#'.
     */
    public static final String[] SPECIAL_SYMBOLS = {
        ".,-?!'@:",
        ";/()+&\"_",
        "*#=%$<>\u20ac"
    };

    private KeypadTables() {
    }
}
