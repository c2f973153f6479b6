/* Stand-in for a device API (JSR-179 Location): the phone's built-in GPS, reporting the positions of standin.GpsTrack. Plain Java. */
package javax.microedition.location;

import standin.GpsTrack;

/**
 * Reports the current position of the track to its listener at the requested interval (1 s when
 * the default, -1, is asked for), on a thread of its own that runs while a listener is set. While
 * the stand-in receivers are switched off it reports no positions, and the listener learns of it
 * through providerStateChanged: TEMPORARILY_UNAVAILABLE when switched off, AVAILABLE when on again.
 */
final class TrackLocationProvider extends LocationProvider implements Runnable {
	private LocationListener listener;
	private long interval = 1000L;
	private Thread thread;

	public synchronized void setLocationListener(LocationListener listener, int interval, int timeout, int maxAge) {
		this.listener = listener;
		this.interval = interval > 0 ? interval * 1000L : 1000L;
		if (listener != null && thread == null) {
			thread = new Thread(this, "JSR-179 stand-in");
			thread.setDaemon(true);
			thread.start();
		}
		notifyAll();
	}

	/** There is never a pending getLocation to cancel. */
	public void reset() {
	}

	public void run() {
		boolean available = true;
		while (true) {
			LocationListener l;
			long wait;
			synchronized (this) {
				l = listener;
				if (l == null) {
					thread = null;
					return;
				}
				wait = interval;
			}
			boolean on = GpsTrack.isOn();
			if (on != available) {
				available = on;
				l.providerStateChanged(this, on ? AVAILABLE : TEMPORARILY_UNAVAILABLE);
			}
			if (on) {
				long now = System.currentTimeMillis();
				int i = GpsTrack.indexAt(now);
				QualifiedCoordinates c = new QualifiedCoordinates(GpsTrack.latitude(i), GpsTrack.longitude(i));
				l.locationUpdated(this, new Location(c, now, (float) GpsTrack.speed(i), (float) GpsTrack.course(i)));
			}
			try {
				synchronized (this) {
					if (listener != null) wait(wait - System.currentTimeMillis() % 1000L);
				}
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
