/*
 * Holds one outgoing HTTP request: transaction id, retry count, URL, paired header name and value
 * arrays, body, a multi-use flag and the expected response headers. toString renders all of these
 * as multi-line debug text.
 */
package unnamed;

public class HttpRequest {
	public int txId;
	/**
	 * Stays -1 until a caller sets it.
	 */
	public int retryCount = -1;
	public String url = null;
	public String[] headerNames = null;
	public String[] headerValues = null;
	public byte[] body = null;
	public boolean multiUse = false;
	public String[] expectedHeaders = null;

	public HttpRequest(int txId) {
		this.txId = txId;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("Request:\n");
		sb.append("TxID: ").append(txId).append('\n');
		sb.append("RR  : ").append(retryCount).append('\n');
		sb.append("URL : ").append(url).append('\n');

		if (headerNames != null) {
			// headerValues must be at least as long as headerNames, because the same index reads
			// both arrays.
			for (int index = 0; index < headerNames.length; index++) {
				sb.append("  Header \"").append(headerNames[index]);
				sb.append(":").append(headerValues[index]);
				sb.append("\"\n");
			}
		}
		sb.append("Body: (");
		// Only the body's byte count is printed, not its content.
		if (body != null) {
			sb.append(body.length).append(" Bytes)\n");
		} else {
			sb.append("E M P T Y)\n");
		}
		sb.append("MU  : ").append(multiUse).append('\n');

		if (expectedHeaders != null) {
			for (int index = 0; index <
					expectedHeaders.length; index++) {
				sb.append("    Erwarteter Header: ");
				sb.append(expectedHeaders[index]).append('\n');
			}
		}
		return sb.toString();
	}
}
