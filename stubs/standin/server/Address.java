/*
 * Part of the replacement for the outside route, position, traffic-info and map services (see
 * RouteServer). Plain Java.
 *
 * A location record as the client sends and reads it (its MapLocation): an optional position,
 * the search kind with its category and text, street and house number, postcode, town, country,
 * a reference list, a phone number and flags. Positions are in 1/131072 degree.
 */
package standin.server;

import java.nio.charset.StandardCharsets;

final class Address {
	boolean hasPosition;
	int lon, lat;
	int kind, scale;
	String text;
	String symbol;
	String street, number;
	String town;
	String postcode;
	String country;
	String refKey;
	String phone;
	int flags;

	Address copy() {
		Address a = new Address();
		a.hasPosition = hasPosition;
		a.lon = lon;
		a.lat = lat;
		a.kind = kind;
		a.scale = scale;
		a.text = text;
		a.symbol = symbol;
		a.street = street;
		a.number = number;
		a.town = town;
		a.postcode = postcode;
		a.country = country;
		a.refKey = refKey;
		a.phone = phone;
		a.flags = flags;
		return a;
	}

	void setPosition(double latitude, double longitude) {
		hasPosition = true;
		lat = (int) Math.round(latitude * 131072);
		lon = (int) Math.round(longitude * 131072);
	}

	double latitude() {
		return lat / 131072.0;
	}

	double longitude() {
		return lon / 131072.0;
	}

	static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	static Address read(Bits in) {
		Address a = new Address();
		if (in.flag() && in.u(2) == 2) {
			if (in.u(4) != 0) {
				throw new IllegalArgumentException("area type");
			}
			a.hasPosition = true;
			a.lon = in.s(26);
			a.lat = in.s(26);
		}
		a.kind = in.u(2);
		if (a.kind == 1 || a.kind == 2) {
			a.scale = in.u(8);
			a.text = in.readText();
		} else {
			a.kind = 0;
		}
		int present = in.u(2);
		if ((present & 1) != 0) {
			a.symbol = readSymbol(in);
		}
		if ((present & 2) != 0) {
			String road = in.readText();
			if (road != null) {
				int cut = road.indexOf('#');
				a.street = cut < 0 ? road : road.substring(0, cut);
				a.number = cut < 0 ? null : road.substring(cut + 1);
			}
		}
		a.town = in.readOptText();
		a.postcode = in.readOptText();
		a.country = in.readOptText();
		a.refKey = in.readText();
		if (in.flag()) {
			in.u(5);
			in.u(2);
			boolean latin = in.flag();
			int n = in.u(8);
			if (latin) {
				a.phone = new String(in.readBytes(n), StandardCharsets.ISO_8859_1);
			} else {
				StringBuilder digits = new StringBuilder();
				for (int i = 0; i < n; i++) {
					digits.append(in.u(4));
				}
				a.phone = digits.toString();
			}
		}
		a.flags = in.flag() ? (int) in.get(32) : 0;
		return a;
	}

	private static String readSymbol(Bits in) {
		int type = in.u(4);
		if (type == 15) {
			return in.readText();
		}
		String[] letters = { "A", "B", "L", "S", "K", "U", "E", "M", "N", "R", "D", "SS", "SP", "IP", "IC" };
		int number = in.u(14);
		int suffix = in.u(4);
		return letters[type] + number + (suffix >= 1 && suffix <= 4 ? "abnr".substring(suffix - 1, suffix) : "");
	}

	void write(Bits out) {
		out.flag(hasPosition);
		if (hasPosition) {
			out.put(2, 2).put(4, 0).put(26, lon).put(26, lat);
		}
		out.put(2, kind);
		if (kind == 1 || kind == 2) {
			out.put(8, scale).text(text);
		}
		boolean road = !empty(street);
		out.put(2, (empty(symbol) ? 0 : 1) | (road ? 2 : 0));
		if (!empty(symbol)) {
			out.put(4, 15).text(symbol);
		}
		if (road) {
			out.text(empty(number) ? street : street + '#' + number);
		}
		out.optText(town).optText(postcode).optText(country).text(refKey);
		out.flag(phone != null);
		if (phone != null) {
			byte[] b = phone.getBytes(StandardCharsets.ISO_8859_1);
			out.put(5, 1).put(2, 0).put(1, 1).put(8, b.length).bytes(b);
		}
		out.flag(flags != 0);
		if (flags != 0) {
			out.put(32, flags);
		}
	}

	public String toString() {
		StringBuilder b = new StringBuilder();
		if (!empty(text)) {
			b.append(text).append(", ");
		}
		b.append(empty(street) ? "" : street).append(empty(number) ? "" : " " + number);
		b.append(", ").append(empty(postcode) ? "" : postcode + " ").append(empty(town) ? "" : town);
		if (hasPosition) {
			b.append(String.format(java.util.Locale.ROOT, " (%.5f, %.5f)", latitude(), longitude()));
		}
		return b.toString();
	}
}
