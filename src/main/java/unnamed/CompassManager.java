/*
 * Keeps a snapshot of GPS state and the current route's two coordinates, fed by two observed
 * sources, and derives distance and direction values from it. After start registers it with the
 * tracker and the engine, onAction copies tracker state into compassData or, for route
 * notifications, resets bearingStart and bearingEnd, and then hands LOCK to onResult. refresh
 * fills the same snapshot directly without waiting for a notification. Writes to compassData and
 * the two bearings, and the four-value reads in the getters, go through LOCK, and Long.MAX_VALUE
 * marks a value that is not known.
 */
package unnamed;

public abstract class CompassManager extends InteractionManager implements ActionListener,
    Focusable {
    private static final Object LOCK = new Object();
    private MeterReading compassData = new MeterReading();
    private long bearingStart = Long.MAX_VALUE;
    private long bearingEnd = Long.MAX_VALUE;

    /**
     * Stays -1 until a route notification with the low bit of getEnd set supplies an index; while
     * it is -1, isInvalid makes both angle getters return -1.
     */
    private int targetIndex = -1;

    public abstract void onResult(Object notification);

    public abstract void setFocused(boolean focused);

    public abstract void onGpsLost(boolean lost);

    public final void onAction(EventSource notification, Object o) {
        if (notification instanceof GpsTracker) {
            synchronized (LOCK) {
                ((GpsTracker) notification).copyStateTo(compassData);
            }
        } else {
            if (!(notification instanceof RouteSource)) {
                // Notifications from any other source are dropped without calling onResult.
                return;
            }

            RouteSource source = (RouteSource) notification;
            int changes = source.getTime();

            // getOffset and getEnd keep their values between notifications, and the compass
            // observes only while shown, so every notification takes the route being driven.
            if ((source.getEnd() & 1) != 0) {
                targetIndex = source.getOffset();
            }

            // In a moving state the route at targetIndex supplies both coordinates, and a null
            // route resets them to the sentinel; any other state also resets them.
            if (isMovingState(source.getFlags())) {
                if ((changes | 0x10) != 0) {
                    MapLocation r = source.getRoute(targetIndex);

                    synchronized (LOCK) {
                        if (r != null) {
                            bearingStart = r.getStartCoord();
                            bearingEnd = r.getEndCoord();
                        } else {
                            bearingStart = Long.MAX_VALUE;
                            bearingEnd = Long.MAX_VALUE;
                        }
                    }
                }
            } else {
                synchronized (LOCK) {
                    bearingStart = Long.MAX_VALUE;
                    bearingEnd = Long.MAX_VALUE;
                }
            }
        }

        // Both accepted branches end here, so subclasses see every tracker and route update, with
        // LOCK itself as the argument.
        onResult(LOCK);
    }

    /**
     * Returns the whole part of the great-circle distance between the route point (bearingStart,
     * bearingEnd) and the tracker point (compassData start and end times). It returns -1 when
     * compassData is not highlighted, when any value is the sentinel, or when no target index is
     * known.
     */
    public final int getRelativeAngle() {
        long startLat;
        long startLng;
        long endLat;
        long endLng;

        synchronized (LOCK) {
            startLat = bearingStart;
            startLng = bearingEnd;
            endLat = compassData.getStartTime();
            endLng = compassData.getEndTime();
        }

        if (compassData.isHighlighted() && !isInvalid(startLat, startLng, endLat, endLng)) {
            long a = GeoMath.greatCircleDistance(startLat, startLng, endLat,
                    endLng);

            return FixedPoint.wholePart(a);
        }

        return -1;
    }

    private boolean isInvalid(long startLat, long startLng, long endLat, long endLng) {
        return (startLat == Long.MAX_VALUE) || (startLng == Long.MAX_VALUE) ||
        (endLat == Long.MAX_VALUE) || (endLng == Long.MAX_VALUE) ||
        (targetIndex == -1);
    }

    /**
     * Uses the same snapshot as getRelativeAngle but does not require isHighlighted. The four
     * values go through fromFixedPoint, are narrowed to int and reach GeoMath.bearing with the
     * tracker point first and the route point second.
     */
    public final int getDirectionAngle() {
        long startLat;
        long startLng;
        long endLat;
        long endLng;

        synchronized (LOCK) {
            startLat = bearingStart;
            startLng = bearingEnd;
            endLat = compassData.getStartTime();
            endLng = compassData.getEndTime();
        }

        if (isInvalid(startLat, startLng, endLat, endLng)) {
            return -1;
        }

        long dist = GeoMath.fromFixedPoint(startLat);
        long bearing = GeoMath.fromFixedPoint(startLng);
        long distance = GeoMath.fromFixedPoint(endLat);
        long speed = GeoMath.fromFixedPoint(endLng);

        int retval = GeoMath.bearing((int) distance, (int) speed, (int) dist,
                (int) bearing);

        return retval;
    }

    public final int getAccuracy() {
        return compassData.getLevel();
    }

    public final long getTilt() {
        return compassData.getEndTime();
    }

    public final long getAzimuth() {
        return compassData.getStartTime();
    }

    /**
     * Scales getSize() by 36/100, rounding half up: size 10 gives (360 + 50) / 100 = 4, and size
     * 50 gives 18.
     */
    public final int getPercent() {
        return (((compassData.getSize() * 36) + 50) / 100);
    }

    public final boolean isUsable() {
        return (compassData.isHighlighted() && compassData.isValid());
    }

    /**
     * Pulls state directly. Route -1 from the engine replaces the coordinates only when a target
     * index is known and the engine is in a moving state; otherwise they reset, and with no engine
     * they are left as they are. The tracker copy follows in every case.
     */
    public final void refresh() {
        RouteSource engine = GlobalState.getEngine();

        if (engine != null) {
            MapLocation currentRoute = engine.getRoute(-1);

            synchronized (LOCK) {
                if ((currentRoute != null) && (targetIndex != -1) &&
                        isMovingState(engine.getFlags())) {
                    bearingStart = currentRoute.getStartCoord();

                    long endCoord = currentRoute.getEndCoord();

                    bearingEnd = endCoord;
                } else {
                    bearingStart = Long.MAX_VALUE;
                    bearingEnd = Long.MAX_VALUE;
                }
            }
        }

        synchronized (LOCK) {
            GpsTracker.getInstance().copyStateTo(compassData);
        }
    }

    /**
     * States 1-4, 6 and 8-10 count as moving, and 0 and 5 do not; any other value, such as 7,
     * throws an Error that propagates out of onAction or refresh.
     */
    private boolean isMovingState(int state) {
        switch (state) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 6:
        case 8:
        case 9:
        case 10:
            return true;

        case 0:
        case 5:
            return false;

        default:
            throw new Error("navistate??");
        }
    }

    public String toString() {
        return "CompassManager";
    }

    /**
     * stop2 undoes exactly these two registrations; both cast the engine to EventSource.
     */
    public final void start() {
        GpsTracker.getInstance().addObserver(this);
        ((EventSource) GlobalState.getEngine()).addObserver(this);
    }

    public final void stop2() {
        GpsTracker.getInstance().removeObserver(this);
        ((EventSource) GlobalState.getEngine()).removeObserver(this);
    }
}
