package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.MidletDriver.*;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

/**
 * Driven by key against the replacement server: POI search, directory
 * search, sending an address to a phone number, the Inbox, the operator call and tracking. Each
 * method starts and ends on the "Adresseingabe" main menu; later methods use what earlier ones left
 * (a last destination, an address in the own inbox, the own number).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CommunityJobsTest {

	private static volatile String platformRequest;

	/** The strings held by the widgets and addresses of what the display shows. */
	static String screenText() throws Exception {
		StringBuilder sb = new StringBuilder();
		collect(DisplayManager.getScreen(), sb, new IdentityHashMap<Object, Object>(), 0);
		return sb.toString();
	}

	private static void collect(Object o, StringBuilder sb, Map<Object, Object> seen, int depth) throws Exception {
		if (o == null || depth > 12 || seen.put(o, o) != null) {
			return;
		}
		if (o instanceof String) {
			sb.append(o).append('|');
		} else if (o instanceof Vector) {
			for (Object e : (Vector<?>) o) {
				collect(e, sb, seen, depth + 1);
			}
		} else if (o.getClass().isArray() && !o.getClass().getComponentType().isPrimitive()) {
			for (int i = 0; i < Array.getLength(o); i++) {
				collect(Array.get(o, i), sb, seen, depth + 1);
			}
		} else if (o instanceof Widget || o instanceof FramePanel || o instanceof MapLocation
				|| o instanceof StringListModel) {
			for (Class<?> c = o.getClass(); c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (!java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive()) {
						f.setAccessible(true);
						collect(f.get(o), sb, seen, depth + 1);
					}
				}
			}
		}
	}

	/** Multi-tap typing into an open text field, quicker than key by key. */
	static void type(String keypad) throws Exception {
		org.microemu.DisplayAccess da = MIDletBridge.getMIDletAccess().getDisplayAccess();
		for (char c : keypad.toCharArray()) {
			da.keyPressed(c);
			da.keyReleased(c);
			Thread.sleep(100);
		}
	}

	static MapLocation[] listed() throws Exception {
		return listed(InteractionManager.getActiveManager());
	}

	static MapLocation[] listed(Object list) throws Exception {
		Field f = PositionListScreen.class.getDeclaredField("positions");
		f.setAccessible(true);
		return (MapLocation[]) f.get(list);
	}

	static void waitConfirm(String destination) throws Exception {
		waitUntil("route confirmation", () -> InteractionManager.getActiveManager() instanceof DestinationConfirmScreen);
		String text = screenText();
		assertTrue(text, text.contains(destination));
	}

	static void backToMainMenu() throws Exception {
		waitUntil("main menu", () -> DisplayManager.getScreen() instanceof MainMenu
				&& InteractionManager.getActiveManager() instanceof RouteController3);
		Thread.sleep(500);
	}

	@Test
	public void a_directorySearchByNameKeywordAndPhoneNumber() throws Exception {
		start();
		// The built-in GPS as receiver (SettingsJobsTest picks it by menu).
		AppSettings.getInstance().setSerial("jsr179:location");
		AppSettings.getInstance().setHost("Interne Schnittstelle");
		// klickTel -> Telefonbuch with no name, postcode or town is refused.
		keys(DOWN, DOWN, DOWN, FIRE, FIRE, SOFT_RIGHT);
		waitUntil("refused", () -> "Addresseingabe".equals(overlayText()));
		// "Mü": both Müller entries to pick from; "Zurück" leads to the main menu.
		key(SOFT_RIGHT);
		type("68888");
		keys(SOFT_RIGHT, SOFT_RIGHT);
		waitUntil("pick list", () -> InteractionManager.getActiveManager() instanceof PositionListScreen);
		MapLocation[] found = listed();
		assertEquals(2, found.length);
		assertEquals("Müller, Hans", found[0].getDistance());
		assertEquals("Müller, Petra", found[1].getDistance());
		key(SOFT_LEFT);
		backToMainMenu();
		// Branchenbuch, keyword "Apo" (the form keeps the last search word: cleared first).
		keys(DOWN, DOWN, DOWN, FIRE, DOWN, FIRE, FIRE, CLEAR, CLEAR);
		type("27666");
		keys(SOFT_RIGHT, SOFT_RIGHT);
		waitConfirm("Stern-Apotheke");
		key(SOFT_LEFT);
		backToMainMenu();
		// Telefonnummer: reverse lookup.
		keys(DOWN, DOWN, DOWN, FIRE, DOWN, DOWN, FIRE);
		type("07071555505");
		keys(SOFT_RIGHT, SOFT_RIGHT);
		waitConfirm("Wagner, Sophie");
		key(SOFT_LEFT);
		backToMainMenu();
	}

	@Test
	public void b_poiSearchAroundAnAddressAndAroundHere() throws Exception {
		// Points of Interest -> Gebietssuche with neither postcode nor town is refused.
		keys(DOWN, DOWN, FIRE, DOWN, FIRE, SOFT_RIGHT);
		waitUntil("refused", () -> "Adresseingabe".equals(overlayText()));
		// Umkreissuche, category Tankstelle: both stations near the GPS position, nearest first.
		keys(SOFT_RIGHT, SOFT_LEFT, UP, FIRE, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, SOFT_RIGHT);
		waitUntil("pick list", () -> InteractionManager.getActiveManager() instanceof PositionListScreen);
		MapLocation[] found = listed();
		assertEquals(2, found.length);
		assertTrue(found[0].getDistance(), found[0].getDistance().startsWith("Aral Tankstelle"));
		assertTrue(found[1].getDistance(), found[1].getDistance().startsWith("Shell Station"));
		key(FIRE);
		waitConfirm("Hechinger Straße");
		// "Start" begins guidance (the station becomes the last destination); its menu leads back.
		key(SOFT_RIGHT);
		waitUntil("guidance", () -> "Navigation".equals(overlayText()));
		keys(SOFT_RIGHT, DOWN, DOWN, RIGHT, FIRE);
		backToMainMenu();
	}

	@Test
	public void c_sendAddressToPhoneNumber() throws Exception {
		// The own number, set and verified in the system settings.
		AppSettings.getInstance().setLabel("01515550999");
		AppSettings.getInstance().setVisible(true);
		// Community -> Adresse senden -> An Telefonnummer: "+" and the own number.
		keys(RIGHT, RIGHT);
		waitUntil("community", () -> DisplayManager.getScreen() instanceof TrackingMenu);
		keys(FIRE, FIRE);
		type("491515550999");
		keys(SOFT_RIGHT, SOFT_RIGHT);
		// Letzte Ziele -> the station; an empty description is refused.
		keys(DOWN, DOWN, DOWN, DOWN, FIRE, FIRE, SOFT_RIGHT);
		waitUntil("refused", () -> "Fehler".equals(overlayText()));
		key(SOFT_RIGHT);
		type("222");
		keys(SOFT_RIGHT, SOFT_RIGHT);
		waitUntil("sent", () -> "Addresse versendet".equals(overlayText()));
		key(SOFT_RIGHT);
		waitUntil("community menu", () -> DisplayManager.getScreen() instanceof TrackingMenu);
		keys(LEFT, LEFT);
		backToMainMenu();
	}

	@Test
	public void d_inboxShowsTheSentAddressAndRoutesToIt() throws Exception {
		keys(DOWN, DOWN, DOWN, DOWN, FIRE);
		Field f = RouteController3.class.getDeclaredField("inboxList");
		f.setAccessible(true);
		final Object inboxList = f.get(InteractionManager.getActiveManager());
		waitUntil("inbox", () -> InteractionManager.isActive((InteractionManager) inboxList));
		MapLocation[] inbox = listed(inboxList);
		assertEquals(1, inbox.length);
		assertEquals("C", ((Destination) inbox[0]).getName());
		assertEquals("Hechinger Straße", inbox[0].getRoadName());
		key(FIRE);
		waitConfirm("Aral Tankstelle");
		key(SOFT_LEFT);
		backToMainMenu();
	}

	@Test
	public void e_operatorCallDialsTheNearestCallCentre() throws Exception {
		final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
				new Class[] { MicroEmulator.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
						if (m.getName().equals("platformRequest")) {
							platformRequest = (String) args[0];
						}
						return m.invoke(emulator, args);
					}
				}));
		keys(DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
		waitUntil("call placed", () -> platformRequest != null);
		assertTrue(platformRequest, platformRequest.startsWith("tel:+497071"));
		backToMainMenu();
	}

	@Test
	public void f_trackingRecordsAndSendsTheTrack() throws Exception {
		// Community -> Tracking: "ein" without an e-mail address is refused.
		keys(RIGHT, RIGHT);
		waitUntil("community", () -> DisplayManager.getScreen() instanceof TrackingMenu);
		keys(DOWN, FIRE, FIRE, DOWN, FIRE, SOFT_RIGHT);
		waitUntil("refused", () -> "E-Mail ungültig".equals(overlayText()));
		// "A@b.ch", recording every 5 seconds.
		keys(SOFT_RIGHT, DOWN);
		type("2111111122122244");
		key(SOFT_RIGHT);
		keys(LEFT, LEFT, LEFT, SOFT_RIGHT);
		waitUntil("community menu", () -> DisplayManager.getScreen() instanceof TrackingMenu);
		waitUntil("points recorded", () -> GlobalState.getPrefs().getPendingPositions().size() >= 1);
		// "aus": the question "Track versenden", "Ok" uploads the points.
		keys(DOWN, FIRE, FIRE, UP, FIRE, SOFT_RIGHT);
		waitUntil("question", () -> "Track versenden".equals(overlayText()));
		key(SOFT_RIGHT);
		waitUntil("track uploaded", () -> !server.tracks().isEmpty());
		String track = server.tracks().get(0);
		assertTrue(track, track.contains("from 01515550999 to A@b.ch") && !track.contains(" 1 points"));
		// Sent points are not kept for the next upload.
		waitUntil("sent points dropped", () -> GlobalState.getPrefs().getPendingPositions().isEmpty());
		assertFalse("nor kept in the store for the next upload", ThemeRegistry.getInstanceB().hasValue(1));
		keys(LEFT, LEFT);
		backToMainMenu();
	}
}
