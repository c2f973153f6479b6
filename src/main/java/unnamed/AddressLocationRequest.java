package unnamed;

/**
 * Request for the call number of the operator in charge of the caller's position. The body is the
 * RSA-encrypted session key followed by the RC4-encrypted text "MSISDN=..." with an empty line and
 * a request record (RecordEncoder) that carries the recent positions and the equipment id.
 */
public class AddressLocationRequest extends ServerConnection {

	/**
	 * The language is not sent: the reply is a number only.
	 */
	public static AddressLocationRequest createAddressRequest(final String msisdn, final MessageHeader[] positions,
			final String id, final String language) throws IllegalStateException {
		final AddressLocationRequest request = new AddressLocationRequest();
		request.setHeaderNames(new String[] {
				"Content-Type", "RSA-ID", "SESSION-KEY",
				"gats-adpversion", "gats-applicationid",
				"gats-messagetype", "gats-requestreason",
		});
		request.setHeaderValues(new String[] {
				"application/vnd.t-traffic.gats-adp;charset=UTF-8",
				RsaRc4Cipher.getTag(), "RC4",
				"1", String.valueOf(76),
				"AddressLocationRequest", String.valueOf(1),
		});
		request.setMethod("POST");

		try {
			final byte[] text = ("MSISDN=" + msisdn + "\r\n" + "\r\n").getBytes("UTF-8");
			// Record type 0 with the positions as start and no destination.
			final byte[] record = RecordEncoder.encodeRecord(GlobalState.getServerTime(), id, (short) 0,
					null, positions, (short) 0, (short) 0, (short) 0, null, null, (short) 0, (short) 0, 0L);
			final byte[] data = new byte[text.length + record.length];
			System.arraycopy(text, 0, data, 0, text.length);
			System.arraycopy(record, 0, data, text.length, record.length);

			final RsaRc4Cipher cipher = ServerConnection.getInstance();
			cipher.initRc4State();
			final byte[] key = cipher.getEncryptedKey();
			cipher.crypt(data, 0, data.length);
			final byte[] body = new byte[key.length + data.length];
			System.arraycopy(key, 0, body, 0, key.length);
			System.arraycopy(data, 0, body, key.length, data.length);
			request.setBody(body);
		} catch (final Exception e) {
			throw new IllegalStateException(e.getMessage());
		}
		return request;
	}
}
