/*
 * Replacement for the outside services the client talks to (route, position, traffic-info and
 * map service), for runs and tests on one machine. Plain Java on the JDK's HTTP server, bound to
 * the loopback interface only.
 *
 *   java -cp target/classes standin.server.RouteServer [port]        (default port 8070)
 *
 * The data (road network, places, traffic messages, call centres) is read from the file named
 * by the system property "standin.server.data", else stubs/standin/server/tuebingen.txt below
 * the working directory; the RSA key pair from "standin.server.key", else stubs/server-key.txt.
 * The client is pointed at it by the ObjectCache keys (or system properties of the same names)
 * that urls() lists:
 *   ROUTESRV-URL = http://127.0.0.1:<port>/jcomng_TMDE/service.xml
 *   NAVSRV-URL   = http://127.0.0.1:<port>/navipos/NaviPos
 *   TMCSRV-URL   = http://127.0.0.1:<port>/navimap/navigoodies/tinfo
 *   TMAP-URL     = http://127.0.0.1:<port>/TMapServer/t
 * Encrypted requests carry their RC4 key in an RSA block (stubs/PROTOCOL.md section 2); replies
 * are encrypted with the key of their request, so the server keeps no session state.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RouteServer {
	final Town town;
	private final BigInteger modulus, privateExponent;
	private final HttpServer http;
	private final ExecutorService threads = Executors.newCachedThreadPool();
	final PositionService positions;

	public static void main(String[] args) throws IOException {
		RouteServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8070);
		System.out.println("[route server] " + server.town.name + ", " + server.town.roads.size() + " roads, listening on port "
				+ server.port());
		for (Map.Entry<String, String> e : server.urls().entrySet()) {
			System.out.println("  -D" + e.getKey() + "=" + e.getValue());
		}
	}

	/** Starts a server on a loopback port (0: any free one) with the default data and key files. */
	public static RouteServer start(int port) throws IOException {
		return new RouteServer(port, System.getProperty("standin.server.data", "stubs/standin/server/tuebingen.txt"),
				System.getProperty("standin.server.key", "stubs/server-key.txt"));
	}

	RouteServer(int port, String dataFile, String keyFile) throws IOException {
		town = new Town(dataFile);
		Map<String, BigInteger> key = new LinkedHashMap<String, BigInteger>();
		for (String line : Files.readAllLines(Paths.get(keyFile), StandardCharsets.UTF_8)) {
			if (line.matches("[a-z]=[0-9a-f]+")) {
				key.put(line.substring(0, 1), new BigInteger(line.substring(2), 16));
			}
		}
		modulus = key.get("n");
		privateExponent = key.get("d");
		positions = new PositionService(this);
		final RouteService routes = new RouteService(this);
		final MapService maps = new MapService(town);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/jcomng_TMDE/", handler(new Service() {
			public void serve(HttpExchange ex, byte[] body) throws IOException {
				routes.serve(ex, body);
			}
		}));
		http.createContext("/navipos/NaviPos", handler(new Service() {
			public void serve(HttpExchange ex, byte[] body) throws IOException {
				positions.serve(ex, body);
			}
		}));
		http.createContext("/navimap/navigoodies/tinfo", handler(new Service() {
			public void serve(HttpExchange ex, byte[] body) throws IOException {
				Map<String, String> q = query(ex);
				byte[] text = trafficInfo(Integer.parseInt(q.get("slon")), Integer.parseInt(q.get("slat")),
						Integer.parseInt(q.get("elon")), Integer.parseInt(q.get("elat")));
				reply(ex, 200, text, "Content-Type", "text/plain;charset=UTF-8");
			}
		}));
		http.createContext("/TMapServer/t", handler(new Service() {
			public void serve(HttpExchange ex, byte[] body) throws IOException {
				Map<String, String> q = query(ex);
				byte[] png = maps.render(Integer.parseInt(q.get("zone")), Double.parseDouble(q.get("x")),
						Double.parseDouble(q.get("y")), Double.parseDouble(q.get("scale")), Integer.parseInt(q.get("w")),
						Integer.parseInt(q.get("h")), Integer.parseInt(q.get("flags")));
				reply(ex, 200, png, "Content-Type", "image/png");
			}
		}));
		http.setExecutor(threads);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The four service URLs under their ObjectCache keys. */
	public Map<String, String> urls() {
		String base = "http://127.0.0.1:" + port();
		Map<String, String> urls = new LinkedHashMap<String, String>();
		urls.put("ROUTESRV-URL", base + "/jcomng_TMDE/service.xml");
		urls.put("NAVSRV-URL", base + "/navipos/NaviPos");
		urls.put("TMCSRV-URL", base + "/navimap/navigoodies/tinfo");
		urls.put("TMAP-URL", base + "/TMapServer/t");
		return urls;
	}

	public void stop() {
		http.stop(0);
		threads.shutdownNow();
	}

	/** The tracks received so far, as text lines (sender, recipient, label, points). */
	public List<String> tracks() {
		return positions.trackLines();
	}

	// ----- traffic info

	/**
	 * The traffic messages that lie within 1 km of the straight line from the start to the end
	 * (positions in 1/131072 degree), in the order they come along it: a line with the time of
	 * the data, one line of 8 '|'-separated fields per message, an empty line.
	 */
	byte[] trafficInfo(int sLon, int sLat, int eLon, int eLat) {
		double aLat = sLat / 131072.0, aLon = sLon / 131072.0, bLat = eLat / 131072.0, bLon = eLon / 131072.0;
		Map<Double, String> found = new java.util.TreeMap<Double, String>();
		for (String[] m : town.traffic) {
			double lat = Double.parseDouble(m[0]), lon = Double.parseDouble(m[1]);
			double t = Town.project(lat, lon, aLat, aLon, bLat, bLon);
			double near = Town.distance(lat, lon, aLat + (bLat - aLat) * t, aLon + (bLon - aLon) * t);
			if (near <= 1000) {
				StringBuilder line = new StringBuilder(m[2]);
				for (int i = 3; i < 10; i++) {
					line.append('|').append(m[i]);
				}
				found.put(t + found.size() * 1e-9, line.toString());
			}
		}
		StringBuilder text = new StringBuilder("Stand " + new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date()) + "\n");
		for (String line : found.values()) {
			text.append(line).append('\n');
		}
		return text.append('\n').toString().getBytes(StandardCharsets.UTF_8);
	}

	// ----- encryption

	/** The RC4 key of a request body (RSA block of 128 bytes, PKCS#1 v1.5 type 2). */
	byte[] sessionKey(byte[] body) {
		byte[] block = new byte[128];
		System.arraycopy(body, 0, block, 0, 128);
		byte[] m = new BigInteger(1, block).modPow(privateExponent, modulus).toByteArray();
		byte[] padded = new byte[128];
		System.arraycopy(m, Math.max(0, m.length - 128), padded, Math.max(0, 128 - m.length), Math.min(128, m.length));
		int sep = 2;
		while (sep < 128 && padded[sep] != 0) {
			sep++;
		}
		if (padded[0] != 0 || padded[1] != 2 || sep >= 127) {
			throw new IllegalArgumentException("no session key block");
		}
		byte[] key = new byte[127 - sep];
		System.arraycopy(padded, sep + 1, key, 0, key.length);
		return key;
	}

	/** RC4 (no keystream dropped) over data from offset, as a new array. */
	static byte[] rc4(byte[] key, byte[] data, int offset) {
		int[] s = new int[256];
		for (int i = 0; i < 256; i++) {
			s[i] = i;
		}
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
		}
		byte[] out = new byte[data.length - offset];
		for (int k = 0, i = 0, j = 0; k < out.length; k++) {
			i = (i + 1) & 0xff;
			j = (j + s[i]) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
			out[k] = (byte) (data[offset + k] ^ s[(s[i] + s[j]) & 0xff]);
		}
		return out;
	}

	/**
	 * The decrypted text part of a request ("KEY=VALUE" lines up to the empty line) as a map, and
	 * under the key "" the binary part after it, ISO-8859-1 coded.
	 */
	static Map<String, String> split(byte[] plain, boolean utf8) {
		int end = 0;
		while (end + 3 < plain.length && !(plain[end] == '\r' && plain[end + 1] == '\n' && plain[end + 2] == '\r' && plain[end + 3] == '\n')) {
			end++;
		}
		Map<String, String> fields = new LinkedHashMap<String, String>();
		String text = new String(plain, 0, Math.min(end, plain.length), utf8 ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1);
		for (String line : text.split("\r\n")) {
			int eq = line.indexOf('=');
			fields.put(eq < 0 ? line : line.substring(0, eq), eq < 0 ? "" : line.substring(eq + 1));
		}
		int from = Math.min(end + 4, plain.length);
		fields.put("", new String(plain, from, plain.length - from, StandardCharsets.ISO_8859_1));
		return fields;
	}

	static byte[] binary(Map<String, String> fields) {
		return fields.get("").getBytes(StandardCharsets.ISO_8859_1);
	}

	/** A phone number in one form: digits with the country code, e.g. 491705550101. */
	static String msisdn(String number) {
		String digits = number == null ? "" : number.replaceAll("[^0-9+]", "");
		if (digits.startsWith("+")) {
			return digits.substring(1);
		} else if (digits.startsWith("00")) {
			return digits.substring(2);
		} else if (digits.startsWith("0")) {
			return "49" + digits.substring(1);
		}
		return digits;
	}

	// ----- HTTP

	interface Service {
		void serve(HttpExchange ex, byte[] body) throws IOException;
	}

	private static HttpHandler handler(final Service service) {
		return new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				try {
					InputStream in = ex.getRequestBody();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0;) {
						body.write(buf, 0, n);
					}
					service.serve(ex, body.toByteArray());
				} catch (RuntimeException e) {
					System.err.println("[route server] " + ex.getRequestURI() + ": " + e);
					reply(ex, 400, null);
				} finally {
					ex.close();
				}
			}
		};
	}

	/** Sends a reply; headers are name, value pairs. A null body sends none (e.g. for 204). */
	static void reply(HttpExchange ex, int status, byte[] body, String... headers) throws IOException {
		for (int i = 0; i + 1 < headers.length; i += 2) {
			ex.getResponseHeaders().add(headers[i], headers[i + 1]);
		}
		ex.getResponseHeaders().add("Connection", "close");
		ex.sendResponseHeaders(status, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	static Map<String, String> query(HttpExchange ex) throws IOException {
		Map<String, String> q = new LinkedHashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return q;
	}

	/** The ";jsessionid=" path parameter of a request, or null. */
	static String sessionId(HttpExchange ex) {
		String path = ex.getRequestURI().getRawPath();
		int at = path.indexOf(";jsessionid=");
		return at < 0 ? null : path.substring(at + 12);
	}
}
