package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

/**
 * Starts the MIDlet in MicroEmulator's headless mode, the way a user starts it, and drives it by
 * key: main menu, a form and back, a message dialog, the soft-key menu, a tab switch and Exit.
 */
public class StartPathTest {

	private static final int DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	interface Condition {
		boolean holds();
	}

	private static void waitUntil(String what, Condition c) throws InterruptedException {
		for (int i = 0; i < 100 && !c.holds(); i++) {
			Thread.sleep(100);
		}
		assertTrue(what, c.holds());
	}

	private static void key(int code) throws InterruptedException {
		DisplayAccess da = MIDletBridge.getMIDletAccess().getDisplayAccess();
		da.keyPressed(code);
		da.keyReleased(code);
		Thread.sleep(400);
	}

	private static volatile boolean destroyed = false;

	/**
	 * Puts a recorder in front of the emulator, so the test sees the MIDlet's notifyDestroyed.
	 */
	private static void recordDestroy() {
		final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(
				MicroEmulator.class.getClassLoader(), new Class[] { MicroEmulator.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
						if (m.getName().equals("notifyDestroyed")) {
							destroyed = true;
						}
						return m.invoke(emulator, args);
					}
				}));
	}

	private static String overlayText() {
		ArrowNavBar bar = DisplayManager.getScreen().getOverlay();
		return bar == null ? null : bar.getText();
	}

	@Test
	public void startsOnTheMainMenuAndOpensScreensByKey() throws Exception {
		org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--resizableDevice", "240",
				"320", "--appclassloader", "system", "de.alvavex.jobn.navigate.NaviGate" });

		// AppManager's first pass opens the address tab: RouteController3 and its main menu.
		waitUntil("main menu shown", () -> DisplayManager.getScreen() instanceof MainMenu);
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
		recordDestroy();
		key(SOFT_RIGHT);
		key(DOWN);
		key(DOWN);
		key(DOWN);
		key(FIRE);
		waitUntil("MIDlet destroyed", () -> destroyed);
	}
}
