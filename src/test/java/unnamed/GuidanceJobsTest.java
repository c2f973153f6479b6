package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.MidletDriver.*;

import java.lang.reflect.Field;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The guidance tabs reached by key with a route in guidance: overview map with its image from the
 * map service (job 16), compass (17), route overview list (18), the traffic messages of the route
 * (21); and the speed warner settings (29). Each method starts and ends on the main menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GuidanceJobsTest {

	private static Object field(Object o, String name) {
		for (Class<?> c = o.getClass();; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				if (c == Object.class) throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static void menuEntry(int downs) throws Exception {
		key(SOFT_RIGHT);
		for (int i = 0; i < downs; i++) key(DOWN);
		key(FIRE);
	}

	@Test
	public void a_guidanceTabsShowMapCompassOverviewAndTraffic() throws Exception {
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
	public void b_speedWarnerSettingsAreStoredAndHideTheLimit() throws Exception {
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
