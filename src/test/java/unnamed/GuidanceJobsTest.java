package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.MidletDriver.*;

import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A route driven to its destination along the stand-in track with the info fields and the
 * speed warning; the guidance tabs reached by key with a route in guidance: overview map with
 * its image from the map service, compass, route overview list, the traffic
 * messages of the route; and the speed warner settings. Each method starts and ends on
 * the main menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GuidanceJobsTest {

	private static void menuEntry(int downs) throws Exception {
		key(SOFT_RIGHT);
		for (int i = 0; i < downs; i++) key(DOWN);
		key(FIRE);
	}

	/** Metres of a distance as RouteFormatter writes it ("450 m", "1.2 km"). */
	private static int metres(String text) {
		return text.endsWith(" km") ? (int) (Double.parseDouble(text.substring(0, text.length() - 3)) * 1000)
				: Integer.parseInt(text.substring(0, text.length() - 2));
	}

	@Test
	public void a_routeIsDrivenToTheDestination() throws Exception {
		start();
		AppSettings.getInstance().setSerial("jsr179:location");
		AppSettings.getInstance().setHost("Interne Schnittstelle");
		final Vector prompts = new Vector();
		((EventSource) GlobalState.getEngine()).addObserver(new ActionListener() {
			public void onAction(EventSource source, Object data) {
				if ((GlobalState.getEngine().getTime() & 0x40) != 0) prompts.addElement(data);
			}
		});
		// The track starts on Europaplatz, eastwards. "Neue Adresse": 72072, "St" (Steinlachallee), 30.
		key(FIRE);
		waitUntil("address form", () -> DisplayManager.getScreen() instanceof AddressInputForm);
		keys('7', '2', '0', '7', '2', SOFT_RIGHT, DOWN, '7', '7', '7', '7');
		Thread.sleep(1200);
		keys('8', SOFT_RIGHT, '3', '0', SOFT_RIGHT, SOFT_RIGHT);
		waitUntil("route preview", () -> InteractionManager.getActiveManager() instanceof DestinationConfirmScreen);
		key(SOFT_RIGHT);
		waitUntil("guidance", () -> "Navigation".equals(overlayText()));
		final NaviUiController nv = (NaviUiController) InteractionManager.getActiveManager();
		// The info fields as set by default: the distance to the destination, the arrival time.
		waitUntil("info fields", () -> text(field(nv, "slotTwo"), "text").matches("\\d\\d:\\d\\d")
				&& text(field(nv, "slotOne"), "text").endsWith("m"));
		final int total = metres(text(field(nv, "slotOne"), "text"));
		waitUntil("distance falls", () -> metres(text(field(nv, "slotOne"), "text")) < total);
		// Linkes Feld "Geschwindigkeit", Rechtes Feld "Restfahrdauer", set from the main menu ("Hauptmenü");
		// Menü "Navigation" goes back to the guidance.
		RouteJobsTest.toMainMenu();
		AppSettings.getInstance().setSpeed((byte) 5);
		AppSettings.getInstance().setTempo((byte) 3);
		AppSettings.getInstance().save();
		menuEntry(0);
		waitUntil("speed and remaining time", () -> "Navigation".equals(overlayText())
				&& text(field(nv, "slotOne"), "text").matches("\\d+ km/h")
				&& text(field(nv, "slotTwo"), "text").matches("00:0\\d"));
		final Object screen = DisplayManager.getScreen();
		final Object lines = field(screen, "extraView");

		// The last leg, Steinlachallee: the distance to the destination falls, the street line names it.
		waitUntil("last leg", 90, () -> "Steinlachallee".equals(text(lines, "secondaryText"))
				&& "".equals(GlobalState.getEngine().getCode()));
		final int leg = metres(text(lines, "primaryText"));
		waitUntil("counting down", () -> metres(text(lines, "primaryText")) < leg - 100
				&& "Steinlachallee".equals(text(lines, "secondaryText")));
		// Driven at 70 km/h where 50 is the limit: the warning, with its sound.
		waitUntil("speed warning", () -> Boolean.TRUE.equals(field(field(screen, "noteIndicator"), "warning")));
		boolean alert = false;
		for (Object p : prompts) alert |= ((byte[]) p)[0] == 49; // /speed_alert.mp3
		assertTrue(alert);
		waitUntil("destination reached", 40, () -> GlobalState.getEngine().getFlags() == 5);
		RouteJobsTest.toMainMenu();
	}

	@Test
	public void b_guidanceTabsShowMapCompassOverviewAndTraffic() throws Exception {
		start();
		AppSettings.getInstance().setSerial("jsr179:location");
		AppSettings.getInstance().setHost("Interne Schnittstelle");
		// "Neue Adresse": PLZ 72072, Straße "Eu", then the first "Eu..." street of the choice list.
		key(FIRE);
		waitUntil("address form", () -> DisplayManager.getScreen() instanceof AddressInputForm);
		key(FIRE);
		keys('7', '2', '0', '7', '2', SOFT_RIGHT, DOWN, FIRE, '3', '3');
		Thread.sleep(1200);
		keys('8', '8');
		Thread.sleep(1200);
		keys(SOFT_RIGHT, SOFT_RIGHT);
		waitUntil("choice list", () -> InteractionManager.getActiveManager() instanceof PositionListScreen);
		Thread.sleep(500);
		keys(DOWN, DOWN, FIRE);
		waitUntil("route preview", () -> InteractionManager.getActiveManager() instanceof DestinationConfirmScreen);
		Thread.sleep(500);
		key(SOFT_RIGHT);
		waitUntil("guidance", () -> "Navigation".equals(overlayText()));
		// The road's known limit (50 km/h on the stand-in's roads) is shown as a sign.
		waitUntil("speed limit sign", () -> limitSign() == 50);

		// Übersichtskarte: the view of the widget's size gets its image from the map service; zooming
		// in with 5 makes a new view that loads its own image.
		key(RIGHT);
		waitUntil("map tab", () -> "Übersichtskarte".equals(overlayText())
				&& InteractionManager.getActiveManager() instanceof OverviewMapScreen);
		final OverviewMapScreen map = (OverviewMapScreen) InteractionManager.getActiveManager();
		waitUntil("map image loaded", () -> map.getRoute().hasMapImage());
		final MapView overview = map.getRoute();
		key('5');
		waitUntil("zoomed map image loaded", () -> map.getRoute() != overview && map.getRoute().hasMapImage());

		// Kompass: GPS values of the stand-in's track.
		key(RIGHT);
		waitUntil("compass tab", () -> "Kompass".equals(overlayText())
				&& InteractionManager.getActiveManager() instanceof CompassManager);
		final Object info = field(InteractionManager.getActiveManager(), "infoItem");
		waitUntil("GPS valid", () -> "GPS gültig".equals(field(info, "validText")));
		assertTrue((String) field(info, "latitudeText"), ((String) field(info, "latitudeText")).startsWith("N 48° 3"));

		// Routenübersicht: the destination row and one row per road; FIRE on the first row shows the
		// route summary, "Zurück" returns.
		key(RIGHT);
		waitUntil("overview tab", () -> "Routenübersicht".equals(overlayText()));
		final MainMenuScreen2 br = (MainMenuScreen2) InteractionManager.getActiveManager();
		final ItemListPanel rows = (ItemListPanel) field(br, "listModel");
		waitUntil("route rows", () -> rows.getItemCount() == 3);
		FramePanel list = DisplayManager.getScreen();
		key(FIRE);
		waitUntil("route summary", () -> DisplayManager.getScreen() != list);
		key(SOFT_LEFT);
		waitUntil("back on the list", () -> DisplayManager.getScreen() == list);

		// "TMCpro": the traffic messages around the route, one with its details.
		menuEntry(5);
		waitUntil("traffic list", () -> InteractionManager.getActiveManager() instanceof TrafficInfoScreen);
		final TrafficInfoScreen tmc = (TrafficInfoScreen) InteractionManager.getActiveManager();
		final ListMenu messages = (ListMenu) field(tmc, "messageList");
		waitUntil("3 messages", () -> messages.getItemCount() == 3);
		key(SOFT_RIGHT);
		waitUntil("details", () -> DisplayManager.getScreen() == field(tmc, "detailsScreen"));
		key(SOFT_LEFT);
		key(SOFT_LEFT);
		waitUntil("back in guidance", () -> InteractionManager.getActiveManager() == br);

		// "Hauptmenü" leaves guidance for the main menu.
		menuEntry(7);
		waitUntil("main menu", () -> DisplayManager.getScreen() instanceof MainMenu);
	}

	/** The speed on the guidance screen's limit sign, 0 when none is drawn. */
	private static int limitSign() {
		Object sign = field(DisplayManager.getScreen(), "noteIndicator");
		return Boolean.TRUE.equals(field(sign, "visible")) ? ((Integer) field(sign, "speed")).intValue() : 0;
	}

	@Test
	public void c_speedWarnerSettingsAreStoredAndHideTheLimit() throws Exception {
		start();
		key(LEFT);
		waitUntil("settings menu", () -> DisplayManager.getScreen() instanceof SettingsMenu);
		keys(DOWN, DOWN, DOWN, FIRE);
		waitUntil("speed warner form", () -> DisplayManager.getScreen() instanceof SpeedWarnerSettings);
		// From the defaults: Anzeige "verbergen", Wiederholung "ein", Toleranz 20 km/h; "Speichern".
		keys(RIGHT, DOWN, RIGHT, DOWN, RIGHT, RIGHT, SOFT_RIGHT);
		waitUntil("settings menu again", () -> DisplayManager.getScreen() instanceof SettingsMenu);
		AppSettings s = AppSettings.getInstance();
		assertEquals(1, s.getRange());
		assertEquals(1, s.getAlarm());
		assertEquals(20, s.getPhase());
		key(RIGHT);
		waitUntil("main menu", () -> DisplayManager.getScreen() instanceof MainMenu);

		// With "verbergen" the guidance shows no limit sign. Menü "Navigation" goes back to the last
		// guidance tab, "Routenübersicht".
		menuEntry(0);
		waitUntil("guidance", () -> "Routenübersicht".equals(overlayText()));
		key(RIGHT);
		waitUntil("navigation tab", () -> "Navigation".equals(overlayText()));
		waitUntil("limit sign hidden", () -> limitSign() == 0);
		// Its menu is a grid of three columns: "Hauptmenü" is row 3, column 2.
		keys(SOFT_RIGHT, DOWN, DOWN, RIGHT, FIRE);
		waitUntil("main menu", () -> DisplayManager.getScreen() instanceof MainMenu);
	}
}
