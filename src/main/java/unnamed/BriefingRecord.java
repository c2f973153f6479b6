package unnamed;

/**
 * Ferry or train line of the route briefing (types 12 sea ferry, 13 river ferry, 14 train): the
 * name of the line and the distance to it.
 */
public class BriefingRecord extends RouteBriefingLine {
    public final String label;
    public final long distance;

    /**
     * Reads the label first and the distance second; missing tokens give null and 0.
     */
    public BriefingRecord(int type, String line) {
        super(type, line);
        if (hasMoreTokens()) {
            label = nextToken();
        } else {
            label = null;
        }
        if (hasMoreTokens()) {
            distance = nextLongToken();
        } else {
            distance = 0L;
        }
    }
}
