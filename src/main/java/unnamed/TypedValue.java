package unnamed;

/**
 * Weather line of the route briefing (type 9): a numeric value and its text.
 */
public class TypedValue extends RouteBriefingLine {
    public final int intValue;
    public final String textValue;

    /**
     * Reads the number first and the text second; missing tokens give 0 and null.
     */
    public TypedValue(int type, String line) {
        super(type, line);
        if (hasMoreTokens()) {
            intValue = (int) nextLongToken();
        } else {
            intValue = 0;
        }
        if (hasMoreTokens()) {
            textValue = nextToken();
        } else {
            textValue = null;
        }
    }
}
