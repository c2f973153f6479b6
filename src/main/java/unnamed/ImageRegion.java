package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A rectangular part of a shared MIDP image, for example one icon of an image strip.
 */
public final class ImageRegion implements LayoutInfo {

	private final Image image;

	private final int x;

	private final int y;

	private final int width;

	private final int height;

	public ImageRegion(Image image, int x, int y, int width, int height) {
		this.image = image;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Returns the height of the region.
	 */
	public int getHeight() {
		return this.height;
	}

	/**
	 * Returns the width of the region.
	 */
	public int getWidth() {
		return this.width;
	}

	/**
	 * Returns the ARGB pixels of the region, row by row.
	 */
	public int[] getRgb() {
		final int[] rgbData = new int[this.width * this.height];
		this.image.getRGB(rgbData, 0, this.width, this.x, this.y, this.width, this.height);
		return rgbData;
	}
}
