package unnamed;

import java.io.IOException;

/**
 * The menu of the "Einstellungen" tab: one row for each settings form, numbered 0 to 4 (GPS,
 * Allgemein, Routenoptionen, Geschwindigkeitswarner, Systemeinstellungen). A chosen row is
 * reported to the listener with code 2 and its number as a string.
 */
public final class SettingsMenu extends FramePanel implements ResultListener {

	private ListMenu menu = null;
	private Command gpsItem = null;
	private Command generalItem = null;
	private Command routeOptionsItem = null;
	private Command speedWarnerItem = null;
	private Command systemItem = null;

	public SettingsMenu() {
		LayoutInfo gpsIcon = null;
		LayoutInfo gpsIconRo = null;
		try {
			gpsIcon = ServiceRegistry.factory.loadImage("/MD1-i_gps.png");
			gpsIconRo = ServiceRegistry.factory.loadImage("/MD1-i_gps-ro.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		this.menu = new ListMenu();

		this.gpsItem = new ScreenCommand(this, "GPS", 0);
		// The "-ro" image is passed first, as in the other menus.
		this.gpsItem.setIcons(gpsIconRo, gpsIcon);
		addRow(this.gpsItem);
		this.generalItem = new ScreenCommand(this, "Allgemein", 1);
		addRow(this.generalItem);
		this.routeOptionsItem = new ScreenCommand(this, "Routenoptionen", 2);
		addRow(this.routeOptionsItem);
		this.speedWarnerItem = new ScreenCommand(this, "Geschwindigkeitswarner", 3);
		addRow(this.speedWarnerItem);
		this.systemItem = new ScreenCommand(this, "Systemeinstellungen", 4);
		addRow(this.systemItem);

		setMainItem(new PagedOverlayView(this.menu));
	}

	private void addRow(Command command) {
		SelectableItem item = new SelectableItem(command, Fonts.MENU_ITEM);
		item.setPressed(true);
		item.setTitle("mm");
		this.menu.addChild(item);
	}

	/**
	 * The rows are added in priority order, so the priority reported is the row number.
	 */
	public void deliver(Command command) {
		if (command == this.gpsItem || command == this.generalItem || command == this.routeOptionsItem
				|| command == this.speedWarnerItem || command == this.systemItem) {
			notifyListener(2, String.valueOf(command.getPriority()).intern());
		}
	}

	public void setMenuIndex(int index) {
		this.menu.selectItem(index);
	}
}
