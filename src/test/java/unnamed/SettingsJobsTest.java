package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.MidletDriver.*;


import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.BluetoothGps;

/**
 * The settings tab and the GPS receiver, driven by key from the main menu: picking a receiver by
 * search, GPS Info and the recovery menu after the receiver is lost, and the forms
 * "Allgemein", "Routenoptionen" and "Systemeinstellungen" with the SMS check of the own number.
 * Each method starts and ends on the "Adresseingabe" main menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsJobsTest {

	/** From the main menu: the "Einstellungen" tab, then the given row of its menu. */
	private static void openSettings(int row) throws Exception {
		start();
		key(LEFT);
		waitUntil("settings menu", () -> DisplayManager.getScreen() instanceof SettingsMenu);
		for (int i = 0; i < row; i++) key(DOWN);
		key(FIRE);
	}

	private static void backToMainMenu() throws Exception {
		waitUntil("settings menu", () -> DisplayManager.getScreen() instanceof SettingsMenu);
		key(RIGHT);
		waitUntil("main menu", () -> DisplayManager.getScreen() instanceof MainMenu);
	}

	private static int[] pickers(String... names) throws Exception {
		int[] selected = new int[names.length];
		for (int i = 0; i < names.length; i++) {
			selected[i] = ((OptionPicker) field(DisplayManager.getScreen(), names[i])).getSelectedIndex();
		}
		return selected;
	}

	private static String gpsInfo(String name) throws Exception {
		return (String) field(field(InteractionManager.getActiveManager(), "infoItem"), name);
	}

	/** Waits until GPS Info (the compass) is shown with the given GPS state line. */
	private static void waitForCompass(final String state) throws Exception {
		waitUntil("compass: " + state, () -> {
			try {
				return InteractionManager.getActiveManager() instanceof CompassManager && state.equals(gpsInfo("validText"));
			} catch (Exception e) {
				return false;
			}
		});
	}

	private static void openGpsInfo() throws Exception {
		key(SOFT_RIGHT);
		key(FIRE);
	}

	@Test
	public void a_gpsReceiverIsPickedBySearchAndStored() throws Exception {
		start();
		// GPS Info before a receiver is set up points to the settings, then shows the compass without GPS.
		openGpsInfo();
		waitUntil("no receiver message", () -> "GPS Verbindung".equals(overlayText())
				&& InteractionManager.getActiveManager() instanceof TextHandler);
		key(SOFT_RIGHT);
		waitForCompass("kein GPS");
		key(SOFT_LEFT);
		waitUntil("back", () -> DisplayManager.getScreen() instanceof MainMenu);

		openSettings(0);
		waitUntil("GPS form", () -> DisplayManager.getScreen() instanceof GpsSearchPanel);
		final GpsSearchPanel form = (GpsSearchPanel) DisplayManager.getScreen();
		assertEquals("Kein GPS-Empfänger eingerichtet", field(field(form, "deviceLabel"), "text"));

		key(FIRE); // "Neue Suche"
		final GpsListerScreen lister = (GpsListerScreen) field(form, "search");
		waitUntil("devices found", () -> {
			try {
				GpsDevice[] d = (GpsDevice[]) field(lister, "devices");
				return DisplayManager.getScreen() == field(lister, "foundMenu") && d.length == 2
						&& "BT-GPS".equals(d[1].getDisplayName());
			} catch (Exception e) {
				return false;
			}
		});
		assertEquals("Interne Schnittstelle", ((GpsDevice[]) field(lister, "devices"))[0].getDisplayName());

		key(DOWN);
		key(FIRE);
		waitUntil("back on the GPS form", () -> DisplayManager.getScreen() == form);
		assertEquals("GPS-Empfänger: BT-GPS", field(field(form, "deviceLabel"), "text"));
		assertNull("stored only when saved", AppSettings.getInstance().getSerial());

		key(SOFT_RIGHT); // "Speichern"
		waitUntil("settings menu", () -> DisplayManager.getScreen() instanceof SettingsMenu);
		assertEquals("BT-GPS", AppSettings.getInstance().getHost());
		assertTrue(AppSettings.getInstance().getSerial().matches("btspp://\\w{12}:1;.*"));
		key(FIRE);
		waitUntil("GPS form again", () -> DisplayManager.getScreen() == form);
		assertEquals("GPS-Empfänger: BT-GPS", field(field(form, "deviceLabel"), "text"));
		key(SOFT_LEFT);
		backToMainMenu();
	}

	@Test
	public void b_gpsInfoShowsTheTrackAndALostReceiverOffersRetry() throws Exception {
		start();
		openGpsInfo();
		waitForCompass("GPS gültig");
		assertTrue(gpsInfo("longitudeText"), gpsInfo("longitudeText").startsWith("E 009° 0"));
		assertTrue(gpsInfo("latitudeText"), gpsInfo("latitudeText").startsWith("N 48° 3"));
		assertTrue(gpsInfo("speedText"), Integer.parseInt(gpsInfo("speedText")) > 0);

		BluetoothGps.switchOn(false);
		try {
			waitForCompass("kein GPS");
			key(SOFT_LEFT);
			waitUntil("main menu", () -> DisplayManager.getScreen() instanceof MainMenu);
			openGpsInfo();
			// "Abbruch" on the wait dialog; a cancel before the wait has begun shows the dialog again.
			for (int i = 0; i < 8 && !"Fehler".equals(overlayText()); i++) {
				waitUntil("waiting for GPS", () -> InteractionManager.getActiveManager() instanceof TextHandler);
				Thread.sleep(2000);
				if (InteractionManager.getActiveManager() instanceof TextHandler) key(SOFT_LEFT);
			}
			waitUntil("connection error", () -> "Fehler".equals(overlayText()));
			assertEquals("Fehler!", field(field(DisplayManager.getScreen(), "headerItem"), "heading"));
			Object menu = field(DisplayManager.getScreen(), "selection");
			String labels = "";
			for (Command c : ((PrioritizedList) menu).toArray()) labels += c.getLabel() + ";";
			assertTrue(labels, labels.contains("Wiederh.;") && labels.contains("Suche;"));
		} finally {
			BluetoothGps.switchOn(true);
		}
		key(SOFT_RIGHT);
		key(FIRE); // "Wiederh."
		waitForCompass("GPS gültig");
		key(SOFT_LEFT);
		waitUntil("main menu", () -> DisplayManager.getScreen() instanceof MainMenu);
	}

	@Test
	public void c_generalSettingsAreKept() throws Exception {
		openSettings(1);
		waitUntil("Allgemein", () -> DisplayManager.getScreen() instanceof SettingsScreen);
		String[] names = { "illumination", "volume", "leftField", "rightField", "colorScheme", "wrongTurn", "trafficInfo" };
		keys(DOWN, RIGHT, DOWN, RIGHT, RIGHT, DOWN, DOWN, RIGHT, DOWN, RIGHT, DOWN, RIGHT);
		int[] chosen = pickers(names);
		assertArrayEquals(new int[] { 0, 0, 3, 2, 1, 1, 1 }, chosen);
		key(SOFT_RIGHT);
		waitUntil("saved", () -> DisplayManager.getScreen() instanceof SettingsMenu);
		AppSettings s = AppSettings.getInstance();
		assertEquals(0, s.getEffectivePeriod());
		assertEquals(3, s.getSpeed());
		assertEquals(1, s.getLevel());
		assertEquals("Fehlfahrt manuell: no new route without asking", 1, s.getUpdateMode());
		assertEquals(1, s.getVolume());

		// "Zurück" drops a change; the reopened form shows what was saved.
		key(FIRE);
		key(DOWN);
		key(LEFT);
		key(SOFT_LEFT);
		key(FIRE);
		waitUntil("Allgemein again", () -> DisplayManager.getScreen() instanceof SettingsScreen);
		assertArrayEquals(chosen, pickers(names));
		key(SOFT_LEFT);
		backToMainMenu();
	}

	@Test
	public void d_routeOptionsAreKeptAndGoIntoTheRequest() throws Exception {
		openSettings(2);
		waitUntil("Routenoptionen", () -> DisplayManager.getScreen() instanceof RoutePreferences);
		keys(RIGHT, DOWN, RIGHT, DOWN, DOWN, RIGHT, DOWN, LEFT);
		key(SOFT_RIGHT);
		waitUntil("saved", () -> DisplayManager.getScreen() instanceof SettingsMenu);
		AppSettings s = AppSettings.getInstance();
		assertEquals(1, s.getScale());
		// avoid motorway and ferry, traffic not taken into account
		assertEquals(1 | 4 | (2 << 3), s.getFlags());
		key(FIRE);
		waitUntil("Routenoptionen again", () -> DisplayManager.getScreen() instanceof RoutePreferences);
		assertArrayEquals(new int[] { 1, 1, 0, 1, 2 },
				pickers("routeOption", "autobahnOption", "tollOption", "ferryOption", "tmcOption"));
		key(SOFT_LEFT);
		backToMainMenu();
	}

	/** Saves the system form and confirms the check dialog; returns the controller. */
	private static NavigationController saveAndCheck() throws Exception {
		final NavigationController settings = (NavigationController) InteractionManager.getActiveManager();
		key(SOFT_RIGHT);
		waitUntil("check dialog", () -> "Telefonnummer prüfen".equals(overlayText()));
		key(SOFT_RIGHT);
		return settings;
	}

	@Test
	public void e_ownNumberIsCheckedBySmsAndSystemSettingsAreKept() throws Exception {
		openSettings(4);
		waitUntil("Systemeinstellungen", () -> DisplayManager.getScreen() instanceof TimeSettingsScreen);
		// A number that is not this phone's: no SMS comes back, and after the minute the check fails.
		keys('4', '9', '1', '7', '0', '5', '5', '5', '0', '0', '0', '1', SOFT_RIGHT);
		keys(DOWN, RIGHT, DOWN, RIGHT);
		final Object clock = field(DisplayManager.getScreen(), "timeLabel");
		waitUntil("the clock follows the time correction", () -> {
			try {
				return RouteFormatter.formatHourMinute(GlobalState.getServerTime() + 3600000L).equals(field(clock, "text"));
			} catch (Exception e) {
				return false;
			}
		});
		final NavigationController settings = saveAndCheck();
		waitUntil("SMS sent", () -> {
			try {
				return (Integer) field(settings, "smsTimerId") != 0;
			} catch (Exception e) {
				return false;
			}
		});
		assertTrue(TimerService.reschedule((Integer) field(settings, "smsTimerId"), 0)); // the minute has passed
		waitUntil("check failed", () -> "Prüfung fehlgeschlagen".equals(overlayText()));
		assertFalse(AppSettings.getInstance().isVisible());
		key(SOFT_RIGHT);

		// The own number (sms.ownNumber): its SMS arrives and the number counts as checked.
		waitUntil("settings menu", () -> DisplayManager.getScreen() instanceof SettingsMenu);
		key(FIRE);
		waitUntil("Systemeinstellungen again", () -> DisplayManager.getScreen() instanceof TimeSettingsScreen);
		keys(CLEAR, '0', SOFT_RIGHT);
		saveAndCheck();
		waitUntil("check passed", () -> "Telefonnummer geprüft".equals(overlayText()));
		assertEquals("+491705550000", AppSettings.getInstance().getLabel());
		assertTrue(AppSettings.getInstance().isVisible());
		key(SOFT_RIGHT);

		waitUntil("settings menu", () -> DisplayManager.getScreen() instanceof SettingsMenu);
		key(FIRE);
		waitUntil("Systemeinstellungen kept", () -> DisplayManager.getScreen() instanceof TimeSettingsScreen);
		assertEquals("+491705550000", ((TextInputField) field(DisplayManager.getScreen(), "phoneField")).getText());
		assertArrayEquals(new int[] { 1, 13 }, pickers("soundOption", "timeCorrection")); // "spezial", "+1 Std"
		assertEquals(1, AppSettings.getInstance().getFraction());

		// Without a number the SMS can't be sent: the check fails at once, not after the minute.
		key('1');
		for (int i = 0; i < 14; i++) key(CLEAR);
		key(SOFT_RIGHT);
		saveAndCheck();
		waitUntil("check failed at once", 5, () -> "Prüfung fehlgeschlagen".equals(overlayText()));
		key(SOFT_RIGHT);
		waitUntil("settings menu", () -> DisplayManager.getScreen() instanceof SettingsMenu);
		key(FIRE);
		waitUntil("Systemeinstellungen once more", () -> DisplayManager.getScreen() instanceof TimeSettingsScreen);
		keys('*', '*', '4', '9', '1', '7', '0', '5', '5', '5', '0', '0', '0', SOFT_RIGHT);

		// Another number is unchecked again until its own check.
		keys(CLEAR, '1', SOFT_RIGHT, SOFT_RIGHT);
		waitUntil("check dialog", () -> "Telefonnummer prüfen".equals(overlayText()));
		assertFalse(AppSettings.getInstance().isVisible());
		key(SOFT_RIGHT);
		backToMainMenu();
	}
}
