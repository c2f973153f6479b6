package unnamed;

/**
 * Observer of the navigation engine that can be switched off while the application is in the
 * background and reset to its initial state.
 */
public interface Pausable extends ActionListener {

	void setActive(boolean active);

	void resetState();
}
