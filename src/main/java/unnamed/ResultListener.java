package unnamed;

/**
 * Result listener interface
 */
public interface ResultListener {
	void deliver (Command result);
}
