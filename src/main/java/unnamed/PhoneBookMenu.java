package unnamed;

import java.io.IOException;

/**
 * The directory search menu: "Telefonbuch" (0), "Branchenbuch" (1) and the reverse search
 * "Telefonnummer" (2). A chosen row is reported with code 2; the listener reads the row from
 * getSelectedIndex.
 */
public final class PhoneBookMenu extends NavigationForm {

	private ListMenu menu = null;
	private Command namesItem = null;
	private Command businessItem = null;
	private Command numberItem = null;

	public PhoneBookMenu() {
		super();
		Widget header = new HeadingItem("klickTel", Fonts.HEADING);
		header.setTitle("s");
		setHeaderItem(header);

		LayoutInfo bookIcon = null;
		LayoutInfo bookIconRo = null;
		LayoutInfo numberIcon = null;
		LayoutInfo numberIconRo = null;
		// A failed load leaves this icon and every later one null.
		try {
			bookIcon = ServiceRegistry.factory.loadImage("/MA1-i_klicktel.png");
			bookIconRo = ServiceRegistry.factory.loadImage("/MA1-i_klicktel-ro.png");
			numberIcon = ServiceRegistry.factory.loadImage("/MA4-i_nummer.png");
			numberIconRo = ServiceRegistry.factory.loadImage("/MA4-i_nummer-ro.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		this.menu = new ListMenu();

		this.namesItem = new ScreenCommand(this, "Telefonbuch", 0);
		this.namesItem.setIcons(bookIconRo, bookIcon);
		addRow(this.namesItem);
		this.businessItem = new ScreenCommand(this, "Branchenbuch", 1);
		this.businessItem.setIcons(bookIconRo, bookIcon);
		addRow(this.businessItem);
		this.numberItem = new ScreenCommand(this, "Telefonnummer", 2);
		this.numberItem.setIcons(numberIconRo, numberIcon);
		addRow(this.numberItem);
		this.menu.selectItem(0);

		setMainItem(new PagedOverlayView(this.menu));
	}

	private void addRow(Command command) {
		SelectableItem item = new SelectableItem(command, Fonts.defaultFont);
		item.setTitle("mm");
		this.menu.addChild(item);
	}

	public int getSelectedIndex() {
		return this.menu.getSelectedIndex();
	}

	public void deliver(Command command) {
		if (command == this.namesItem || command == this.businessItem || command == this.numberItem) {
			notifyListener(2, String.valueOf(command.getPriority()).intern());
		} else {
			super.deliver(command);
		}
	}
}
