package unnamed;

/**
 * Form screen: a FramePanel with the two soft keys every form has. The right key confirms and
 * reports event 3, the left key "Zurück" reports event 4, both to the listener given to
 * setListener. setTitle names the confirm key, for example "Speichern" or "Weiter".
 */
public class NavigationForm extends FramePanel implements ResultListener {

	private final Command confirmCommand = new ScreenCommand(this, "Ok", 0);
	private final Command backCommand = new ScreenCommand(this, "Zurück", 0);

	public NavigationForm() {
		super();
		setBackCommand(backCommand);
		addCommand(confirmCommand);
	}

	/**
	 * Renames the confirm key. Adding the same command again only rebuilds the soft keys, so the
	 * new label shows at once.
	 */
	public void setTitle(String label) {
		confirmCommand.setLabel(label);
		addCommand(confirmCommand);
	}

	/**
	 * Subclasses handle their own commands first and pass the others on to here.
	 */
	public void deliver(Command command) {
		if (command == confirmCommand) {
			notifyListener(3, null);
		} else if (command == backCommand) {
			notifyListener(4, null);
		}
	}

	/**
	 * The font of the form's text.
	 */
	public LocationSource getFont() {
		return Fonts.DEFAULT;
	}

	/**
	 * Puts the fields back to the stored values; forms with stored settings override it.
	 */
	public void restoreSettings() {
	}

	/**
	 * Stores the fields; forms with stored settings override it.
	 */
	public void saveSettings() throws PersistenceException {
	}
}
