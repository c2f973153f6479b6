package unnamed;

/**
 * Base class for address input managers.
 */
public abstract class AddressInputBase extends InteractionManager implements Focusable {

	/**
	 * A MapLocation result is replaced by its copy before being passed on; any other value,
	 * including null, passes through unchanged.
	 */
	public void interactionComplete2(int result, Object value) {
		if (value != null && value instanceof MapLocation) {
			MapLocation l = (MapLocation) value;
			value = l.copy();
			l = null;
		}
		super.interactionComplete2(result, value);
	}

	// ==========================================================
	// Public methods.
	// ==========================================================

	/**
	 * Return the name of the component.
	 * 
	 * @return String - object name.
	 */
	public final String toString() {
		return "AddressInputManager";
	}

	public abstract void setFocused(boolean focused);
}
