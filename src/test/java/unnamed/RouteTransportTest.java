package unnamed;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * CommManager with its HTTP worker against a loopback server: bodies are built just before
 * sending, replies arrive with their exact length, and a request that got no HTTP status is sent
 * once more while retry is on.
 */
public class RouteTransportTest {

    @Test
    public void repliesArriveWithExactLengthAndLocalFailuresAreRetriedOnce() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            InputStream in = ex.getRequestBody();
            int n = 0;
            while (in.read() >= 0) n++;
            byte[] reply = new byte[1500 + n];
            ex.getResponseHeaders().add("GATS-Route-Part-URL", "http://127.0.0.1/part#");
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        server.start();
        final AtomicInteger prepared = new AtomicInteger();
        final LinkedBlockingQueue<DataBlock> replies = new LinkedBlockingQueue<DataBlock>();
        CommManager sender = new CommManager(new RouteMessageListener() {
            public boolean prepareRequest(HttpRequest request) {
                prepared.incrementAndGet();
                request.body = new byte[10];
                return true;
            }

            public void handleResponse(DataBlock block) {
                replies.add(block);
            }
        });
        sender.start();
        sender.setRetry(true);
        try {
            HttpRequest ok = new HttpRequest(7);
            ok.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/jcomng_TMDE/service.xml";
            ok.headerNames = new String[] { "GATS-MessageType" };
            ok.headerValues = new String[] { "RouteRequestMessage" };
            ok.expectedHeaders = new String[] { "GATS-Route-Part-URL", "SESSION-KEY" };
            sender.enqueue(ok);
            DataBlock block = replies.poll(20, TimeUnit.SECONDS);
            assertEquals(7, block.columnIndex);
            assertEquals(200, block.count);
            assertEquals(1510, block.flags);
            assertEquals("http://127.0.0.1/part#", block.attributes.get("GATS-Route-Part-URL"));
            assertNull(block.attributes.get("SESSION-KEY"));

            server.stop(0);
            HttpRequest refused = new HttpRequest(8);
            refused.url = ok.url;
            sender.enqueue(refused);
            block = replies.poll(20, TimeUnit.SECONDS);
            assertEquals(8, block.columnIndex);
            assertEquals(3, block.count);
            assertNull(block.payload);
            assertEquals(3, prepared.get());
        } finally {
            sender.shutdown();
            server.stop(0);
        }
    }
}
