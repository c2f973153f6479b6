package unnamed;

/**
 * Base of the destination confirmation: once a route has been calculated it shows the destination
 * with the route's length, travel time and the weather there. The user starts the guidance
 * (result 1) or cancels (result 2).
 */
public abstract class AddressConfirmationManager extends InteractionManager {

	/**
	 * Sets what the next showing presents.
	 *
	 * @param start the start of the route, or null when it starts at the current position
	 * @param destination the destination
	 * @param length the route's length in metres
	 * @param duration the route's travel time
	 * @param weather the weather at the destination, or null if the route brought none
	 */
	public abstract void confirm(MapLocation start, MapLocation destination, int length, int duration,
			TypedValue weather);
}
