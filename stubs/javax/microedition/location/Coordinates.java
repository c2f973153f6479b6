/* Stand-in for a device API (JSR-179 Location): MicroEmulator has none. Only the members the project calls. */
package javax.microedition.location;

public class Coordinates {
	private final double latitude;
	private final double longitude;

	public Coordinates(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
