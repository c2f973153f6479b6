package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the engine with a route reply built in the route service's format: a road north from
 * P0 to P1 (about 850 m), a right turn there, then east over P2 to the destination P3.
 */
public class NavigationEngineTest {
    private static final int X0 = 13 * 131072;
    private static final int Y0 = 52 * 131072;
    private static final int[] XS = {X0, X0, X0 + 1600, X0 + 3200};
    private static final int[] YS = {Y0, Y0 + 1000, Y0 + 1000, Y0 + 1000};
    private static final int HANDLE = 7;

    private final GpsTracker gps = new GpsTracker();
    private int events = 0;

    @BeforeClass
    public static void recordStoreInMemory() {
        AppSettingsTest.recordStoreInMemory();
    }

    @Test
    public void routeIsReadMatchedAndGuidesToTheNextTurn() throws Exception {
        SessionState2 engine = engineWithRoute();
        assertEquals("Hauptstraße", ((ParsedRecord) engine.getItem(HANDLE).getRoute(1)).text);
        assertEquals("Zielweg", engine.getRoute(HANDLE).getRoadName());
        assertEquals(0, engine.getRouteAt(HANDLE).getStartCoord() - GeoMath.toFixedPoint(X0));
        assertEquals(2520, engine.getPos(), 40);

        engine.setGain(HANDLE);
        assertTrue(engine.isSelected(-1));
        for (int k = 1; k <= 13; k++) {
            drive(engine, X0, Y0 + 50 * k, 0);
        }
        // 650 of 1000 units north: about 300 m before the turn, on the road "Startweg"
        assertEquals(3, engine.getFlags());
        int toTurn = GeoMath.distanceMeters(GeoMath.toFixedPoint(X0), GeoMath.toFixedPoint(Y0 + 650), XS[1], YS[1]);
        assertEquals(toTurn, engine.getVersion(), 10);
        assertEquals(1, engine.getBase());
        assertEquals(2, engine.getEdge());
        assertEquals("Startweg", engine.getName());
        assertTrue(engine.getCode().startsWith("Hauptstraße|"));
        assertEquals(50, engine.getRank());
        assertEquals(toTurn + 1670, engine.getHeight(), 40);
    }

    @Test
    public void leavingTheRouteAsksOnceForANewRoute() throws Exception {
        SessionState2 engine = engineWithRoute();
        engine.setGain(HANDLE);
        engine.addObserver(new ActionListener() {
            public void onAction(EventSource source, Object data) {
                RouteSource route = (RouteSource) source;
                if ((route.getTime() & 1) != 0 && route.getEvent() == 2) {
                    events++;
                }
            }
        });
        for (int k = 1; k <= 13; k++) {
            drive(engine, X0, Y0 + 50 * k, 0);
        }
        assertEquals(0, events);
        // about 520 m west of the road
        for (int k = 0; k < 8; k++) {
            drive(engine, X0 - 1000, Y0 + 650 + 20 * k, 0);
        }
        assertEquals(1, events);
        assertEquals(1, engine.getFlags());

        // the reply to the new request then replaces the route being driven
        send(engine, HANDLE + 1);
        engine.close();
        assertTrue(engine.isSelected(HANDLE + 1) && !engine.isSelected(HANDLE));
        assertEquals(0, engine.getFlags());
    }

    @Test
    public void joinedTitlesMayBeEmpty() throws Exception {
        SessionState2 engine = new SessionState2();
        send(engine, HANDLE, (short) 0, new String[] {"Startweg", "", "Zielweg"});
        assertEquals("Startweg::Zielweg", engine.getLabel(HANDLE));
    }

    private void drive(SessionState2 engine, int x, int y, int heading) {
        gps.update(GeoMath.toFixedPoint(x), GeoMath.toFixedPoint(y), System.currentTimeMillis(), heading, 139, true);
        engine.dispatchTo(gps);
        engine.flushEvents();
    }

    private static SessionState2 engineWithRoute() throws Exception {
        SessionState2 engine = new SessionState2();
        send(engine, HANDLE);
        assertNotNull(engine.getItem(HANDLE));
        return engine;
    }

    private static void send(SessionState2 engine, int handle) {
        send(engine, handle, (short) 1, new String[] {"0|Startweg", "2|Hauptstraße|0|1|0|0", "1|Zielweg"});
    }

    /** Variant 1 collects the titles in the string table, variant 0 joins them into the route's label. */
    private static void send(SessionState2 engine, int handle, short variant, String[] lines) {
        byte[] reply = concat(new byte[][] {message(5, 36, concat(new byte[][] {{0}, header(lines)})),
            message(5, 36, concat(new byte[][] {{1}, page()}))});
        engine.writeChunk(handle, (short) 1, reply, reply.length, variant, (short) 1, (short) 1, 1);
    }

