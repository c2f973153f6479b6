package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

import com.nokia.mid.ui.DeviceControl;

/** The rules behind the "Allgemein" settings: the volume through Mute, the backlight modes. */
public class SettingsRulesTest {

	@BeforeClass
	public static void setUp() {
		AppSettingsTest.recordStoreInMemory();
	}

	private static Object field(Class<?> c, Object o, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void muteSilencesThePromptsButKeepsTheSetVolume() throws Exception {
		AppSettings settings = AppSettings.getInstance();
		SessionState2 engine = new SessionState2();
		LocationTracker tracker = new LocationTracker();
		engine.addObserver(tracker);
		Object player = field(LocationTracker.class, tracker, "player");
		settings.toggleMute();
		// the speed warning's sound is queued at volume 0; the "Allgemein" form shows (and saves)
		// the set volume
		engine.notifyChanged();
		assertEquals(0, field(VoicePromptPlayer.class, player, "volume"));
		assertEquals(100, settings.getEffectivePeriod());
		settings.toggleMute();
		engine.notifyChanged();
		assertEquals(100, field(VoicePromptPlayer.class, player, "volume"));
	}

	private static int lights() throws Exception {
		return (Integer) field(DeviceControl.class, null, "level");
	}

	/** The light's timeout passes. */
	private static void expire(BacklightManager manager) throws Exception {
		manager.onTimer((Integer) field(BacklightManager.class, manager, "timerId"));
	}

	@Test
	public void standardBacklightFollowsKeysAndAutomaticAlsoTheGuidance() throws Exception {
		BacklightManager manager = BacklightManager.getInstance();
		manager.setHandler(new BacklightController());
		UiCallback keys = DefaultScreenListener.getInstance();

		// "standard" (mode 4): on after a key press, off after the timeout; guidance changes and
		// voice prompts don't switch it on.
		manager.setMode(4);
		assertEquals(100, lights());
		expire(manager);
		assertEquals(0, lights());
		manager.extendTimeout();
		assertEquals(0, lights());
		keys.setSelected(-5);
		assertEquals(100, lights());

		// "automatisch" (mode 2): guidance changes switch it on too.
		manager.setMode(2);
		expire(manager);
		assertEquals(0, lights());
		manager.extendTimeout();
		assertEquals(100, lights());

		// "permanent" (mode 1): no timeout.
		manager.setMode(1);
		assertEquals(0, field(BacklightManager.class, manager, "timerId"));
		assertEquals(100, lights());
	}
}
