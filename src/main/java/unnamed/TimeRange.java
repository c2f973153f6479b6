/*
 * Holds a start and an end time, taken from a MapLocation with area type 0 or from a MessageHeader
 * on port 2. For null or other inputs both times stay 0 and valid stays false.
 */
package unnamed;

public final class TimeRange {

    private long startTime = 0L;
    private long endTime = 0L;
    private boolean valid = false;

    public TimeRange(MapLocation location)
    {
        if ((location != null) && (location.getAreaType() == 0)) {
            this.startTime = location.getStartCoord();
            this.endTime = location.getEndCoord();
            this.valid = true;
        }
    }

    public TimeRange(MessageHeader header) {
        if ((header != null) && (header.port == 2)) {
            this.startTime = header.timestamp;
            this.endTime = header.deadline;
            this.valid = true;
        }
    }

    public final long getEnd() {
        return this.endTime;
    }

    public final long getStart() {
        return this.startTime;
    }
}
