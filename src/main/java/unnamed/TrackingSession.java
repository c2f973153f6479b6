package unnamed;

import java.util.Vector;

/**
 * Records the own position at a fixed interval and asks for the recorded track to be sent at a
 * second, longer interval. Observers are notified with "1" when tracking is switched on, "2" when
 * it is switched off and "3" when the track is due to be sent; the sender fetches the points with
 * getPoints() and hands them back with setPoints() if sending failed. Unsent points are kept in
 * the tracking record store.
 */
public class TrackingSession extends EventSource implements TimerListener {
    /** Key of the unsent points in the tracking store. */
    private static final int POINTS_KEY = 1;

    private Vector points = new Vector(0, 10);
    private boolean enabled = false;
    private int recordTimer = 0;
    private int sendTimer = 0;
    /** Recording interval in seconds. */
    private int count = 60;
    /** Sending interval in seconds. */
    private int duration = 900;
    private int deviceId = 0;

    public void addListener(ActionListener listener) {
        addObserver(listener);
    }

    /**
     * Switches tracking on: points left from an earlier session are loaded and recording starts.
     */
    public void begin() {
        synchronized (this) {
            enabled = true;
            deviceId = GlobalState.nextId();
            try {
                setPoints((Vector) ThemeRegistry.getInstanceB().getObject(POINTS_KEY, new TrackingPositionSerializer()));
            } catch (Exception e) {
                // no stored points
            }
            startTracking();
        }
        fire("1");
    }

    /**
     * Switches tracking off and drops the unsent points.
     */
    public void stop() {
        synchronized (this) {
            enabled = false;
            cancelTimers();
            points = new Vector(0, 10);
            ThemeRegistry.getInstanceB().clearValue(POINTS_KEY);
        }
        fire("2");
    }

    /**
     * Starts the recording and sending timers again, if tracking is on and they are not running.
     */
    public synchronized void startTracking() {
        if (enabled && recordTimer == 0) {
            recordTimer = TimerService.schedule(count * 1000L, this, null);
            sendTimer = TimerService.schedule(duration * 1000L, this, null);
        }
    }

    public synchronized boolean isTracking() {
        return recordTimer != 0;
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized void setCount(int seconds) {
        count = seconds;
    }

    public synchronized void setDuration(int seconds) {
        duration = seconds;
    }

    public synchronized int getDeviceId() {
        return deviceId;
    }

    /**
     * Hands the recorded points over for sending and drops the stored ones, which are among them
     * (begin loads them); recording continues into a new list. Points that could not be sent come
     * back through setPoints and save.
     */
    public synchronized Vector getPoints() {
        Vector result = points;
        points = new Vector(0, 10);
        ThemeRegistry.getInstanceB().clearValue(POINTS_KEY);
        return result;
    }

    /**
     * Puts unsent points back in front of those recorded since.
     */
    public synchronized void setPoints(Vector unsent) {
        if (unsent != null) {
            for (int i = unsent.size() - 1; i >= 0; i--) {
                points.insertElementAt(unsent.elementAt(i), 0);
            }
        }
    }

    public synchronized Vector getPendingPositions() {
        return points;
    }

    /**
     * Stores the unsent points in the tracking store.
     */
    public synchronized void save() {
        try {
            if (points.size() == 0) {
                ThemeRegistry.getInstanceB().clearValue(POINTS_KEY);
            } else {
                ThemeRegistry.getInstanceB().setObject(POINTS_KEY, points, new TrackingPositionSerializer());
            }
        } catch (Exception e) {
            LoggerHolder.logger.log("TrackingSession: unable to save points: " + e);
        }
    }

    /**
     * Records the current position at once and stores the unsent points.
     */
    public synchronized void flush() {
        record();
        save();
    }

    /**
     * Ends tracking and asks for the remaining points to be sent.
     */
    public void sendPending() {
        synchronized (this) {
            enabled = false;
            cancelTimers();
        }
        fire("3");
    }

    public void onTimer(int tag) {
        boolean send = false;
        synchronized (this) {
            if (tag == recordTimer) {
                record();
                recordTimer = TimerService.schedule(count * 1000L, this, null);
            } else if (tag == sendTimer) {
                send = true;
                sendTimer = TimerService.schedule(duration * 1000L, this, null);
            }
        }
        if (send) {
            fire("3");
        }
    }

    private void record() {
        MeterReading reading = GpsTracker.createState();
        if (reading.isHighlighted()) {
            points.addElement(new TrackingPosition((int) (GlobalState.getServerTime() / 1000L), reading, reading.getLevel()));
        }
    }

    private void cancelTimers() {
        if (recordTimer != 0) {
            TimerService.cancel(recordTimer);
            recordTimer = 0;
        }
        if (sendTimer != 0) {
            TimerService.cancel(sendTimer);
            sendTimer = 0;
        }
    }

    private void fire(String info) {
        setChanged();
        notifyObservers(info);
    }
}
