/*
 * Part of the replacement for the outside route service (see RouteServer). Plain Java.
 *
 * Route requests (ADP 5/33 record in an encrypted body): finds the start (GPS positions or an
 * address) and the destination (address, position, POI or directory search), computes the route
 * with the route options and answers with the route (ADP 5/36: header page with the route
 * description lines and start and destination, one page of links, points and street names), or
 * with a status (ADP 5/19: a pick list, address unknown, no position, no route). Record type 15
 * asks for the outline of a route sent before; a GET to the route part URL acknowledges a route.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RouteService {
	static final int DEST_LIST = 1 << 23, START_LIST = 1 << 24, DEST_UNKNOWN = 1 << 25, START_UNKNOWN = 1 << 26,
			NO_ROUTE = 1 << 22, NO_POSITION = 1 << 31;

	private final RouteServer server;
	private final Town town;
	private int nextRoute = (int) (System.currentTimeMillis() / 1000 % 1000000) * 1000;
	/** The pages of the routes sent, by route id (the last 100). */
	private final Map<Integer, byte[]> sent = new LinkedHashMap<Integer, byte[]>() {
		protected boolean removeEldestEntry(Map.Entry<Integer, byte[]> eldest) {
			return size() > 100;
		}
	};

	RouteService(RouteServer server) {
		this.server = server;
		town = server.town;
	}

	/** What a request asks for. */
	static final class Request {
		int type, routeType, options;
		long value;
		Address start, destination;
		double lat = Double.NaN, lon;
		int heading = -1;
	}

	void serve(HttpExchange ex, byte[] body) throws IOException {
		if (ex.getRequestMethod().equals("GET")) {
			// acknowledgement of a route part
			RouteServer.reply(ex, 204, null);
			return;
		}
		byte[] key = server.sessionKey(body);
		byte[] plain = RouteServer.rc4(key, body, 128);
		Request r = parse(RouteServer.binary(RouteServer.split(plain, false)));
		byte[] reply;
		String partUrl = null;
		if (r.type == 15) {
			byte[] page;
			synchronized (sent) {
				page = sent.get((int) r.value);
			}
			if (page == null) {
				RouteServer.reply(ex, 404, null);
				return;
			}
			reply = page;
		} else {
			Object[] answer = answer(r);
			if (answer[0] instanceof byte[]) {
				reply = (byte[]) answer[0];
				partUrl = "http://" + ex.getRequestHeaders().getFirst("Host") + "/jcomng_TMDE/part/" + answer[1] + "/#";
			} else {
				reply = Bits.message(5, 19, ((Bits) answer[0]).toBytes());
			}
		}
		List<String> headers = new ArrayList<String>();
		headers.add("SESSION-KEY");
		headers.add("RC4");
		headers.add("GATS-ADPVersion");
		headers.add("1");
		headers.add("GATS-MessageType");
		headers.add("RoutePart");
		if (partUrl != null) {
			headers.add("GATS-Route-Part-URL");
			headers.add(partUrl);
		}
		RouteServer.reply(ex, 200, RouteServer.rc4(key, reply, 0), headers.toArray(new String[0]));
	}

	static Request parse(byte[] record) {
		Bits in = new Bits(record);
		if (in.u(7) != 5 || in.u(1) != 0 || in.u(8) != 33) {
			throw new IllegalArgumentException("no route request");
		}
		Request r = new Request();
		in.get(32);
		in.get(2);
		in.readText();
		in.get(2);
		int start = in.u(2);
		if (start == 2) {
			r.start = Address.read(in);
		} else if (start == 1) {
			int count = in.u(4) + 1;
			in.get(10);
			for (int i = 0; i < count; i++) {
				in.get(6);
				int lon = in.s(26), lat = in.s(26);
				in.get(12);
				int speed = in.u(8), heading = in.u(9);
				in.get(9 + 9 + 4 + 4 + 4);
				if (i == 0) {
					r.lat = lat / 131072.0;
					r.lon = lon / 131072.0;
					r.heading = speed > 3 && heading < 360 ? heading : -1;
				}
			}
			in.get(1);
		}
		r.routeType = in.u(4);
		r.options = in.u(8);
		if (in.u(3) == 1) {
			r.destination = Address.read(in);
		}
		r.type = in.u(4);
		in.get(4 + 2 + 2 + 3);
		in.readText();
		in.readText();
		in.get(4 + 8);
		r.value = in.flag() ? in.get(32) : 0;
		return r;
	}

	/** A status section: flags, no address, the list (if any) of the flag. */
	private static Object[] status(int flags, List<Address> list) {
		Bits out = new Bits().put(32, flags).flag(false);
		if (list != null) {
			int n = Math.min(31, list.size());
			out.put(5, n);
			for (int i = 0; i < n; i++) {
				list.get(i).write(out);
			}
		}
		return new Object[] { out };
	}

	/** The route as ADP messages (byte[]) with its id, or a status section (Bits). */
	Object[] answer(Request r) {
		Town.Spot from;
		Address start;
		int heading = -1;
		if (r.start != null && !r.start.hasPosition) {
			List<Address> found = town.findAddress(r.start);
			if (found.size() != 1) {
				return found.isEmpty() ? status(START_UNKNOWN, null) : status(START_LIST, found);
			}
			start = found.get(0);
		} else if (r.start != null) {
			start = r.start;
		} else if (!Double.isNaN(r.lat)) {
			start = new Address();
			start.setPosition(r.lat, r.lon);
			heading = r.heading;
		} else {
			return status(NO_POSITION, null);
		}
		from = town.snap(start.latitude(), start.longitude(), heading, start.street);
		if (Address.empty(start.street)) {
			start.street = from.edge.road.name;
			start.postcode = from.edge.road.postcode;
			start.town = town.name;
		}

		Address dest = r.destination;
		if (dest == null) {
			return status(DEST_UNKNOWN, null);
		}
		if (!dest.hasPosition) {
			List<Address> found = dest.kind != 0 ? search(dest, start) : town.findAddress(dest);
			if (found.size() != 1) {
				return status(found.isEmpty() ? DEST_UNKNOWN : DEST_LIST, found);
			}
			dest = found.get(0);
		}
		Town.Spot to = town.snap(dest.latitude(), dest.longitude(), -1, dest.street);
		boolean offRoad = Town.distance(to.lat, to.lon, dest.latitude(), dest.longitude()) > 50;
		Town.Route route = town.route(from, heading, to, r.routeType == 1, r.options & 7);
		if (route == null) {
			return status(NO_ROUTE, null);
		}
		int id;
		synchronized (sent) {
			id = ++nextRoute;
		}
		byte[] page = RouteEncoder.page(route);
		synchronized (sent) {
			sent.put(id, page);
		}
		byte[] header = RouteEncoder.header(route, id, start, dest, offRoad, town.weather);
		byte[] a = Bits.message(5, 36, prefix(0, header));
		byte[] b = Bits.message(5, 36, prefix(1, page));
		byte[] both = new byte[a.length + b.length];
		System.arraycopy(a, 0, both, 0, a.length);
		System.arraycopy(b, 0, both, a.length, b.length);
		System.out.println("[route server] route " + id + ": " + start + " -> " + dest + ", "
				+ Math.round(RouteEncoder.length(route)) + " m");
		return new Object[] { both, id };
	}

	private static byte[] prefix(int pageNumber, byte[] data) {
		byte[] out = new byte[data.length + 1];
		out[0] = (byte) pageNumber;
		System.arraycopy(data, 0, out, 1, data.length);
		return out;
	}

	/**
	 * A search of the client's kind 1 destinations: 101 name, 111 keyword, 121 phone number (the
	 * directory), any other category a POI search near the query's address or, without one, near
	 * the start. An ambiguous search address gives the search areas to pick from (no position).
	 */
	List<Address> search(Address q, Address start) {
		List<Address> found = new ArrayList<Address>();
		if (q.scale == 101 || q.scale == 111 || q.scale == 121) {
			for (Town.Place p : town.directory(q.scale == 101 ? q.text : null, q.scale == 111 ? q.text : null,
					q.scale == 121 ? q.phone : null, q)) {
				found.add(Town.result(p, q.scale, p.name));
			}
			return found;
		}
		double lat = start.latitude(), lon = start.longitude();
		if (!Address.empty(q.street) || !Address.empty(q.postcode) || !Address.empty(q.town)) {
			List<Address> area = town.findAddress(q);
			if (area.size() != 1) {
				for (Address a : area) {
					Address choice = q.copy();
					choice.street = a.street;
					choice.number = a.number;
					choice.postcode = a.postcode;
					choice.town = a.town;
					choice.country = "D";
					found.add(choice);
				}
				return found;
			}
			lat = area.get(0).latitude();
			lon = area.get(0).longitude();
		}
		for (Town.Place p : town.near(q.scale, lat, lon)) {
			double km = Town.distance(lat, lon, p.address.latitude(), p.address.longitude()) / 1000;
			found.add(Town.result(p, q.scale, p.name + " " + String.format(java.util.Locale.GERMANY, "%.1f km", km)));
		}
		return found;
	}
}
