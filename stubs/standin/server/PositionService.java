/*
 * Part of the replacement for the outside position service (see RouteServer). Plain Java.
 *
 * Encrypted requests told apart by their gats-messagetype header (stubs/PROTOCOL.md section 3):
 * - AddressMessage: the addresses (ADP 7/6) go into the inbox of the recipient's number (204);
 * - AddressRequest: the inbox of the caller's number as ADP 7/6 with the ids given here (200);
 * - AddressDeleteMessage: deletes the listed ids from the caller's inbox (204);
 * - AddressLocationRequest: the number of the call centre nearest to the caller's position,
 *   in the header Operator-callnumber (204);
 * - PearlChainMessage: a track in slices of the encrypted body; each slice is answered with the
 *   upload's session id (x-chunk-session-id), the next one comes with it as ;jsessionid=. When
 *   all slices are there they are joined, decrypted and the track (ADP 7/7) is stored.
 * Phone numbers are compared in one form (country code and digits).
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PositionService {
	private final RouteServer server;
	private final Map<String, Map<Integer, Object[]>> inboxes = new HashMap<String, Map<Integer, Object[]>>();
	private final Map<String, byte[][]> uploads = new HashMap<String, byte[][]>();
	private final List<String> tracks = new ArrayList<String>();
	private int nextId = 0;

	PositionService(RouteServer server) {
		this.server = server;
	}

	synchronized List<String> trackLines() {
		return new ArrayList<String>(tracks);
	}

	void serve(HttpExchange ex, byte[] body) throws IOException {
		String type = ex.getRequestHeaders().getFirst("gats-messagetype");
		if ("PearlChainMessage".equals(type)) {
			String id = chunk(ex, body);
			RouteServer.reply(ex, 204, null, "x-chunk-session-id", id);
			return;
		}
		byte[] key = server.sessionKey(body);
		Map<String, String> fields = RouteServer.split(RouteServer.rc4(key, body, 128), true);
		String own = RouteServer.msisdn(fields.get("MSISDN"));
		Bits in = new Bits(RouteServer.binary(fields));
		if ("AddressMessage".equals(type)) {
			header(in, 7, 6);
			String to = RouteServer.msisdn(fields.get("RCV_MSISDN"));
			for (int n = in.u(16); n > 0; n--) {
				in.u(16);
				Address a = Address.read(in);
				String sender = in.readOptText(), description = in.readOptText();
				synchronized (this) {
					inbox(to).put(nextId = nextId % 65535 + 1, new Object[] { a, fields.get("MSISDN"), description });
				}
				System.out.println("[route server] address for " + to + " from " + sender + ": " + a);
			}
			RouteServer.reply(ex, 204, null);
		} else if ("AddressRequest".equals(type)) {
			Bits out = new Bits().put(7, 7).put(1, 0).put(8, 6);
			synchronized (this) {
				Map<Integer, Object[]> inbox = inbox(own);
				out.put(16, inbox.size());
				for (Map.Entry<Integer, Object[]> e : inbox.entrySet()) {
					out.put(16, e.getKey());
					((Address) e.getValue()[0]).write(out);
					out.optText((String) e.getValue()[1]).optText((String) e.getValue()[2]);
				}
			}
			RouteServer.reply(ex, 200, RouteServer.rc4(key, out.toBytes(), 0), "SESSION-KEY", "RC4");
		} else if ("AddressDeleteMessage".equals(type)) {
			header(in, 7, 5);
			in.get(32 + 32 + 4);
			synchronized (this) {
				for (int n = in.u(16); n > 0; n--) {
					inbox(own).remove(in.u(16));
				}
			}
			RouteServer.reply(ex, 204, null);
		} else if ("AddressLocationRequest".equals(type)) {
			RouteService.Request r = RouteService.parse(RouteServer.binary(fields));
			String[] nearest = server.town.callCentres.get(0);
			for (String[] c : server.town.callCentres) {
				if (!Double.isNaN(r.lat) && Town.distance(r.lat, r.lon, Double.parseDouble(c[0]), Double.parseDouble(c[1]))
						< Town.distance(r.lat, r.lon, Double.parseDouble(nearest[0]), Double.parseDouble(nearest[1]))) {
					nearest = c;
				}
			}
			RouteServer.reply(ex, 204, null, "Operator-callnumber", nearest[3]);
		} else {
			RouteServer.reply(ex, 400, null);
		}
	}

	private static void header(Bits in, int application, int type) {
		if (in.u(7) != application || in.u(1) != 0 || in.u(8) != type) {
			throw new IllegalArgumentException("unexpected message");
		}
	}

	private Map<Integer, Object[]> inbox(String msisdn) {
		Map<Integer, Object[]> inbox = inboxes.get(msisdn);
		if (inbox == null) {
			inboxes.put(msisdn, inbox = new LinkedHashMap<Integer, Object[]>());
		}
		return inbox;
	}

	/** Stores one slice of a track upload and returns the upload's session id. */
	private String chunk(HttpExchange ex, byte[] body) {
		int index = Integer.parseInt(ex.getRequestHeaders().getFirst("X-MESSAGE-CHUNK").trim());
		int total = Integer.parseInt(ex.getRequestHeaders().getFirst("X-MESSAGE-CHUNKS-TOTAL").trim());
		byte[][] slices;
		String id;
		synchronized (this) {
			id = index == 0 ? "T" + (++nextId) : RouteServer.sessionId(ex);
			slices = index == 0 ? new byte[total][] : uploads.get(id);
			if (slices == null || index >= slices.length) {
				throw new IllegalArgumentException("unknown upload " + id);
			}
			slices[index] = body;
			uploads.put(id, slices);
			for (byte[] s : slices) {
				if (s == null) {
					return id;
				}
			}
			uploads.remove(id);
		}
		ByteArrayOutputStream whole = new ByteArrayOutputStream();
		for (byte[] s : slices) {
			whole.write(s, 0, s.length);
		}
		byte[] all = whole.toByteArray();
		Map<String, String> fields = RouteServer.split(RouteServer.rc4(server.sessionKey(all), all, 128), true);
		Bits in = new Bits(RouteServer.binary(fields));
		header(in, 7, 7);
		long seconds = in.get(32);
		String label = in.readOptText();
		int device = in.u(8), count = in.u(16), index2 = 0;
		StringBuilder points = new StringBuilder();
		for (int i = 0; i < count; i++) {
			index2 = in.flag() ? index2 + in.u(12) : (int) in.get(32);
			int lon = in.s(26), lat = in.s(26);
			in.get(16 + 8 + 9 + 14);
			points.append(String.format(java.util.Locale.ROOT, " %d:%.5f,%.5f", index2, lat / 131072.0, lon / 131072.0));
		}
		String line = "track " + id + " from " + fields.get("MSISDN") + " to " + fields.get("RCV_E_MAIL") + " label " + label
				+ " device " + device + " time " + seconds + ", " + count + " points:" + points;
		synchronized (this) {
			tracks.add(line);
		}
		System.out.println("[route server] " + (line.length() > 200 ? line.substring(0, 200) + " ..." : line));
		return id;
	}
}
