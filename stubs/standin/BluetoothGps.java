/*
 * Stand-in for a device: a Bluetooth GPS receiver on BlueCove's in-process emulator stack. Plain
 * Java.
 *
 * install() sets up the emulator once per JVM: the calling thread's stack becomes the phone's and
 * the default for every other thread (MIDlet threads included), and the receiver runs on a stack
 * of its own. The receiver is found by device discovery under the friendly name given in
 * bluecove.emulator.properties (the system property of that name, else
 * stubs/bluecove.emulator.properties below the working directory) and serves the serial port
 * profile on RFCOMM channel 1, the first channel the emulator hands out. A connected client gets
 * the RMC and GGA sentences of GpsTrack once a second. switchOn(false) switches the receiver off:
 * the connection drops, connecting fails and discovery no longer finds it.
 */
package standin;

import java.io.IOException;
import java.io.OutputStream;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;
import com.intel.bluetooth.MicroeditionConnector;

public final class BluetoothGps implements Runnable {
	private static final String SERVICE = "btspp://localhost:" + new UUID(0x1101) + ";name=GPS;authenticate=false;encrypt=false";

	private static BluetoothGps receiver;

	private LocalDevice device;
	private String address;
	private StreamConnectionNotifier notifier;
	private StreamConnection connection;

	private BluetoothGps() {
	}

	/** Sets up the emulator and the receiver (once), waits until it serves, and returns its Bluetooth address. */
	public static synchronized String install() throws BluetoothStateException, InterruptedException {
		if (receiver == null) {
			if (System.getProperty("bluecove.emulator.properties") == null) {
				System.setProperty("bluecove.emulator.properties", "stubs/bluecove.emulator.properties");
			}
			EmulatorTestsHelper.startInProcessServer();
			EmulatorTestsHelper.useThreadLocalEmulator();
			BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
			receiver = new BluetoothGps();
			EmulatorTestsHelper.runNewEmulatorStack(receiver);
		}
		synchronized (receiver) {
			while (receiver.notifier == null) receiver.wait();
			return receiver.address;
		}
	}

	/** Switches the receiver (and the built-in GPS stand-in, which reads the same track) on or off. */
	public static void switchOn(boolean on) throws IOException {
		GpsTrack.setOn(on);
		BluetoothGps r = receiver;
		if (r == null) return;
		synchronized (r) {
			if (r.device == null) return;
			r.device.setDiscoverable(on ? DiscoveryAgent.GIAC : DiscoveryAgent.NOT_DISCOVERABLE);
			if (on) {
				r.notifyAll();
			} else {
				if (r.connection != null) r.connection.close();
				if (r.notifier != null) r.notifier.close();
			}
		}
	}

	public void run() {
		try {
			synchronized (this) {
				device = LocalDevice.getLocalDevice();
				address = device.getBluetoothAddress();
			}
			while (true) {
				StreamConnectionNotifier n;
				synchronized (this) {
					while (!GpsTrack.isOn()) wait();
					n = notifier = (StreamConnectionNotifier) MicroeditionConnector.open(SERVICE);
					notifyAll();
				}
				try {
					while (GpsTrack.isOn()) {
						StreamConnection c = n.acceptAndOpen();
						synchronized (this) {
							connection = c;
						}
						serve(c);
					}
				} catch (IOException e) {
					// switched off while waiting for a client
				} finally {
					n.close();
				}
			}
		} catch (Throwable t) {
			System.err.println("[BT-GPS stand-in] stopped: " + t);
		}
	}

	/** Sends one fix a second until the client goes away or the receiver is switched off. */
	private void serve(StreamConnection c) throws InterruptedException {
		try (OutputStream out = c.openOutputStream()) {
			while (GpsTrack.isOn()) {
				long now = System.currentTimeMillis();
				out.write(GpsTrack.nmea(now).getBytes("US-ASCII"));
				out.flush();
				Thread.sleep(1000L - now % 1000L);
			}
		} catch (IOException e) {
			// the client closed the connection, or the receiver was switched off
		} finally {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
