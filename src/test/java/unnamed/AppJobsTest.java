package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.MidletDriver.*;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The application jobs, driven by key in MicroEmulator's headless mode: start and resume, Help,
 * About, the backlight add-on dialog, the guidance toolbar and Exit. Each step starts and ends on
 * the main menu; Exit comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppJobsTest {

	/** The text of the topic the help screen shows. */
	private static String helpText() {
		ContainerComponent view = (ContainerComponent) DisplayManager.getScreen().getView();
		return ((AlignedTextBox) view.children.elementAt(0)).getText();
	}

	/** How many popups (menus) are open over the screen. */
	private static int popups() throws Exception {
		Field stack = DisplayManager.class.getDeclaredField("screenStack");
		stack.setAccessible(true);
		return ((Vector<?>) stack.get(null)).size();
	}

	private static String topic(int i) {
		return HelpTopics.helpTopicsFull[i][1];
	}

	@Test
	public void a_startShowsWelcomeThenMainMenuAndResumesAfterPause() throws Exception {
		// The welcome screen comes first, then AppManager opens the address tab.
		final Vector<Object> seen = new Vector<>();
		Thread watcher = new Thread(() -> {
			while (!seen.contains(MainMenu.class)) {
				try {
					Class<?> shown = DisplayManager.getScreen().getClass();
					if (seen.isEmpty() || seen.lastElement() != shown) {
						seen.add(shown);
					}
				} catch (RuntimeException beforeTheDisplayIsSet) {
				}
				Thread.yield();
			}
		});
		watcher.setDaemon(true);
		watcher.start();
		start();
		watcher.join(5000);
		assertTrue(seen.indexOf(WelcomeScreen.class) >= 0);
		assertTrue(seen.indexOf(WelcomeScreen.class) < seen.indexOf(MainMenu.class));
		final FramePanel mainMenu = DisplayManager.getScreen();
		assertTrue(InteractionManager.getActiveManager() instanceof RouteController3);
		assertEquals("Adresseingabe", overlayText());

		// Pause and resume as the platform does: the running screens stay and still take keys.
		MIDletBridge.getMIDletAccess().pauseApp();
		MIDletBridge.getMIDletAccess().startApp();
		assertTrue(DisplayManager.getScreen() == mainMenu);

		// "Meine Adressen" opens its form; the form's left soft key goes back.
		keys(DOWN, FIRE);
		waitUntil("Meine Adressen shown", () -> DisplayManager.getScreen() instanceof NavigationScreen);
		key(SOFT_LEFT);
		waitUntil("back on the main menu", () -> DisplayManager.getScreen() == mainMenu);

		// "Inbox" without a stored phone number shows a message dialog; "Ok" closes it.
		keys(DOWN, DOWN, DOWN, FIRE);
		waitUntil("message dialog shown", () -> "Telefonnummer fehlt".equals(overlayText()));
		key(SOFT_RIGHT);
		waitUntil("back from the dialog", () -> DisplayManager.getScreen() == mainMenu);

		// LEFT on the tab bar selects "Einstellungen", RIGHT the address tab again.
		key(LEFT);
		waitUntil("settings tab active",
				() -> InteractionManager.getActiveManager() instanceof NavigationController);
		key(RIGHT);
		waitUntil("address tab active again",
				() -> InteractionManager.getActiveManager() instanceof RouteController3);
		waitUntil("main menu shown again", () -> DisplayManager.getScreen() instanceof MainMenu);
	}

	@Test
	public void b_helpPagesThroughTopicsAndPicksFromTheList() throws Exception {
		// Menü > Hilfe opens the first topic.
		keys(SOFT_RIGHT, DOWN, DOWN, FIRE);
		waitUntil("help shown", () -> "Hilfe".equals(overlayText()));
		assertEquals(topic(0), helpText());
		// Menü > "Nächstes Thema", then "Voriges Thema" twice: back below the first is the last.
		keys(SOFT_RIGHT, FIRE);
		assertEquals(topic(1), helpText());
		keys(SOFT_RIGHT, DOWN, FIRE);
		keys(SOFT_RIGHT, DOWN, FIRE);
		assertEquals(topic(HelpTopics.helpTopicsFull.length - 1), helpText());
		// Menü > "Themenliste" preselects the topic shown; three down wraps to the third row.
		keys(SOFT_RIGHT, DOWN, DOWN, FIRE);
		waitUntil("topic list shown", () -> DisplayManager.getScreen() instanceof NavigationForm);
		keys(DOWN, DOWN, DOWN, FIRE);
		waitUntil("picked topic shown", () -> topic(2).equals(helpText()));
		key(SOFT_LEFT);
		waitUntil("back on the main menu", () -> DisplayManager.getScreen() instanceof MainMenu);
	}

	@Test
	public void c_aboutFromHelpReturnsToHelp() throws Exception {
		// Hilfe > Menü > "Info über"; its "Zurück" goes back to the screen it came from.
		keys(SOFT_RIGHT, DOWN, DOWN, FIRE);
		waitUntil("help shown", () -> "Hilfe".equals(overlayText()));
		keys(SOFT_RIGHT, DOWN, DOWN, DOWN, FIRE);
		waitUntil("about shown", () -> "Info über".equals(overlayText()));
		ContainerComponent box = (ContainerComponent) ((ContainerComponent) DisplayManager.getScreen().getView())
				.children.elementAt(0);
		assertTrue(((AlignedTextBox) box.children.elementAt(0)).getText().contains("Version 2.5.1 (0.7.14)"));
		key(SOFT_RIGHT);
		waitUntil("help again", () -> "Hilfe".equals(overlayText()));
		key(SOFT_LEFT);
		waitUntil("back on the main menu", () -> DisplayManager.getScreen() instanceof MainMenu);
	}

	@Test
	public void d_backlightAddOnDialogAnswersLoadOrDecline() throws Exception {
		// The stand-in DeviceControl makes the backlight switchable, so neither the start
		// nor the settings offer the add-on; the dialog is started here as they start it.
		assertTrue(!BacklightDownloadTask.isBacklightDisabled());
		final int[] result = { 0 };
		BacklightDownloadTask offer = ServiceLocator.getInstance().getBacklightDownloadTask();
		offer.setCallbackTarget((manager, code, data) -> result[0] = code);
		for (int load = 1; load <= 2; load++) {
			result[0] = 0;
			InteractionManager.startInteraction(offer);
			waitUntil("warning shown", () -> "Bildschirmschoner".equals(overlayText()));
			// "Laden" (right) or "Abbruch" (left), then "Ok" on the result text.
			key(load == 1 ? SOFT_RIGHT : SOFT_LEFT);
			key(SOFT_RIGHT);
			waitUntil("answered", () -> result[0] != 0);
			assertEquals(load, result[0]);
			waitUntil("back on the main menu", () -> DisplayManager.getScreen() instanceof MainMenu);
		}
	}

	@Test
	public void e_guidanceToolbarMutesSwitchesColoursAndGoesToMainMenu() throws Exception {
		// The toolbar needs a route: with the built-in GPS as receiver (Einstellungen > GPS), "Neue
		// Adresse" with postcode 72072, "Ok", then "Start" on the preview.
		AppSettings.getInstance().setSerial("jsr179:location");
		AppSettings.getInstance().setHost("Interne Schnittstelle");
		keys(FIRE, FIRE, '7', '2', '0', '7', '2', SOFT_RIGHT, SOFT_RIGHT);
		waitUntil("route preview", () -> DisplayManager.getScreen().getView() instanceof PagedOverlayView
				&& ((ContainerComponent) ((ContainerComponent) DisplayManager.getScreen().getView()).children
						.elementAt(0)).children.elementAt(0) instanceof RouteAddressForm);
		key(SOFT_RIGHT);
		waitUntil("guidance", () -> DisplayManager.getScreen() instanceof ControlScreen);
		Thread.sleep(1000);
		// The toolbar grid: Tag/Nacht, Standort, OperatorCall / Mute, Aktualisieren, TMCpro /
		// Hilfe, Hauptmenü, Beenden. It opens on the entry last used and closes on a pick.
		keys(SOFT_RIGHT, DOWN, FIRE);
		assertTrue(AppSettings.getInstance().isMuted());
		assertEquals(0, popups());
		keys(SOFT_RIGHT, FIRE);
		assertFalse(AppSettings.getInstance().isMuted());
		keys(SOFT_RIGHT, UP, FIRE);
		waitUntil("night colours", () -> NamedObjectCache.get("def").getPlainBg1() == 0xff000000);
		keys(SOFT_RIGHT, FIRE);
		waitUntil("day colours", () -> NamedObjectCache.get("def").getPlainBg1() == 0xffffffff);
		keys(SOFT_RIGHT, DOWN, DOWN, RIGHT, FIRE);
		waitUntil("main menu", () -> DisplayManager.getScreen() instanceof MainMenu);
		// The route stays: the menu's first command "Navigation" goes back to guidance.
		keys(SOFT_RIGHT, FIRE);
		waitUntil("guidance again", () -> DisplayManager.getScreen() instanceof ControlScreen);
		keys(SOFT_RIGHT, DOWN, DOWN, RIGHT, FIRE);
		waitUntil("main menu again", () -> DisplayManager.getScreen() instanceof MainMenu);
	}

	@Test
	public void f_exitEndsTheMidlet() throws Exception {
		// The last menu entry "Beenden" ends the MIDlet.
		keys(SOFT_RIGHT, UP, FIRE);
		waitUntil("MIDlet destroyed", () -> destroyed);
	}
}
