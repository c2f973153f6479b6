/* Stand-in for a device API (JSR-120 Wireless Messaging): MicroEmulator has none. Only the members the project calls. */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
	String TEXT_MESSAGE = "text";
	String BINARY_MESSAGE = "binary";

	Message newMessage(String type);

	void send(Message message) throws IOException;

	/** Waits for the next message to a server connection (sms://:port); fails once it is closed. */
	Message receive() throws IOException;
}
