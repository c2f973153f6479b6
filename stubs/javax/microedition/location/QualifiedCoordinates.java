/* Stand-in for a device API (JSR-179 Location): MicroEmulator has none. Only the members the project calls. */
package javax.microedition.location;

public class QualifiedCoordinates extends Coordinates {
	public QualifiedCoordinates(double latitude, double longitude) {
		super(latitude, longitude);
	}
}
