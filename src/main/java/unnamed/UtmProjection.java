package unnamed;

/**
 * Projects positions for the overview map. All map coordinates are UTM metres in the one zone
 * CoordTransform.defaultZone, so the map stays continuous across zone borders.
 */
public final class UtmProjection {
    private static final double ONE = 549755813888.0;

    private UtmProjection() {
    }

    /**
     * FixedPoint longitude and latitude to UTM (easting, northing).
     */
    public static Vector2D microToUtm(long longitude, long latitude) {
        return CoordTransform.fromDegrees(longitude / ONE, latitude / ONE, CoordTransform.defaultZone);
    }

    /**
     * FixedPoint longitude and latitude to (longitude, latitude) in degrees.
     */
    public static Vector2D microToDegrees(long longitude, long latitude) {
        return new Vector2D(longitude / ONE, latitude / ONE);
    }

    /**
     * Replaces degree pairs (xs = longitudes, ys = latitudes) by their UTM values in place.
     */
    public static void convertArrays(double[] xs, double[] ys) {
        for (int i = 0; i < xs.length; i++) {
            Vector2D p = CoordTransform.fromDegrees(xs[i], ys[i], CoordTransform.defaultZone);
            xs[i] = p.getX();
            ys[i] = p.getY();
        }
    }
}
