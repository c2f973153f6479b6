package unnamed;

/**
 * The "Routenplanung" tab: a start and a destination address, each chosen through the address
 * input in its "sub" layout, and "Route berechnen", which ends with 1 and [start, destination].
 * Without a chosen start the route begins at the current position (start null). Like the other
 * tab screens it offers "GPS Info" (97), "Navigation" while a route is active (96), and reports a
 * tab change with 98.
 */
public final class RoutePlanningScreen extends RplManagerBase implements ResultListener, EventListener, EventHandler {

	private volatile boolean suspended = true;
	private boolean navigationEnabled = false;

	private TabBar modeSelector = null;
	private FramePanel menu = null;
	private RouteAddressForm startForm = null;
	private RouteAddressForm destinationForm = null;

	private RouteController3 startInput = null;
	private RouteController3 destinationInput = null;

	private MapLocation start = null;
	private MapLocation destination = null;

	private Command navigationItem = new ScreenCommand(this, "Navigation", 0);
	private Command gpsInfoItem = new ScreenCommand(this, "GPS Info", 1);
	private Command routeItem = new ScreenCommand(this, "Route berechnen", 2);
	private Command aboutItem = AboutScreen.getInstance();
	private Command helpItem = HelpAction.getInstance();
	private Command exitItem = ExitAction.getInstance();

	private void buildUi() {
		menu = new FramePanel();
		modeSelector = TabBar.getInstance();
		modeSelector.setListener(this);
		menu.setOverlay(modeSelector);

		Insets p = new Insets(5);
		startForm = new RouteAddressForm((byte) 0);
		startForm.setInsets(p);
		startForm.setTitle("ac");
		startForm.setListener(this);
		destinationForm = new RouteAddressForm((byte) 1);
		destinationForm.setInsets(p);
		destinationForm.setTitle("ac");
		destinationForm.setListener(this);

		ItemListPanel list = new ItemListPanel();
		list.addChild(startForm);
		list.addChild(destinationForm);
		list.selectItem(0);
		menu.setMainItem(new PagedOverlayView(list));

		menu.addCommand(gpsInfoItem);
		menu.addCommand(aboutItem);
		menu.addCommand(helpItem);
		menu.addCommand(exitItem);
		if (navigationEnabled) {
			menu.addCommand(navigationItem);
		}

		// The address inputs pick the start ("st") or the destination; only the start offers
		// "Aktuelle Position".
		startInput = new RouteController3();
		startInput.setOption("sub", "yes");
		startInput.setOption("st", "yes");
		startInput.setCompactMode(false);
		startInput.setCallbackTarget(this);
		destinationInput = new RouteController3();
		destinationInput.setOption("sub", "yes");
		destinationInput.setCallbackTarget(this);
	}

	/**
	 * Puts the chosen addresses into the two fields; "Route berechnen" is offered once a
	 * destination is chosen.
	 */
	private void updateForms() {
		if (start == null) {
			startForm.setStartMode();
		} else {
			startForm.setAddress(start);
		}
		destinationForm.setAddress(destination);
		if (destination != null) {
			menu.addCommand(routeItem);
		} else {
			menu.removeCommand(routeItem);
		}
	}

	/**
	 * true suspends the screen; false shows it on tab 1 with the chosen addresses.
	 */
	public void onActiveChanged(boolean paused) {
		suspended = paused;
		if (!suspended) {
			modeSelector.setListener(this);
			modeSelector.setSelectedIndex(1);
			updateForms();
			DisplayManager.setScreen(menu);
		}
	}

	public void restart() {
		DisplayManager.pause();
		if (menu == null) {
			buildUi();
		}
		onActiveChanged(false);
	}

	/**
	 * Drops the screen, which the next restart builds again; the chosen addresses are kept.
	 */
	public void onRelease() {
		onActiveChanged(true);
		menu = null;
		modeSelector = null;
		startForm = null;
		destinationForm = null;
		startInput = null;
		destinationInput = null;
	}

	/**
	 * Adds or removes the "Navigation" command; before the screen exists only the flag is kept.
	 */
	public void setFocused(boolean focused) {
		navigationEnabled = focused;
		if (menu == null) {
			return;
		}
		if (navigationEnabled) {
			menu.addCommand(navigationItem);
		} else {
			menu.removeCommand(navigationItem);
		}
	}

	public void deliver(Command command) {
		if (suspended) {
			return;
		}
		if (command == gpsInfoItem) {
			interactionComplete2(97, null);
		} else if (command == navigationItem) {
			interactionComplete2(96, null);
		} else if (command == routeItem) {
			interactionComplete2(1, new MapLocation[] { start, destination });
		}
	}

	/**
	 * The address fields report 8 (fire key) and 3 (tap), which open the matching address input.
	 * The tab bar's tabs 0 to 3 map to a two-letter code sent with 98.
	 */
	public void onEvent(Widget source, int event, Object data) {
		if (suspended) {
			return;
		}
		if (source == startForm && (event == 8 || event == 3)) {
			showInput(startInput);
		} else if (source == destinationForm && (event == 8 || event == 3)) {
			showInput(destinationInput);
		} else if (source == modeSelector) {
			String tag = null;
			switch (modeSelector.getSelectedIndex()) {
				case 0:
					tag = "ai";
					break;
				case 1:
					tag = "rp";
					break;
				case 2:
					tag = "cm";
					break;
				case 3:
					tag = "st";
					break;
			}
			interactionComplete2(98, tag);
		}
	}

	/**
	 * The input runs on top of this screen, which is shown again when the input ends. It is
	 * started later on the display thread.
	 */
	private void showInput(final InteractionManager input) {
		DisplayManager.invokeLater(new Runnable() {
			public void run() {
				try {
					input.resume();
				} catch (AppException2 e) {
					LoggerHolder.logger.log("unable to start interaction manager.");
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * An input ends with 1 and the chosen address; the start input ends with 9 for "Aktuelle
	 * Position". Other results leave the addresses as they are.
	 */
	public void handleEvent(InteractionManager source, int status, Object result) {
		if (source == startInput) {
			if (status == 1) {
				start = (MapLocation) result;
			} else if (status == 9) {
				start = null;
			}
		} else if (source == destinationInput) {
			if (status == 1) {
				destination = (MapLocation) result;
			}
		}
	}
}
