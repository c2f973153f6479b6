/*
 * Stand-in for a device API (JSR-120 Wireless Messaging): the sms:// scheme of the MIDP host.
 * MicroEmulator's Connector opens org.microemu.cldc.<scheme>.Connection for a URL. Plain Java.
 *
 * The phone's own number is the system property "sms.ownNumber" (default +491705550000). A text
 * message sent to sms://<own number>:<port> is delivered, half a second after it was sent, to the
 * connection this phone has opened on that port (sms://:<port>); a message to any other number, or
 * to a port nobody listens on, goes nowhere.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation {
	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
			throws IOException {
		return SmsConnection.open(name);
	}
}
