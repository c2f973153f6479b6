package unnamed;

/**
 * Reports a chosen location as the GPS position, so that guidance can run from a start location
 * that the user entered while there is no GPS fix. The position is reported once, on the worker
 * thread, with the current time, no course and speed 0; then the listener is told "stop".
 */
public class GpsPositionEmitter extends EventSource implements Runnable {

	private final MapLocation location;

	public GpsPositionEmitter(MapLocation location) {
		this.location = location;
	}

	public void setListener(ActionListener listener) {
		addObserver(listener);
		WorkerThread.post(this);
	}

	public void run() {
		GpsTracker.getInstance().update(location.getStartCoord(), location.getEndCoord(),
				GlobalState.getServerTime(), -1, 0, true);
		setChanged();
		notifyObservers("stop");
	}
}
