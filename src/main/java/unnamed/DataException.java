/*
 * Checked exception with an optional message and no extra state.
 */
package unnamed;

public class DataException extends Exception {
	public DataException() {
	}

	public DataException(String message) {
		super(message);
	}
}
