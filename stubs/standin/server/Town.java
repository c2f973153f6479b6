/*
 * Part of the replacement for the outside route, position, traffic-info and map services (see
 * RouteServer). Plain Java.
 *
 * The town the services know, read from the data file (tuebingen.txt beside this file): road
 * junctions, roads with name, postcode, speed, marks (motorway, toll, ferry) and house numbers,
 * places for the searches, traffic messages, call centres, a weather forecast and rivers. It finds addresses and
 * places, snaps positions to the roads and computes the quickest or shortest route.
 */
package standin.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Town {
	static final int AVOID_MOTORWAY = 1, AVOID_TOLL = 2, AVOID_FERRY = 4;

	static final class Node {
		final int index;
		final double lat, lon;
		final List<Edge> edges = new ArrayList<Edge>();

		Node(int index, double lat, double lon) {
			this.index = index;
			this.lat = lat;
			this.lon = lon;
		}
	}

	static final class Road {
		String name, postcode, marks;
		int kmh, first = -1, last = -1;
		final List<Edge> edges = new ArrayList<Edge>();
		double length;

		boolean motorway() {
			return marks.indexOf('m') >= 0;
		}

		boolean toll() {
			return marks.indexOf('t') >= 0;
		}

		boolean ferry() {
			return marks.indexOf('f') >= 0;
		}

		boolean avoided(int avoid) {
			return (avoid & AVOID_MOTORWAY) != 0 && motorway() || (avoid & AVOID_TOLL) != 0 && toll()
					|| (avoid & AVOID_FERRY) != 0 && ferry();
		}
	}

	static final class Edge {
		final Road road;
		final Node a, b;
		final double length;

		Edge(Road road, Node a, Node b) {
			this.road = road;
			this.a = a;
			this.b = b;
			length = distance(a.lat, a.lon, b.lat, b.lon);
		}

		Node other(Node n) {
			return n == a ? b : a;
		}
	}

	/** A point on a road: at fraction t of edge from a to b. */
	static final class Spot {
		final Edge edge;
		final double t, lat, lon;

		Spot(Edge edge, double t) {
			this.edge = edge;
			this.t = Math.max(0, Math.min(1, t));
			lat = edge.a.lat + (edge.b.lat - edge.a.lat) * this.t;
			lon = edge.a.lon + (edge.b.lon - edge.a.lon) * this.t;
		}
	}

	static final class Place {
		String category, name, street, number, phone, keywords;
		Address address;
	}

	/** A computed route: its points and, per link between two points, the edge it runs on. */
	static final class Route {
		final List<double[]> points = new ArrayList<double[]>();
		final List<Node> nodes = new ArrayList<Node>();
		final List<Edge> links = new ArrayList<Edge>();
	}

	String name = "";
	final List<Node> nodes = new ArrayList<Node>();
	final List<Road> roads = new ArrayList<Road>();
	final List<Place> places = new ArrayList<Place>();
	final List<String[]> traffic = new ArrayList<String[]>();
	final List<String[]> callCentres = new ArrayList<String[]>();
	final List<String[]> weather = new ArrayList<String[]>();
	final Map<String, double[]> water = new LinkedHashMap<String, double[]>();

	Town(String file) throws IOException {
		Map<String, Node> ids = new LinkedHashMap<String, Node>();
		String section = "";
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			} else if (line.startsWith("[")) {
				section = line;
			} else if (line.startsWith("town=")) {
				name = line.substring(5);
			} else if (section.equals("[junctions]")) {
				String[] f = line.split("\\s+");
				Node n = new Node(nodes.size(), Double.parseDouble(f[1]), Double.parseDouble(f[2]));
				nodes.add(n);
				ids.put(f[0], n);
			} else if (section.equals("[roads]")) {
				String[] f = line.split("\\|", -1);
				Road r = new Road();
				r.name = f[0];
				r.postcode = f[1];
				r.kmh = Integer.parseInt(f[2]);
				r.marks = f[3];
				if (f[4].matches("\\d+-\\d+")) {
					r.first = Integer.parseInt(f[4].substring(0, f[4].indexOf('-')));
					r.last = Integer.parseInt(f[4].substring(f[4].indexOf('-') + 1));
				}
				String[] along = f[5].trim().split("\\s+");
				for (int i = 1; i < along.length; i++) {
					Edge e = new Edge(r, ids.get(along[i - 1]), ids.get(along[i]));
					e.a.edges.add(e);
					e.b.edges.add(e);
					r.edges.add(e);
					r.length += e.length;
				}
				roads.add(r);
			} else if (section.equals("[places]")) {
				String[] f = line.split("\\|", -1);
				Place p = new Place();
				p.category = f[0];
				p.name = f[1];
				p.street = f[2];
				p.number = f[3];
				p.phone = f[4];
				p.keywords = f[5];
				places.add(p);
			} else if (section.equals("[traffic]")) {
				traffic.add(line.split("\\|", -1));
			} else if (section.equals("[callcentres]")) {
				callCentres.add(line.split("\\|", -1));
			} else if (section.equals("[weather]")) {
				weather.add(line.split("\\|", -1));
			} else if (section.equals("[water]")) {
				String[] f = line.split("\\|");
				String[] pts = f[1].trim().split("\\s+");
				double[] coords = new double[pts.length * 2];
				for (int i = 0; i < pts.length; i++) {
					coords[2 * i] = Double.parseDouble(pts[i].split(",")[0]);
					coords[2 * i + 1] = Double.parseDouble(pts[i].split(",")[1]);
				}
				water.put(f[0], coords);
			}
		}
		for (Place p : places) {
			Address q = new Address();
			q.street = p.street;
			q.number = p.number;
			List<Address> found = findAddress(q);
			if (found.size() != 1) {
				throw new IOException("place not on the roads: " + p.name);
			}
			p.address = found.get(0);
		}
	}

	// ----- geometry

	/** Metres between two positions (haversine). */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** Direction from the first position to the second, degrees clockwise from north. */
	static double bearing(double lat1, double lon1, double lat2, double lon2) {
		double dx = (lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
		return (Math.toDegrees(Math.atan2(dx, lat2 - lat1)) + 360) % 360;
	}

	/** Difference of two directions, -180 (exclusive) to 180 degrees. */
	static double turn(double from, double to) {
		double d = (to - from) % 360;
		return d > 180 ? d - 360 : d <= -180 ? d + 360 : d;
	}

	/** Fraction of the segment a-b nearest to p, in a local flat projection. */
	static double project(double lat, double lon, double aLat, double aLon, double bLat, double bLon) {
		double k = Math.cos(Math.toRadians(lat));
		double dx = (bLon - aLon) * k, dy = bLat - aLat, px = (lon - aLon) * k, py = lat - aLat;
		double len = dx * dx + dy * dy;
		return len == 0 ? 0 : Math.max(0, Math.min(1, (px * dx + py * dy) / len));
	}

	/**
	 * The road point nearest to a position, not on a ferry. With a heading (0 to 359) a road
	 * running across it counts 40 m further away, with a street name another street 30 m.
	 */
	Spot snap(double lat, double lon, int heading, String street) {
		Spot best = null;
		double bestScore = Double.MAX_VALUE;
		for (Road r : roads) {
			for (Edge e : r.ferry() ? new ArrayList<Edge>() : r.edges) {
				Spot s = new Spot(e, project(lat, lon, e.a.lat, e.a.lon, e.b.lat, e.b.lon));
				double score = distance(lat, lon, s.lat, s.lon) + (street == null || street.equals(r.name) ? 0 : 30);
				if (heading >= 0) {
					double t = Math.abs(turn(heading, bearing(e.a.lat, e.a.lon, e.b.lat, e.b.lon)));
					if (t > 45 && t < 135) {
						score += 40;
					}
				}
				if (score < bestScore) {
					bestScore = score;
					best = s;
				}
			}
		}
		return best;
	}

	/** The point of a road at a distance from its first junction. */
	static Spot along(Road r, double metres) {
		for (Edge e : r.edges) {
			if (metres <= e.length || e == r.edges.get(r.edges.size() - 1)) {
				return new Spot(e, e.length == 0 ? 0 : metres / e.length);
			}
			metres -= e.length;
		}
		return null;
	}

	// ----- addresses and places

	/** Lower case, umlauts spelt out, only letters and digits, "str" ending as "strasse". */
	static String key(String s) {
		if (s == null) {
			return "";
		}
		s = s.toLowerCase().replace("ä", "ae").replace("ö", "oe").replace("ü", "ue").replace("ß", "ss")
				.replaceAll("[^a-z0-9]", "");
		return s.endsWith("str") ? s + "asse" : s;
	}

	static int houseNumber(String s) {
		if (s == null) {
			return -1;
		}
		String digits = s.trim().replaceAll("^(\\d+).*$", "$1");
		return digits.matches("\\d+") ? Integer.parseInt(digits) : -1;
	}

	boolean townMatches(String town) {
		return Address.empty(town) || key(name).startsWith(key(town)) || key(town).startsWith(key(name));
	}

	/**
	 * The addresses that fit a query of street, house number, postcode and town: none if it fits
	 * nothing, several if the street is ambiguous. Without a street, the centre of the town or of
	 * the postcode.
	 */
	List<Address> findAddress(Address q) {
		List<Address> found = new ArrayList<Address>();
		String street = q.street, number = q.number;
		if (!Address.empty(street) && Address.empty(number) && street.trim().matches(".*\\s\\d+\\s?[a-zA-Z]?$")) {
			String s = street.trim();
			int cut = s.replaceAll("\\s?[a-zA-Z]$", "").lastIndexOf(' ');
			number = s.substring(cut + 1);
			street = s.substring(0, cut);
		}
		String zip = q.postcode == null ? "" : q.postcode.trim();
		boolean zipKnown = false;
		for (Road r : roads) {
			zipKnown |= r.postcode.startsWith(zip);
		}
		if (!townMatches(q.town) || zip.length() > 0 && !zipKnown) {
			return found;
		}
		if (Address.empty(street)) {
			double lat = 0, lon = 0;
			int n = 0;
			for (Road r : roads) {
				if (r.postcode.startsWith(zip) && !r.motorway()) {
					Spot mid = along(r, r.length / 2);
					lat += mid.lat;
					lon += mid.lon;
					n++;
				}
			}
			// the road of that postcode nearest to the centre
			Road best = null;
			double bestDistance = Double.MAX_VALUE;
			for (Road r : roads) {
				if (r.postcode.startsWith(zip) && !r.motorway()) {
					Spot mid = along(r, r.length / 2);
					double d = distance(lat / n, lon / n, mid.lat, mid.lon);
					if (d < bestDistance) {
						bestDistance = d;
						best = r;
					}
				}
			}
			Address a = result(best, null, along(best, best.length / 2));
			if (zip.length() == 0) {
				a.postcode = null;
			}
			found.add(a);
			return found;
		}
		String k = key(street);
		List<Road> matches = new ArrayList<Road>();
		for (int pass = 0; pass < 3 && matches.isEmpty(); pass++) {
			for (Road r : roads) {
				String rk = key(r.name);
				if ((pass == 0 ? rk.equals(k) : pass == 1 ? rk.startsWith(k) : rk.contains(k)) && r.postcode.startsWith(zip)) {
					matches.add(r);
				}
			}
		}
		Map<String, Road> streets = new java.util.TreeMap<String, Road>();
		for (Road r : matches) {
			if (!streets.containsKey(r.name + "|" + r.postcode)) {
				streets.put(r.name + "|" + r.postcode, r);
			}
		}
		for (Road r : streets.values()) {
			int n = houseNumber(number);
			double f = 0.5;
			if (n >= 0 && r.first >= 0 && r.last > r.first) {
				f = Math.max(0, Math.min(1, (n - r.first) / (double) (r.last - r.first)));
			}
			found.add(result(r, number, along(r, f * r.length)));
		}
		return found;
	}

	private Address result(Road r, String number, Spot at) {
		Address a = new Address();
		a.street = r.name;
		a.number = Address.empty(number) ? null : number.trim();
		a.postcode = r.postcode;
		a.town = name;
		a.country = "D";
		a.setPosition(at.lat, at.lon);
		return a;
	}

	/** A place as a search result of the given kind and category. */
	static Address result(Place p, int scale, String text) {
		Address a = p.address.copy();
		a.kind = 1;
		a.scale = scale;
		a.text = text;
		a.phone = p.phone.length() > 0 ? p.phone : null;
		return a;
	}

	/** Places of a category, nearest first, within 25 km of a position. */
	List<Place> near(final int category, final double lat, final double lon) {
		List<Place> found = new ArrayList<Place>();
		for (Place p : places) {
			if (p.category.equals(String.valueOf(category))
					&& distance(lat, lon, p.address.latitude(), p.address.longitude()) < 25000) {
				found.add(p);
			}
		}
		Collections.sort(found, new Comparator<Place>() {
			public int compare(Place x, Place y) {
				return Double.compare(distance(lat, lon, x.address.latitude(), x.address.longitude()),
						distance(lat, lon, y.address.latitude(), y.address.longitude()));
			}
		});
		return found;
	}

	/**
	 * Directory search: by name (white pages), by keyword (yellow pages: businesses only) or by
	 * phone number; postcode, town and street of the query narrow the result.
	 */
	List<Place> directory(String name, String keyword, String phone, Address area) {
		List<Place> found = new ArrayList<Place>();
		for (Place p : places) {
			boolean fits = p.phone.length() > 0;
			if (!Address.empty(name)) {
				boolean word = false;
				for (String w : p.name.split("[\\s,.-]+")) {
					word |= key(w).startsWith(key(name));
				}
				fits &= word || key(p.name).startsWith(key(name));
			}
			if (!Address.empty(keyword)) {
				fits &= !p.category.equals("P") && (key(p.keywords).contains(key(keyword)) || key(p.name).contains(key(keyword)));
			}
			if (!Address.empty(phone)) {
				fits &= RouteServer.msisdn(p.phone).equals(RouteServer.msisdn(phone));
			}
			fits &= p.address.postcode.startsWith(area.postcode == null ? "" : area.postcode.trim()) && townMatches(area.town);
			if (!Address.empty(area.street)) {
				fits &= key(p.street).startsWith(key(area.street));
			}
			if (fits) {
				found.add(p);
			}
		}
		return found;
	}

	// ----- routing

	/**
	 * The quickest (or shortest) route from one road point to another, leaving out roads of the
	 * avoided kinds except the ones the route starts or ends on. With a heading the route starts
	 * in that direction if it can. Null if no route exists.
	 */
	Route route(Spot from, int heading, Spot to, boolean shortest, int avoid) {
		Route r = null;
		if (heading >= 0) {
			double ahead = Math.abs(turn(heading, bearing(from.edge.a.lat, from.edge.a.lon, from.edge.b.lat, from.edge.b.lon)));
			r = search(from, ahead < 90 ? 1 : -1, to, shortest, avoid);
		}
		return r != null ? r : search(from, 0, to, shortest, avoid);
	}

	private double cost(Edge e, boolean shortest) {
		return shortest ? e.length : e.length / (e.road.kmh / 3.6);
	}

	private Route search(Spot from, int direction, Spot to, boolean shortest, int avoid) {
		int n = nodes.size();
		double[] best = new double[n];
		Edge[] via = new Edge[n];
		boolean[] done = new boolean[n];
		java.util.Arrays.fill(best, Double.MAX_VALUE);
		Edge start = from.edge, end = to.edge;
		if (direction <= 0) {
			best[start.a.index] = from.t * cost(start, shortest);
		}
		if (direction >= 0) {
			best[start.b.index] = (1 - from.t) * cost(start, shortest);
		}
		while (true) {
			Node u = null;
			for (Node v : nodes) {
				if (!done[v.index] && best[v.index] < Double.MAX_VALUE && (u == null || best[v.index] < best[u.index])) {
					u = v;
				}
			}
			if (u == null) {
				break;
			}
			done[u.index] = true;
			for (Edge e : u.edges) {
				Node v = e.other(u);
				if ((e == start || e == end || !e.road.avoided(avoid)) && best[u.index] + cost(e, shortest) < best[v.index]) {
					best[v.index] = best[u.index] + cost(e, shortest);
					via[v.index] = e;
				}
			}
		}
		double viaA = best[end.a.index] + to.t * cost(end, shortest);
		double viaB = best[end.b.index] + (1 - to.t) * cost(end, shortest);
		double direct = Double.MAX_VALUE;
		if (start == end && (direction == 0 || direction * (to.t - from.t) >= 0)) {
			direct = Math.abs(to.t - from.t) * cost(start, shortest);
		}
		List<double[]> points = new ArrayList<double[]>();
		List<Node> chain = new ArrayList<Node>();
		List<Edge> edges = new ArrayList<Edge>();
		points.add(new double[] { from.lat, from.lon });
		chain.add(null);
		if (direct <= viaA && direct <= viaB && direct < Double.MAX_VALUE) {
			edges.add(start);
		} else if (Math.min(viaA, viaB) < Double.MAX_VALUE) {
			int at = points.size();
			for (Node v = viaA <= viaB ? end.a : end.b; v != null; ) {
				points.add(at, new double[] { v.lat, v.lon });
				chain.add(at, v);
				Edge e = via[v.index];
				edges.add(at - 1, e == null ? start : e);
				v = e == null ? null : e.other(v);
			}
			edges.add(end);
		} else {
			return null;
		}
		points.add(new double[] { to.lat, to.lon });
		chain.add(null);
		// points less than a metre apart are merged, a junction wins over a road point
		Route route = new Route();
		for (int i = 0; i < points.size(); i++) {
			int last = route.points.size() - 1;
			double[] p = points.get(i);
			if (last >= 0 && distance(p[0], p[1], route.points.get(last)[0], route.points.get(last)[1]) < 1
					&& (i < points.size() - 1 || last > 0)) {
				if (chain.get(i) != null) {
					route.nodes.set(last, chain.get(i));
				}
				continue;
			}
			if (i > 0) {
				route.links.add(edges.get(i - 1));
			}
			route.points.add(p);
			route.nodes.add(chain.get(i));
		}
		return route;
	}

}
