package unnamed;

/**
 * Checked exception for encoded data that cannot be decoded.
 */
public class DataFormatException extends Exception {

	public DataFormatException(String message) {
		super(message);
	}
}
