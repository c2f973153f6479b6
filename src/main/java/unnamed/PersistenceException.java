package unnamed;

/**
 * Checked exception for failures of the record stores, with or without a message.
 */
public class PersistenceException extends Exception {

	public PersistenceException() {
	}

	public PersistenceException(String message) {
		super(message);
	}
}
