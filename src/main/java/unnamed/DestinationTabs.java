package unnamed;

import java.io.IOException;

/**
 * Chooses where the address to be sent comes from: "Home" (0), "Office" (1), "Favoriten" (2),
 * "Positionen" (3) or "Letzte Ziele" (4). A chosen row is reported with code 2; the listener reads
 * the row from getSelectedIndex.
 */
public final class DestinationTabs extends NavigationForm {

	private ListMenu menuList = null;
	private Command homeItem = null;
	private Command officeItem = null;
	private Command favoritesItem = null;
	private Command positionsItem = null;
	private Command lastTargetsItem = null;

	public DestinationTabs() {
		super();
		LayoutInfo homeIcon = null;
		LayoutInfo homeIconRo = null;
		LayoutInfo officeIcon = null;
		LayoutInfo officeIconRo = null;
		LayoutInfo favIcon = null;
		LayoutInfo favIconRo = null;
		LayoutInfo posIcon = null;
		LayoutInfo posIconRo = null;
		LayoutInfo lastIcon = null;
		LayoutInfo lastIconRo = null;
		// A failed load leaves this icon and every later one null.
		try {
			homeIcon = ServiceRegistry.factory.loadImage("/MA2-i_home.png");
			homeIconRo = ServiceRegistry.factory.loadImage("/MA2-i_home-ro.png");
			officeIcon = ServiceRegistry.factory.loadImage("/MA2-i_office.png");
			officeIconRo = ServiceRegistry.factory.loadImage("/MA2-i_office-ro.png");
			favIcon = ServiceRegistry.factory.loadImage("/MC1-i_favoriten.png");
			favIconRo = ServiceRegistry.factory.loadImage("/MC1-i_favoriten-ro.png");
			posIcon = ServiceRegistry.factory.loadImage("/MA2-i_positionen.png");
			posIconRo = ServiceRegistry.factory.loadImage("/MA2-i_positionen-ro.png");
			lastIcon = ServiceRegistry.factory.loadImage("/MA2-i_letzteziele.png");
			lastIconRo = ServiceRegistry.factory.loadImage("/MA2-i_letzteziele-ro.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		menuList = new ListMenu();

		homeItem = new ScreenCommand(this, "Home", 0);
		homeItem.setIcons(homeIconRo, homeIcon);
		addRow(homeItem);
		officeItem = new ScreenCommand(this, "Office", 1);
		officeItem.setIcons(officeIconRo, officeIcon);
		addRow(officeItem);
		favoritesItem = new ScreenCommand(this, "Favoriten", 2);
		favoritesItem.setIcons(favIconRo, favIcon);
		addRow(favoritesItem);
		positionsItem = new ScreenCommand(this, "Positionen", 3);
		positionsItem.setIcons(posIconRo, posIcon);
		addRow(positionsItem);
		lastTargetsItem = new ScreenCommand(this, "Letzte Ziele", 4);
		lastTargetsItem.setIcons(lastIconRo, lastIcon);
		addRow(lastTargetsItem);

		setMainItem(new PagedOverlayView(menuList));
	}

	private void addRow(Command command) {
		Widget item = new SelectableItem(command, Fonts.d);
		item.setTitle("mm");
		menuList.addChild(item);
	}

	/**
	 * The highlighted row (not a count), or -1 when none is.
	 */
	public int getSelectedIndex() {
		return menuList.getSelectedIndex();
	}

	public void setSelectedIndex(int index) {
		menuList.selectItem(index);
	}

	public void deliver(Command command) {
		if (command == homeItem || command == officeItem || command == favoritesItem
				|| command == positionsItem || command == lastTargetsItem) {
			notifyListener(2, String.valueOf(command.getPriority()).intern());
		} else {
			super.deliver(command);
		}
	}
}
