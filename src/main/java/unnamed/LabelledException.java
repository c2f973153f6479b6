package unnamed;

/**
 * Unchecked exception thrown when a category that must be unique is found on more than one
 * record.
 */
public class LabelledException extends RuntimeException {

	public LabelledException() {
	}
}
