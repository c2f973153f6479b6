package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Builds an encrypted POST request for a route. Headers are the shared required set followed by
 * four extras; the body is the connection's key bytes followed by a text preamble and an encoded
 * record, encrypted together. Any failure while building the body is rethrown as
 * IllegalStateException carrying only the message.
 */
public class RouteRequest2 extends ServerConnection {
	
	public static RouteRequest2 create(long requestId, int mode) {
		RouteRequest2 requestField = new RouteRequest2();
		int required = GatsConstants.requiredHeaders.length;
		// Four slots past the required headers: with 3 required headers the extras sit at indexes
		// 3 to 6 of 7-element arrays.
		String[] names = new String[required + 4];
		String[] values = new String[required + 4];
		int i = 0;
		while (i < required) {
			names[i] = GatsConstants.requiredHeaders[i];
			values[i] = GatsConstants.requiredHeaderValues[i];
			i++;
		}
		int base = i;
		names[i++] = "GATS-MessageType";
		int reasonIndex = i++;
		names[reasonIndex] = "GATS-RequestReason";
		int userAgentIndex = i++;
		names[userAgentIndex] = "User-Agent";
		names[i] = "RSA-ID";
		int idIndex = i++;
		values[base] = "RouteRequestMessage";
		byte reasonByte = getRequestReason();
		values[reasonIndex] = String.valueOf(reasonByte);
		values[userAgentIndex] = "Scout (version 2.5.1)/26201022001";
		values[idIndex] = RsaRc4Cipher.getTag();
		requestField.setHeaderNames(names);
		requestField.setHeaderValues(values);
		requestField.setMethod("POST");
		try {
			// The cipher state is initialised before the key is fetched and the body encrypted, so
			// this body is encrypted from a fresh state.
			ServerConnection.getInstance().initRc4State();
			byte[] responseBytes = ServerConnection.getInstance().getEncryptedKey();
			StringBuffer buffer = new StringBuffer();
			buffer.append('@').append("TMDE").append('@').append("51");
			buffer.append('@').append("37").append('@');
			buffer.append("RouteRequestMessage").append('@').append("\r\n");
			buffer.append(Defaults4.defaultLoader.get());
			buffer.append("\r\n");
			buffer.append("\r\n");
			byte[] bytes;
			try {
				// ISO-8859-1 gives one byte per character of the preamble.
				bytes = buffer.toString().getBytes("ISO-8859-1");
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException("ISO-8859-1 encoding not supported");
			}
			String sw = "cOBN_N2.5#IP#2.5.1 (SEC702)";
			short hardwareType = 15;
			byte[] encoded = RecordEncoder.encodeRecord(
				GlobalState.getServerTime(), sw, hardwareType, 
				null, null, (short)AppSettings.getInstance().getScale(),
				(short)AppSettings.getInstance().getFlags(), 
				(short)1, null, "SEC702", (short)2, (short)mode, requestId);
			byte[] combined = new byte[bytes.length + encoded.length];
			System.arraycopy(bytes, 0, combined, 0, bytes.length);
			System.arraycopy(encoded, 0, combined, bytes.length, encoded.length);
			// Only preamble and record pass through crypt; the key bytes are prepended afterwards
			// unchanged.
			ServerConnection.getInstance().crypt(combined, 0, combined.length);
			byte[] data = new byte[responseBytes.length + combined.length];
			System.arraycopy(responseBytes, 0, data, 0, responseBytes.length);
			System.arraycopy(combined, 0, data, responseBytes.length, combined.length);
			requestField.setBody(data);
			return requestField;
		} catch (Exception ex) {
			throw new IllegalStateException(ex.getMessage());
		}
	}

	/**
	 * Reads entry 15 of the value table, or Byte.MIN_VALUE if the table has 15 or fewer entries.
	 */
	public static final byte getRequestReason() {
		int preference = 15;
		if (preference >= 0 && preference < TableConstants.values.length) {
			return TableConstants.values[preference];
		} else {
			return Byte.MIN_VALUE;
		}
	}
}
