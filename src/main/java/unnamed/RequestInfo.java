/*
 * Carries one request's transaction id, flags, priority, length, payload text and whether it was
 * interactive. After construction, only the transaction id can change, and the payload can be
 * dropped. toString shows only the kind of request and its transaction id, for example "auto Req
 * (tid=5)".
 */
package unnamed;

public final class RequestInfo { 
	private int transactionId;
	private int flags;
	private int priority;
	private int length;
	private String payload;
	private boolean interactive;
	
	public String toString() {
		// 23 is only an initial capacity, and the buffer grows for longer text.
		StringBuffer sb = new StringBuffer(23);
		sb.append(interactive ? "interactive Req " : "auto Req ").append("(tid="); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append(transactionId).append(')');
		return sb.toString();
	}
	
	public RequestInfo(int newTransactionId,
				int newCheckSum,
				String newPayload,
				int newPriority,
				int newLength,
				boolean newInteractive) {
		this.transactionId = newTransactionId;
		// The constructor's checksum argument is stored as flags and returned by getFlags.
		this.flags = newCheckSum;
		this.payload = newPayload;
		this.priority = newPriority;
		this.length = newLength;
		this.interactive = newInteractive;
	}
	
	public int getLength() {
    	return this.length;
    }
	
	public int getPriority() {
    	return this.priority;
    }
	
	public int getFlags() {
    	return this.flags;
    }
	
	public int getTransactionId() {
    	return this.transactionId;
    }
	
	public String getPayload() {
    	return this.payload;
    }
	
	public boolean isInteractive() {
    	return this.interactive;
    }
	
	public void setTransactionId(int newTransactionId) {
		this.transactionId = newTransactionId;
	}

	/**
	 * After this call getPayload returns null, while length still reports the original value.
	 */
	public void clearPayload() {
    	this.payload = null;
    }
}
