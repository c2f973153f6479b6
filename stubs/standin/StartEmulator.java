/*
 * Stand-in for a device: starts the emulated phone with its stand-in GPS receivers. Plain Java.
 *
 * Starts the replacement server (standin.server.RouteServer) on loopback and points the service URL
 * overrides at it, sets up the Bluetooth GPS receiver (BluetoothGps.install) and then runs MicroEmulator with the
 * given arguments: org.microemu.app.Headless when java.awt.headless is true, else
 * org.microemu.app.Main. Lines typed on the console switch the receivers: "gps off", "gps on".
 */
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public final class StartEmulator {
	private StartEmulator() {
	}

	public static void main(String[] args) throws Exception {
		// the replacement server on loopback; the MIDlet finds it through the ObjectCache URL overrides
		standin.server.RouteServer server = standin.server.RouteServer.start(Integer.getInteger("standin.server.port", 8070));
		for (java.util.Map.Entry<String, String> e : server.urls().entrySet()) {
			System.setProperty(e.getKey(), e.getValue());
		}
		System.out.println("[route server] listening on port " + server.port());
		String address = BluetoothGps.install();
		System.out.println("[GPS stand-in] Bluetooth receiver " + address + " on; console: \"gps off\" / \"gps on\"");
		Thread console = new Thread(new Runnable() {
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
					for (String line; (line = in.readLine()) != null;) {
						line = line.trim();
						if (line.equals("gps off") || line.equals("gps on")) {
							BluetoothGps.switchOn(line.equals("gps on"));
							System.out.println("[GPS stand-in] receivers " + line.substring(4));
						}
					}
				} catch (Exception e) {
					System.err.println("[GPS stand-in] console: " + e);
				}
			}
		}, "GPS stand-in console");
		console.setDaemon(true);
		console.start();
		if (Boolean.getBoolean("java.awt.headless")) {
			org.microemu.app.Headless.main(args);
		} else {
			org.microemu.app.Main.main(args);
		}
	}
}
