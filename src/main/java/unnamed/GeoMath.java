package unnamed;

/**
 * Geographic arithmetic on the two coordinate forms of the client: ints in units of 2^-17 degree
 * (as stored in the route data) and longs in FixedPoint degrees (2^39 = 1 degree). Distances are
 * returned in metres, either as FixedPoint values or as whole metres; bearings in whole degrees
 * clockwise from north. x is always the longitude and y the latitude.
 */
public final class GeoMath {
    /** Mean earth radius in metres. */
    private static final double EARTH_RADIUS = 6371000.0;

    /** 1.0 in FixedPoint. */
    private static final double ONE = 549755813888.0;

    private static final double SQRT3 = 1.7320508075688772;

    private GeoMath() {
    }

    /**
     * Turns a 2^-17 degree value into FixedPoint degrees (shift by 22 bits).
     */
    public static long toFixedPoint(int value) {
        return (long) value << 22;
    }

    /**
     * Turns FixedPoint degrees into 2^-17 degree units; the low 22 bits are dropped.
     */
    public static int fromFixedPoint(long value) {
        return (int) (value >> 22);
    }

    /**
     * Quotient of two 2^-17 degree values as a FixedPoint ratio. A zero divisor throws
     * ArithmeticException.
     */
    public static long fixedDivide(int dividend, int divisor) {
        return FixedPoint.divide(toFixedPoint(dividend), toFixedPoint(divisor));
    }

    /**
     * Scales a longitude difference by the cosine of latitude y, so that it can be compared with
     * latitude differences. Both are in 2^-17 degree units.
     */
    public static int scaleByCos(int dx, int y) {
        return (int) (dx * Math.cos(Math.toRadians(y / 131072.0)));
    }

    /**
     * Great circle (haversine) distance between two FixedPoint positions, in FixedPoint metres.
     * Distances beyond the long range are cut to Long.MAX_VALUE.
     */
    public static long greatCircleDistance(long x1, long y1, long x2, long y2) {
        double lat1 = Math.toRadians(y1 / ONE);
        double lat2 = Math.toRadians(y2 / ONE);
        double sinLat = Math.sin((lat2 - lat1) / 2);
        double sinLon = Math.sin(Math.toRadians((x2 - x1) / ONE) / 2);
        double a = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLon * sinLon;
        if (a > 1.0) {
            a = 1.0;
        }
        double c = 2 * atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return (long) (EARTH_RADIUS * c * ONE);
    }

    /**
     * Distance in whole metres from a FixedPoint position to a 2^-17 degree position.
     */
    public static int distanceMeters(long x1, long y1, int x2, int y2) {
        return FixedPoint.wholePart(greatCircleDistance(x1, y1, toFixedPoint(x2), toFixedPoint(y2)));
    }

    /**
     * Bearing from the first to the second 2^-17 degree position, 0 to 359 degrees clockwise from
     * north. Equal positions give 0.
     */
    public static int bearing(int x1, int y1, int x2, int y2) {
        double dx = (x2 - x1) * Math.cos(Math.toRadians((y1 + (double) y2) / 2 / 131072.0));
        double dy = y2 - y1;
        if (dx == 0 && dy == 0) {
            return 0;
        }
        double degrees = Math.toDegrees(atan2(dx, dy));
        if (degrees < 0) {
            degrees += 360;
        }
        return (int) (degrees + 0.5) % 360;
    }

    /**
     * Angle of the point (x, y) from the positive x axis, in -PI..PI.
     */
    private static double atan2(double y, double x) {
        if (x > 0) {
            return atan(y / x);
        } else if (x < 0) {
            return y >= 0 ? atan(y / x) + Math.PI : atan(y / x) - Math.PI;
        } else if (y > 0) {
            return Math.PI / 2;
        } else if (y < 0) {
            return -Math.PI / 2;
        }
        return 0;
    }

    /**
     * Arc tangent by argument reduction to |x| <= tan(15 degrees) and a short odd series; the
     * error stays below 1e-8 rad.
     */
    private static double atan(double x) {
        boolean negative = x < 0;
        if (negative) {
            x = -x;
        }
        boolean inverted = x > 1;
        if (inverted) {
            x = 1 / x;
        }
        // atan(x) = 30 degrees + atan((x * sqrt3 - 1) / (sqrt3 + x))
        boolean shifted = x > 0.2679491924311227;
        if (shifted) {
            x = (x * SQRT3 - 1) / (SQRT3 + x);
        }
        double x2 = x * x;
        double result = x * (1 - x2 * (1.0 / 3 - x2 * (1.0 / 5 - x2 * (1.0 / 7 - x2 * (1.0 / 9 - x2 / 11)))));
        if (shifted) {
            result += Math.PI / 6;
        }
        if (inverted) {
            result = Math.PI / 2 - result;
        }
        return negative ? -result : result;
    }
}
