/*
 * Part of the replacement for the outside map service (see RouteServer). Plain Java.
 *
 * Draws the town's rivers and roads (with street names where they fit) into a PNG of the asked
 * size: centre x, y in UTM metres of the asked zone (WGS84), scale in metres per pixel, y axis
 * pointing south; flags bit 0 asks for night colours.
 */
package standin.server;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class MapService {
	private final Town town;

	MapService(Town town) {
		this.town = town;
	}

	/** UTM easting and northing of a position in a zone (no false northing, as the client). */
	static double[] utm(double lat, double lon, int zone) {
		double a = 6378137.0, f = 1 / 298.257223563, e2 = f * (2 - f), ep2 = e2 / (1 - e2), k0 = 0.9996;
		double phi = Math.toRadians(lat), sin = Math.sin(phi), cos = Math.cos(phi), tan = Math.tan(phi);
		double n = a / Math.sqrt(1 - e2 * sin * sin), t = tan * tan, c = ep2 * cos * cos;
		double x = cos * Math.toRadians(lon - (zone * 6 - 183));
		double e4 = e2 * e2, e6 = e4 * e2;
		double m = a * ((1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi - (3 * e2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * phi)
				+ (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * phi) - (35 * e6 / 3072) * Math.sin(6 * phi));
		double x2 = x * x;
		double east = k0 * n * (x + (1 - t + c) * x2 * x / 6 + (5 - 18 * t + t * t + 72 * c - 58 * ep2) * x2 * x2 * x / 120) + 500000;
		double north = k0 * (m + n * tan * (x2 / 2 + (5 - t + 9 * c + 4 * c * c) * x2 * x2 / 24
				+ (61 - 58 * t + t * t + 600 * c - 330 * ep2) * x2 * x2 * x2 / 720));
		return new double[] { east, north };
	}

	byte[] render(int zone, double x, double y, double scale, int w, int h, int flags) throws IOException {
		if (w <= 0 || h <= 0 || w > 2048 || h > 2048 || scale <= 0) {
			throw new IllegalArgumentException("map size");
		}
		boolean night = (flags & 1) != 0;
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(night ? new Color(0x20262e) : new Color(0xf2efe6));
		g.fillRect(0, 0, w, h);
		float unit = (float) Math.max(1, Math.min(3, 6 / scale));
		g.setStroke(new BasicStroke(3 * unit, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g.setColor(night ? new Color(0x1d3f5e) : new Color(0xa8c8e8));
		for (double[] river : town.water.values()) {
			Path2D.Double path = new Path2D.Double();
			for (int i = 0; i < river.length; i += 2) {
				double[] p = pixel(river[i], river[i + 1], zone, x, y, scale, w, h);
				if (i == 0) {
					path.moveTo(p[0], p[1]);
				} else {
					path.lineTo(p[0], p[1]);
				}
			}
			g.draw(path);
		}
		for (int pass = 0; pass < 2; pass++) {
			for (Town.Road r : town.roads) {
				Color fill = r.motorway() ? new Color(0xf0b050) : r.ferry() ? new Color(0x6080c0) : night ? new Color(0x8090a0) : Color.WHITE;
				float width = (r.motorway() ? 5 : r.kmh >= 50 ? 4 : 3) * unit;
				if (r.ferry()) {
					g.setStroke(new BasicStroke(unit, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1, new float[] { 4 * unit, 4 * unit }, 0));
				} else {
					g.setStroke(new BasicStroke(pass == 0 ? width + 2 : width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
				}
				g.setColor(pass == 0 && !r.ferry() ? (night ? Color.BLACK : new Color(0x9a9a9a)) : fill);
				for (Town.Edge e : r.edges) {
					double[] a = pixel(e.a.lat, e.a.lon, zone, x, y, scale, w, h), b = pixel(e.b.lat, e.b.lon, zone, x, y, scale, w, h);
					g.draw(new java.awt.geom.Line2D.Double(a[0], a[1], b[0], b[1]));
				}
			}
		}
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 10));
		g.setColor(night ? new Color(0xd0d0d0) : new Color(0x303030));
		for (Town.Road r : town.roads) {
			Town.Edge longest = r.edges.get(0);
			for (Town.Edge e : r.edges) {
				longest = e.length > longest.length ? e : longest;
			}
			double[] a = pixel(longest.a.lat, longest.a.lon, zone, x, y, scale, w, h);
			double[] b = pixel(longest.b.lat, longest.b.lon, zone, x, y, scale, w, h);
			double len = Math.hypot(b[0] - a[0], b[1] - a[1]);
			if (len > g.getFontMetrics().stringWidth(r.name) + 10) {
				double angle = Math.atan2(b[1] - a[1], b[0] - a[0]);
				if (Math.abs(angle) > Math.PI / 2) {
					angle += Math.PI;
				}
				AffineTransform saved = g.getTransform();
				g.translate((a[0] + b[0]) / 2, (a[1] + b[1]) / 2);
				g.rotate(angle);
				g.drawString(r.name, -g.getFontMetrics().stringWidth(r.name) / 2, -3 * unit - 2);
				g.setTransform(saved);
			}
		}
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	private static double[] pixel(double lat, double lon, int zone, double x, double y, double scale, int w, int h) {
		double[] u = utm(lat, lon, zone);
		return new double[] { w / 2.0 + (u[0] - x) / scale, h / 2.0 - (u[1] - y) / scale };
	}
}
