package unnamed;

/**
 * Checks asked before the navigation client uses a device.
 */
public interface NavigateUtils {

	/**
	 * Asked before a GPS connection is opened; the same never-blocking check that gates the
	 * network (Defaults4.defaultHandler).
	 */
	public static final StateCheck gpsAccess = new TrueCondition();
}
