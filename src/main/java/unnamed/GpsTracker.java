package unnamed;

/**
 * The current GPS position, held as a MeterReading and announced to the observers: longitude and
 * latitude as start and end time, the fix time as position, the course as level, the speed in
 * tenths of m/s as size, and whether the receiver reports a fix as the highlight flag. After
 * stopTracking the reading is invalid until the next update. While a TrackingController is
 * registered and the tracker is active, every fix first goes to that controller, and the position
 * it hands back through update (or stopTracking) is what the observers see.
 */
public class GpsTracker extends EventSource {

	private final MeterReading state = new MeterReading();

	/** Serialises updates, so that the controller's answer is published before the next fix. */
	private final Object updateLock = new Object();

	private TrackingController controller = null;
	private volatile boolean active = false;
	private boolean correcting = false;
	private int heading = -1;
	private byte coordinateFormat = 0;

	public static GpsTracker getInstance() {
		return GlobalState.getStore();
	}

	/**
	 * A copy of the current position.
	 */
	public static MeterReading createState() {
		MeterReading reading = new MeterReading();
		getInstance().copyStateTo(reading);
		return reading;
	}

	/**
	 * Copies the position into reading; its index gets the heading set by setHeading.
	 */
	public synchronized void copyStateTo(MeterReading reading) {
		reading.set(state.getStartTime(), state.getEndTime(), state.getPosition(),
				state.getLevel(), state.getSize(), state.isHighlighted());
		if (!state.isValid()) {
			reading.invalidate();
		}
		reading.setIndex(heading);
	}

	public void update(long longitude, long latitude, long time, int course, int speed,
			boolean fix) {
		synchronized (updateLock) {
			synchronized (this) {
				state.set(longitude, latitude, time, course, speed, fix);
			}
			publish();
		}
	}

	/**
	 * Marks the position invalid, the last values stay.
	 */
	public void stopTracking() {
		synchronized (updateLock) {
			synchronized (this) {
				state.invalidate();
			}
			publish();
		}
	}

	private void publish() {
		if (active && controller != null && !correcting) {
			correcting = true;
			try {
				controller.onAction(this, null);
			} finally {
				correcting = false;
			}
		} else {
			setChanged();
			notifyObservers();
		}
	}

	public void register(TrackingController controller) {
		synchronized (updateLock) {
			this.controller = controller;
		}
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public synchronized void setHeading(int heading) {
		this.heading = heading;
	}

	public byte getCoordinateFormat() {
		return coordinateFormat;
	}

	public void setCoordinateFormat(byte format) {
		coordinateFormat = format;
	}

	/**
	 * Drops the controller and all observers and invalidates the position; the tracker itself
	 * stays usable.
	 */
	public void shutdown() {
		synchronized (updateLock) {
			controller = null;
			synchronized (this) {
				state.invalidate();
			}
		}
		removeAllObservers();
	}
}
