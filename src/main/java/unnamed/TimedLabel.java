package unnamed;

/**
 * A simple data object that associates a timestamp to a label.
 * 
 */
public class TimedLabel extends RouteBriefingLine {
    public final String label;
    public final long time;

    /**
     * Constructor
     * 
     * @param id
     *            the message id
     * @param msg
     *            the message contents
     */
    public TimedLabel(int id, String msg) {
        super(id, msg);

        // Tokens are read in order, label first, then time. A missing label is null and a missing
        // time is 0.
        if (hasMoreTokens()) {
            label = nextToken();
        } else {
            label = null;
        }

        if (hasMoreTokens()) {
            time = nextLongToken();
        } else {
            time = 0l;
        }
    }
}
