package unnamed;

/**
 * Request for the addresses waiting in the inbox of a phone number. The body is the RSA-encrypted
 * session key followed by the RC4-encrypted text "MSISDN=..." and an empty line.
 */
public class AddressRequest extends ServerConnection {

	public static AddressRequest createRequest(final String msisdn) throws IllegalStateException {
		final AddressRequest request = new AddressRequest();
		request.setHeaderNames(new String[] {
				"Content-Type", "RSA-ID", "SESSION-KEY",
				"gats-adpversion", "gats-applicationid",
				"gats-messagetype", "gats-requestreason",
		});
		request.setHeaderValues(new String[] {
				"application/vnd.t-traffic.gats-adp;charset=UTF-8",
				RsaRc4Cipher.getTag(), "RC4",
				"1", String.valueOf(73),
				"AddressRequest", String.valueOf(7),
		});
		request.setMethod("POST");

		try {
			final RsaRc4Cipher cipher = ServerConnection.getInstance();
			cipher.initRc4State();
			final byte[] key = cipher.getEncryptedKey();
			final byte[] text = ("MSISDN=" + msisdn + "\r\n" + "\r\n").getBytes("UTF-8");
			cipher.crypt(text, 0, text.length);
			final byte[] body = new byte[key.length + text.length];
			System.arraycopy(key, 0, body, 0, key.length);
			System.arraycopy(text, 0, body, key.length, text.length);
			request.setBody(body);
		} catch (final Exception e) {
			throw new IllegalStateException(e.getMessage());
		}
		return request;
	}
}
