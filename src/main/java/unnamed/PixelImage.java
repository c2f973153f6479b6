/*
 * Adapts a MIDP Image to LayoutInfo, passing width and height through and copying out its pixels.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Bietet eine Sicht auf ein MIDP Image-Objekt.
 */
public final class PixelImage implements LayoutInfo {
	
	private Image image = null;
	
	public PixelImage (Image i) {
		super();
		if (i == null) {
			throw new NullPointerException();
		}
		this.image = i;
	}

	public int getHeight () {
		return this.image.getHeight();
	}
	
	public int[] getRgb () {
		final int width = this.image.getWidth();
		final int height = this.image.getHeight();
		final int[] rgbData = new int[width * height];
		// Scanlength equals width, so pixels are packed row by row: a 20×10 image yields 200 ints,
		// with pixel (x, y) at index y*20+x.
		this.image.getRGB(rgbData, 0, width, 0, 0, width, height);
		return rgbData;
	}

	public int getWidth () {
		return this.image.getWidth();
	}
}
