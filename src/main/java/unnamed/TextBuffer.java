package unnamed;

/**
 * Minimal {@link DialogManager} subclass that displays text through
 * the dialog facility.
 */
public class TextBuffer extends DialogManager {
	public TextBuffer() {
		super(true);
	}

	/**
	 * displays the given message with display mode 4.
	 */
	public void showError(String message) {
		// Every message uses display mode 4, whatever its content.
		super.displayText(message, 4);
	}
}
