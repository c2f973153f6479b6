package unnamed;

/**
 * An interface for a class that can be refreshed.
 */
public interface Refreshable {

	/**
	 * The refresh callback.
	 */
	public abstract void refresh();
	
}
