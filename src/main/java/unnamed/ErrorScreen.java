/*
 * Error screen built as a frozen form: the header shows a one-line message, the scrollable body
 * shows longer text, and the overlay bar carries the error icon. Callers fill it through the write
 * methods, which refresh the form or add commands, and restart makes it the displayed screen.
 * Commands picked on it come back through deliver, which only logs their label.
 */
package unnamed;

import java.io.IOException;

/**
 * Fehlerbildschirm mit Meldungstext, Fehlersymbol und Befehlen.
 */
public final class ErrorScreen extends LeveledLogger implements ResultListener {
	
	private FramePanel form = null;
	private AlignedTextBox inputField = null;
	private boolean active = true;
	
	private HeadingItem messageField = null;
	private LayoutInfo errorIcon = null;

	public ErrorScreen () {
		super();
		try {
			// If the icon fails to load, errorIcon stays null and the bar below is built without
			// an icon.
			this.errorIcon = ServiceRegistry.factory.loadImage("/M35-i_fehler.png");
		} catch (IOException i) {
			i.printStackTrace();
		}
		this.form = new FramePanel();
		this.inputField = new AlignedTextBox(null, Fonts.large, 1);
		this.inputField.setTitle("e");
		this.inputField.setAlignment(4);
		this.inputField.getInsets().setAll(4);
		final PagedOverlayView view = new PagedOverlayView(this.inputField);
		this.form.setMainItem(view);

		this.messageField = new HeadingItem(null, Fonts.large);
		this.form.setHeaderItem(this.messageField);
		final ArrowNavBar nb = new ArrowNavBar();
		nb.setTitle("t");
		nb.setIcon(this.errorIcon);
		nb.setText("Fehler");
		this.form.setOverlay(nb);
		this.form.setFrozen(true);
	}

	public void writeLine (String s) {
		this.messageField.setHeading(s);
		DisplayManager.refreshFor(this.form);
	}

	public void writeWarning (String s) {
		if (s != null) {
			this.inputField.setText(s);
		} else {
			// A null text is cast to String so that the String overload of setText is chosen,
			// which clears the body.
			this.inputField.setText((String)null);
		}
		DisplayManager.refreshFor(this.form);
	}

	public void writeError (String s) {
		this.form.addCommand(new ScreenCommand(this, s, 5));
	}
	
	public void writeInfo (String s) {
		this.form.setBackCommand(new ScreenCommand(this, s, 0));
	}

	public void onActiveChanged (boolean active) {
		this.active = active;
		// Passing false shows this form, while true only records the flag, so onRelease never
		// changes the displayed screen.
		if (this.active == false) {
			DisplayManager.setScreen(this.form);
		}
	}
	
	public void restart () {
		final ArrowNavBar nb = this.form.getOverlay();
		// Wrapping happens only once, so repeated restart calls do not nest wrappers; when there
		// is no current screen, the overlay stays as it is.
		if (nb instanceof ItemWrapper == false) {
			final FramePanel s = DisplayManager.getScreen();
			if (s != null) {
				ArrowNavBar i = new ItemWrapper(s.getOverlay());
				i.setIcon(nb.getIcon());
				i.setText(nb.getText());
				this.form.setOverlay(i);
			}
		}
		this.onActiveChanged(false);
	}
	
	public void onRelease () {
		this.onActiveChanged(true);
	}

	public void deliver (Command c) {
		logStored(c.getLabel()); 
	}
}
