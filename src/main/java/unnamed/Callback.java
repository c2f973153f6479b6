package unnamed;

/**
 * Told once when a contact loader has finished reading the phone book.
 */
public interface Callback {

	void onResult(PimContactLoader loader, int status);
}
