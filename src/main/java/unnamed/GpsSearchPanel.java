package unnamed;

/**
 * Settings form of the GPS receiver: shows the receiver in use and offers a new search for one
 * (row 1). A receiver found by the search is shown at once but used only after stopGps, which the
 * listener calls when the form is saved; refreshDeviceName drops it again.
 */
public final class GpsSearchPanel extends NavigationForm implements EventHandler {
	private ListMenu rows = null;
	private LabelItem deviceLabel = null;
	private Command searchItem = null;
	private WidgetBase search = null;
	private GpsDevice chosenDevice = null;

	public GpsSearchPanel() {
		super();
		rows = new ListMenu();

		deviceLabel = new LabelItem(Fonts.defaultFont, null, 4);
		deviceLabel.setTitle("l");
		rows.addChild(deviceLabel);

		searchItem = new ScreenCommand(this, "Neue Suche", 0);
		SelectableItem item = new SelectableItem(searchItem, Fonts.MENU_ITEM);
		item.setTitle("mm");
		rows.addChild(item);

		setMainItem(new PagedOverlayView(rows));
		refreshDeviceName();
	}

	/**
	 * Forgets a receiver found but not yet saved and shows the stored one.
	 */
	public void refreshDeviceName() {
		chosenDevice = null;
		showName(AppSettings.getInstance().getHost());
	}

	private void showName(String name) {
		deviceLabel.setText(name == null ? "Kein GPS-Empfänger eingerichtet" : "GPS-Empfänger: " + name);
	}

	/**
	 * Selects the row with the given index; row 1 is the search.
	 */
	public void setCurrentView(int index) {
		rows.selectItem(index);
	}

	/**
	 * Makes the receiver found by the last search the one in use and stores it. The current
	 * connection is to the receiver stored before; the next connection attempt opens the new one.
	 */
	public void stopGps() throws PersistenceException {
		if (chosenDevice == null) {
			return;
		}
		GpsDevice device = chosenDevice;
		chosenDevice = null;
		ObjectCache.put("GPS-Device", device);
		AppSettings settings = AppSettings.getInstance();
		settings.setHost(device.getDisplayName());
		settings.setSerial(device.getUrl());
		settings.save();
	}

	public void deliver(Command command) {
		if (command == searchItem) {
			search = ServiceLocator.getInstance().getWidgetBase();
			search.setCallbackTarget(this);
			try {
				InteractionManager.startInteraction(search);
			} catch (AppException2 e) {
				LoggerHolder.logger.log("unable to start GPS search.");
				e.printStackTrace();
			}
		} else {
			super.deliver(command);
		}
	}

	/**
	 * The search ends with 1 and the chosen receiver; any other result keeps the one shown.
	 */
	public void handleEvent(InteractionManager source, int status, Object result) {
		if (source == search && status == 1 && result != null) {
			chosenDevice = (GpsDevice) result;
			showName(chosenDevice.getDisplayName());
		}
	}
}
