package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.BluetoothGps;

/** GPS receiver search and connection: NMEA stream to position, loss of the receiver, discovery. */
public class GpsReceiverTest {
	private static final double ONE = 549755813888.0;

	@BeforeClass
	public static void framework() {
		try {
			ExecutionFramework.getInstance();
		} catch (NullPointerException e) {
			ExecutionFramework.setInstance(new ExecutionFramework() {
				public boolean setFlag(String id, boolean value) {
					return false;
				}

				public void prepareRestart(String reason) {
				}

				public void doStart() {
				}

				public void onError(Throwable t) {
				}
			});
		}
	}

	private static String sentence(String body) {
		int sum = 0;
		for (int i = 0; i < body.length(); i++) sum ^= body.charAt(i);
		return "$" + body + "*" + Integer.toHexString(0x100 | sum).substring(1).toUpperCase() + "\r\n";
	}

	/** A connection that delivers the bytes in pieces of seven, then ends. */
	private static class StreamReceiver extends Provider {
		private final InputStream in;
		private boolean open;

		StreamReceiver(String data) {
			in = new ByteArrayInputStream(data.getBytes());
		}

		public boolean open(String url) {
			return open = true;
		}

		public void read(RingBufferInputStream ring) throws IOException {
			if (!open) throw new IOException("Not connected");
			byte[] b = new byte[Math.min(7, ring.freeSpace())];
			int n = in.read(b);
			if (n > 0) ring.write(b, n);
		}

		public void close2() {
			open = false;
		}

		public int getStatus() {
			return 0;
		}
	}

	@Test
	public void nmeaStreamBecomesThePosition() throws Exception {
		String data = "4830.9,N*1F\r\n" // the tail of a sentence cut off at connect
				+ sentence("GPGGA,123519.00,4830.9450,N,00903.3660,E,1,08,0.9,330.0,M,48.0,M,,")
				+ "$GPRMC,123518.00,A,4830.9000,N,00903.3000,E,20.0,90.0,171224,,,A*00\r\n" // bad checksum
				+ sentence("GPRMC,123519.00,A,4830.9450,N,00903.3660,E,20.0,90.0,171224,,,A");
		final Vector fixes = new Vector();
		ActionListener recorder = new ActionListener() {
			public void onAction(EventSource source, Object data) {
				MeterReading fix = new MeterReading();
				((GpsTracker) source).copyStateTo(fix);
				if (fix.isValid()) fixes.addElement(fix);
			}
		};
		GpsTracker.getInstance().addObserver(recorder);
		try {
			GpsReceiverThread thread = new GpsReceiverThread("btspp://test");
			thread.reader = new StreamReceiver(data);
			thread.start();
			thread.join(5000);
		} finally {
			GpsTracker.getInstance().removeObserver(recorder);
		}
		assertEquals(1, fixes.size());
		MeterReading fix = (MeterReading) fixes.elementAt(0);
		assertEquals(9.0561, fix.getStartTime() / ONE, 1e-6);
		assertEquals(48.51575, fix.getEndTime() / ONE, 1e-6);
		assertEquals(1734438919L, fix.getPosition() / 1000); // 17.12.2024 12:35:19 UTC
		assertEquals(90, fix.getLevel());
		assertEquals(103, fix.getSize()); // 20 knots = 10.29 m/s, in tenths
		assertTrue(fix.isHighlighted());
	}

	@Test
	public void switchedOffReceiverLeavesTheConnectionFailed() throws Exception {
		String url = "btspp://" + BluetoothGps.install() + ":1;authenticate=false;encrypt=false;master=false";
		GpsReceiverThread thread = new GpsReceiverThread(url);
		thread.start();
		// its own connection first, then a fix through it
		for (int i = 0; i < 50 && thread.getCount() != 1; i++) Thread.sleep(100);
		assertEquals(1, thread.getCount()); // running
		for (int i = 0; i < 50 && !GpsTracker.createState().isValid(); i++) Thread.sleep(100);
		assertTrue(GpsTracker.createState().isValid());
		BluetoothGps.switchOn(false);
		try {
			thread.join(5000);
			assertEquals(2, thread.getCount()); // failed: the state the GPS check offers retry and search for
			assertFalse(GpsTracker.createState().isValid());
			GpsReceiverThread retry = new GpsReceiverThread(url);
			retry.start();
			retry.join(5000);
			assertEquals(2, retry.getCount());
		} finally {
			BluetoothGps.switchOn(true);
		}
	}

	@Test
	public void anotherSavedReceiverReplacesTheOpenConnection() throws Exception {
		AppSettingsTest.recordStoreInMemory();
		AppSettings settings = AppSettings.getInstance();
		settings.setSerial("btspp://" + BluetoothGps.install() + ":1;authenticate=false;encrypt=false;master=false");
		TokenChecker checker = new TokenChecker();
		assertTrue(checker.check(5000));
		java.lang.reflect.Field provider = TokenChecker.class.getDeclaredField("provider");
		provider.setAccessible(true);
		Thread bluetooth = (Thread) provider.get(checker);

		settings.setSerial("jsr179:location");
		settings.save();
		assertFalse(checker.isConnected());
		bluetooth.join(5000);
		assertFalse("the connection to the receiver before is closed", bluetooth.isAlive());
		assertTrue(checker.check(5000));
		assertTrue(provider.get(checker) instanceof GpsTracker2);
		checker.reset();
		// a fix the built-in receiver was delivering while it was released still arrives: wait for its thread
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if ("JSR-179 stand-in".equals(t.getName())) t.join(5000);
		}
		GpsTracker.getInstance().stopTracking();
	}

	@Test
	public void discoveryListsBuiltInGpsAndBluetoothReceiver() throws Exception {
		String address = BluetoothGps.install();
		final GpsDevice[][] found = new GpsDevice[1][];
		ItemsListener listener = new ItemsListener() {
			public void onItemsChanged(GpsDevice[] items, int code) {
				synchronized (found) {
					if (code == 1) found[0] = items;
					found.notifyAll();
				}
			}
		};
		new BluetoothDeviceLister().handle(listener);
		synchronized (found) {
			for (long end = System.currentTimeMillis() + 10000; found[0] == null && System.currentTimeMillis() < end;) found.wait(500);
		}
		assertEquals(2, found[0].length);
		assertTrue(found[0][0] instanceof InternalInterface);
		assertEquals("jsr179:location", found[0][0].getUrl());
		GpsDevice receiver = found[0][1];
		assertEquals("btspp://" + address + ":1;authenticate=false;encrypt=false;master=false", receiver.getUrl());
		for (int i = 0; i < 50 && !"BT-GPS".equals(receiver.getDisplayName()); i++) Thread.sleep(100);
		assertEquals("BT-GPS", receiver.getDisplayName());
	}
}
