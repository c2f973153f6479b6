package unnamed;

/**
 * The navigation engine as the screens see it: the routes received for each request (by its
 * handle), the route being driven (handle -1) and the guidance state for the current position.
 * Observers are told of changes; getTime(), getLevel() and getMode() describe the notification
 * being delivered, the other values stay until they change.
 */
public interface RouteSource {
    void addObserver(ActionListener observer);

    void removeObserver(ActionListener observer);

    /**
     * Event bits of the notification being delivered: 1 engine event (getEvent), 2 display
     * values, 4 route data of handle getOffset (kind in getEnd), 8 guidance state (getFlags),
     * 0x40 voice commands (passed as byte[]), 0x80 speed limit, 0x100 request error
     * (getAltitude).
     */
    int getTime();

    /** Handle whose reply arrived completely in this notification, or -1. */
    int getLevel();

    /** Handle that is no longer needed (a route replaced while driving) in this notification, or -1. */
    int getMode();

    /** Last engine event: 2 off the route (reroute wanted), 6 destination reached (getGroup). */
    int getEvent();

    /** Guidance state reported with event 6. */
    int getGroup();

    /** Kind of the last request error: 1 service error (getQuality), 2 status (getIndex), 4 bad data (getGain). */
    int getAltitude();

    int getQuality();

    /** Status bits of the last status reply, e.g. 1 << 23 destination ambiguous (getRoutes). */
    int getIndex();

    int getGain();

    /** Handle of the last route data change; the route being driven otherwise. */
    int getOffset();

    /** Kind of the last route data change: 1 route being driven, 2 another route. */
    int getEnd();

    /** Revision of the briefing values (route and traffic items ahead). */
    int getHash();

    /**
     * Guidance state: 0 none, 1 off the route, 2 route update wanted, 3 on the route, 5 arrived,
     * 6 and 9 destination off the road, 8 straight on, 10 route shown without guidance.
     */
    int getFlags();

    RouteBriefing getItem(int handle);

    String getLabel(int handle);

    /** Destination of the route. */
    MapLocation getRoute(int handle);

    /** Start of the route. */
    MapLocation getRouteAt(int handle);

    /** Destination alternatives offered by the last status reply. */
    MapLocation[] getRoutes();

    /** Start alternatives offered by the last status reply. */
    MapLocation[] getOptions();

    /** Length in metres of the last route received. */
    int getPos();

    /** Travel time of the last route received. */
    int getSpan();

    /** Distance in metres to the destination. */
    int getHeight();

    /** Remaining travel time. */
    int getDepth();

    /** Distance in metres to the next manoeuvre. */
    int getVersion();

    /** Manoeuvre type of the arrow (0 straight on, 100 direction arrow, -1 none). */
    int getBase();

    /** Arm mask of the manoeuvre. */
    int getY();

    /** Arm to take. */
    int getEdge();

    /** Countdown bars to the manoeuvre. */
    int getCount();

    /** Lanes of the road ahead. */
    int[] getBits2();

    /** Briefing ids of the traffic items ahead. */
    int[] getSizes();

    /** Bearing to the destination. */
    int getUpper();

    /** Driving direction. */
    int getWidth();

    /** 1 when a speed limit is known. */
    int getZ();

    /** Speed limit in km/h. */
    int getRank();

    /** Kind of speed limit sign. */
    int getStatus();

    /** Road currently driven, or null. */
    String getName();

    /**
     * Road after the next manoeuvre while a route is driven ("" when none lies ahead, as on the
     * last leg), null without a route.
     */
    String getCode();

    long getTimestamp();

    boolean isEnabled();

    boolean isReady();

    /** Whether the speed warning is on. */
    boolean isDirty();

    void notifyChanged();

    void flush();

    boolean isSelected(int handle);

    /** Starts guidance on the route of the handle. */
    void setGain(int handle);

    /** Drops the route of the handle unless it is being driven. */
    void selectItem(int handle);

    /** Drives the newest route received. */
    void close();

    /** Ends guidance. */
    void abort();

    /** Ends guidance and drops all routes. */
    void reset();

    /** Tells the observers again about the route being driven. */
    void refresh();

    /** Releases everything. */
    void clear();
}
