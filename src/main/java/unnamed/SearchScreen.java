package unnamed;

import java.io.IOException;

/**
 * The "Points of Interest" menu: "Umkreissuche" (0, around the current position) and
 * "Gebietssuche" (1, around an address). The first row can be hidden, for example while a start
 * address is being chosen. A choice, by the row or by "Weiter", is reported to the listener with
 * code 2 and the row's number as a string; "Zurück" reports code 4.
 */
public final class SearchScreen extends FramePanel implements ResultListener {

	private ListMenu menu = null;
	private Command aroundItem = null;
	private Command areaItem = null;
	private SelectableItem aroundRow = null;
	private Command nextCommand = null;
	private Command backCommand = null;

	public SearchScreen() {
		LayoutInfo icon = null;
		LayoutInfo iconRo = null;
		try {
			icon = ServiceRegistry.factory.loadImage("/MA1-i_sonderziele.png");
			iconRo = ServiceRegistry.factory.loadImage("/MA1-i_sonderziele-ro.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		this.menu = new ListMenu();

		this.aroundItem = new ScreenCommand(this, "Umkreissuche", 0);
		this.aroundItem.setIcons(iconRo, icon);
		this.aroundRow = new SelectableItem(this.aroundItem, Fonts.MENU_ITEM);
		this.aroundRow.setTitle("mm");
		this.menu.addChild(this.aroundRow);

		this.areaItem = new ScreenCommand(this, "Gebietssuche", 1);
		this.areaItem.setIcons(iconRo, icon);
		SelectableItem row = new SelectableItem(this.areaItem, Fonts.MENU_ITEM);
		row.setTitle("mm");
		this.menu.addChild(row);

		setMainItem(new PagedOverlayView(this.menu));

		this.nextCommand = new ScreenCommand(this, "Weiter", 0);
		this.backCommand = new ScreenCommand(this, "Zur\u00fcck", 1);
		addCommand(this.nextCommand);
		setBackCommand(this.backCommand);
	}

	/**
	 * Shows or hides the "Umkreissuche" row; hidden, it is not offered.
	 */
	public void setUmkreisEnabled(boolean enabled) {
		if (enabled) {
			if (this.menu.containsChild(this.aroundRow)) return;
			this.menu.insertChild(this.aroundRow, 0);
		} else if (this.menu.containsChild(this.aroundRow)) {
			this.menu.removeChild(this.aroundRow);
		}
	}

	/**
	 * The index counts the rows shown.
	 */
	public void setSelectedIndex(int index) {
		this.menu.selectItem(index);
	}

	public void deliver(Command command) {
		if (command == this.aroundItem || command == this.areaItem) {
			notifyListener(2, String.valueOf(command.getPriority()).intern());
		} else if (command == this.nextCommand) {
			// Without the first row, the only row shown is the area search.
			int index = this.menu.getSelectedIndex();
			if (index < 0) return;
			boolean around = index == 0 && this.menu.containsChild(this.aroundRow);
			deliver(around ? this.aroundItem : this.areaItem);
		} else if (command == this.backCommand) {
			notifyListener(4, null);
		}
	}
}
