package unnamed;

import java.util.Hashtable;

/**
 * One HTTP request to a service: method, request headers, body, an optional session id and query
 * parameters, and for a chunked upload the chunk that follows it. The static part is the cipher
 * session shared by all requests: its RC4 key is made and RSA-encrypted once, so a reply that
 * arrives long after its request was built is decrypted with the key the request carried.
 */
public abstract class ServerConnection {

	private static RsaRc4Cipher session = null;

	private String method = null;
	private String[] headerNames = null;
	private String[] headerValues = null;
	private byte[] body = null;
	private String jsessionId = null;
	/** Query parameters appended to the URL, or null for none. */
	protected Hashtable params = null;
	private ServerConnection next = null;
	private int chunkIndex = 0;
	private int chunkTotal = 1;

	/**
	 * Returns the cipher session. The key is generated on the first call.
	 */
	public static synchronized RsaRc4Cipher getInstance() {
		if (session == null) {
			session = new RsaRc4Cipher();
			session.generateKey();
		}
		return session;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String[] getHeaderNames() {
		return headerNames;
	}

	public void setHeaderNames(String[] names) {
		headerNames = names;
	}

	public String[] getHeaderValues() {
		return headerValues;
	}

	public void setHeaderValues(String[] values) {
		headerValues = values;
	}

	/**
	 * Returns the request body, or null for a request without one.
	 */
	public byte[] getBytes() {
		return body;
	}

	public void setBody(byte[] body) {
		this.body = body;
	}

	/**
	 * Returns the session id sent as ";jsessionid=" path parameter, or null.
	 */
	public String getJsessionId() {
		return jsessionId;
	}

	/**
	 * Sets the session id that the server handed out for an earlier part of the same upload.
	 */
	public void setToken(String id) {
		jsessionId = id;
	}

	public Hashtable getParams() {
		return params;
	}

	/**
	 * Returns the request that is sent after this one succeeded, or null.
	 */
	public ServerConnection getFallback() {
		return next;
	}

	public void setNext(ServerConnection next) {
		this.next = next;
	}

	public void setChunkIndex(int index) {
		chunkIndex = index;
	}

	public void setChunkTotal(int total) {
		chunkTotal = total;
	}
}
