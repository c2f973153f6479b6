package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.server.RouteServer;

/**
 * The client's service requests against the replacement server (stubs/standin/server) on the
 * loopback interface: routes to typed addresses with guidance, pick lists, traffic messages, the
 * inbox and the operator call.
 */
public class ReplacementServerTest {
    private static RouteServer server;
    private static SessionState2 engine;
    private static UpdateScheduler routes;
    private static final GpsTracker gps = new GpsTracker();
    // the GPS position sent with a route request: Europaplatz at the station, heading east
    private static final double LAT = 48.51575, LON = 9.05610;
    private static final LinkedBlockingQueue<Integer> statuses = new LinkedBlockingQueue<Integer>();
    private final LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<Object[]>();
    private final ResultHandler handler = new ResultHandler() {
        public void onEvent(int status, Object data) {
            events.add(new Object[] { status, data });
        }
    };

    @BeforeClass
    public static void startServerAndClient() throws Exception {
        AppSettingsTest.recordStoreInMemory();
        // the traffic list loads its icons
        GraphicsStateStackTest.startEmulator();
        server = RouteServer.start(0);
        for (Map.Entry<String, String> url : server.urls().entrySet()) {
            ObjectCache.put(url.getKey(), url.getValue());
        }
        engine = (SessionState2) GlobalState.getEngine();
        engine.addObserver(new ActionListener() {
            public void onAction(EventSource source, Object data) {
                if ((engine.getTime() & 0x100) != 0 && engine.getAltitude() == 2) {
                    statuses.add(engine.getIndex());
                }
            }
        });
        GlobalState.getMemoryCache().addObserver(new ResponseObserver(engine));
        GlobalState.getCache().onFinished();
        routes = new UpdateScheduler();
        GlobalState.setRouter(new TrackingController(new GpsTracker()) {
            public MessageHeader[] getSprites() {
                MessageHeader fix = new MessageHeader();
                fix.timestamp = fixed(LON);
                fix.deadline = fixed(LAT);
                fix.code = 82;
                fix.sequence = 30;
                fix.port = 2;
                return new MessageHeader[] { fix };
            }
        });
    }

    @AfterClass
    public static void stopServer() {
        for (String key : server.urls().keySet()) {
            ObjectCache.put(key, null);
        }
        server.stop();
    }

    private static long fixed(double degrees) {
        return GeoMath.toFixedPoint((int) Math.round(degrees * 131072));
    }

    private static MapLocation address(String street, String number, String postcode) {
        MapLocation a = new MapLocation();
        a.setReferenceId("D");
        a.setRoadName(street);
        a.setSubName(number);
        a.setAreaName(postcode);
        a.setDescription("Tübingen");
        return a;
    }

    /** Waits until the engine holds the route of a request. */
    private static MapLocation await(int handle) throws InterruptedException {
        for (int i = 0; i < 200 && engine.getRoute(handle) == null; i++) {
            Thread.sleep(50);
        }
        return engine.getRoute(handle);
    }

