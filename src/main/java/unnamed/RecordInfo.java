/*
 * Reads a track record from tokens: after the superclass takes its share, up to seven further
 * tokens fill title, artist, album, duration, size, track number and year in that order. Fields
 * with no token left stay null for text and 0 for numbers.
 */
package unnamed;

public class RecordInfo extends RouteBriefingLine {

    public final String title; 
    public final String artist; 
    public final String album;

    public final long durationMs;
    public final long sizeBytes;

    public final int trackNumber;
    public final int year;

    private int selectedFlag;

    public RecordInfo(int token, String track) {
        super(token, track);
        if (hasMoreTokens())
            this.title = nextToken();
        else
            this.title = null;
        
        if (hasMoreTokens())
            this.artist = nextToken();
        else
            this.artist = null;

        if (hasMoreTokens())
            this.album = nextToken();
        else
            this.album = null;

        if (hasMoreTokens())
            this.durationMs = nextLongToken();
        else
            this.durationMs = 0;

        if (hasMoreTokens())
            this.sizeBytes = nextLongToken();
        else
            this.sizeBytes = 0;

        // Track number and year are parsed as longs and narrowed with a cast, so a value beyond
        // the int range wraps.
        if (hasMoreTokens())
            this.trackNumber = (int)nextLongToken();
        else
            this.trackNumber = 0;

        if (hasMoreTokens())
            this.year = (int)nextLongToken();
        else
            this.year = 0;

    }

    public void setSelectedFlag(int selectedFlag) {
        this.selectedFlag = selectedFlag;
    }

}
