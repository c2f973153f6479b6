package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.MidletDriver.*;

import org.junit.Test;

/**
 * Starts the MIDlet in MicroEmulator's headless mode, the way a user starts it, and drives it by
 * key: main menu, a form and back, a message dialog, the soft-key menu, a tab switch and Exit.
 */
public class StartPathTest {

	@Test
	public void startsOnTheMainMenuAndOpensScreensByKey() throws Exception {
		// AppManager's first pass opens the address tab: RouteController3 and its main menu.
		start();
		final FramePanel mainMenu = DisplayManager.getScreen();
		final InteractionManager addressInput = InteractionManager.getActiveManager();
		assertTrue(addressInput instanceof RouteController3);
		assertEquals("Adresseingabe", overlayText());

		// Second entry "Meine Adressen" opens its form; the form's left soft key goes back.
		key(DOWN);
		key(FIRE);
		waitUntil("Meine Adressen shown", () -> DisplayManager.getScreen() instanceof NavigationScreen);
		key(SOFT_LEFT);
		waitUntil("back on the main menu", () -> DisplayManager.getScreen() == mainMenu);

		// Fifth entry "Inbox" without a stored phone number shows a message dialog; its "Ok" key
		// closes it.
		key(DOWN);
		key(DOWN);
		key(DOWN);
		key(FIRE);
		waitUntil("message dialog shown", () -> "Telefonnummer fehlt".equals(overlayText()));
		key(SOFT_RIGHT);
		waitUntil("back from the dialog", () -> DisplayManager.getScreen() == mainMenu);

		// The right soft key opens the command menu; its second entry is "Info über".
		key(SOFT_RIGHT);
		key(DOWN);
		key(FIRE);
		waitUntil("about screen shown", () -> "Info über".equals(overlayText()));
		key(SOFT_RIGHT);
		waitUntil("back from about", () -> DisplayManager.getScreen() == mainMenu);

		// LEFT on the tab bar selects "Einstellungen": AppManager stops the address screen and
		// starts the settings manager.
		key(LEFT);
		waitUntil("settings tab active",
				() -> InteractionManager.getActiveManager() instanceof NavigationController);
		key(RIGHT);
		waitUntil("address tab active again",
				() -> InteractionManager.getActiveManager() instanceof RouteController3);
		waitUntil("main menu shown again", () -> DisplayManager.getScreen() instanceof MainMenu);

		// The fourth menu entry "Beenden" ends the MIDlet.
		key(SOFT_RIGHT);
		key(DOWN);
		key(DOWN);
		key(DOWN);
		key(FIRE);
		waitUntil("MIDlet destroyed", () -> destroyed);
	}
}
