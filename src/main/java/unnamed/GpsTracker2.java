/*
 * Follows the device position through the JSR-179 LocationProvider and passes each fix to the
 * store obtained from GlobalState. start() acquires a provider, registers this object as its
 * listener with a one-second interval and schedules a 10-second watchdog timer; each location
 * update or temporary outage re-arms that watchdog. Fix fields are written and read under this
 * object's lock, so deliverFix hands settings.update a consistent snapshot. If the watchdog fires
 * while configured or temporarily unavailable, the last fix is delivered again marked invalid;
 * release() or a permanent provider failure drops the provider.
 */
package unnamed;

import javax.microedition.location.Coordinates;
import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;

public class GpsTracker2 implements Startable2, LocationListener, Refreshable, TimerListener {
    private static final int STATE_IDLE = 0;
    private static final int STATE_CONFIGURED = 1;
    private static final int STATE_UNAVAILABLE = 2;
    private static final int STATE_TEMP_UNAVAILABLE = 3;
    private static final int WATCHDOG_INTERVAL_MS = 10_000;
    // 2^39 fixed-point units per degree
    private static final double DEG_TO_FIXED = 5.49755813888E11;

    /**
     * One of the STATE_ constants, exposed by getCount; volatile because providerStateChanged and
     * onTimer read or write it outside the lock.
     */
    private volatile int state = STATE_IDLE;
    private GpsTracker settings = null;

    private Criteria criteria = null;
    private LocationProvider provider = null;
    /**
     * Id of the pending watchdog timer, or 0 when none is scheduled; onTimer ignores any id that
     * differs.
     */
    private volatile int watchdogId = 0;

    private volatile long longitudeScaled = 0;
    private volatile long latitudeScaled = 0;
    private volatile long fixTime = 0;
    private volatile int speedTenths = 0;
    private volatile int course = 0;

    public GpsTracker2() {
        settings = GlobalState.getStore();

        criteria = new Criteria();
        criteria.setSpeedAndCourseRequired(true);
    }

    public int getCount() {
        return state;
    }

    /**
     * Cancels the old watchdog and tears down any previous provider first; the final schedule runs
     * whether or not a provider was obtained, so the watchdog also runs after a failure.
     */
    public synchronized void start() {
        cancelWatchdog();
        try {
            if (provider != null) releaseProvider();
            provider = LocationProvider.getInstance(criteria);
            if (provider == null) {
                state = STATE_UNAVAILABLE;
            } else {
                provider.setLocationListener(this, 1, -1, -1);
                state = STATE_CONFIGURED;
                ExecutionFramework.getInstance().addTask(this);
            }
        } catch (LocationException e) {
            state = STATE_UNAVAILABLE;
        } catch (IllegalArgumentException | SecurityException | Error e) {
            state = STATE_UNAVAILABLE;
        }
        watchdogId = TimerService.schedule(WATCHDOG_INTERVAL_MS, this, "GPS-Watchdog");
    }

    private void cancelWatchdog() {
        if (watchdogId != 0) {
            TimerService.cancel(watchdogId);
            watchdogId = 0;
        }
    }

    /**
     * Does nothing unless a watchdog is pending; when the timer service can no longer reschedule
     * that id, a new timer is created and its id replaces the old one.
     */
    private void rearmWatchdog() {
        if (watchdogId == 0) return;
        if (!TimerService.reschedule(watchdogId, WATCHDOG_INTERVAL_MS)) {
            watchdogId = TimerService.schedule(WATCHDOG_INTERVAL_MS, this, "GPS-Watchdog");
        }
    }

    /**
     * Exceptions from tearing down the provider are swallowed so the task is still removed and the
     * state returned to idle.
     */
    public synchronized void release() {
        if (provider != null) {
            try {
                releaseProvider();
            } catch (RuntimeException e) {
            }
        }
        ExecutionFramework.getInstance().removeTask(this);
        state = STATE_IDLE;
    }

