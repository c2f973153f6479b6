package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;


import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The position service requests against a tiny server on the loopback interface that answers the
 * way stubs/PROTOCOL.md says.
 */
public class NetworkLoopbackTest {

    interface Reply {
        void answer(HttpExchange ex, byte[] body, int n) throws Exception;
    }

    HttpServer server;
    volatile Reply reply;
    final List<String> paths = new ArrayList<String>();
    final List<byte[]> bodies = new ArrayList<byte[]>();
    final List<String[]> chunkHeaders = new ArrayList<String[]>();
    final LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<Object[]>();
    final ResultHandler handler = new ResultHandler() {
        public void onEvent(int status, Object data) {
            events.add(new Object[] { status, data });
        }
    };

    /** The inbox is kept in the record store. */
    @BeforeClass
    public static void recordStoreInMemory() {
        AppSettingsTest.recordStoreInMemory();
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            try {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                for (int c; (c = in.read()) >= 0;) b.write(c);
                int n;
                synchronized (paths) {
                    paths.add(ex.getRequestURI().toString());
                    bodies.add(b.toByteArray());
                    chunkHeaders.add(new String[] { ex.getRequestHeaders().getFirst("X-MESSAGE-CHUNK"),
                            ex.getRequestHeaders().getFirst("X-MESSAGE-CHUNKS-TOTAL") });
                    n = paths.size();
                }
                reply.answer(ex, b.toByteArray(), n);
            } catch (Exception e) {
                ex.sendResponseHeaders(599, -1);
            }
            ex.close();
        });
        server.start();
        ObjectCache.put("NAVSRV-URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/navipos/NaviPos");
    }

    @After
    public void stopServer() {
        ObjectCache.put("NAVSRV-URL", null);
        server.stop(0);
    }

    Object[] nextEvent() throws InterruptedException {
        Object[] e = events.poll(20, TimeUnit.SECONDS);
        assertNotNull("no result reported", e);
        return e;
    }

    @Test
    public void failedRequestIsSentOnceMoreThenReportedAsError() throws Exception {
        reply = (ex, body, n) -> {
            if (n == 1) {
                ex.sendResponseHeaders(500, -1);
            } else {
                ex.getResponseHeaders().add("Operator-callnumber", "0800#4711");
                ex.sendResponseHeaders(204, -1);
            }
        };
        ReportWriter.create().writeFields(handler, "01701234567", null, "equipment-1");
        Object[] e = nextEvent();
        assertEquals(0, e[0]);
        assertEquals("0800#4711", e[1]);
        assertEquals(2, paths.size());
        byte[] body = bodies.get(1);
        String text = new String(RsaRc4SessionTest.rc4(RsaRc4SessionTest.sessionKey(body), body, 128), "ISO-8859-1");
        assertTrue(text.startsWith("MSISDN=01701234567\r\n\r\n"));

        reply = (ex, body2, n) -> ex.sendResponseHeaders(503, -1);
        ReportWriter.create().writeFields(handler, "01701234567", null, "equipment-1");
        e = nextEvent();
        assertEquals(2, e[0]);
        assertEquals(4, paths.size());
    }

    @Test
    public void inboxReplyIsDecryptedStoredAndDeleted() throws Exception {
        MapLocation sent = new MapLocation();
        sent.setRoadName("Hauptstraße");
        sent.setAreaCoords((short) 0, GeoMath.toFixedPoint(1310720), GeoMath.toFixedPoint(6553600));
        reply = (ex, body, n) -> {
            if (n == 1) {
                byte[] message = AddressMessageEncoder.encode(sent, "01709999", "Treffpunkt");
                byte[] wire = RsaRc4SessionTest.rc4(RsaRc4SessionTest.sessionKey(body), message, 0);
                ex.getResponseHeaders().add("SESSION-KEY", "RC4");
                ex.sendResponseHeaders(200, wire.length);
                ex.getResponseBody().write(wire);
            } else {
                ex.sendResponseHeaders(204, -1);
            }
        };
        ReportWriter.create().writeText(handler, "01701234567");
        assertEquals(0, nextEvent()[0]);
        assertEquals(2, paths.size());
        byte[] delete = bodies.get(1);
        byte[] plain = RsaRc4SessionTest.rc4(RsaRc4SessionTest.sessionKey(delete), delete, 128);
        String head = "MSISDN=01701234567\r\n\r\n";
        assertEquals(head, new String(plain, 0, head.length(), "UTF-8"));
        assertArrayEquals(AddressDeleteMessage.encode(0L, 0L, 4, new int[] { 1 }),
                java.util.Arrays.copyOfRange(plain, head.length(), plain.length));
        Destination[] inbox = RouteStore.getInstance().getPinnedRoutes();
        assertEquals(1, inbox.length);
        assertEquals(1, inbox[0].getCode());
        assertEquals("Treffpunkt", inbox[0].getName());
        assertEquals("Hauptstraße", inbox[0].getRoadName());
    }

    @Test
    public void trackIsUploadedInChunksThatCarryTheSessionId() throws Exception {
        reply = (ex, body, n) -> {
            ex.getResponseHeaders().add("x-chunk-session-id", "S" + n);
            ex.sendResponseHeaders(204, -1);
        };
        Vector points = new Vector();
        MeterReading reading = new MeterReading();
        for (int i = 0; i < 400; i++) {
            reading.set(GeoMath.toFixedPoint(1310720 + i * 40), GeoMath.toFixedPoint(6553600 - i * 33), 0L, 7, 50, false);
            points.addElement(new TrackingPosition(1000 + i * 5000, reading, i % 360));
        }
        ReportWriter.create().writeRecord(handler, "01701234567", "a@b.example", 1234L, "Tour", 3, points);
        long until = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < until && (paths.size() == 0
                || paths.size() < Integer.parseInt(chunkHeaders.get(0)[1]))) {
            Thread.sleep(50);
        }
        int total = Integer.parseInt(chunkHeaders.get(0)[1]);
        assertTrue(total >= 2);
        assertEquals(total, paths.size());
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        for (int i = 0; i < total; i++) {
            assertEquals(String.valueOf(i), chunkHeaders.get(i)[0]);
            assertEquals(i == 0 ? -1 : paths.get(i).indexOf(";jsessionid=S" + i), paths.get(i).indexOf(";jsessionid="));
            assertTrue(bodies.get(i).length <= 2000);
            whole.write(bodies.get(i));
        }
        byte[] body = whole.toByteArray();
        byte[] plain = RsaRc4SessionTest.rc4(RsaRc4SessionTest.sessionKey(body), body, 128);
        String head = "MSISDN=01701234567\r\nLABEL=Tour\r\nRCV_E_MAIL=a@b.example\r\n\r\n";
        assertEquals(head, new String(plain, 0, head.length(), "UTF-8"));
        BitReader r = new BitReader(java.util.Arrays.copyOfRange(plain, head.length(), plain.length), "track");
        assertEquals(7, r.readBits(7));
        r.readBits(1);
        assertEquals(7, r.readBits(8));
        assertEquals(1234, r.readBits(32));
        assertEquals("Tour", FieldCodec.readOptionalText(r));
        assertEquals(3, r.readBits(8));
        assertEquals(400, r.readBits(16));
        TrackingPosition last = null;
        for (int i = 0; i < 400; i++) {
            last = TrackingPosition.decode(r, last);
            assertEquals(1000 + i * 5000, last.index);
        }
        assertEquals(GeoMath.toFixedPoint(1310720 + 399 * 40), last.longitude);
    }
}
