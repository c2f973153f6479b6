package unnamed;

/**
 * The "Zielbestätigung" screen: the start address of a route that does not start at the current
 * position, the full destination address, the route's length and travel time and, if known, the
 * weather at the destination. "Start" ends it with 1, "Abbruch" with 2.
 */
public final class DestinationConfirmScreen extends AddressConfirmationManager implements ResultListener {

	private FramePanel menu = null;
	private ScreenCommand startCommand = null;
	private ScreenCommand cancelCommand = null;
	/**
	 * Starts paused, so deliver ignores commands until the screen is shown.
	 */
	private boolean paused = true;
	private FramePanel savedMenu = null;

	public DestinationConfirmScreen() {
		menu = new FramePanel();

		Widget heading = new HeadingItem("Zielbest\u00e4tigung", Fonts.headingFont);
		heading.setTitle("s");
		menu.setHeaderItem(heading);

		ArrowNavBar arrow = new ArrowNavBar();
		arrow.setTitle("t");
		menu.setOverlay(arrow);
		menu.setFrozen(true);

		startCommand = new ScreenCommand(this, "Start", 0);
		cancelCommand = new ScreenCommand(this, "Abbruch", 1);
		menu.addCommand(startCommand);
		menu.setBackCommand(cancelCommand);
	}

	public void confirm(MapLocation start, MapLocation destination, int length, int duration,
			TypedValue weather) {
		ContainerComponent body = new ItemListPanel();
		Insets p = new Insets(5);

		if (start != null) {
			body.addChild(addressForm((byte) 0, start, p));
		}
		body.addChild(addressForm((byte) 1, destination, p));

		TripInfoPanel tripInfo = new TripInfoPanel();
		tripInfo.setValues(RouteFormatter.formatDistance(length), RouteFormatter.formatDuration(duration));
		tripInfo.setInsets(p);
		tripInfo.setTitle("ac");
		body.addChild(tripInfo);

		if (weather != null) {
			InfoRow weatherRow = new InfoRow();
			weatherRow.setValues(weather.textValue, weather.intValue);
			weatherRow.setInsets(p);
			weatherRow.setTitle("ac");
			body.addChild(weatherRow);
		}

		menu.setMainItem(new PagedOverlayView(body));
	}

	/**
	 * A read-only address of the given RouteAddressForm type: 0 the start, 1 the destination.
	 */
	private static RouteAddressForm addressForm(byte type, MapLocation address, Insets p) {
		RouteAddressForm form = new RouteAddressForm(type);
		form.setAddress(address);
		form.setInsets(p);
		form.setTitle("ac");
		form.setInputEnabled(false);
		return form;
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
	 * Takes the overlay icon and text of the screen shown now, if there is one.
	 */
	public void restart() {
		FramePanel previous = DisplayManager.getScreen();
		if (previous != null && previous.getOverlay() != null) {
			menu.getOverlay().setIcon(previous.getOverlay().getIcon());
			menu.getOverlay().setText(previous.getOverlay().getText());
		}
		savedMenu = menu;
		onActiveChanged(false);
	}

	public void onRelease() {
		onActiveChanged(true);
	}

	public void deliver(Command command) {
		if (paused)
			return;
		if (command == startCommand)
			interactionComplete2(1, null);
		else if (command == cancelCommand)
			interactionComplete2(2, null);
	}
}
