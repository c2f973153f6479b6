package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.MidletDriver.*;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * Route jobs driven by key as a user does: a new destination address (with the empty form and the
 * missing GPS receiver refused), the route preview, guidance and "Aktualisieren", continuing the
 * route, the choice among ambiguous addresses and the route planner with its own start address.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RouteJobsTest {

	/** Routes the replacement server has logged ("[route server] route ...") and the last one. */
	static volatile int routes = 0;
	static volatile String lastRoute = "";

	static void startCountingRoutes() throws Exception {
		if (server == null) {
			final PrintStream out = System.out;
			System.setOut(new PrintStream(new OutputStream() {
				ByteArrayOutputStream line = new ByteArrayOutputStream();

				public void write(int b) {
					out.write(b);
					if (b != '\n') {
						line.write(b);
						return;
					}
					String text = new String(line.toByteArray(), StandardCharsets.UTF_8);
					if (text.startsWith("[route server] route ")) {
						lastRoute = text;
						routes++;
					}
					line.reset();
				}
			}, true));
		}
		start();
	}

	/** Edits the focused form field: opens its editor, deletes what it holds, types, "Weiter". */
	static void field(int... typed) throws Exception {
		final FramePanel form = DisplayManager.getScreen();
		key(FIRE);
		for (int i = 0; i < 12; i++) {
			MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(CLEAR);
			MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(CLEAR);
			Thread.sleep(30);
		}
		keys(typed);
		key(SOFT_RIGHT);
		waitUntil("back on the form", () -> DisplayManager.getScreen() == form);
	}

	/** Fills "Neue Adresse" with postcode and street (street keys may be none) and presses Ok. */
	static void newAddress(int[] zip, int... street) throws Exception {
		waitUntil("Neue Adresse form", () -> DisplayManager.getScreen() instanceof AddressInputForm);
		field(zip);
		key(DOWN);
		field(street);
		key(SOFT_RIGHT);
	}

	static void toMainMenu() throws Exception {
		// guidance menu, third row, second column: "Hauptmenü"
		keys(SOFT_RIGHT, DOWN, DOWN, RIGHT, FIRE);
		waitUntil("main menu", () -> DisplayManager.getScreen() instanceof MainMenu);
	}

	static void waitForPreview() throws Exception {
		waitUntil("route preview", () -> InteractionManager.getActiveManager() instanceof DestinationConfirmScreen);
	}

	@Test
	public void a_newAddressGivesPreviewGuidanceAndUpdate() throws Exception {
		startCountingRoutes();
		key(FIRE);
		waitUntil("Neue Adresse form", () -> DisplayManager.getScreen() instanceof AddressInputForm);
		final FramePanel form = DisplayManager.getScreen();
		// Ok on the empty form shows the notice instead of asking for a route.
		key(SOFT_RIGHT);
		waitUntil("notice shown", () -> DisplayManager.getScreen() != form);
		key(SOFT_RIGHT);
		// Without a GPS receiver set up, the request stops at the "GPS Verbindung" notice.
		newAddress(new int[] { '7', '2', '0', '7', '4' });
		waitUntil("GPS notice", () -> "GPS Verbindung".equals(overlayText()));
		key(SOFT_RIGHT);
		waitUntil("main menu", () -> DisplayManager.getScreen() instanceof MainMenu);
		assertEquals(0, routes);

		// With the built-in GPS chosen (Einstellungen -> GPS), the same address gives a route.
		AppSettings.getInstance().setSerial("jsr179:location");
		AppSettings.getInstance().setHost("Interne Schnittstelle");
		key(FIRE);
		waitUntil("Neue Adresse form", () -> DisplayManager.getScreen() instanceof AddressInputForm);
		key(SOFT_RIGHT);
		waitForPreview();
		assertEquals(1, routes);
		// The preview's destination is the one the server routed to.
		MapLocation destination = SessionState.getInstance().getSecondary();
		assertTrue(lastRoute, lastRoute.contains("-> " + destination.getRoadName() + ", " + destination.getAreaName()));

		// "Start" begins guidance on the Navigation tab.
		key(SOFT_RIGHT);
		waitUntil("guidance", () -> DisplayManager.getScreen() instanceof ControlScreen
				&& "Navigation".equals(overlayText()));
		// The GPS stand-in drives along the route: the engine matches it to the route.
		waitUntil("on the route", () -> GlobalState.getEngine().getFlags() == 3 || GlobalState.getEngine().getFlags() == 8);
		assertTrue(lastRoute, lastRoute.contains(": " + GlobalState.getEngine().getName() + ", "));
		// Menü, second row, second column: "Aktualisieren" asks for the route anew.
		keys(SOFT_RIGHT, DOWN, RIGHT, FIRE);
		waitUntil("route updated", () -> routes == 2);
		waitUntil("guidance again", () -> DisplayManager.getScreen() instanceof ControlScreen);
		toMainMenu();
	}

	@Test
	public void b_navigationCommandAndContinueRouteResume() throws Exception {
		startCountingRoutes();
		// Menü -> "Navigation" goes back to guidance without a new route.
		keys(SOFT_RIGHT, FIRE);
		waitUntil("guidance", () -> DisplayManager.getScreen() instanceof ControlScreen);
		toMainMenu();
		// "Route fortsetzen", the seventh entry, resumes the same route too.
		keys(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
		waitUntil("guidance", () -> DisplayManager.getScreen() instanceof ControlScreen);
		assertEquals(2, routes);
		toMainMenu();
	}

	@Test
	public void c_ambiguousStreetOffersAChoice() throws Exception {
		startCountingRoutes();
		keys(UP, UP, UP, UP, UP, UP, UP, FIRE);
		// "7207" with street "M" fits Mühlbachäckerstraße (72072) and Mühlstraße (72074).
		newAddress(new int[] { '7', '2', '0', '7' }, '6');
		waitUntil("Auswahlliste", () -> InteractionManager.getActiveManager() instanceof PositionListScreen);
		assertEquals(2, routes);
		keys(DOWN, FIRE);
		waitForPreview();
		assertTrue(lastRoute, lastRoute.contains("-> Mühlstraße, 72074"));
		// "Abbruch" leaves the preview for the main menu.
		key(SOFT_LEFT);
		waitUntil("main menu", () -> DisplayManager.getScreen() instanceof MainMenu);
	}

	@Test
	public void d_updateOffTheRouteIsDriven() throws Exception {
		startCountingRoutes();
		// Fehlfahrt "manuell": off the route no new route is asked for by itself.
		AppSettings.getInstance().setPitch((byte) 1);
		AppSettings.getInstance().save();
		keys(UP, UP, UP, UP, UP, UP, UP, FIRE);
		// Mühlbachäckerstraße lies off the track's loop: the car misses the turn into it.
		newAddress(new int[] { '7', '2', '0', '7', '2' }, '6');
		waitForPreview();
		key(SOFT_RIGHT);
		waitUntil("guidance", () -> "Navigation".equals(overlayText()));
		final SessionState2 engine = (SessionState2) GlobalState.getEngine();
		final int first = engine.getCursor();
		waitUntil("off the route", 150, () -> engine.getFlags() == 1 || engine.getFlags() == 2);
		final Object lines = MidletDriver.field(DisplayManager.getScreen(), "extraView");
		final String street = text(lines, "secondaryText");
		final int before = routes;
		// Menü, second row, second column: "Aktualisieren".
		keys(SOFT_RIGHT, DOWN, RIGHT, FIRE);
		waitUntil("route updated", () -> routes == before + 1);
		waitUntil("the new route is driven", 20, () -> engine.getCursor() != first
				&& (engine.getFlags() == 3 || engine.getFlags() == 8));
		waitUntil("its street line", () -> !street.equals(text(lines, "secondaryText")));
		// Once more, with the first route dropped: the same destination, with its address.
		keys(SOFT_RIGHT, DOWN, RIGHT, FIRE);
		waitUntil("route updated again", () -> routes == before + 2);
		assertTrue(lastRoute, lastRoute.contains("-> Mühlbachäckerstraße, 72072"));
		Thread.sleep(3000);
		assertEquals("one request for each press", before + 2, routes);
		toMainMenu();
	}
}
