/*
 * Runs one Bluetooth device inquiry at a time and reports the growing device list to an
 * ItemsListener. handle resets the state and starts the inquiry. The discovery agent then calls
 * deviceDiscovered and inquiryCompleted, and run cancels the inquiry. Every change goes through
 * notifyListener, which copies the devices into an array and passes a status code. The running and
 * stopRequested flags decide whether that notification still goes out. When the location API class
 * loads, an InternalInterface entry is listed first, and a failed inquiry start is reported as
 * completion instead of an exception.
 */
package unnamed;

import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

public class BluetoothDeviceLister implements Listener, DiscoveryListener {

	private Vector devices = null;
	private ItemsListener listener = null;
	/**
	 * Once this is false, notifyListener returns without calling the listener, so every terminal
	 * notification must be sent before it is cleared.
	 */
	private volatile boolean running = false;
	/**
	 * Set by run. After that, new devices are ignored, and the next notifyListener call delivers
	 * one last list and then clears running.
	 */
	private volatile boolean stopRequested = false;
	private DiscoveryAgent discoveryAgent = null;

	public void handle (final ItemsListener itemsListener) throws AppException2 {

		if (itemsListener == null) {
			throw new NullPointerException ();
		}

		// only allow one at a time.
		synchronized (this) {
			// The check and the claim happen under one lock, so two concurrent handle calls cannot
			// both start an inquiry.
			if (this.running == true) {
				throw new AppException3 ("already running");
			}
			
			this.listener = itemsListener;
			// A fresh list for each run, starting with capacity 3 and growing by 3.
			this.devices = new Vector (3, 3);
			this.stopRequested = false;
			this.running = true;
		}

		if (this.isLocationApiPresent ()) {
			this.devices.addElement (new InternalInterface ());
			this.notifyListener (2);
		}

		try {
			this.discoveryAgent = LocalDevice.getLocalDevice ().getDiscoveryAgent ();
			this.discoveryAgent.startInquiry (DiscoveryAgent.GIAC, this);
		} catch (final BluetoothStateException e) {
			// Status codes as used in this class: 1 completed, 2 list changed, 3 stopped or
			// terminated, 4 error. Without the location API a failed start is an error. With it,
			// the listener gets code 1 and the InternalInterface entry.
			if (!this.isLocationApiPresent ()) {
				this.notifyListener (4);
				this.running = false;
				throw new AppException2 ("Unable to start BT device discovery: " + e.toString ());
			} else {
				this.notifyListener (1);
				this.running = false;
			}
		}
	}

	public void run () throws AppException3 {
		if (this.running == false) {
			throw new AppException3 ("not running");
		} else {
			// The flag is set before cancelInquiry so that discoveries arriving during
			// cancellation are dropped. notifyListener(3) then clears running and still delivers
			// the list, which mutes the later INQUIRY_TERMINATED callback.
			this.stopRequested = true;

			if (this.discoveryAgent != null) {
				this.discoveryAgent.cancelInquiry (this);
			}
			
			this.notifyListener (3);
		}
	}

	public void deviceDiscovered (final RemoteDevice device, final DeviceClass deviceClass) {
		final BluetoothPeer deviceItem = new BluetoothPeer (device);

		if (!this.stopRequested) {

			// Vector.contains compares with equals, so a device the agent reports twice causes no
			// second notification.
			if (!this.devices.contains (deviceItem)) {
				this.devices.addElement (deviceItem);
				this.notifyListener (2);
			}
		}
	}

	public void servicesDiscovered (final int transID, final ServiceRecord[] serviceRecord) {
	}

	public void serviceSearchCompleted (final int transID, final int respCode) {
	}

	/**
	 * Each branch notifies before it clears running, because notifyListener would return at once
	 * if the flag were cleared first. Unknown codes are treated as errors.
	 */
	public void inquiryCompleted (final int discType) {
		switch (discType) {
		case DiscoveryListener.INQUIRY_COMPLETED:
			this.notifyListener (1);
			this.running = false;
			this.stopRequested = false;
			this.discoveryAgent = null;
			break;
		case DiscoveryListener.INQUIRY_TERMINATED:
			this.notifyListener (3);
			this.running = false;
			this.stopRequested = false;
			this.discoveryAgent = null;
			break;
		case DiscoveryListener.INQUIRY_ERROR:
			this.notifyListener (4);
			this.running = false;
			this.stopRequested = false;
			this.discoveryAgent = null;
			break;
		default:
			this.notifyListener (4);
			this.running = false;
			this.stopRequested = false;
			this.discoveryAgent = null;
		}
	}

	/**
	 * Synchronized, so copying the list and calling the listener happen under the lock on this
	 * object.
	 */
	private synchronized void notifyListener (final int type) {
		
		if (this.running == false) {
			return;
		}

		if (this.stopRequested) {
			this.running = false;
		}

		final int positionCount = this.devices.size ();
		final GpsDevice[] positions = new GpsDevice[positionCount];

		for (int runs = 0; runs < positionCount; runs++) {
			// Every element is cast to GpsDevice, so both InternalInterface and BluetoothPeer
			// entries must be GpsDevice instances, or this throws ClassCastException.
			positions[runs] = (GpsDevice)this.devices.elementAt (runs);
		}

		try {
			this.listener.onItemsChanged (positions, type);
		} catch (final Exception e) {
			LoggerHolder.logger.log ("BTDeviceLister: uncaught Exception in lister callback: " + e);
		}
	}

	private boolean isLocationApiPresent () {
		boolean present = false;
		
		try {
			// Catches Throwable because a missing class can surface as an Error such as
			// NoClassDefFoundError. The check runs again, and logs again, on every call.
			Class.forName ("javax.microedition.location.Location");
			present = true;
		} catch (final Throwable t) {
			present = false;
			LoggerHolder.logger.log ("BTDeviceLister: No location API found");
		}

		return present;
	}
}