    private void releaseProvider() {
        provider.reset();
        provider.setLocationListener(null, -1, -1, -1);
        provider = null;
        cancelWatchdog();
    }

    /**
     * An invalid fix or one without coordinates only stops tracking and keeps the stored fix; in
     * both branches the watchdog is re-armed.
     */
    public void locationUpdated(LocationProvider provider, Location location) {
        boolean valid = location.isValid();
        Coordinates qualifiedCoordinates = location.getQualifiedCoordinates();
        if (!valid || qualifiedCoordinates == null) {
            settings.stopTracking();
        } else {
            synchronized (this) {
                // Degrees become fixed-point longs; 1.5 degrees gives 1.5 × 549755813888 =
                // 824633720832, and the cast truncates toward zero.
                longitudeScaled = (long) (qualifiedCoordinates.getLongitude() * DEG_TO_FIXED);
                latitudeScaled = (long) (qualifiedCoordinates.getLatitude() * DEG_TO_FIXED);
                fixTime = location.getTimestamp();
                // Speed is rounded to tenths, so 3.46 gives 35; course is rounded and wrapped, so
                // 359.7 gives 360 % 360 = 0. A NaN speed or course casts to 0.
                speedTenths = (int) ((location.getSpeed() * 10f) + 0.5);
                course = ((int) (location.getCourse() + 0.5)) % 360;
            }

            deliverFix(valid);
        }
        rearmWatchdog();
    }

    /**
     * Copies the fields under the lock and calls settings.update outside it; any Throwable from
     * the update is logged instead of escaping into the provider's or timer's thread.
     */
    private void deliverFix(boolean valid) {
        final long t0 = System.currentTimeMillis();
        long lonSnapshot;
        long latSnapshot;
        long timeSnapshot;
        int speedSnapshot;
        int courseSnapshot;
        synchronized (this) {
            lonSnapshot = longitudeScaled;
            latSnapshot = latitudeScaled;
            timeSnapshot = fixTime;
            speedSnapshot = speedTenths;
            courseSnapshot = course;
        }
        try {
            settings.update(lonSnapshot, latSnapshot, timeSnapshot, courseSnapshot, speedSnapshot, valid);
        } catch (Throwable t) {
            LoggerHolder.logger.log("GpsUpdate: uncaught Trowable: " + t);
        }
        long elapsed = System.currentTimeMillis() - t0;
    }

    /**
     * Events from a provider that has since been replaced are ignored. AVAILABLE only leaves the
     * temporary state; any state other than the two named ones releases the provider, re-checking
     * under the lock because start or release may have swapped it meanwhile.
     */
    public void providerStateChanged(LocationProvider provider, int newState) {
        if (provider != this.provider) return;
        switch (newState) {
        case LocationProvider.AVAILABLE:
            if (state == STATE_TEMP_UNAVAILABLE) {
                state = STATE_CONFIGURED;
            }
            break;
        case LocationProvider.TEMPORARILY_UNAVAILABLE:
            settings.stopTracking();
            rearmWatchdog();
            state = STATE_TEMP_UNAVAILABLE;
            break;
        default:
            settings.stopTracking();
            synchronized (this) {
                if (provider == this.provider) {
                    releaseProvider();
                    state = STATE_UNAVAILABLE;
                }
            }
        }
    }

    public void refresh() {
        release();
    }

    /**
     * Only the current watchdog id counts. While a fix is expected, the old coordinates are sent
     * flagged invalid and a new timer is started; in any other state the id is cleared, so
     * rearmWatchdog stops acting.
     */
    public void onTimer(int id) {
        if (watchdogId != id) return;
        switch (state) {
        case STATE_CONFIGURED:
        case STATE_TEMP_UNAVAILABLE:
            deliverFix(false);
            watchdogId = TimerService.schedule(WATCHDOG_INTERVAL_MS, this, "GPS-Watchdog");
            break;
        default:
            watchdogId = 0;
            break;
        }
    }
}