    /** The street of each route description line of a route. */
    private static String streets(int handle) throws InterruptedException {
        await(handle);
        RouteBriefing lines = engine.getItem(handle);
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < lines.getCapacity(); i++) {
            RouteBriefingLine line = lines.getRoute(i);
            if (!line.isStreetType()) {
                continue;
            }
            b.append(line.type).append(' ').append(line instanceof ParsedRecord ? ((ParsedRecord) line).text
                    : line instanceof BriefingRecord ? ((BriefingRecord) line).label : ((NonEmptyRecord) line).text).append(", ");
        }
        return b.toString();
    }

    private static int nextStatus() throws InterruptedException {
        Integer status = statuses.poll(20, TimeUnit.SECONDS);
        assertNotNull("no status", status);
        return status.intValue();
    }

    private Object[] nextEvent() throws InterruptedException {
        Object[] e = events.poll(20, TimeUnit.SECONDS);
        assertNotNull("no reply", e);
        return e;
    }

    private static void drive(double lat, double lon) {
        gps.update(fixed(lon), fixed(lat), System.currentTimeMillis(), 82, 139, true);
        engine.dispatchTo(gps);
        engine.flushEvents();
    }

    @Test
    public void typedDestinationGetsARouteThatGuidesAndIsRecalculated() throws Exception {
        int handle = routes.transfer(0, null, address("Wilhelmstraße", "30", "72074"), true);
        assertEquals("0 Europaplatz, 2 Karlstraße, 2 Eberhardsbrücke, 2 Mühlstraße, 1 Wilhelmstraße, ", streets(handle));
        MapLocation destination = engine.getRoute(handle);
        assertEquals("Wilhelmstraße", destination.getRoadName());
        assertEquals(0, destination.getAreaType());
        assertEquals(990, engine.getPos(), 50);
        assertTrue(engine.getSpan() >= 1);

        // guidance: on Europaplatz, the turn left into Karlstraße ahead
        engine.setGain(handle);
        for (int k = 0; k < 6; k++) {
            drive(LAT + 0.000005 * k, LON + 0.00006 * k);
        }
        assertEquals("Europaplatz", engine.getName());
        assertTrue(engine.getCode(), engine.getCode().startsWith("Karlstraße|"));
        assertEquals(GeoMath.distanceMeters(fixed(LON + 0.0003), fixed(LAT + 0.000025),
                (int) Math.round(9.0575 * 131072), (int) Math.round(48.51588 * 131072)), engine.getVersion(), 10);

        // the overview map: the outline of the route and a map image of the view's size
        ReportWriter.create().writeTimed(handler, engine.getTimestamp(), engine.getCursor(), engine.getMetadata().getHeader());
        Object[] outline = nextEvent();
        assertEquals(0, outline[0]);
        assertTrue(outline[1] instanceof AttributedContour);
        MapView view = MapView.centerOn(MapView.withSize(null, 176, 150), UtmProjection.microToUtm(fixed(LON), fixed(LAT)));
        ReportWriter.create().writeObject(handler, view);
        PixelImage map = (PixelImage) nextEvent()[1];
        assertEquals(176, map.getWidth());
        assertEquals(150, map.getHeight());

        // a new route from the current position to the same destination
        routes.attach(handle, destination);
        routes.enableChannel();
        int again = routes.poll(true);
        assertEquals("Wilhelmstraße", await(again).getRoadName());
    }

    @Test
    public void routeOptionsAreHonoured() throws Exception {
        AppSettings settings = AppSettings.getInstance();
        MapLocation from = address("Fürststraße", "20", null), to = address("Sindelfinger Straße", "85", null);
        assertEquals("0 Fürststraße, 3 B 27, 1 Sindelfinger Straße, ", streets(routes.transfer(0, from, to, true)));
        settings.setTilt((byte) 1);
        assertTrue(streets(routes.transfer(0, from, to, true)).indexOf("B 27") < 0);
        settings.setTilt((byte) 0);
        settings.setScale((byte) 1);
        assertTrue(streets(routes.transfer(0, from, to, true)).indexOf("B 27") < 0);
        settings.setScale((byte) 0);

        from = address("Neckaruferweg", "1", null);
        to = address("Neckarhalde", "58", null);
        assertEquals("0 Neckarfähre, 1 Neckarhalde, ", streets(routes.transfer(0, from, to, true)));
        settings.setBias((byte) 1);
        assertEquals("0 Neckaruferweg, 2 Uhlandstraße, 2 Eberhardsbrücke, 17 Schlossbergtunnel, 2 Schlossbergtunnel, "
                + "18 Schlossbergtunnel, 2 Hirschauer Straße, 1 Neckarhalde, ", streets(routes.transfer(0, from, to, true)));
        settings.setRoll((byte) 1);
        assertEquals("0 Neckaruferweg, 2 Uhlandstraße, 2 Eberhardsbrücke, 1 Neckarhalde, ", streets(routes.transfer(0, from, to, true)));
        settings.setRoll((byte) 0);
        settings.setBias((byte) 0);
    }

    @Test
    public void ambiguousOrUnknownAddressGivesPickListOrError() throws Exception {
        statuses.clear();
        routes.transfer(0, null, address("Mühl", null, null), true);
        assertEquals(8388608, nextStatus());
        MapLocation[] choice = engine.getRoutes();
        assertEquals(2, choice.length);
        assertEquals("Mühlbachäckerstraße", choice[0].getRoadName());
        assertEquals("Mühlstraße", choice[1].getRoadName());

        routes.transfer(0, null, address("Hauptstraße", "1", "72072"), true);
        assertEquals(33554432, nextStatus());
    }

    @Test
    public void trafficMessagesNearTheRouteAreListed() throws Exception {
        MapLocation start = new MapLocation();
        start.setAreaCoords((short) 0, fixed(9.0557), fixed(48.5050));
        MapLocation end = new MapLocation();
        end.setAreaCoords((short) 0, fixed(9.0600), fixed(48.5220));
        ReportWriter.create().writeChange(handler, new TimeRange(start), new TimeRange(end));
        Object[] reply = nextEvent();
        assertEquals(0, reply[0]);
        TrafficEvent[] items = ((NamedItemSet) reply[1]).getCurrentItems();
        assertEquals(3, items.length);
        assertEquals("Hechinger Straße", items[0].getStreet());
        assertEquals("Europastraße", items[1].getStreet());
        assertEquals("Wilhelmstraße", items[2].getStreet());
    }

    @Test
    public void sentAddressArrivesInTheOtherInboxTrackIsStoredOperatorCallGetsANumber() throws Exception {
        MapLocation home = address("Neckarhalde", "12", "72070");
        ReportWriter.create().writeEntry(handler, "+49 170 5550000", "0151 5550202", home, "Treffpunkt");
        assertEquals(0, nextEvent()[0]);
        ReportWriter.create().writeText(handler, "+491515550202");
        assertEquals(0, nextEvent()[0]);
        Destination[] inbox = RouteStore.getInstance().getPinnedRoutes();
        assertEquals("Treffpunkt", inbox[inbox.length - 1].getName());
        assertEquals("Neckarhalde", inbox[inbox.length - 1].getRoadName());
        int before = inbox.length;
        ReportWriter.create().writeText(handler, "+491515550202");
        assertEquals(0, nextEvent()[0]);
        assertEquals(before, RouteStore.getInstance().getPinnedRoutes().length);

        MessageHeader here = new MessageHeader();
        here.timestamp = fixed(LON);
        here.deadline = fixed(LAT);
        ReportWriter.create().writeFields(handler, "+491705550000", new MessageHeader[] { here }, "equipment-1");
        Object[] call = nextEvent();
        assertEquals(0, call[0]);
        assertEquals("+4970715550999", call[1]);

        java.util.Vector track = new java.util.Vector();
        MeterReading reading = new MeterReading();
        for (int i = 0; i < 300; i++) {
            reading.set(fixed(LON + i * 0.0001), fixed(LAT), 0L, 7, 50, false);
            track.addElement(new TrackingPosition(i * 5000, reading, 90));
        }
        ReportWriter.create().writeRecord(handler, "+491705550000", "a@b.example", 1234L, "Tour", 3, track);
        for (int i = 0; i < 200 && server.tracks().isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertTrue(server.tracks().get(0).indexOf("to a@b.example label Tour device 3 time 1234, 300 points:") > 0);
    }
}
