/* Stand-in for a device API (JSR-179 Location): MicroEmulator has none. Only the members the project calls. */
package javax.microedition.location;

public class LocationException extends Exception {
	public LocationException() {
	}

	public LocationException(String message) {
		super(message);
	}
}
