package unnamed;

import java.io.IOException;

/**
 * Task, um die GPS Daten zu empfangen
 * 
 */
public class GpsReceiverThread extends Thread implements Refreshable, Startable2 {

	private static final int STATE_INITIALIZED = 0;
	private static final int STATE_RUNNING = 1;
	private static final int STATE_FAILED = 2;
	private static final int STATE_INTERRUPTED = 3;
	private static final int STATE_UNAVAILABLE = 4;

	/**
	 * Name, mit dem die Datenquelle geoeffnet wird
	 */
	public String name;
	public DataSource reader;

	private GpsTracker listener;
	private volatile int state;
	private volatile boolean stopRequested;

	public GpsReceiverThread(String t) {
		// Parameter
		this.name = t == null ? "<null>" : t;

		recreateReader();
		setListener(GlobalState.getStore());
		state = reader != null ? STATE_INITIALIZED : STATE_FAILED;
		stopRequested = false;
	}

	public void recreateReader() {
		// setup reading GPS data from port
		if (reader != null) {
			reader.close();
		}
		reader = new GpsReceiver();
	}

	public void setListener(GpsTracker listener) {
		if (listener == null)
			throw new NullPointerException();
		this.listener = listener;
	}

	/**
	 * Startet den Thread, sofern ein Listener gesetzt ist.
	 * 
	 * @throws NullPointerException
	 *             wenn der Listener noch nicht gesetzt wurde
	 */
	@Override
	public synchronized void start() {
		if (listener == null)
			throw new NullPointerException();
		super.start();
	}

	public static Thread activeThread = null;

	public void run() {
		try {
			// only run inside this thread
			if (Thread.currentThread() != this) {
				return;
			}
			activeThread = this;

			if (state != STATE_INITIALIZED) {
				return;
			}

			// open receiver and subscribe listener
			if (!reader.open(name)) {
				// An available() result of 1 after a failed open is reported as STATE_UNAVAILABLE;
				// every other result is STATE_FAILED.
				if (reader.available() == 1) {
					state = STATE_UNAVAILABLE;
				} else {
					state = STATE_FAILED;
				}
				listener.stopTracking();
				reader.close();
				return;
			}

			state = STATE_RUNNING;
			ExecutionFramework.getInstance().addTask(this);
			byte[] rmcBuffer = new byte[128];

			// errors is reset after each good read, so only five IOExceptions in a row end the
			// loop.
			for (int errors = 0; !stopRequested;) {
				// receive the next entry
				int rmcLength = -1;
				try {
					rmcLength = reader.read(rmcBuffer);
					errors = 0;
				} catch (IOException e) {
					LoggerHolder.logger.log("GPS: I/O Exception while reading RMC record: " + e);
					// stop thread after too many errors
					if (++errors > 4) {
						state = STATE_INTERRUPTED;
						listener.stopTracking();
						break;
					}
					// continue with next record
					continue;
				}

				processRecord(rmcBuffer, rmcLength);
			} // for loop: process next GPS record
			// Clearing the request lets a later run loop again instead of stopping at once.
			stopRequested = false;
			reader.close();

			// update state if no error has occurred
			switch (state) {
			case STATE_RUNNING:
				state = STATE_INITIALIZED;
				break;
			case STATE_INTERRUPTED:
				state = STATE_FAILED;
				break;
			}
			ExecutionFramework.getInstance().removeTask(this);
		} catch (Throwable t) {
			LoggerHolder.logger.log("GPS-Adapter: uncaught throwable: " + t);
			t.printStackTrace();
		} finally {
			activeThread = null;
		}
	}

	private void processRecord(byte[] rmcBuffer, int rmcLength) {

		// check block reason
		if (rmcLength == -1) {
			listener.stopTracking();
			return;
		}

		// check for known RMC record
		int cursor = 7;
		boolean valid = true;
		if (!NmeaParser.hasRmcHeader(rmcBuffer, rmcLength)) {
			return;
		}

		long longitude = 0L;
		long latitude = 0L;
		long satellites = 0;
		int height = 0;
		int course = 0;

		// check checksum
		if (!NmeaParser.isChecksumValid(rmcBuffer, rmcLength)) {
			return;
		}
		// Each findFieldEnd call skips one comma-separated field, so the order of these calls
		// decides which RMC field each parser reads. Latitude and longitude each take a value
		// field and a hemisphere field.
		cursor = findFieldEnd(rmcBuffer, cursor, rmcLength);

		// check the status
		valid &= NmeaParser.isStatusActive(rmcBuffer, cursor);
		cursor = findFieldEnd(rmcBuffer, cursor, rmcLength);

		// extract the latitude
		if (valid)
			latitude = NmeaParser.parseCoordinate(rmcBuffer, cursor, 'S');
		cursor = findFieldEnd(rmcBuffer, cursor, rmcLength); // lat
		cursor = findFieldEnd(rmcBuffer, cursor, rmcLength); // dir

		// extract the longitude
		if (valid)
			longitude = NmeaParser.parseCoordinate(rmcBuffer, cursor, 'W');
		cursor = findFieldEnd(rmcBuffer, cursor, rmcLength);
		cursor = findFieldEnd(rmcBuffer, cursor, rmcLength);

		course = NmeaParser.parseSpeed(rmcBuffer, cursor);
		cursor = findFieldEnd(rmcBuffer, cursor, rmcLength);

		height = NmeaParser.parseRoundedInt(rmcBuffer, cursor);
		cursor = findFieldEnd(rmcBuffer, cursor, rmcLength);

		// check again for valid reception
		valid &= ((longitude != 0L) || (latitude != 0L));

		// extract date
		if (valid)
			satellites = NmeaParser.parseDate(rmcBuffer, cursor);

		// check for time correction
		if (valid) {
			GlobalState.updateTimeOffset(satellites);
		}

		long startTime = System.currentTimeMillis();
		// Errors from the listener are logged so that one bad update does not end the receive
		// thread.
		try {
			listener.update(longitude, latitude, satellites, height, course, valid);
		} catch (Throwable tas) {
			LoggerHolder.logger.log("GpsUpdate: uncaught Trowable: " + tas);
			LoggerHolder.logger.log(tas);
		}
		long deltaTimeMillis = System.currentTimeMillis() - startTime;
	}

	/**
	 * Exposes the STATE_ constant, not a count.
	 */
	@Override
	public int getCount() {
		return state;
	}

	/**
	 * The one-second sleep counts toward the three-second limit, so polling lasts at most about
	 * two seconds. Tracking is stopped even if the thread is still running, and interrupts are
	 * ignored.
	 */
	@Override
	public void release() {
		// wait a second, then request the stop and wait until the thread is no longer running
		long startTime = System.currentTimeMillis();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException ie) {
		}

		stopRequested = true;
		while (state == STATE_RUNNING || state == STATE_INTERRUPTED) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException ie) {
			}

			// allow a maximum wait of three seconds
			if ((System.currentTimeMillis() - startTime) > 3000) {
				break;
			}
		}

		if (listener != null) {
			listener.stopTracking();
		}
	}

	/**
	 * Finds the next field in a NMEA record that starts at the given cursor position. If no border has been reached up to the end of the record, the end of the record
	 * is returned.
	 * 
	 * @param cursor
	 *            The current cursor position in the record.
	 * @return The next cursor position after the end of a field.
	 */
	public static int findFieldEnd(byte[] rmc, int cursor, int real) {
		for (; cursor < real; ++cursor) {
			if (rmc[cursor] == '*' || rmc[cursor] == ',') {
				++cursor;
				break;
			}
		}
		return cursor;
	}

	@Override
	public void refresh() {
		release();
	}
}
