package unnamed;

/**
 * Size and input capabilities of the screen, from which the screens choose their layout.
 */
public final class TileInfo {

	private final int width;

	private final int height;

	private final boolean pointer;

	/**
	 * @param width screen width in pixels
	 * @param height screen height in pixels
	 * @param pointer whether the screen takes pointer input
	 * @param repeat whether held keys repeat (not used for the layout)
	 * @param colors number of colours of the display (not used for the layout)
	 */
	public TileInfo(int width, int height, boolean pointer, boolean repeat, int colors) {
		this.width = width;
		this.height = height;
		this.pointer = pointer;
	}

	/**
	 * @return the screen height
	 */
	public int getHeight() {
		return this.height;
	}

	/**
	 * @return the screen width
	 */
	public int getWidth() {
		return this.width;
	}

	/**
	 * @return whether the screen takes pointer input
	 */
	public boolean isEnabled() {
		return this.pointer;
	}

	/**
	 * @return whether the screen is short (less than 320 pixels high), so layouts use less
	 *         spacing
	 */
	public boolean isOpaque() {
		return this.height < 320;
	}

	/**
	 * @return whether the screen is wider than high
	 */
	public boolean isWideLayout() {
		return this.width > this.height;
	}

	/**
	 * @return whether the screen is upright and at least 320 pixels high
	 */
	public boolean isNarrowLayout() {
		return this.width <= this.height && this.height >= 320;
	}
}
