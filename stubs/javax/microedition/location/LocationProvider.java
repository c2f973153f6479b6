/* Stand-in for a device API (JSR-179 Location): MicroEmulator has none. Only the members the project calls. */
package javax.microedition.location;

public abstract class LocationProvider {
	public static final int AVAILABLE = 1;
	public static final int TEMPORARILY_UNAVAILABLE = 2;
	public static final int OUT_OF_SERVICE = 3;

	/** The built-in GPS of this host: a provider that reports the stand-in track (TrackLocationProvider). */
	public static LocationProvider getInstance(Criteria criteria) throws LocationException {
		return new TrackLocationProvider();
	}

	public abstract void setLocationListener(LocationListener listener, int interval, int timeout, int maxAge);

	public abstract void reset();
}
