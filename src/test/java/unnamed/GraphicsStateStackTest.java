package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

public class GraphicsStateStackTest {

	private static final int RED = 0xffff0000;

	/**
	 * Sets up a headless MicroEmulator device, so lcdui images and fonts work in plain JUnit.
	 */
	@BeforeClass
	public static synchronized void startEmulator() throws Exception {
		if (DeviceFactory.getDevice() != null) {
			return;
		}
		final FontManager fonts = new J2SEFontManager();
		final DeviceDisplay[] display = new DeviceDisplay[1];
		EmulatorContext context = new EmulatorContext() {
			public DisplayComponent getDisplayComponent() { return null; }
			public InputMethod getDeviceInputMethod() { return new J2SEInputMethod(); }
			public DeviceDisplay getDeviceDisplay() { return display[0]; }
			public FontManager getDeviceFontManager() { return fonts; }
			public InputStream getResourceAsStream(String name) { return GraphicsStateStackTest.class.getResourceAsStream(name); }
			public boolean platformRequest(String url) { return false; }
		};
		display[0] = new J2SEDeviceDisplay(context);
		DeviceFactory.setDevice(DeviceImpl.create(context, GraphicsStateStackTest.class.getClassLoader(),
				DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
	}

	private static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] | 0xff000000;
	}

	@Test
	public void restoreUndoesTranslateAndClip() {
		Image image = Image.createImage(40, 40);
		Graphics lcdui = image.getGraphics();
		GraphicsStateStack g = new GraphicsStateStack();
		g.bind(lcdui);

		int outer = g.saveState(this);
		g.translate(10, 10);
		assertTrue(g.intersects(new Rect(0, 0, 5, 5)));
		int inner = g.saveState(this);
		g.translate(2, 2);
		assertFalse(g.intersects(new Rect(10, 10, 20, 20)));
		g.restoreState(inner);
		g.setColor(RED);
		g.fillRect(0, 0, 40, 40); // limited to device 10..14
		assertEquals(RED, pixel(image, 10, 10));
		assertEquals(RED, pixel(image, 14, 14));
		assertEquals(0xffffffff, pixel(image, 15, 15));
		assertEquals(0xffffffff, pixel(image, 9, 9));

		g.restoreState(outer);
		assertEquals(40, lcdui.getClipWidth());
		g.setColor(0xff0000ff);
		g.fillRect(0, 0, 40, 40);
		assertEquals(0xff0000ff, pixel(image, 39, 39));
		assertEquals(0xff0000ff, pixel(image, 0, 0));
		g.unbind();
	}

	@Test
	public void bitmapTextLandsAtTranslatedPositionInsideClip() {
		Image image = Image.createImage(40, 40);
		GraphicsStateStack g = new GraphicsStateStack();
		g.bind(image.getGraphics());
		g.translate(20, 10);
		g.intersects(new Rect(0, 0, 8, 3));
		g.setColor(RED);
		g.setTextStyle(new BitmapFont("/test.font"));
		g.drawString("AA", 0, 0, Graphics.TOP | Graphics.LEFT);
		g.unbind();
		// "A" is a solid 5 x 7 block, so the first glyph covers x 20..24; the clip keeps y 10..12
		// and x 20..27.
		assertEquals(RED, pixel(image, 20, 10));
		assertEquals(RED, pixel(image, 24, 12));
		assertEquals(0xffffffff, pixel(image, 20, 13));
		assertEquals(0xffffffff, pixel(image, 19, 10));
		assertEquals(0xffffffff, pixel(image, 25, 10)); // the blank gap is not painted
		assertEquals(RED, pixel(image, 26, 10));
		assertEquals(0xffffffff, pixel(image, 28, 10));
	}
}
