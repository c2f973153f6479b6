/*
 * Builds an encrypted POST request that carries a caller number, a recipient number and an encoded
 * map location. The static factory fills parallel header name and value arrays, then assembles the
 * body through the shared ServerConnection. It initialises the cipher state, takes the key bytes,
 * encrypts the plain-text number lines together with the encoded location, and puts the
 * unencrypted key bytes in front. Any failure reaches the caller as an IllegalStateException that
 * carries only the original message.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Anfrage für ADP-Nachrichten vom Typ <code>AddressMessage</code>.
 */
public class AddressMessageRequest extends ServerConnection {

	public AddressMessageRequest () {
		super();
	}

	public static AddressMessageRequest buildAddressMessage (String callerNumber,
			String recipientNumber, MapLocation p, String description, String language) 
	throws IllegalStateException {

		final AddressMessageRequest msg = new AddressMessageRequest();

		// ***** Header-Inhalte ***** //

		final String[] names = {
				"Content-Type", "RSA-ID", "SESSION-KEY",
				"gats-adpversion", "gats-applicationid",
				"gats-messagetype", "gats-requestreason",
		};
		// Each value pairs with the name at the same index in names, so both arrays must keep the
		// same order and length.
		final String[] values = {
				"application/vnd.t-traffic.gats-adp;charset=UTF-8",
				RsaRc4Cipher.getTag(), "RC4",
				"1", String.valueOf(74),
				"AddressMessage", String.valueOf(4),
		};

		msg.setHeaderNames(names);
		msg.setHeaderValues(values);

		msg.setMethod("POST");

		try {
			// The cipher state is initialised before the key is read and before crypt runs below,
			// so the body is encrypted only after this call.
			ServerConnection.getInstance().initRc4State();

			final byte[] payload = ServerConnection.getInstance().getEncryptedKey();

			// ***** Body-Inhalte ***** //

			// Der Body wird UTF-8-kodiert.
			final String remainingActions = "MSISDN=" + callerNumber + "\r\n"
						+ "RCV_MSISDN=" + recipientNumber + "\r\n" + "\r\n";
			final byte[] mbs;
			try {
				mbs = remainingActions.getBytes("UTF-8");
			} catch (UnsupportedEncodingException u) {
				throw new IllegalStateException(u.getMessage());
			}

			final byte[] spd = AddressMessageEncoder.encode(p, callerNumber,
					description);
			
			final byte[] contentBody = new byte[mbs.length + spd.length];
			System.arraycopy(mbs, 0, contentBody, 0, mbs.length);
			// Example: 30 bytes of number lines and 12 bytes of location data give a 42-byte body,
			// with the location bytes starting at offset 30.
			System.arraycopy(spd, 0, contentBody, mbs.length, spd.length);

			ServerConnection.getInstance().crypt(contentBody, 0, contentBody.length);

			final byte[] c = new byte[payload.length + contentBody.length];
			System.arraycopy(payload, 0, c, 0, payload.length);
			// With a 16-byte key prefix, c is 58 bytes long: the key sits unencrypted at 0–15 and
			// the encrypted body at 16–57.
			System.arraycopy(contentBody, 0, c, payload.length, contentBody.length);

			msg.setBody(c);

			return msg;
		} catch (Exception e) {
			// This also catches the IllegalStateException thrown above and wraps it again, so
			// callers see one exception type with the message only and no cause.
			throw new IllegalStateException(e.getMessage());
		}
	}
}
