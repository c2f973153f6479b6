package unnamed;

/**
 * Converts between geographic degrees and UTM coordinates (WGS84 ellipsoid, northern hemisphere,
 * no false northing). Degrees and UTM values are passed x first: longitude / easting, then
 * latitude / northing.
 */
public final class CoordTransform {
    /** The zone used when no coordinate gives one; 32 covers most of Germany. */
    public static final int defaultZone = 32;

    private static final double A = 6378137.0;
    private static final double F = 1 / 298.257223563;
    private static final double E2 = F * (2 - F);
    private static final double EP2 = E2 / (1 - E2);
    private static final double K0 = 0.9996;
    private static final double FALSE_EASTING = 500000.0;

    private CoordTransform() {
    }

    /**
     * UTM zone of a FixedPoint longitude: zone 1 starts at 180 degrees west, each zone is 6
     * degrees wide.
     */
    public static int zoneOf(long longitude) {
        return (int) Math.floor((longitude / 549755813888.0 + 180) / 6) + 1;
    }

    /**
     * Degrees to UTM in the given zone; returns (easting, northing) in metres.
     */
    public static Vector2D fromDegrees(double longitude, double latitude, int zone) {
        double phi = Math.toRadians(latitude);
        double sin = Math.sin(phi);
        double cos = Math.cos(phi);
        double tan = Math.tan(phi);
        double n = A / Math.sqrt(1 - E2 * sin * sin);
        double t = tan * tan;
        double c = EP2 * cos * cos;
        double a = cos * Math.toRadians(longitude - centralMeridian(zone));
        double e4 = E2 * E2;
        double e6 = e4 * E2;
        double m = A * ((1 - E2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi
                - (3 * E2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * phi)
                + (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * phi)
                - (35 * e6 / 3072) * Math.sin(6 * phi));
        double a2 = a * a;
        double easting = K0 * n * (a + (1 - t + c) * a2 * a / 6
                + (5 - 18 * t + t * t + 72 * c - 58 * EP2) * a2 * a2 * a / 120) + FALSE_EASTING;
        double northing = K0 * (m + n * tan * (a2 / 2 + (5 - t + 9 * c + 4 * c * c) * a2 * a2 / 24
                + (61 - 58 * t + t * t + 600 * c - 330 * EP2) * a2 * a2 * a2 / 720));
        return new Vector2D(easting, northing);
    }

    /**
     * UTM (easting, northing) in the given zone to degrees; returns (longitude, latitude).
     */
    public static Vector2D toDegrees(double easting, double northing, int zone) {
        double e4 = E2 * E2;
        double e6 = e4 * E2;
        double mu = northing / K0 / (A * (1 - E2 / 4 - 3 * e4 / 64 - 5 * e6 / 256));
        double root = Math.sqrt(1 - E2);
        double e1 = (1 - root) / (1 + root);
        double phi1 = mu + (3 * e1 / 2 - 27 * e1 * e1 * e1 / 32) * Math.sin(2 * mu)
                + (21 * e1 * e1 / 16 - 55 * e1 * e1 * e1 * e1 / 32) * Math.sin(4 * mu)
                + (151 * e1 * e1 * e1 / 96) * Math.sin(6 * mu)
                + (1097 * e1 * e1 * e1 * e1 / 512) * Math.sin(8 * mu);
        double sin = Math.sin(phi1);
        double cos = Math.cos(phi1);
        double tan = Math.tan(phi1);
        double w = 1 - E2 * sin * sin;
        double n1 = A / Math.sqrt(w);
        double r1 = A * (1 - E2) / (w * Math.sqrt(w));
        double t1 = tan * tan;
        double c1 = EP2 * cos * cos;
        double d = (easting - FALSE_EASTING) / (n1 * K0);
        double d2 = d * d;
        double latitude = phi1 - (n1 * tan / r1) * (d2 / 2
                - (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * EP2) * d2 * d2 / 24
                + (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * EP2 - 3 * c1 * c1) * d2 * d2 * d2 / 720);
        double longitude = (d - (1 + 2 * t1 + c1) * d2 * d / 6
                + (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * EP2 + 24 * t1 * t1) * d2 * d2 * d / 120) / cos;
        return new Vector2D(centralMeridian(zone) + Math.toDegrees(longitude), Math.toDegrees(latitude));
    }

    private static double centralMeridian(int zone) {
        return (zone - 1) * 6 - 180 + 3;
    }
}
