package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.util.MemoryRecordStoreManager;

/** The settings record in the record store, and the service URL overrides of the ObjectCache. */
public class AppSettingsTest {

	@BeforeClass
	public static void recordStoreInMemory() {
		final RecordStoreManager store = new MemoryRecordStoreManager();
		MIDletBridge.setMicroEmulator(new MicroEmulator() {
			public RecordStoreManager getRecordStoreManager() { return store; }
			public Launcher getLauncher() { return null; }
			public String getAppProperty(String key) { return null; }
			public InputStream getResourceAsStream(String name) { return null; }
			public void notifyDestroyed(MIDletContext context) { }
			public void destroyMIDletContext(MIDletContext context) { }
			public int checkPermission(String permission) { return 1; }
			public boolean platformRequest(String url) { return false; }
		});
		// the record store manager registers itself as the framework's shutdown task
		ExecutionFramework.setInstance(new ExecutionFramework() {
			public boolean setFlag(String id, boolean value) { return false; }
			public void prepareRestart(String reason) { }
			public void doStart() { }
			public void onError(Throwable t) { }
		});
	}

	/** As after a restart: the next getInstance() reads the record store again. */
	private static AppSettings reload() throws Exception {
		Field instance = AppSettings.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return AppSettings.getInstance();
	}

	@Test
	public void savedSettingsAreReadBackFromTheRecordStore() throws Exception {
		AppSettings settings = AppSettings.getInstance();
		final int[] notified = { 0 };
		settings.addObserver(new ActionListener() {
			public void onAction(EventSource source, Object data) {
				notified[0]++;
			}
		});
		settings.setLevel((byte) 1);
		settings.setLabel("+491705550000");
		settings.setVisible(true);
		settings.setOffset(-123456789L);
		settings.setSerial("btspp://00A0C9140001:1");
		settings.setApiKey(null);
		assertEquals("observers hear of changes when saved", 0, notified[0]);
		settings.save();
		assertEquals(1, notified[0]);
		settings.save();
		assertEquals("nothing changed, nothing to tell", 1, notified[0]);

		AppSettings read = reload();
		assertEquals(1, read.getLevel());
		assertEquals("+491705550000", read.getLabel());
		assertTrue(read.isVisible());
		assertEquals(-123456789L, read.getOffset());
		assertEquals("btspp://00A0C9140001:1", read.getSerial());
		assertNull(read.getApiKey());
		assertEquals("defaults stay", 100, read.getEffectivePeriod());
	}

	@Test
	public void objectCacheOverrideWinsOverStoredAndBuiltInUrl() throws Exception {
		AppSettings.getInstance().setApiKey("http://stored.example/route");
		ObjectCache.put("ROUTESRV-URL", "http://127.0.0.1:8070/route");
		assertEquals("http://127.0.0.1:8070/route", ServiceUrls.getRouteServiceUrl(false));
		assertEquals("http://127.0.0.1:8070/route", ServiceUrls.getRouteServiceUrl(true));
		assertEquals("the override is never stored", "http://stored.example/route", AppSettings.getInstance().getApiKey());

		ObjectCache.put("ROUTESRV-URL", null);
		assertEquals("http://stored.example/route", ServiceUrls.getRouteServiceUrl(false));

		// a start-up override: the system property of the same name
		System.setProperty("NAVSRV-URL", "http://127.0.0.1:8071/navipos");
		try {
			assertEquals("http://127.0.0.1:8071/navipos", ServiceUrls.getNavServiceUrl(false));
			ObjectCache.put("NAVSRV-URL", "http://127.0.0.1:8072/navipos");
			assertEquals("http://127.0.0.1:8072/navipos", ServiceUrls.getNavServiceUrl(false));
		} finally {
			System.clearProperty("NAVSRV-URL");
			ObjectCache.put("NAVSRV-URL", null);
		}
		assertFalse(ServiceUrls.getNavServiceUrl(false).startsWith("http://127.0.0.1"));
	}
}
