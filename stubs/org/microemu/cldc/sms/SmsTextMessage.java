/* Stand-in for a device API (JSR-120 Wireless Messaging): a text message (see Connection). Plain Java. */
package org.microemu.cldc.sms;

import javax.wireless.messaging.TextMessage;

final class SmsTextMessage implements TextMessage {
	private final String address;
	private String text;

	SmsTextMessage(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setPayloadText(String text) {
		this.text = text;
	}

	public String getPayloadText() {
		return text;
	}
}
