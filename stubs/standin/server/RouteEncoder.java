/*
 * Part of the replacement for the outside route service (see RouteServer). Plain Java.
 *
 * Writes a computed route in the form the client's route engine reads (SegmentParser, TileIndex,
 * EncodedFrameHeader; stubs/PROTOCOL.md section 4):
 * - header page: route id, travel time (minutes) and length (metres) log-coded, the route
 *   description lines ("type|street|metres": 0 start street, 2 next street, 3 motorway, 13
 *   ferry, 17/18 toll section begin/end, 1 destination street; then "9|code|weather" of the town's
 *   forecast for the arrival time), start and destination, one page;
 * - route page: one link per stretch between two points, chained by their ids. A link that ends
 *   at a manoeuvre (street changes or a turn at a junction) carries the junction: the arms there
 *   and the arm taken, as directions 0 (back), 1 sharp right ... 4 straight on ... 7 sharp left
 *   (arm d is mask bit 128 >> d). Each link names the description line of its street (at a
 *   manoeuvre the next one), its street (bonus table) and carries the distance to the next
 *   manoeuvre, the distance and time to the destination, its speed limit and its road class;
 *   the last link is marked as the arrival.
 */
package standin.server;

import java.util.ArrayList;
import java.util.List;

final class RouteEncoder {
	private RouteEncoder() {
	}

	static double length(Town.Route r) {
		double sum = 0;
		for (int i = 0; i < r.links.size(); i++) {
			sum += stretch(r, i);
		}
		return sum;
	}

	private static double stretch(Town.Route r, int i) {
		double[] a = r.points.get(i), b = r.points.get(i + 1);
		return Town.distance(a[0], a[1], b[0], b[1]);
	}

	private static double seconds(Town.Route r, int i) {
		return stretch(r, i) / (r.links.get(i).road.kmh / 3.6);
	}

	/** Value 0 to 1023 whose client decoding floor((1.0125^v - 1) * 40) is nearest to metres. */
	static int distanceCode(double metres) {
		return code(metres, 1.0125, 40);
	}

	/** Value 0 to 1023 whose client decoding floor((1.01^v - 1) * 100) is nearest. */
	static int timeCode(double minutes) {
		return code(minutes, 1.01, 100);
	}

	private static int code(double value, double base, double factor) {
		int best = 0;
		for (int v = 1; v < 1024; v++) {
			if (Math.abs(Math.floor((Math.pow(base, v) - 1) * factor) - value) < Math.abs(Math.floor((Math.pow(base, best) - 1) * factor) - value)) {
				best = v;
			}
		}
		return best;
	}

	/** Direction of a turn (degrees clockwise) as arm number: 4 straight on, 2 right, 6 left, 0 back. */
	static int arm(double turn) {
		return Math.abs(turn) > 157.5 ? 0 : 4 - (int) Math.round(turn / 45);
	}

	/** The turn at point i: {arm taken, arm mask}, or null if the route just goes on there. */
	static int[] manoeuvre(Town.Route r, int i) {
		Town.Node node = r.nodes.get(i);
		if (node == null || i == 0 || i >= r.links.size()) {
			return null;
		}
		double[] p = r.points.get(i - 1), q = r.points.get(i), s = r.points.get(i + 1);
		double in = Town.bearing(p[0], p[1], q[0], q[1]);
		double turn = Town.turn(in, Town.bearing(q[0], q[1], s[0], s[1]));
		boolean renamed = !r.links.get(i - 1).road.name.equals(r.links.get(i).road.name);
		if (!renamed && !(node.edges.size() >= 3 && Math.abs(turn) > 35) && Math.abs(turn) <= 100) {
			return null;
		}
		int mask = 0;
		for (Town.Edge e : node.edges) {
			if (e != r.links.get(i - 1)) {
				Town.Node o = e.other(node);
				mask |= 128 >> arm(Town.turn(in, Town.bearing(q[0], q[1], o.lat, o.lon)));
			}
		}
		int taken = arm(turn);
		return new int[] { taken, mask | 128 >> taken };
	}

	/** The description line number of each link, filling lines with the route description. */
	private static int[] describe(Town.Route r, List<String> lines) {
		int n = r.links.size();
		int[] lineOf = new int[n];
		int i = 0;
		while (i < n) {
			Town.Road road = r.links.get(i).road;
			int j = i;
			double metres = 0;
			while (j < n && r.links.get(j).road.name.equals(road.name)) {
				metres += stretch(r, j++);
			}
			int type = i == 0 ? 0 : j == n ? 1 : road.motorway() ? 3 : road.ferry() ? 13 : 2;
			if (road.toll()) {
				lines.add("17|" + road.name);
			}
			for (int k = i; k < j; k++) {
				lineOf[k] = lines.size();
			}
			lines.add(type + "|" + road.name + "|" + Math.round(metres));
			if (road.toll()) {
				lines.add("18|" + road.name);
			}
			i = j;
		}
		if (lines.size() == 1) {
			lines.add("1|" + r.links.get(0).road.name + "|0");
		}
		return lineOf;
	}

