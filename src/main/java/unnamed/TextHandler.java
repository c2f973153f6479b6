package unnamed;

/**
 * Abstrakte Basis für die Ausgabe von Meldungen.
 */
public abstract class TextHandler extends InteractionManager {

	public abstract void showMessage (String msg);

	public abstract void showError (String msg);

	public void displayText (String text, int mode) {
		this.showError(text);
	};

	public abstract void showDialog (String header, String message);
	
}
