/* Stand-in for a device API (JSR-179 Location): MicroEmulator has none. Only the members the project calls. */
package javax.microedition.location;

public class Location {
	private final QualifiedCoordinates coordinates;
	private final long timestamp;
	private final float speed;
	private final float course;

	/** A fix; a null coordinates object makes it invalid. */
	public Location(QualifiedCoordinates coordinates, long timestamp, float speed, float course) {
		this.coordinates = coordinates;
		this.timestamp = timestamp;
		this.speed = speed;
		this.course = course;
	}

	public boolean isValid() {
		return coordinates != null;
	}

	public QualifiedCoordinates getQualifiedCoordinates() {
		return coordinates;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public float getSpeed() {
		return speed;
	}

	public float getCourse() {
		return course;
	}
}
