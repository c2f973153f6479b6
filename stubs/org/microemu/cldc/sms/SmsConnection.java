/* Stand-in for a device API (JSR-120 Wireless Messaging): one sms:// connection (see Connection). Plain Java. */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsConnection implements MessageConnection {
	/** port -> the server connection open on it */
	private static final Hashtable listeners = new Hashtable();

	private final String number;
	private final int port;
	private final Vector inbox = new Vector();
	private boolean closed;

	private SmsConnection(String number, int port) {
		this.number = number;
		this.port = port;
	}

	/** Opens "sms://number[:port]" (client) or "sms://:port" (server, one per port). */
	static SmsConnection open(String url) throws IOException {
		String address = url.startsWith("sms:") ? url.substring(4) : url;
		if (!address.startsWith("//")) {
			throw new IllegalArgumentException("not an sms URL: " + url);
		}
		address = address.substring(2);
		int colon = address.indexOf(':');
		String number = colon < 0 ? address : address.substring(0, colon);
		int port = colon < 0 ? 0 : Integer.parseInt(address.substring(colon + 1));
		if (number.length() > 0) {
			return new SmsConnection(number, port);
		}
		synchronized (listeners) {
			Integer key = new Integer(port);
			if (listeners.containsKey(key)) {
				throw new IOException("port " + port + " is in use");
			}
			SmsConnection server = new SmsConnection(null, port);
			listeners.put(key, server);
			return server;
		}
	}

	static String ownNumber() {
		return System.getProperty("sms.ownNumber", "+491705550000");
	}

	/** Both numbers without spacing; a national "0..." number equals "+<country>..." */
	static boolean sameNumber(String a, String b) {
		a = digits(a);
		b = digits(b);
		if (a.equals(b)) {
			return true;
		}
		if (a.startsWith("0") && b.startsWith("+")) {
			return a.length() > 1 && b.endsWith(a.substring(1)) && b.length() - a.length() <= 3;
		}
		return b.startsWith("0") && a.startsWith("+") && sameNumber(b, a);
	}

	private static String digits(String number) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < number.length(); i++) {
			char c = number.charAt(i);
			if (Character.isDigit(c) || (c == '+' && result.length() == 0)) {
				result.append(c);
			}
		}
		String s = result.toString();
		return s.startsWith("00") ? "+" + s.substring(2) : s;
	}

	public Message newMessage(String type) {
		if (!TEXT_MESSAGE.equals(type)) {
			throw new IllegalArgumentException("only text messages on this host: " + type);
		}
		return new SmsTextMessage(number == null ? null : "sms://" + number + (port > 0 ? ":" + port : ""));
	}

	public void send(Message message) throws IOException {
		if (closed || number == null) {
			throw new IOException(closed ? "connection closed" : "a server connection cannot send");
		}
		if (!sameNumber(number, ownNumber()) || !(message instanceof TextMessage)) {
			return;
		}
		SmsConnection target;
		synchronized (listeners) {
			target = (SmsConnection) listeners.get(new Integer(port));
		}
		if (target != null) {
			final SmsConnection to = target;
			final SmsTextMessage copy = new SmsTextMessage("sms://" + ownNumber());
			copy.setPayloadText(((TextMessage) message).getPayloadText());
			// as through the network: the message arrives a moment after send has returned
			new Thread() {
				public void run() {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
					to.deliver(copy);
				}
			}.start();
		}
	}

	private synchronized void deliver(Message message) {
		inbox.addElement(message);
		notifyAll();
	}

	public synchronized Message receive() throws IOException {
		if (number != null) {
			throw new IOException("a client connection cannot receive");
		}
		while (inbox.isEmpty()) {
			if (closed) {
				throw new InterruptedIOException("connection closed");
			}
			try {
				wait();
			} catch (InterruptedException e) {
				throw new InterruptedIOException("interrupted");
			}
		}
		Message message = (Message) inbox.elementAt(0);
		inbox.removeElementAt(0);
		return message;
	}

	public void close() {
		if (number == null) {
			synchronized (listeners) {
				if (listeners.get(new Integer(port)) == this) {
					listeners.remove(new Integer(port));
				}
			}
		}
		synchronized (this) {
			closed = true;
			notifyAll();
		}
	}
}
