package unnamed;

/**
 * Lists the phone book contacts under a search field. Changing the search text ends the screen
 * with code 0, so the caller can filter the contacts, hand them over with setItems and restart
 * the screen. A chosen contact ends it with code 1 (getSelectedItem tells which), "Zurück" with
 * code 2.
 */
public final class ContactListScreen extends InteractionManager implements ResultListener, EventListener {

	private ContactRecord[] items = new ContactRecord[0];
	private FramePanel menu = null;
	private TextInputField filterField = null;
	private ListMenu itemList = null;
	private ScreenCommand nextCommand = null;
	private ScreenCommand backCommand = null;
	/**
	 * Starts paused, so deliver ignores commands until the screen is shown.
	 */
	private boolean paused = true;
	private FramePanel savedMenu = null;

	public ContactListScreen() {
		menu = new FramePanel();

		HeadingItem heading = new HeadingItem("Kontakte", Fonts.HEADING);
		heading.setTitle("s");
		menu.setHeaderItem(heading);

		ArrowNavBar arrow = new ArrowNavBar();
		arrow.setTitle("t");
		menu.setOverlay(arrow);
		menu.setFrozen(true);

		filterField = new TextInputField("Suche", null);
		filterField.setMaxLength(40);
		filterField.setTitle("si");
		filterField.setListener(this);

		// Row 0 is the search field; the contacts follow from row 1.
		itemList = new ListMenu();
		itemList.setListener(this);
		itemList.addChild(filterField);

		menu.setMainItem(new PagedOverlayView(itemList));

		nextCommand = new ScreenCommand(this, "Weiter", 0);
		backCommand = new ScreenCommand(this, "Zur\u00fcck", 8);
		menu.addCommand(nextCommand);
		menu.setBackCommand(backCommand);
	}

	/**
	 * The search text; "" when the field is empty.
	 */
	public String getFilter() {
		return filterField.getText();
	}

	/**
	 * Shows the contacts below the search field; the array must not be null.
	 */
	public void setItems(ContactRecord[] items) {
		while (itemList.getItemCount() > 1) {
			itemList.removeChild((Widget) itemList.children.elementAt(1));
		}
		this.items = items;
		for (int i = 0; i < items.length; i++) {
			LabelItem row = new LabelItem(Fonts.item, items[i].toString(), 1, true);
			row.setTitle("al");
			itemList.addChild(row);
		}
		menu.deactivate();
	}

	/**
	 * The highlighted contact, or null while the search field is highlighted.
	 */
	public ContactRecord getSelectedItem() {
		int index = itemList.getSelectedIndex();
		return index < 1 ? null : items[index - 1];
	}

	/**
	 * true pauses and remembers the screen shown, false shows the saved screen again.
	 */
	public void onActiveChanged(boolean paused) {
		this.paused = paused;
		if (!paused)
			DisplayManager.setScreen(savedMenu);
		else
			savedMenu = DisplayManager.getScreen();
	}

	/**
	 * Takes the overlay icon and text of the screen shown now, which must exist, and highlights
	 * the first contact, or the search field when there is none.
	 */
	public void restart() {
		FramePanel previous = DisplayManager.getScreen();
		menu.getOverlay().setIcon(previous.getOverlay().getIcon());
		menu.getOverlay().setText(previous.getOverlay().getText());
		itemList.selectItem(items.length > 0 ? 1 : 0);
		savedMenu = menu;
		onActiveChanged(false);
	}

	public void onRelease() {
		onActiveChanged(true);
	}

	public void deliver(Command command) {
		if (paused)
			return;
		if (command == backCommand) {
			interactionComplete2(2, null);
		} else if (command == nextCommand) {
			ContactRecord contact = getSelectedItem();
			if (contact != null)
				interactionComplete2(1, contact);
		}
	}

	/**
	 * A changed search text (event 5 of the field) ends with code 0. Selecting a contact row
	 * (events 3 and 8 of the list) ends with code 1.
	 */
	public void onEvent(Widget sender, int event, Object data) {
		if (sender == filterField) {
			if (event == 5)
				interactionComplete2(0, null);
		} else if (sender == itemList && (event == 3 || event == 8)) {
			ContactRecord contact = getSelectedItem();
			if (contact != null)
				interactionComplete2(1, contact);
		}
	}
}
