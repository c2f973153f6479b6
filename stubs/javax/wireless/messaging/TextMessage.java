/* Stand-in for a device API (JSR-120 Wireless Messaging): MicroEmulator has none. Only the members the project calls. */
package javax.wireless.messaging;

public interface TextMessage extends Message {
	void setPayloadText(String text);

	String getPayloadText();
}
