package unnamed;

/**
 * Checked exception for application failures, with or without a message.
 */
public class AppException extends Exception {
    public AppException() {
        super();
    }

    public AppException(String message) {
        super(message);
    }
}
