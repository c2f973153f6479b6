package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import javax.imageio.ImageIO;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEMutableImage;

import standin.server.RouteServer;

/**
 * Runs the MIDlet as start.sh does, in MicroEmulator's headless mode with the replacement server
 * (on a free loopback port) and the stand-in GPS receivers, and drives it the way a user does.
 */
public class MidletDriver {

	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7,
			CLEAR = -8;

	public interface Condition {
		boolean holds();
	}

	public static RouteServer server;

	public static volatile boolean destroyed = false;

	/** Starts server, GPS stand-ins and the MIDlet once per JVM and waits for the main menu. */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		System.setProperty("java.awt.headless", "true");
		server = RouteServer.start(0);
		for (Map.Entry<String, String> e : server.urls().entrySet()) {
			System.setProperty(e.getKey(), e.getValue());
		}
		standin.BluetoothGps.install();
		org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--resizableDevice", "240", "320",
				"--appclassloader", "system", "de.alvavex.jobn.navigate.NaviGate" });
		recordDestroy();
		waitUntil("main menu shown", () -> DisplayManager.getScreen() instanceof MainMenu);
	}

	public static void waitUntil(String what, Condition c) throws InterruptedException {
		waitUntil(what, 15, c);
	}

	public static void waitUntil(String what, int seconds, Condition c) throws InterruptedException {
		for (int i = 0; i < seconds * 10 && !c.holds(); i++) {
			Thread.sleep(100);
		}
		assertTrue(what, c.holds());
	}

	public static void key(int code) throws InterruptedException {
		DisplayAccess da = MIDletBridge.getMIDletAccess().getDisplayAccess();
		da.keyPressed(code);
		da.keyReleased(code);
		Thread.sleep(400);
	}

	/** Presses each key code in turn. */
	public static void keys(int... codes) throws InterruptedException {
		for (int i = 0; i < codes.length; i++) {
			key(codes[i]);
		}
	}

	/** The title in the current screen's overlay bar (tab or form name), or null. */
	public static String overlayText() {
		ArrowNavBar bar = DisplayManager.getScreen().getOverlay();
		return bar == null ? null : bar.getText();
	}

	/** The value of the named field of o, declared in its class or a superclass. */
	public static Object field(Object o, String name) {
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

	/** The text a widget keeps in the named field. */
	public static String text(Object widget, String name) {
		return (String) field(widget, name);
	}

	/** Saves what the display shows as a PNG, for looking at a failing step. */
	public static void shot(String file) throws Exception {
		J2SEMutableImage img = (J2SEMutableImage) DeviceImpl.getEmulatorContext().getDisplayComponent().getDisplayImage();
		ImageIO.write((java.awt.image.BufferedImage) img.getImage(), "png", new File(file));
	}

	/** Puts a recorder in front of the emulator, so a test sees the MIDlet's notifyDestroyed. */
	private static void recordDestroy() {
		final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
				new Class[] { MicroEmulator.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
						if (m.getName().equals("notifyDestroyed")) {
							destroyed = true;
						}
						return m.invoke(emulator, args);
					}
				}));
	}
}
