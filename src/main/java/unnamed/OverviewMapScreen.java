package unnamed;

import java.io.IOException;

/**
 * The "Übersichtskarte" guidance tab: a map section with the route, the start and destination
 * flags, the vehicle and its trail. Keys: * vehicle position, # overview, 2/8/4/6 move the
 * section north, south, west and east, 5/0 zoom in and out, 1/3 start and destination area, 7
 * trail markers on or off. The guidance toolbar is the same as on the other guidance tabs.
 */
public final class OverviewMapScreen extends RouteCanvas implements EventListener, ResultListener {

	/** Part of the section's size by which 2, 8, 4 and 6 move it. */
	private static final double PAN_STEP = 0.5;

	/** Factor by which 5 and 0 zoom. */
	private static final double ZOOM_STEP = 2.0;

	/**
	 * Starts paused; the canvas listens to the route, GPS and settings only while not paused.
	 */
	private volatile boolean paused = true;

	private FramePanel menu = null;
	private MapView2 mapView = null;
	private NavigationTabBar tabBar = null;

	private Command refreshCommand = null;
	private Command locationCommand = null;
	private Command operatorCommand = null;
	private Command muteCommand = null;
	private Command dayNightCommand = null;
	private Command tmcCommand = null;
	private Command helpCommand = HelpAction.getInstance();
	private Command mainMenuCommand = null;
	private Command exitCommand = ExitAction.getInstance();

