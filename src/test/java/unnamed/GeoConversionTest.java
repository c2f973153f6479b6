package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * UTM and degree conversions against reference values (WGS84, Krueger series): Munich
 * 11.576124 E 48.137154 N is 691650.37 E 5334754.25 N in zone 32.
 */
public class GeoConversionTest {

    @Test
    public void routePointsAreConvertedToDegreesAndUtm() {
        // route points in 2^-17 degree units, as the route data carries them
        int x = (int) Math.round(11.576124 * 131072);
        int y = (int) Math.round(48.137154 * 131072);
        AttributedContour route = new AttributedContour(0, true);
        route.addPoint(x, y);
        route.addPoint(x, y + 131072 / 100);
        route.setFixedPoint(false);
        assertEquals(11.576124, route.getXs()[0], 1e-5);
        assertEquals(48.137154, route.getYs()[0], 1e-5);
        // the second point lies 0.0099945 degrees north; 0.0001 degree further is about 12 m
        assertTrue(route.isWithin(11.576124, 48.137154 + 0.0101, 15));
        assertTrue(!route.isWithin(11.576124, 48.137154 + 0.0101, 8));

        // the overview map projects the points to UTM metres of zone 32
        route.buildVertexes(AffineTransform.createIdentity(), Integer.MAX_VALUE, Integer.MAX_VALUE);
        assertEquals(691650, route.getVertexes()[0], 2);
        assertEquals(5334754, route.getVertexes()[1], 2);
        assertEquals(5334754 + 1111, route.getVertexes()[3], 3);
    }

    @Test
    public void utmIsConvertedBackToDegrees() {
        Vector2D munich = CoordTransform.toDegrees(691650.37, 5334754.25, 32);
        assertEquals(11.576124, munich.getX(), 1e-6);
        assertEquals(48.137154, munich.getY(), 1e-6);
        assertEquals(32, CoordTransform.zoneOf((long) (munich.getX() * 549755813888.0)));
        Vector2D berlin = CoordTransform.fromDegrees(13.377704, 52.516275, 33);
        assertEquals(389918.04, berlin.getX(), 0.05);
        assertEquals(5819699.13, berlin.getY(), 0.05);
        // bearings east and north-west
        assertEquals(90, GeoMath.bearing(0, 0, 100, 0));
        assertEquals(315, GeoMath.bearing(0, 0, -100, 100));
    }

    @Test
    public void positionsArePrintedWithTheirLeadingZeros() {
        // values in 2^-39 degrees: 1.05 degrees, and 30.012 minutes
        final long degree = 549755813888L;
        assertEquals("01,05000\u00b0", CoordinateFormat.formatDeg(degree + (degree + 19) / 20));
        assertEquals("00\u00b0 30,012'", CoordinateFormat.formatDm((30012 * degree + 59999) / 60000));
    }
}
