package unnamed;

/**
 * Unchecked exception for misuse of a widget or container (bad index, wrong parent, ...).
 */
public class ComponentException extends RuntimeException {

	public ComponentException(String message) {
		super(message);
	}
}
