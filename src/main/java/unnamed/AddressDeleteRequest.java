/*
 * Builds a POST request that asks the server to delete address entries, with seven fixed headers
 * and an encrypted body. The body is a key prefix from the shared connection instance, followed by
 * an MSISDN header block and the encoded delete message; only those last two parts pass through
 * crypt. Any failure while encoding or encrypting becomes an IllegalStateException.
 */
package unnamed;

/***
 * Request that deletes address book entries.
 */
public class AddressDeleteRequest extends ServerConnection {

	public static AddressDeleteRequest buildAddressDeleteRequest (final String msisdn, Destination[] entries) throws IllegalStateException {
		final AddressDeleteRequest addressDeleteRequest = new AddressDeleteRequest ();
		// The name and value arrays are parallel: the value at index i belongs to the header name
		// at index i, so both must keep length 7 and the same order.
		final String[] headerNames = new String[7];
		final String[] headerValues = new String[7];

		headerNames[0] = "Content-Type";
		headerNames[1] = "RSA-ID";
		headerNames[2] = "SESSION-KEY";
		headerNames[3] = "gats-adpversion";
		headerNames[4] = "gats-applicationid";
		headerNames[5] = "gats-messagetype";
		headerNames[6] = "gats-requestreason";

		headerValues[0] = "application/vnd.t-traffic.gats-adp;charset=UTF-8";
		headerValues[1] = RsaRc4Cipher.getTag ();
		headerValues[2] = "RC4";
		headerValues[3] = "1";
		headerValues[4] = String.valueOf (73);
		headerValues[5] = "AddressDeleteMessage";
		headerValues[6] = String.valueOf (8);

		addressDeleteRequest.setHeaderNames (headerNames);
		addressDeleteRequest.setHeaderValues (headerValues);
		addressDeleteRequest.setMethod ("POST");
		
		// Only each entry's code is sent. An empty entries array yields an empty positions array.
		// A null array throws NullPointerException here, outside the try block, so it is not
		// wrapped.
		final int[] positions = new int[entries.length];

		for (int runs = 0; runs < entries.length; runs++) {
			positions[runs] = entries[runs].getCode ();
		}

		try {
			final RsaRc4Cipher sc = ServerConnection.getInstance ();
			// The order is fixed: first reset the cipher state, then read the key bytes, then
			// crypt. All three calls use the instance returned by getInstance.
			sc.initRc4State ();
			final byte[] randomBytes = ServerConnection.getInstance ().getEncryptedKey ();
			// Two CRLFs end the MSISDN line with a blank line, which separates it from the binary
			// message packed into the same buffer.
			final byte[] irrelevant = ("MSISDN=" + msisdn + "\r\n" + "\r\n").getBytes ("UTF-8");
			final byte[] content2 = AddressDeleteMessage.encode (0L, 0L, 4, positions);
			final byte[] data = new byte[irrelevant.length + content2.length];
			System.arraycopy (irrelevant, 0, data, 0, irrelevant.length); 
			System.arraycopy (content2, 0, data, irrelevant.length, content2.length);
			// Encrypts the joined text and message buffer in place. The key prefix added below is
			// left as it is.
			ServerConnection.getInstance ().crypt (data, 0, data.length);
			final byte[] result = new byte[randomBytes.length + data.length];
			System.arraycopy (randomBytes, 0, result, 0, randomBytes.length); 
			System.arraycopy (data, 0, result, randomBytes.length, data.length);
			addressDeleteRequest.setBody (result);
		} catch (final Exception e) {
			// Only the cause's message text is carried into the new exception.
			throw new IllegalStateException (e.getMessage ());
		}

		return addressDeleteRequest;
	}
}