	/** The header page (page 0) of a route. */
	static byte[] header(Town.Route r, int id, Address start, Address dest, boolean offRoad, List<String[]> weather) {
		double seconds = 0;
		for (int i = 0; i < r.links.size(); i++) {
			seconds += seconds(r, i);
		}
		Bits out = new Bits().flag(true).put(32, 0);
		for (int i = 0; i < 244; i += 61) {
			out.put(61, 0);
		}
		out.put(32, id).put(10, timeCode(Math.ceil(seconds / 60))).put(10, distanceCode(length(r))).align();
		List<String> lines = new ArrayList<String>();
		describe(r, lines);
		int arrival = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY) * 60
				+ java.util.Calendar.getInstance().get(java.util.Calendar.MINUTE) + (int) (seconds / 60);
		String[] forecast = null;
		for (String[] w : weather) {
			if (Integer.parseInt(w[0]) <= arrival / 60 % 24) {
				forecast = w;
			}
		}
		if (forecast != null) {
			lines.add("9|" + forecast[1] + "|" + forecast[2]);
		}
		out.flag(true).put(8, lines.size());
		for (String line : lines) {
			out.flag(true).text(line);
		}
		out.align().put(3, 0).flag(true);
		start.write(out);
		// data style 1: the destination lies off the road
		out.put(3, offRoad ? 1 : 0).flag(true);
		dest.write(out);
		return out.flag(false).flag(false).flag(false).put(8, 1).toBytes();
	}

	/** The route page: u32 size in bits, then the links, points and street names (TileIndex). */
	static byte[] page(Town.Route r) {
		int n = r.links.size();
		List<String> lines = new ArrayList<String>();
		int[] lineOf = describe(r, lines);
		List<String> streets = new ArrayList<String>();
		int[][] turns = new int[n + 1][];
		for (int i = 1; i < n; i++) {
			turns[i] = manoeuvre(r, i);
		}
		Bits out = new Bits().put(8, 1).put(8, 1).put(20, n).put(20, 0);
		double toEnd = length(r), minutes = 0;
		for (int i = 0; i < n; i++) {
			minutes += seconds(r, i) / 60;
		}
		for (int i = 0; i < n; i++) {
			Town.Road road = r.links.get(i).road;
			if (!streets.contains(road.name)) {
				streets.add(road.name);
			}
			double toTurn = 0;
			for (int k = i; k < n; k++) {
				toTurn += stretch(r, k);
				if (turns[k + 1] != null) {
					break;
				}
			}
			int[] turn = turns[i + 1];
			out.put(20, i == n - 1 ? 0xFFFFF : i + 1).flag(false).put(16, i).put(16, i + 1);
			out.flag(true).put(10, streets.indexOf(road.name)).put(4, 0);
			if (turn == null) {
				out.put(4, 0);
			} else {
				out.put(4, 1).put(8, turn[1]).put(3, 0).put(3, turn[0]).put(5, 0);
				for (int bit = 64; bit != 0; bit >>= 1) {
					if ((turn[1] & bit) != 0) {
						out.put(5, 0);
					}
				}
			}
			out.flag(false).put(10, distanceCode(toTurn));
			out.text(String.valueOf(turn != null ? lineOf[i + 1] : lineOf[i]));
			out.flag(false).flag(false);
			out.put(3, road.motorway() || road.kmh >= 70 ? 0 : road.kmh >= 50 ? 1 : 2);
			int coding = 1 | (turn != null ? 2 : 0) | (road.motorway() ? 4 : 0) | (i == n - 1 ? 0x4000 : 0);
			out.put(2, 2).put(16, coding).flag(false);
			out.put(10, timeCode(Math.ceil(minutes))).put(10, distanceCode(toEnd));
			out.flag(false).flag(false);
			out.flag(!road.ferry());
			if (!road.ferry()) {
				out.put(8, road.kmh / 5);
			}
			out.flag(false).put(3, 0);
			toEnd -= stretch(r, i);
			minutes -= seconds(r, i) / 60;
		}
		out.put(16, n + 1).put(16, 0);
		int x = 0, y = 0;
		for (int i = 0; i <= n; i++) {
			int px = (int) Math.round(r.points.get(i)[1] * 131072), py = (int) Math.round(r.points.get(i)[0] * 131072);
			int dx = px - x, dy = py - y, big = Math.max(Math.abs(dx), Math.abs(dy));
			if (i == 0 || big >= 8192) {
				out.put(2, 3).put(26, px).put(26, py);
			} else {
				int w = big < 512 ? 0 : big < 2048 ? 1 : 2;
				out.put(2, w).put(10 + 2 * w, dx).put(10 + 2 * w, dy);
			}
			x = px;
			y = py;
		}
		out.put(20, 0).put(10, streets.size()).put(10, 0);
		for (String street : streets) {
			out.put(2, 2).text(street);
		}
		byte[] tiles = out.put(8, 0).put(10, 0).put(10, 0).toBytes();
		byte[] page = new byte[tiles.length + 4];
		System.arraycopy(new Bits().put(32, tiles.length * 8L).toBytes(), 0, page, 0, 4);
		System.arraycopy(tiles, 0, page, 4, tiles.length);
		return page;
	}
}
