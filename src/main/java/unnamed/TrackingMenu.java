package unnamed;

/**
 * The menu of the "Community" tab: row 0 "Adressen versenden", row 1 "Tracking". Choosing a row
 * reports code 2 to the listener, which reads the row from getSelectedTab.
 */
public final class TrackingMenu extends FramePanel implements ResultListener {

	private ListMenu menu = null;
	private Command sendItem = null;
	private Command trackingItem = null;

	public TrackingMenu() {
		this.menu = new ListMenu();

		this.sendItem = new ScreenCommand(this, "Adressen versenden", 0);
		SelectableItem item = new SelectableItem(this.sendItem, Fonts.MENU_ITEM);
		item.setPressed(true);
		item.setTitle("mm");
		this.menu.addChild(item);

		this.trackingItem = new ScreenCommand(this, "Tracking", 1);
		item = new SelectableItem(this.trackingItem, Fonts.MENU_ITEM);
		item.setPressed(true);
		item.setTitle("mm");
		this.menu.addChild(item);

		setMainItem(new PagedOverlayView(this.menu));
	}

	public void deliver(Command command) {
		if (command == this.sendItem || command == this.trackingItem) {
			notifyListener(2, String.valueOf(command.getPriority()).intern());
		}
	}

	/**
	 * The highlighted row, or -1 when none is.
	 */
	public int getSelectedTab() {
		return this.menu.getSelectedIndex();
	}

	public void setSelectedTab(int index) {
		this.menu.selectItem(index);
	}
}
