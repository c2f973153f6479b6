package unnamed;

/**
 * Base class of screen controllers that react to actions and
 * refresh requests.
 */
public abstract class ViewController
	implements Refreshable, ActionListener {
	/**
	 * marks the screen as active or inactive.
	 * @param active new state
	 */
	public abstract void setActive(boolean active);

	/**
	 * returns whether this screen is active.
	 */
	public abstract boolean isActive();

	/**
	 * implementation of the {@link ActionListener} interface, called
	 * when the given source dispatches an action.
	 */
	public abstract void onAction(EventSource dispatcher, Object extra);

	/**
	 * updates the screen.
	 */
	public abstract void refresh();
}
