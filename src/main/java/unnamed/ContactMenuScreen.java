/*
 * Builds a two-entry menu screen, one entry for a phone number and one for a contact, and shows it
 * in a paged overlay view. Each entry is a command with a normal and a -ro icon. Choosing either
 * entry notifies the listener with event 2 and the command's priority as a string: "1" for the
 * phone entry and "0" for the contact entry. Any other command goes to the superclass.
 */
package unnamed;

import java.io.IOException;

public class ContactMenuScreen extends NavigationForm {

	private ListMenu menu = null;
	private Command contactCommand = null;
	private Command phoneCommand = null;

	public ContactMenuScreen() {
		super();
		buildScreen();
	}

	private void buildScreen() {

		LayoutInfo contactIcon = null;
		LayoutInfo phoneIcon = null;
		LayoutInfo contactIconRo = null;
		LayoutInfo phoneIconRo = null;
		// An IOException stops the remaining loads, so any icon not yet loaded stays null and is
		// passed to setIcons as null.
		try {
			contactIcon = ServiceRegistry.factory
					.loadImage("/MA2-i_kontakte.png");
			contactIconRo = ServiceRegistry.factory
					.loadImage("/MA2-i_kontakte-ro.png");
			phoneIcon = ServiceRegistry.factory.loadImage("/MA4-i_nummer.png");
			phoneIconRo = ServiceRegistry.factory
					.loadImage("/MA4-i_nummer-ro.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		Command command;
		SelectableItem item;

		menu = new ListMenu();

		// Adressbuch - Telefonnummer
		phoneCommand = command = new ScreenCommand(this, "An Telefonnummer", 1);
		command.setIcons(phoneIconRo, phoneIcon);
		item = new SelectableItem(command, Fonts.defaultFont);
		item.setTitle("mm");
		menu.addChild(item);

		// Adressbuch - Kontakte
		contactCommand = command = new ScreenCommand(this, "An Kontakt", 0);
		command.setIcons(contactIconRo, contactIcon);
		item = new SelectableItem(command, Fonts.defaultFont);
		item.setTitle("mm");
		menu.addChild(item);

		// Initialise content.
		setMainItem(new PagedOverlayView(menu));

	}

	public int getSelectedIndex() {
		return this.menu.getSelectedIndex();
	}

	public void deliver(Command command) {
		// Compared by identity with the two commands created in buildScreen.
		if (command == contactCommand || command == phoneCommand) {
			// Interning makes the string identical to the literal "0" or "1", so a listener
			// comparing with == matches it.
			notifyListener(2, String.valueOf(
					command.getPriority()).intern());
		} else {
			super.deliver(command);
		}
	}

	public void setSelectedIndex(int selectedIndex) {
		menu.selectItem(selectedIndex);

	}

}