	private void buildMenu() {
		LayoutInfo refreshIconDisabled = null;
		LayoutInfo refreshIcon = null;
		LayoutInfo locationIconDisabled = null;
		LayoutInfo locationIcon = null;
		LayoutInfo operatorIconDisabled = null;
		LayoutInfo operatorIcon = null;
		LayoutInfo muteIconDisabled = null;
		LayoutInfo muteIcon = null;
		LayoutInfo dayNightIconDisabled = null;
		LayoutInfo dayNightIcon = null;
		LayoutInfo tmcIconDisabled = null;
		LayoutInfo tmcIcon = null;
		LayoutInfo mainMenuIconDisabled = null;
		LayoutInfo mainMenuIcon = null;

		// A failed load leaves this icon and every later one null.
		try {
			refreshIconDisabled = ServiceRegistry.factory.loadImage("/M3-i_aktualisieren-ro.png");
			refreshIcon = ServiceRegistry.factory.loadImage("/M3-i_aktualisieren.png");
			locationIconDisabled = ServiceRegistry.factory.loadImage("/M3-i_standort-ro.png");
			locationIcon = ServiceRegistry.factory.loadImage("/M3-i_standort.png");
			operatorIconDisabled = ServiceRegistry.factory.loadImage("/M3-i_operator-ro.png");
			operatorIcon = ServiceRegistry.factory.loadImage("/M3-i_operator.png");
			muteIconDisabled = ServiceRegistry.factory.loadImage("/M3-i_mute-ro.png");
			muteIcon = ServiceRegistry.factory.loadImage("/M3-i_mute.png");
			dayNightIconDisabled = ServiceRegistry.factory.loadImage("/M3-i_tagnacht-ro.png");
			dayNightIcon = ServiceRegistry.factory.loadImage("/M3-i_tagnacht.png");
			tmcIconDisabled = ServiceRegistry.factory.loadImage("/M3-i_tmcpro-ro.png");
			tmcIcon = ServiceRegistry.factory.loadImage("/M3-i_tmcpro.png");
			mainMenuIconDisabled = ServiceRegistry.factory.loadImage("/M3-i_hauptmenu-ro.png");
			mainMenuIcon = ServiceRegistry.factory.loadImage("/M3-i_hauptmenu.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		refreshCommand = new ScreenCommand(this, "Aktualisieren", 5);
		refreshCommand.setIcons(refreshIconDisabled, refreshIcon);
		locationCommand = new ScreenCommand(this, "Standort speichern", 2);
		locationCommand.setIcons(locationIconDisabled, locationIcon);
		operatorCommand = new ScreenCommand(this, "OperatorCall", 3);
		operatorCommand.setIcons(operatorIconDisabled, operatorIcon);
		muteCommand = new ScreenCommand(this, "Mute", 4);
		muteCommand.setIcons(muteIconDisabled, muteIcon);
		dayNightCommand = new ScreenCommand(this, "Tag/Nacht", 1);
		dayNightCommand.setIcons(dayNightIconDisabled, dayNightIcon);
		tmcCommand = new ScreenCommand(this, "TMCpro", 6);
		tmcCommand.setIcons(tmcIconDisabled, tmcIcon);
		mainMenuCommand = new ScreenCommand(this, "Hauptmen\u00fc", 985);
		mainMenuCommand.setIcons(mainMenuIconDisabled, mainMenuIcon);

		menu = new FramePanel();
		menu.setPadding(new Insets(5, 5, 5, 0));
		menu.setStyle("ns");

		tabBar = NavigationTabBar.getInstance();
		tabBar.setListener(this);
		menu.setOverlay(tabBar);

		menu.addCommand(refreshCommand);
		menu.addCommand(locationCommand);
		menu.addCommand(operatorCommand);
		menu.addCommand(muteCommand);
		menu.addCommand(dayNightCommand);
		menu.addCommand(tmcCommand);
		menu.addCommand(helpCommand);
		menu.addCommand(mainMenuCommand);
		menu.addCommand(exitCommand);
		menu.setCommandsVisible(true);

		mapView = new MapView2();
		mapView.setListener(this);
		menu.setMainItem(mapView);
	}

	/**
	 * true hides the screen and stops listening; false listens again, selects tab 1 and shows
	 * the map.
	 */
	public synchronized void onActiveChanged(boolean hidden) {
		if (hidden) {
			if (!paused) {
				paused = true;
				stop3();
			}
		} else {
			paused = false;
			tabBar.setListener(this);
			tabBar.setSelectedIndex(1);
			start();
			DisplayManager.setScreen(menu);
		}
	}

	public void restart() {
		DisplayManager.pause();
		if (menu == null) {
			buildMenu();
		}
		onActiveChanged(false);
	}

	/**
	 * Hides first, so no update reaches the widgets being dropped. The view and the loaded route
	 * are kept for the next showing.
	 */
	public void onRelease() {
		onActiveChanged(true);
		menu = null;
		mapView = null;
		tabBar = null;
		refreshCommand = null;
		locationCommand = null;
		operatorCommand = null;
		muteCommand = null;
		dayNightCommand = null;
		tmcCommand = null;
		mainMenuCommand = null;
	}

	/**
	 * Hands the current view, route and markers to the map widget and repaints it. A view of the
	 * widget's size that has no map image yet requests it from the map service.
	 */
	public void redraw(boolean initial) {
		MapView2 view = mapView;
		if (view == null) {
			return;
		}
		final MapView route = getRoute();
		synchronized (route) {
			if (route.getMapImage() == null && route.getWidth() == view.getCellWidth()
					&& route.getHeight() == view.getCellHeight()) {
				route.setMapImage(LayoutInfo.EMPTY);
				// sent from the display thread, outside this canvas' lock
				DisplayManager.invokeLater(new Runnable() {
					public void run() {
						ReportWriter.create().writeObject(OverviewMapScreen.this, route);
					}
				});
			}
		}
		view.setRenderer(route);
		view.setRouteLayer(getPath());
		view.setOverlays(getMarkers());
		if (!paused) {
			DisplayManager.refreshFor(menu);
		}
	}

	/**
	 * A loaded map image is already set into its view; the screen is repainted to show it.
	 */
	public void onEvent(int status, Object data) {
		super.onEvent(status, data);
		if (data instanceof LayoutInfo && !paused) {
			DisplayManager.refreshFor(menu);
		}
	}

	public void onEvent(Widget source, int code, Object data) {
		if (paused) {
			return;
		}
		if (source == tabBar) {
			String s = null;
			switch (tabBar.getSelectedIndex()) {
				case 0:
					s = "nv";
					break;
				case 1:
					s = "mp";
					break;
				case 2:
					s = "cp";
					break;
				case 3:
					s = "br";
			}
			interactionComplete2(98, s);
		} else if (source == mapView) {
			// 16 reports a new size, 17 to 27 the keys 2, 8, 6, 4, 5, 0, *, #, 1, 3 and 7.
			switch (code) {
				case 16:
					setCenter(mapView.getCellWidth(), mapView.getCellHeight());
					break;
				case 17:
					addSegment((byte) 1, PAN_STEP);
					break;
				case 18:
					addSegment((byte) 2, PAN_STEP);
					break;
				case 19:
					addSegment((byte) 8, PAN_STEP);
					break;
				case 20:
					addSegment((byte) 4, PAN_STEP);
					break;
				case 21:
					addSegment((byte) 0x10, ZOOM_STEP);
					break;
				case 22:
					addSegment((byte) 0x20, ZOOM_STEP);
					break;
				case 23:
					startNewRoute();
					break;
				case 24:
					useCurrentLocation();
					break;
				case 25:
					useNextWaypoint();
					break;
				case 26:
					useDestination();
					break;
				case 27:
					toggleActive();
					redraw(false);
					break;
			}
		}
	}

	public void deliver(Command command) {
		if (command == refreshCommand) {
			interactionComplete2(94, null);
		} else if (command == locationCommand) {
			interactionComplete2(93, null);
		} else if (command == operatorCommand) {
			OperatorCallHandler.getInstance().requestOperatorCall();
		} else if (command == muteCommand) {
			AppSettings.getInstance().toggleMute();
		} else if (command == dayNightCommand) {
			// Level 0 switches to 1; 1 and any other level switch to 0.
			AppSettings.getInstance().setPending((byte) (AppSettings.getInstance().getLevel() == 0 ? 1 : 0));
		} else if (command == tmcCommand) {
			interactionComplete2(91, null);
		} else if (command == mainMenuCommand) {
			interactionComplete2(95, null);
		}
	}
}
