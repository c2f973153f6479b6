package unnamed;

import java.util.Hashtable;

/**
 * Holds the latest service response for observers. setResponse replaces every field under the lock
 * and notifies observers outside it, logging anything an observer throws so the caller carries on;
 * each getter reads under the same lock.
 */
public class ServiceResponse extends EventSource {

	private Hashtable headers = null;
	private int adpVersionField;
	private int statusCode;
	private byte[] body;
	private int bodyLength;
	private int requestId;
	private int timestamp;

	public void setResponse(int requestId, int adpVersion, int statusCode, 
		byte[] body, int bodyLength, Hashtable headers, int timestamp) {
		synchronized(this) {
			this.requestId = requestId;
			this.adpVersionField = adpVersion;
			this.statusCode = statusCode;
			this.body = body;
			this.bodyLength = bodyLength;
			this.headers = headers;
			this.timestamp = timestamp;
		}
		setChanged();
		try {
			notifyObservers();
		} catch (Throwable t) {
			LoggerHolder.logger.log(
				"ServiceResponseModel: uncaught Trowable: " + t);
			t.printStackTrace();
		}
	}

	public synchronized int getAdpVersion() {
		return this.adpVersionField;
	}

	public synchronized byte[] getBody() {
		return this.body;
	}

	public synchronized int getBodyLength() {
		return this.bodyLength;
	}

	public synchronized int getRequestId() {
		return this.requestId;
	}

	public synchronized int getStatusCode() {
		return this.statusCode;
	}

	/**
	 * -1 without a message-type header, 1 for RoutePart, 2 for any other value.
	 */
	public synchronized int getMessageType() {
		String value;
		int type = -1;
		if (this.headers != null && 
			(value = (String)this.headers.get("GATS-MessageType")) != null) {
			type = 2;
			if (value.equals("RoutePart"))
				type = 1;
		}
		return type;
	}

	/**
	 * -1 when the header is absent; a non-numeric value throws NumberFormatException.
	 */
	public synchronized int parseAdpVersion() {
		String value;
		if (headers != null && 
			(value = (String)this.headers.get("GATS-ADPVersion")) != null)
			return Integer.valueOf(value).intValue();
		
		return -1;
	}

	/**
	 * Returns the stored table itself, not a copy.
	 */
	public synchronized Hashtable getHeaders() {
		return headers;
	}

	public synchronized int getTimestamp() {
		return timestamp;
	}
}
