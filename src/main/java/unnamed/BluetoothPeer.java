/*
 * Wraps a discovered Bluetooth device as a GpsDevice with a serial-port URL, and looks up the
 * device's friendly name in the background. The constructor first shows the address in brackets
 * and posts itself to WorkerThread. run then replaces that text with the friendly name, or with
 * the bare address on IOException, and notifies observers with the new name.
 */
package unnamed;

import java.io.IOException;

import javax.bluetooth.RemoteDevice;

public class BluetoothPeer extends EventSource
		implements GpsDevice, Runnable {

	private String displayName;
	private String address;
	private String url;
	private RemoteDevice device = null;

	public BluetoothPeer(RemoteDevice dev) {
		address = dev.getBluetoothAddress();
		StringBuffer sb = new StringBuffer("btspp://");
		// The channel is always 1, and authentication, encryption and the master role are turned
		// off in the URL.
		sb.append(address).append(":1");
		sb.append(";authenticate=false;encrypt=false;master=false");
		url = sb.toString();
		displayName = new StringBuffer().
			append("[").append(address).append("]").toString();
		device = dev;
		WorkerThread.post(this);
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getUrl() {
		return url;
	}

	public void run() {
		try {
			displayName = device.getFriendlyName(false);
		} catch (IOException ex) {
			displayName = address;
		}
		this.setChanged();
		notifyObservers(displayName);
	}

	public String toString() {
		return displayName;
	}

	/**
	 * Any GpsDevice with the same URL counts as equal; hashCode is also derived from the URL,
	 * so it agrees with equals.
	 */
	public boolean equals(Object o) {
		if (o instanceof GpsDevice) {
			return ((GpsDevice) o).getUrl().equals(url);
		} else {
			return false;
		}
	}

	public int hashCode() {
		return url.hashCode() ^ 0xA6533821;
	}
}
