package unnamed;

import java.util.Vector;

/**
 * Sends the requests of the position, traffic info, map and route services and reports each
 * result to the ResultHandler passed in. create() returns the one instance.
 */
public abstract class ReportWriter {
    private static ReportWriter instance = null;

    public static synchronized ReportWriter create() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /** Traffic messages for the stretch between the two positions. */
    public abstract void writeChange(ResultHandler resultHandler, TimeRange start, TimeRange end);

    /** Addresses waiting in the inbox of the given phone number. */
    public abstract void writeText(ResultHandler resultHandler, String msisdn);

    /** Map image for the given view. */
    public abstract void writeObject(ResultHandler resultHandler, MapView mapView);

    /** Overview polygon of the route with the given timestamp. */
    public abstract void writeTimed(ResultHandler resultHandler, long timestamp, int mode, PacketHeader header);

    /** Track ("pearl chain") sent to an e-mail address. */
    public abstract void writeRecord(ResultHandler resultHandler, String msisdn, String email, long seconds,
            String label, int type, Vector points);

    /** Address sent to the inbox of another phone. */
    public abstract void writeEntry(ResultHandler resultHandler, String msisdn, String recipient,
            MapLocation location, String description);

    /** Call number of the operator for the given positions. */
    public abstract void writeFields(ResultHandler resultHandler, String msisdn, MessageHeader[] positions,
            String id);
}
