package unnamed;

/**
 * The application's ServiceLocator: every call builds a new instance of the screen or dialog
 * behind the requested abstract type.
 */
public final class ComponentFactory extends ServiceLocator {

	public AddressConfirmationManager getAddressConfirmationManager() {
		return new DestinationConfirmScreen();
	}

	public AddressInputBase getAddressInput() {
		return new RouteController3();
	}

	public RplManagerBase getRplManager() {
		return new RoutePlanningScreen();
	}

	public ValueBindingBase getValueBinding() {
		return new PositionListScreen();
	}

	public WidgetBase getWidgetBase() {
		return new GpsListerScreen();
	}

	/**
	 * A message dialog.
	 */
	public TextHandler getTextHandler() {
		return new DialogManager();
	}

	/**
	 * A wait dialog.
	 */
	public TextHandler getAltService() {
		return new TextBuffer();
	}

	public LeveledLogger getLogger() {
		return new ErrorScreen();
	}

	public NaviDisplay getNaviDisplay() {
		return new NaviUiController();
	}

	public CompassManager getCompassManager() {
		return new MainMenuScreen();
	}

	public SettingsManager getSettingsManager() {
		return new NavigationController();
	}

	public CommunityManager getCommunityManager() {
		return new NavigationScreen2();
	}

	public ManagerProxy getManagerProxy() {
		return new TrafficInfoScreen();
	}

	public BriefingManager getBriefingManager() {
		return new MainMenuScreen2();
	}

	public RouteCanvas getRouteCanvas() {
		return new OverviewMapScreen();
	}

	public BacklightDownloadTask getBacklightDownloadTask() {
		return new ScreensaverWarning();
	}
}
