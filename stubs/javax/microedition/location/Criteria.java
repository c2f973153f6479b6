/* Stand-in for a device API (JSR-179 Location): MicroEmulator has none. Only the members the project calls. */
package javax.microedition.location;

public class Criteria {
	private boolean speedAndCourseRequired;

	public void setSpeedAndCourseRequired(boolean required) {
		speedAndCourseRequired = required;
	}

	public boolean isSpeedAndCourseRequired() {
		return speedAndCourseRequired;
	}
}
