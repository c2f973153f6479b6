package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.MidletDriver.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * By key through the running MIDlet: "Meine Adressen" (Home, Office,
 * Favoriten, Kontakte, Positionen, Letzte Ziele) and its list commands, positions typed in the four
 * coordinate formats, a phonebook contact as destination and "Standort speichern" while guided.
 * Each method starts from the main menu and returns to it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AddressJobsTest {

	/** Fixed-point units per degree, as the coordinate forms store positions. */
	private static final double DEG = 5.49755813888E11;

	@BeforeClass
	public static void startMidlet() throws Exception {
		start();
	}

	private static Object get(Class<?> type, Object of, String name) {
		try {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(of);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Presses each key (0: none) in turn, faster than MidletDriver.keys: callers wait for the screens that follow. */
	private static void press(int... codes) throws InterruptedException {
		DisplayAccess da = MIDletBridge.getMIDletAccess().getDisplayAccess();
		for (int c : codes) {
			if (c != 0) {
				da.keyPressed(c);
				da.keyReleased(c);
				Thread.sleep(150);
			}
		}
	}

	/** Types digits and letters that come first on their key (A, D, G, J, M, P, T, W), one press each. */
	private static void type(String text) throws Exception {
		for (char c : text.toCharArray()) {
			press(Character.isLetter(c) ? "22233344455566677778889999".charAt(c - 'A') : c);
		}
		Thread.sleep(200);
	}

	/** Waits for an overlay title (a String), or for a screen or interaction manager of that class. */
	private static void waitFor(final Object what) throws InterruptedException {
		waitUntil(what.toString(), () -> what instanceof String ? what.equals(overlayText())
				: what == ListMenu.class ? list() != null && !(DisplayManager.getScreen() instanceof NavigationScreen)
						: ((Class<?>) what).isInstance(DisplayManager.getScreen())
								|| ((Class<?>) what).isInstance(InteractionManager.getActiveManager()));
	}

	/** Waits until the route preview (Zielbestätigung) is on screen and takes keys. */
	private static void waitForPreview() throws InterruptedException {
		waitUntil("route preview", () -> InteractionManager.getActiveManager() instanceof DestinationConfirmScreen
				&& !(Boolean) get(DestinationConfirmScreen.class, InteractionManager.getActiveManager(), "paused"));
	}

	private static ListMenu list() {
		return find(DisplayManager.getScreen().getView());
	}

	private static ListMenu find(Object w) {
		ListMenu found = w instanceof ListMenu ? (ListMenu) w : null;
		for (int i = 0; found == null && w instanceof ContainerComponent && i < ((ContainerComponent) w).children.size(); i++) {
			found = find(((ContainerComponent) w).children.elementAt(i));
		}
		return found;
	}

	/** Moves the focus of the list on screen to that row by the arrow keys, and selects it if asked. */
	private static void focus(int row, boolean select) throws Exception {
		for (int i = 0; i < 10 && list().getSelectedIndex() != row; i++) {
			press(list().getSelectedIndex() < row ? DOWN : UP);
		}
		assertEquals(row, list().getSelectedIndex());
		press(select ? FIRE : 0);
	}

	/** Runs a command through the right soft key's menu: a list, or a 3x3 grid when nine commands are shown. */
	private static void command(String label) throws Exception {
		FramePanel screen = DisplayManager.getScreen();
		Method selection = AbstractMapController.class.getDeclaredMethod("computeSelection");
		Method sort = AbstractMapController.class.getDeclaredMethod("sortLanes", Command[].class);
		selection.setAccessible(true);
		sort.setAccessible(true);
		Command[] menu = ((PrioritizedList) selection.invoke(screen)).toArray();
		boolean grid = (Boolean) get(AbstractMapController.class, screen, "enabled") && menu.length == 9;
		menu = grid ? menu : (Command[]) sort.invoke(screen, (Object) menu);
		int at = 0, from = 0;
		while (!menu[at].getLabel().equals(label)) {
			at++;
		}
		press(SOFT_RIGHT);
		if (grid) {
			ContainerComponent buttons = (ContainerComponent) get(AbstractMapController.class, screen, "sequence");
			from = buttons.children.indexOf(buttons.focusedChild);
		}
		int down = grid ? (at / 3 - from / 3 + 3) % 3 : at, right = grid ? (at % 3 - from % 3 + 3) % 3 : 0;
		for (int i = 0; i < down + right; i++) {
			press(i < down ? DOWN : RIGHT);
		}
		press(menu.length > 1 ? FIRE : 0);
	}

	private static void myAddresses(int category) throws Exception {
		waitFor(MainMenu.class);
		focus(1, true);
		waitFor(NavigationScreen.class);
		focus(category, true);
		if (category >= 2) {
			waitFor(ListMenu.class);
		}
	}

	private static Destination stored(String name) {
		Destination[] all = RouteStore.getInstance().getStoredRoutes();
		return row(name) < 0 ? null : all[row(name)];
	}

	private static int row(String name) {
		Destination[] all = RouteStore.getInstance().getStoredRoutes();
		int i = all.length - 1;
		while (i >= 0 && !all[i].getName().equals(name)) {
			i--;
		}
		return i;
	}

	/** Fills the open "Neue Position" form in one format (0 DMS, 1 degrees, 2 degree-minutes, 3 UTM) and saves it. */
	private static void position(int format, String east, String north, String name) throws Exception {
		final int count = RouteStore.getInstance().getStoredRoutes().length;
		OptionPicker zone = (OptionPicker) get(CoordinateForm.class, DisplayManager.getScreen(), "zoneChoice");
		for (int i = 0; i < format; i++) {
			press(RIGHT);
		}
		press(DOWN);
		for (int i = 0; format == 3 && i < 17 && zone.getSelectedIndex() != 32 - 26; i++) {
			press(RIGHT);
		}
		// each text field opens an editor; its right soft key "Weiter" takes the text into the form
		for (String text : new String[] { east, north, name }) {
			press(DOWN, text == north && format != 3 ? DOWN : 0);
			type(text);
			press(SOFT_RIGHT);
			waitFor(CoordinateForm.class);
		}
		press(SOFT_RIGHT);
		waitUntil(name + " stored", () -> RouteStore.getInstance().getStoredRoutes().length == count + 1);
		waitFor(ListMenu.class);
	}

	@Test
	public void a_positionsInTheFourFormats() throws Exception {
		myAddresses(4);
		command("Neue Position");
		waitFor(CoordinateForm.class);
		// 95° E (India) fits the easting pattern of each degree format
		CharPattern[][] patterns = (CharPattern[][]) get(CoordinateForm.class, DisplayManager.getScreen(), "formats");
		String[] east = { "095\u00b0 00' 00,0''", "095,00000\u00b0", "095\u00b0 00,000'" };
		for (int f = 0; f < 3; f++) {
			assertTrue(east[f], patterns[f][0].matches(east[f]));
		}
		// untouched coordinate fields are refused
		press(SOFT_RIGHT);
		waitFor("Eingabe ung\u00fcltig");
		press(SOFT_RIGHT);
		waitFor(CoordinateForm.class);

		// one point in Tübingen, 9°03'12" E 48°31'15" N, in each format
		position(0, "00903120", "4831150", "D");
		String[][] formats = { { "00905333", "4852083", "G" }, { "00903200", "4831250", "M" }, { "503938", "5374193", "T" } };
		for (int f = 1; f <= 3; f++) {
			command("Neue Position");
			position(f, formats[f - 1][0], formats[f - 1][1], formats[f - 1][2]);
		}
		Destination dms = stored("D");
		assertEquals(9.05333, dms.getStartCoord() / DEG, 0.00001);
		assertEquals(48.52083, dms.getEndCoord() / DEG, 0.00001);
		String shown = "";
		for (String name : new String[] { "G", "M", "T" }) {
			// the UTM metre grid allows a little
			assertEquals(name, dms.getStartCoord() / DEG, stored(name).getStartCoord() / DEG, 0.00003);
			assertEquals(name, dms.getEndCoord() / DEG, stored(name).getEndCoord() / DEG, 0.00003);
			shown += get(TextEntryField.class, list().children.elementAt(row(name)), "firstLine");
		}
		assertEquals("the list shows the names", "GMT", shown);

		// "Bearbeiten" loads a stored position into the form; W (West) is saved as a negative longitude
		focus(row("T"), false);
		command("Bearbeiten");
		waitFor(CoordinateForm.class);
		press(DOWN, RIGHT, SOFT_RIGHT);
		waitUntil("T saved west", () -> stored("T").getStartCoord() < 0);
		assertEquals(4, RouteStore.getInstance().getStoredRoutes().length);
		waitFor(ListMenu.class);
		press(SOFT_LEFT);
		waitFor(NavigationScreen.class);
		press(SOFT_LEFT);
	}

	@Test
	public void b_manageListsAndReadThemBackFromTheRecordStore() throws Exception {
		final Destination d = stored("D"), g = stored("G");
		String[] commands = { "Als \u201eHome\u201c setzen", "Als \u201eOffice\u201c setzen", "In Favoriten \u00fcbernehmen", "L\u00f6schen" };
		String[] names = { "D", "G", "M", "T" };
		waitFor(MainMenu.class);
		focus(1, true);
		for (int i = 0; i < 4; i++) {
			waitFor(NavigationScreen.class);
			focus(4, true);
			waitFor(ListMenu.class);
			focus(row(names[i]), false);
			command(commands[i]);
		}
		waitFor("L\u00f6schen best\u00e4tigen");
		press(SOFT_RIGHT);
		waitUntil("T deleted", () -> stored("T") == null);

		// rename the favourite: the name editor appends to the name
		waitFor(NavigationScreen.class);
		focus(2, true);
		waitFor(ListMenu.class);
		command("Bearbeiten");
		type("A");
		press(SOFT_RIGHT);
		waitUntil("name typed", () -> DisplayManager.getScreen().getView() instanceof ItemListPanel);
		press(SOFT_RIGHT);
		waitUntil("favourite renamed", () -> RouteStore.getInstance().getFavorites()[0].getName().equals("Ma"));

		// clear the positions list after the confirmation
		press(SOFT_LEFT);
		waitFor(NavigationScreen.class);
		focus(4, true);
		waitFor(ListMenu.class);
		command("Liste l\u00f6schen");
		waitFor("L\u00f6schen best\u00e4tigen");
		press(SOFT_RIGHT);
		waitUntil("positions cleared", () -> RouteStore.getInstance().getStoredRoutes().length == 0);

		// a restart reads every list back from the record store
		for (Class<?> type : new Class<?>[] { RouteStore.class, ThemeRegistry.class }) {
			Field field = type.getDeclaredField(type == RouteStore.class ? "instance" : "instanceA");
			field.setAccessible(true);
			field.set(null, null);
		}
		RouteStore store = RouteStore.getInstance();
		assertEquals(d.getEndCoord() / DEG, store.getStartPoint().getEndCoord() / DEG, 0.00001);
		assertEquals(g.getStartCoord() / DEG, store.getEndPoint().getStartCoord() / DEG, 0.00001);
		assertEquals("Ma", store.getFavorites()[0].getName());
		assertEquals(0, store.getStoredRoutes().length);

		// an empty list shows a notice instead
		waitFor(NavigationScreen.class);
		focus(5, true);
		waitFor("Adressauswahl");
		press(SOFT_RIGHT);
		waitFor(NavigationScreen.class);
		press(SOFT_LEFT);
	}

	/** Picks an entry of "Meine Adressen" and checks the destination of the route preview, then cancels it. */
	private static void pickAndCancel(int category, long longitude) throws Exception {
		myAddresses(category);
		if (category >= 2) {
			focus(0, true);
		}
		waitForPreview();
		assertEquals(longitude / DEG, SessionState.getInstance().getSecondary().getStartCoord() / DEG, 0.00001);
		press(SOFT_LEFT);
		waitFor(MainMenu.class);
	}

	@Test
	public void c_pickStoredAddressesAndSaveThePosition() throws Exception {
		// the receiver as the GPS picker stores it: the built-in GPS
		AppSettings.getInstance().setHost("Interne Schnittstelle");
		AppSettings.getInstance().setSerial("jsr179:location");
		RouteStore store = RouteStore.getInstance();
		pickAndCancel(1, store.getEndPoint().getStartCoord());
		pickAndCancel(2, store.getFavorites()[0].getStartCoord());

		// Home, then "Start" guides there
		myAddresses(0);
		waitForPreview();
		assertEquals(store.getStartPoint().getEndCoord() / DEG, SessionState.getInstance().getSecondary().getEndCoord() / DEG, 0.00001);
		press(SOFT_RIGHT);
		waitFor(ControlScreen.class);

		// the guidance toolbar stores the GPS position under a time stamp
		command("Standort speichern");
		waitUntil("position saved", () -> RouteStore.getInstance().getStoredRoutes().length == 1);
		assertTrue(store.getStoredRoutes()[0].getName().startsWith("Gespeichert: "));
		command("Hauptmen\u00fc");
		myAddresses(4);
		assertEquals(1, list().children.size());
		press(SOFT_LEFT);
		waitFor(NavigationScreen.class);
		press(SOFT_LEFT);
	}

	@Test
	public void d_contactAddressAsDestinationThenLastDestinations() throws Exception {
		myAddresses(3);
		// the search field, then the four contacts that have an address
		assertEquals(5, list().children.size());
		// Jonas Keller has two addresses: the second one fills the address form
		focus(2, true);
		waitUntil("Jonas Keller's addresses", () -> list().children.size() == 2);
		focus(1, true);
		waitFor(AddressInputForm.class);
		assertEquals("Sindelfinger Stra\u00dfe", SessionState.getInstance().getExtra().getRoadName());
		assertEquals("T\u00fcbingen", SessionState.getInstance().getExtra().getDescription());
		press(SOFT_RIGHT);
		waitForPreview();
		press(SOFT_RIGHT);
		waitFor(ControlScreen.class);
		command("Hauptmen\u00fc");

		// the address is now the first of "Letzte Ziele"
		MapLocation last = RouteStore.getInstance().getRoutes()[0];
		assertEquals("85", last.getSubName());
		pickAndCancel(5, last.getStartCoord());
	}
}
