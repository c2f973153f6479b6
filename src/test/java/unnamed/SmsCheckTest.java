package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The phone-number check: an SMS to the own number and port arrives at the port listener, others do not. */
public class SmsCheckTest {
	private final BlockingQueue<String> received = new ArrayBlockingQueue<String>(10);

	private final ParamSink sink = new ParamSink() {
		public void sendBytes(byte[] content, String identifier) {
		}

		public void sendString(String text, String identifier) {
			received.add(identifier + "|" + text);
		}
	};

	@Test
	public void messageToOwnNumberReachesTheListeningPort() throws Exception {
		System.setProperty("sms.ownNumber", "+491705550000");
		SmsPortListener listener = new SmsPortListener();
		listener.onResponse(sink, 51237);
		try {
			// the number as typed in the settings, in national form
			new SmsSender().onProgress("Acme Wayfinder\n42", "0170 5550000", 51237);
			assertEquals("sms://+491705550000|Acme Wayfinder\n42", received.poll(5, TimeUnit.SECONDS));

			// the port is taken while listening: the check moves on to the next one
			try {
				new SmsPortListener().onResponse(sink, 51237);
				fail("port in use");
			} catch (IOException expected) {
			}
		} finally {
			listener.onComplete();
		}
	}

	@Test
	public void messageToAnotherNumberOrPortGoesNowhere() throws Exception {
		System.setProperty("sms.ownNumber", "+491705550000");
		SmsPortListener listener = new SmsPortListener();
		listener.onResponse(sink, 51238);
		try {
			new SmsSender().onProgress("Acme Wayfinder\n42", "+491705550001", 51238);
			new SmsSender().onProgress("Acme Wayfinder\n42", "+491705550000", 51239);
			assertTrue(received.poll(1, TimeUnit.SECONDS) == null);
		} finally {
			listener.onComplete();
		}
		// once closed, the port is free again and the old listener got nothing more
		listener.onResponse(sink, 51238);
		listener.onComplete();
	}
}
