/*
 * Base for parsers that turn a byte array into a result stored here: paired name and value arrays,
 * a status that is -1 until set, a message, a kind, a payload and a ServerConnection callback.
 * Subclasses implement parse. Every accessor is synchronized on the instance, so a value set on
 * one thread is visible to a get on another.
 */
package unnamed;

public abstract class RecordParser {
	private String[] names = null;
	private String[] values = null;

	private int status = -1;
	private String message = null;

	private int kind = 0;
	private Object payload = null;
	private ServerConnection callback = null;

	public abstract int parse(byte[] data);

	public synchronized String[] getNames() {
		return names;
	}

	public synchronized void setNames(String[] names) {
		this.names = names;
	}

	public synchronized String[] getValues() {
		return values;
	}

	public synchronized void setValues(String[] values) {
		this.values = values;
	}

	public synchronized int getStatus() {
		return status;
	}

	public synchronized void setStatus(int status) {
		this.status = status;
	}

	public synchronized String getMessage() {
		return message;
	}

	public synchronized void setMessage(String message) {
		this.message = message;
	}

	public synchronized Object getPayload() {
		return payload;
	}

	public synchronized void setPayload(Object payload) {
		this.payload = payload;
	}

	public synchronized ServerConnection getCallback() {
		return callback;
	}

	public synchronized void setCallback(ServerConnection callback) {
		this.callback = callback;
	}

	public synchronized int getKind() {
		return kind;
	}

	public synchronized void setKind(int kind) {
		this.kind = kind;
	}
}
