package unnamed;

/**
 * Thrown when an interaction manager is started, restarted or stopped in a state that does not
 * allow it.
 */
public class InteractionException extends AppException2 {

	public InteractionException() {
		super();
	}

	public InteractionException(String reason) {
		super(reason);
	}
}