    private static byte[] header(String[] lines) {
        BitWriter w = new BitWriter("header");
        w.writeBits(1, 1);
        w.writeBits(32, 0);
        for (int i = 0; i < 244; i += 4) {
            w.writeBits(4, 0);
        }
        w.writeBits(32, 4711);
        w.writeBits(10, lat(300));
        w.writeBits(10, lon(2520));
        BitWriter titles = new BitWriter("titles");
        titles.writeBits(1, 1);
        titles.writeBits(8, lines.length);
        for (int i = 0; i < lines.length; i++) {
            titles.writeBits(1, 1);
            if (lines[i].length() == 0) {
                // an empty UTF-8 text: type 1, no bytes (the program's writer sends "" as no text)
                titles.writeBits(2, 1);
                titles.writeBits(10, 0);
            } else {
                FieldCodec.writeUtf8Text(titles, lines[i]);
            }
        }
        BitWriter tables = new BitWriter("tables");
        tables.writeBits(3, 0);
        tables.writeBits(1, 1);
        location(0, "Startweg").write(tables);
        tables.writeBits(3, 0);
        tables.writeBits(1, 1);
        location(3, "Zielweg").write(tables);
        tables.writeBits(3, 0);
        tables.writeBits(8, 1);
        return concat(new byte[][] {w.toByteArray(), titles.toByteArray(), tables.toByteArray()});
    }

    private static MapLocation location(int point, String road) {
        MapLocation location = new MapLocation();
        location.setAreaCoords((short) 0, GeoMath.toFixedPoint(XS[point]), GeoMath.toFixedPoint(YS[point]));
        location.setRoadName(road);
        return location;
    }

    private static byte[] page() {
        BitWriter w = new BitWriter("page");
        w.writeBits(8, 1);
        w.writeBits(8, 1);
        w.writeBits(20, 3);
        w.writeBits(20, 0);
        // to the turn: visible, junction with arms 1, 2 and 4, take arm 2; 50 km/h limit
        link(w, 1, 0, 1, 0, 3, 1, 0x1c, 2, 850 + 1670, 10, "1");
        link(w, 2, 1, 2, -1, 1, 0, 0, 0, 1670, -1, "1");
        link(w, 0xFFFFF, 2, 3, -1, 0x4001, 0, 0, 0, 835, -1, "2");
        w.writeBits(16, 4);
        w.writeBits(16, 0);
        w.writeBits(2, 3);
        w.writeBits(26, XS[0]);
        w.writeBits(26, YS[0]);
        for (int i = 1; i < 4; i++) {
            w.writeBits(2, 1);
            w.writeBits(12, XS[i] - XS[i - 1]);
            w.writeBits(12, YS[i] - YS[i - 1]);
        }
        w.writeBits(20, 0);
        w.writeBits(10, 1);
        w.writeBits(10, 0);
        w.writeBits(2, 2);
        FieldCodec.writeUtf8Text(w, "Startweg");
        w.writeBits(8, 0);
        w.writeBits(10, 0);
        w.writeBits(10, 0);
        byte[] tiles = w.toByteArray();
        BitWriter size = new BitWriter("size");
        size.writeBits(32, tiles.length * 8);
        return concat(new byte[][] {size.toByteArray(), tiles});
    }

    private static void link(BitWriter w, int anchor, int from, int to, int name, int coding, int wave, int arms,
            int arm, int toEnd, int limit, String briefing) {
        w.writeBits(20, anchor);
        w.writeBits(1, 0);
        w.writeBits(16, from);
        w.writeBits(16, to);
        w.writeBits(1, name >= 0 ? 1 : 0);
        if (name >= 0) {
            w.writeBits(10, name);
        }
        w.writeBits(4, 0);
        w.writeBits(4, wave);
        if (wave != 0) {
            w.writeBits(8, arms);
            w.writeBits(3, 0);
            w.writeBits(3, arm);
            w.writeBits(5, 0);
            for (int mask = 64; mask != 0; mask >>= 1) {
                if ((arms & mask) != 0) {
                    w.writeBits(5, 0);
                }
            }
        }
        w.writeBits(1, 0);
        int length = GeoMath.distanceMeters(GeoMath.toFixedPoint(XS[from]), GeoMath.toFixedPoint(YS[from]), XS[to], YS[to]);
        w.writeBits(10, lon(wave != 0 ? length : toEnd));
        FieldCodec.writeUtf8Text(w, briefing);
        w.writeBits(2, 0);
        w.writeBits(3, 0);
        w.writeBits(2, 2);
        w.writeBits(16, coding);
        w.writeBits(1, 0);
        w.writeBits(10, lat(100));
        w.writeBits(10, lon(toEnd));
        w.writeBits(2, 0);
        w.writeBits(1, limit >= 0 ? 1 : 0);
        if (limit >= 0) {
            w.writeBits(8, limit);
        }
        w.writeBits(1, 0);
        w.writeBits(3, 0);
    }

    private static int lon(int metres) {
        int best = 0;
        for (int v = 1; v < 1024; v++) {
            if (Math.abs(FieldCodec.decodeLongitude(v) - metres) < Math.abs(FieldCodec.decodeLongitude(best) - metres)) {
                best = v;
            }
        }
        return best;
    }

    private static int lat(int value) {
        int best = 0;
        for (int v = 1; v < 1024; v++) {
            if (Math.abs(FieldCodec.decodeLatitude(v) - value) < Math.abs(FieldCodec.decodeLatitude(best) - value)) {
                best = v;
            }
        }
        return best;
    }

    private static byte[] message(int application, int type, byte[] body) {
        BitWriter w = new BitWriter("message");
        w.writeBits(7, application);
        w.writeBits(1, 0);
        w.writeBits(8, type);
        w.writeBits(32, body.length);
        return concat(new byte[][] {w.toByteArray(), body});
    }

    private static byte[] concat(byte[][] parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < parts.length; i++) {
            out.write(parts[i], 0, parts[i].length);
        }
        return out.toByteArray();
    }
}
