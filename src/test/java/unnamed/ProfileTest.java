package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ProfileTest {

	@Test
	public void colourProfilesGiveEveryStyleOpaqueDayAndNightColours() {
		ConfigProperties day = ResourceLoader2.load(ColorProfiles.profilePaths[0]);
		ConfigProperties night = ResourceLoader2.load(ColorProfiles.profilePaths[1]);
		for (Enumeration keys = day.keys(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			// no key parses to the fallback 0, i.e. every value is a hex ARGB colour with alpha
			assertTrue(key, (day.getInt(key, 0) & 0xff000000) == 0xff000000);
			assertTrue(key, (night.getInt(key, 0) & 0xff000000) == 0xff000000);
		}
		ColorScheme dayTitle = new ColorScheme("t", day);
		ColorScheme nightTitle = new ColorScheme("t.", night);
		assertEquals(day.getInt("t.a.bg2", 0), dayTitle.getAccentBg2());
		assertEquals(night.getInt("t.pl.fg1", 0), nightTitle.getPlainFg1());
		assertTrue(new ColorScheme("def", day).getPlainBg1() != new ColorScheme("def", night).getPlainBg1());
	}

	@Test
	public void imageProfileNamesRegionsOfTheSharedImage() throws Exception {
		GraphicsStateStackTest.startEmulator();
		// the emulator finds image resources through the current MIDlet's class
		new MIDlet() {
			protected void startApp() { }
			protected void pauseApp() { }
			protected void destroyApp(boolean unconditional) { }
		};
		try {
			checkImageProfile(new ProfileImageLoader());
		} finally {
			MIDletBridge.setThreadMIDletContext(null);
		}
	}

	private static void checkImageProfile(ImageLoader loader) throws Exception {
		LayoutInfo hourglass = loader.loadImage("/i_sanduhr.png");
		assertEquals(32, hourglass.getWidth());
		assertEquals(32, hourglass.getHeight());
		assertEquals(32 * 32, hourglass.getRgb().length);
		LayoutInfo bar = loader.loadImage("r_largeHOR-day.png");
		assertEquals(276, bar.getWidth());
		assertEquals(22, bar.getHeight());
		// a name without a profile entry is loaded as a file of its own
		LayoutInfo sheet = loader.loadImage("/placeholder.png");
		assertTrue(sheet instanceof PixelImage);
		assertEquals(60, sheet.getHeight());
	}
}
