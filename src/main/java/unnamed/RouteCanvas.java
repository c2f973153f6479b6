package unnamed;

import java.io.IOException;

/**
 * Base class for the navigation map view.
 * 
 */
public abstract class RouteCanvas extends InteractionManager implements
        Focusable, ActionListener, TimerListener, ResultHandler {

    /**
     * Constants for accessing the marker array
     */
    public static final int START_MARKER = 0;
    public static final int END_MARKER = 1;
    public static final int USER_MARKER = 2;
    /**
     * Slots TRACK_MARKER through LAST_MARKER (3 to 14) hold 12 trail markers. The array has
     * LAST_MARKER + 1 = 15 entries.
     */
    public static final int TRACK_MARKER = 3;
    public static final int LAST_MARKER = 14;

    /**
     * The list of markers for the map
     */
    private volatile MapSprite[] markers = new MapSprite[15];

    /**
     * The current viewport definition
     */
    private MapView route = null;

    /**
     * The current marked route
     */
    private AttributedContour path = null;

    /**
     * The timestamp of the current session
     */
    private long gameId = -1l;

    /**
     * The id of the current refresh timer, or zero if no timer active
     */
    private int timerId = 0;

    /**
     * The number of retries made for loading the route
     */
    private volatile int retryCount = 0;

    /**
     * The position at the time of the last update
     */
    private MeterReading position = null;

    /**
     * The current navigation mode
     */
    private byte mode = 3;

    /**
     * Flag for whether position marker tracking is currently active
     */
    private volatile boolean active = false;

    /**
     * The index of the next trail marker to place.
     */
    private int markerCount = 3;

    /**
     * The number of recent updates, used for limiting marker addition
     */
    private int updateCount = 0;

    /**
     * Constructor
     */
    public RouteCanvas() {
        super();

        // The vehicle marker is created outside the try, so an image failure cannot affect it.
        // Both later loops skip it.
        markers[USER_MARKER] = new VehicleMarker();
        try {
            markers[START_MARKER] = new MapSprite(ServiceRegistry.factory.loadImage("/start.png"));
            markers[END_MARKER] = new MapSprite(ServiceRegistry.factory
                    .loadImage("/ziel.png"));

            for (int i = TRACK_MARKER; i <= LAST_MARKER; i++) {
                markers[i] = new MapSprite(ServiceRegistry.factory.loadImage("/pearl.png"));
            }
        } catch (IOException ioe) {
            // Any IOException replaces every image slot with an empty sprite, even slots already
            // loaded. This leaves every slot non-null before the finally block runs.
            for (int i = 0; i <= LAST_MARKER; i++) {
                if (i != USER_MARKER) {
                    markers[i] = new MapSprite(LayoutInfo.EMPTY);
                }
            }
        } finally {
            // Runs on success and failure alike. Every marker starts hidden, and each sprite
            // except the vehicle marker is offset by half its getWidth and getHeight values.
            for (int i = 0; i <= LAST_MARKER; i++) {
                markers[i].setVisible(false);
                if (i != USER_MARKER) {
                    markers[i].setOffset(markers[i].getWidth() / 2, markers[i].getHeight() / 2);
                }
            }
        }
    }

    public void setFocused(boolean focused) {
        // no-op
    }

    /**
     * Called periodically to check on progress of the route load.
     */
    public void onTimer(int tag) {
        // Only the most recently scheduled timer acts. A tag from an older or cancelled schedule
        // is ignored.
        if (timerId == tag) {
            // Retries while a session exists and no route has arrived. With a 20000 ms interval,
            // loads go out at 0, 20, 40 and 60 s. The tick at 80 s finds retryCount at 3 and
            // stops.
            if (gameId != -1l && path == null && retryCount < 3) {
                loadRoute();
                retryCount++;

                timerId = TimerService.schedule(20000L, this, null);
            } else {
                // Covers a route that has arrived, a session that is gone, or retries used up.
                // Clearing both fields lets a later schedule count from zero.
                retryCount = 0;
                timerId = 0;
            }
        }
    }

    /**
     * Synchronized with the other view-changing methods, since every branch here may replace
     * route.
     */
    public synchronized void onAction(EventSource eventSource, Object source) {
        if (eventSource == GlobalState.getEngine()) {
            RouteSource gd = (RouteSource) eventSource;
            // Reacts only when bit value 4 of getTime is set and getEnd is 1.
            if ((gd.getTime() & 4) != 0 && gd.getEnd() == 1) {
                gameId = gd.getTimestamp();

                updateEndpoints();

                // A route already loaded for this session timestamp is kept. Otherwise it is
                // dropped and a fresh load with a new retry cycle begins.
                if (path == null || gameId != path.getTag()) {
                    path = null;
                    loadRoute();
                    retryCount = 0; // reset retry counter
                    timerId = TimerService.schedule(20000L, this, null);
                }
            }
        } else if (eventSource == GpsTracker.getInstance()) {
            GpsTracker gps = ((GpsTracker) eventSource);
            // position is created in start and cleared in stop3. This branch relies on the GPS
            // listener being registered only in between.
            gps.copyStateTo(position);
            if (position.isHighlighted()) {
                Vector2D pos = UtmProjection.microToUtm(position.getStartTime(),
                        position.getEndTime());
                ((VehicleMarker) markers[USER_MARKER]).setPosition(pos);
                ((VehicleMarker) markers[USER_MARKER]).setHeading(position.getLevel());
                ((VehicleMarker) markers[USER_MARKER]).setKnown(true);
                markers[USER_MARKER].setVisible(true);

                // Mode 1 follows the vehicle. The view is recentred only once the fix falls
                // outside it and a map image is present.
                if (mode == 1 && !route.contains(pos) &&
                        route.hasMapImage()) {
                    // when following the position, re-center once it has left the view
                    if (path != null) {
                        route = MapView.centerOnTarget(route, path, null, false);
                    } else {
                        route = MapView.centerOnLocation(route, false);
                    }
                }

                // add a new trail marker every fifth update
                if (++updateCount % 5 == 0) {
                    // The prefix increment means the first trail marker comes on the 5th fix, then
                    // the 10th, the 15th and so on.
                    addMarker(pos);
                }
            } else {
                ((VehicleMarker) markers[USER_MARKER]).setKnown(false);
            }

            refresh();
        } else if (eventSource == AppSettings.getInstance()) {
            // Bit 0 of the view flags mirrors whether the settings level is 1. A new view is built
            // even when the bit is unchanged.
            boolean manual = AppSettings.getInstance().getLevel() == 1;
            int flag = route.getFlags();
            if (manual && ((flag & 1) == 0)) {
                flag |= 1;
            } else if (!manual && (flag & 1) != 0) {
                flag &= ~1;
            }

            route = MapView.withFlags(route, flag);

            refresh();
        }
    }

    private void restartRoute() {
        // Called once a route has arrived, so the retry timer is no longer needed.
        TimerService.cancel(timerId);
        timerId = 0;

        // Only mode 3 fits the view to the new route. Other modes keep their current framing.
        if (mode == 3) {
            Vector2D center = null;
            if (!SessionState.getInstance().isPrimaryNull()) {
                MapLocation loc = SessionState.getInstance().getPrimary();
                if (loc != null && loc.getAreaType() != -1) {
                    center = UtmProjection.microToDegrees(loc.getStartCoord(), loc.getEndCoord());
                }
            }

            route = MapView.centerOnTarget(route, path, center, true);
        }

        redraw(true);
    }

    /**
     * Resets canvas to initial state.
     */
    public synchronized void reset() {
        // timerId is zeroed without cancelling, following the field's rule that zero means no
        // active timer.
        mode = 3;
        updateCount = 0;
        active = false;

        retryCount = 0;
        timerId = 0;
        gameId = -1l;
        path = null;
        // The view is disposed here and rebuilt at 1x1 on the next start.
        if (route != null) {
            route.dispose();
            route = null;
        }
    }

    /**
     * Called to activate the current component.
     */
    public final synchronized void start() {
        RouteSource gd = GlobalState.getEngine();

        if (route == null) {
            // A 1x1 placeholder view, which setCenter later resizes to the canvas size.
            route = MapView.withSize(null, 1, 1);
        }
        gameId = gd.getTimestamp();
        // A route loaded for a different session timestamp is discarded.
        if (path != null && path.getTag() != gameId) {
            path = null;
        }
        if (path != null && mode == 3) {
            Vector2D center = null;
            if (!SessionState.getInstance().isPrimaryNull()) {
                MapLocation loc = SessionState.getInstance().getPrimary();
                if (loc != null && loc.getAreaType() != -1) {
                    center = UtmProjection.microToDegrees(loc.getStartCoord(), loc.getEndCoord());
                }
            }
            route = MapView.centerOnTarget(route, path, center, true);
        }

        // A gameId of -1 means no session, so nothing is requested.
        if (gameId != -1l && path == null) {
            loadRoute();
            retryCount = 0; // reset retry counter
            timerId = TimerService.schedule(20000L, this, null);
        }

        updateEndpoints();

        // Stays true only when both ends of a fit can be used. Falling back to a stored route, or
        // having no saved destination, clears it.
        boolean useCenter = true;
        if (path == null) {
            if (mode == 3) {
                // fit the view between the start location and the saved destination,
                // centering on the start when there is no destination
                Vector2D sloc = null, eloc = null;

                MapLocation loc;
                // The primary location is preferred. The active one is used only when no primary
                // is set.
                if (SessionState.getInstance().isPrimaryNull()) {
                    loc = SessionState.getInstance().getActive();
                } else {
                    loc = SessionState.getInstance().getPrimary();
                }
                if (loc == null) {
                    // try current location, and then the first stored route
                    MeterReading state = GpsTracker.createState();
                    if (state.isHighlighted()) {
                        sloc = UtmProjection.microToUtm(state.getStartTime(),
                                state.getEndTime());
                    } else {
                        MapLocation[] locs = RouteStore.getInstance().getRoutes();
                        // With no fix, the view centres on the first stored route and the later
                        // fit is skipped. With no stored routes the view is left as is.
                        useCenter = false;

                        if (locs.length > 0) {
                            loc = locs[0];
                            sloc = UtmProjection.microToUtm(loc.getStartCoord(), loc.getEndCoord());
                            route = MapView.centerOn(route, sloc);
                        }
                    }
                } else {
                    sloc = UtmProjection.microToUtm(loc.getStartCoord(), loc.getEndCoord());
                }

                loc = SessionState.getInstance().getSaved();
                if (loc == null) {
                    if (useCenter) {
                        route = MapView.centerOn(route, sloc);
                    }
                    useCenter = false;
                } else {
                    eloc = UtmProjection.microToUtm(loc.getStartCoord(), loc.getEndCoord());
                }

                // Fits between the start and the saved destination. sloc may come from the current
                // fix.
                if (useCenter) {
                    route = MapView.fitBounds(route, sloc, eloc);
                }
            } else if (mode == 1) {
                MeterReading state = GpsTracker.createState();
                if (state.isHighlighted()) {
                    // show the current location centered
                    route = MapView.centerOnLocation(route, false);
                } else {
                    // fall back to the session location, and then the first stored route
                    MapLocation loc;
                    if (SessionState.getInstance().isPrimaryNull()) {
                        loc = SessionState.getInstance().getActive();
                    } else {
                        loc = SessionState.getInstance().getPrimary();
                    }
                    if (loc == null) {
                        MapLocation[] locs = RouteStore.getInstance().getRoutes();
                        if (locs.length > 0) {
                            loc = locs[0];
                            Vector2D pos = UtmProjection.microToUtm(loc.getStartCoord(),
                                    loc.getEndCoord());
                            route = MapView.centerOn(route, pos);
                        }
                    } else {
                        Vector2D pos = UtmProjection.microToUtm(loc.getStartCoord(),
                                loc.getEndCoord());
                        route = MapView.centerOn(route, pos);
                    }
                }
            }
        }

        // Listeners are added last. position is created before the GPS listener so onAction never
        // copies into null.
        gd.addObserver(this);
        position = new MeterReading();
        GpsTracker.getInstance().addObserver(this);

        AppSettings.getInstance().addObserver(this);

        redraw(true);
    }

    /**
     * Centers the view on the saved destination.
     */
    public final synchronized void useDestination() {
        MapLocation dest = SessionState.getInstance().getSaved();
        // Only area type 0 locations are centred on. Any other type leaves both view and mode
        // unchanged.
        if (dest != null && dest.getAreaType() == 0) {
            Vector2D center = UtmProjection.microToUtm(dest.getStartCoord(), dest.getEndCoord());
            route = MapView.centerOn(route, center);
            mode = 2;
            refresh();
        }
    }

    /**
     * Switches to following the current position.
     */
    public final synchronized void startNewRoute() {
        // Recentres on the location, then on the route if one exists, before switching to mode 1.
        updateRoute(false, true);

        mode = 1;
        refresh();
    }

    /**
     * Centers on the user's current location.
     */
    public final synchronized void useCurrentLocation() {
        // With no primary location, the view recentres on the fix and the route. Otherwise it fits
        // between the active and saved locations, centres on the active location when there is no
        // saved one, or centres on the fix when there is no active location.
        if (SessionState.getInstance().isPrimaryNull()) {
            // always recenter on current location
            updateRoute(true, true);
        } else {
            MapLocation sloc = SessionState.getInstance().getActive();
            MapLocation eloc = SessionState.getInstance().getSaved();

            if (sloc == null) {
                route = MapView.centerOnLocation(route, false);
            } else {
                Vector2D start = UtmProjection.microToUtm(sloc.getStartCoord(), sloc.getEndCoord());
                if (eloc == null) {
                    route = MapView.centerOn(route, start);
                } else {
                    Vector2D end = UtmProjection.microToUtm(eloc.getStartCoord(), eloc.getEndCoord());

                    route = MapView.fitBounds(route, start, end);
                }
            }
        }

        mode = 3;
        refresh();
    }

    /**
     * Centers the view on the active location.
     */
    public final synchronized void useNextWaypoint() {
        MapLocation dest = SessionState.getInstance().getActive();
        if (dest != null && dest.getAreaType() == 0) {
            Vector2D center = UtmProjection.microToUtm(dest.getStartCoord(), dest.getEndCoord());

            route = MapView.centerOn(route, center);
            mode = 2;
            refresh();
        }
    }

    /**
     * Called when the user has exited the navigation view.
     */
    public final void stop3() {
        // Listeners are removed before position is cleared, since the GPS branch of onAction
        // writes into it.
        GlobalState.getEngine().removeObserver(this);
        GpsTracker.getInstance().removeObserver(this);
        AppSettings.getInstance().removeObserver(this);

        TimerService.cancel(timerId);
        timerId = 0;
        position = null;

        // Leaving with tracking on turns it off, which also hides and resets the trail.
        if (active) {
            toggleActive();
        }
    }

    public final MapSprite[] getMarkers() {
        return markers;
    }

    public final synchronized MapView getRoute() {
        return route;
    }

    public final AttributedContour getPath() {
        return path;
    }

    /**
     * Shifts the current route view.
     */
    public final synchronized void addSegment(byte key, double slot) {
        route = MapView.shift(route, key, slot);
        // Only keys with any of the low four bits set switch to mode 2. Other keys shift the view
        // without changing the mode.
        if ((key & 0xf) != 0) {
            mode = 2;
        }

        refresh();
    }

    private void refresh() {
        redraw(false);
    }

    public abstract void redraw(boolean initial);

    public final synchronized void setRoute(MapView value) {
        this.route = value;
        refresh();
    }

    /**
     * Changes the canvas size.
     */
    public final synchronized void setCenter(int width, int height) {
        // The view is rebuilt and redrawn only when the size actually changes.
        if (route.getHeight() != height || route.getWidth() != width) {
            route = MapView.withSize(route, width, height);

            refresh();
        }
    }

    public final void toggleActive() {
        // Every toggle, on or off, hides all trail markers and restarts filling at slot 3.
        active = !active;

        for (int i = TRACK_MARKER; i <= LAST_MARKER; i++) {
            markers[i].setVisible(false);
        }
        markerCount = 3;
    }

    private void updateRoute(boolean center, boolean left) {
        route = MapView.centerOnLocation(route, left);
        if (path != null) {
            route = MapView.centerOnTarget(route, path, null, center);
        }
    }

    private void addMarker(Vector2D pos) {
        // When all 12 trail slots are used, the oldest sprite at slot 3 moves to slot 14 and the
        // rest shift down one. The slots stay ordered oldest to newest.
        if (markerCount >= 15) {
            // re-use the oldest trail marker
            MapSprite sprite = markers[TRACK_MARKER];
            for (int i = TRACK_MARKER + 1; i <= LAST_MARKER; i++) {
                markers[i - 1] = markers[i];
            }
            sprite.setPosition(pos);
            sprite.setVisible(active);

            // put this last
            markers[LAST_MARKER] = sprite;
        } else {
            markers[markerCount].setPosition(pos);
            // While tracking is inactive, markers are still placed but stay hidden.
            markers[markerCount++].setVisible(active);
        }
    }

    private void updateEndpoints() {
        // set up the markers for the start and end of the route
        MapLocation loc = SessionState.getInstance().getActive();
        // A Long.MAX_VALUE coordinate marks an unset location and hides the marker. Any area type
        // other than 0 hides it too.
        if (loc != null && loc.getAreaType() == 0 &&
                loc.getStartCoord() != Long.MAX_VALUE &&
                loc.getEndCoord() != Long.MAX_VALUE) {
            markers[START_MARKER].setPosition(UtmProjection.microToUtm(loc.getStartCoord(),
                    loc.getEndCoord()));
            markers[START_MARKER].setVisible(true);
        } else {
            markers[START_MARKER].setVisible(false);
        }

        loc = SessionState.getInstance().getSaved();
        if (loc != null && loc.getAreaType() == 0 &&
                loc.getStartCoord() != Long.MAX_VALUE &&
                loc.getEndCoord() != Long.MAX_VALUE) {
            markers[END_MARKER].setPosition(UtmProjection.microToUtm(loc.getStartCoord(),
                    loc.getEndCoord()));
            markers[END_MARKER].setVisible(true);
        } else {
            markers[END_MARKER].setVisible(false);
        }
    }

    /**
     * Requests the marked route for the current session.
     */
    private void loadRoute() {
        // A request goes out only when the engine's metadata has a header. This canvas is passed
        // as the handler, and a loaded route comes back through onEvent.
        SessionState2 plan = (SessionState2) GlobalState.getEngine();
        if (plan != null && plan.getMetadata().getHeader() != null) {
            // start loading in the marked route
            ReportWriter.create().writeTimed(this, plan.getTimestamp(), plan.getCursor(),
                    plan.getMetadata().getHeader());
        }
    }

    public void onEvent(int etype, Object source) {
        // route has been loaded
        if (source instanceof AttributedContour) {
            path = (AttributedContour) source;

            restartRoute();
        }
    }
}
