package unnamed;

/**
 * Image that shows one of several frames.
 * 
 */
public class AnimatedImage implements LayoutInfo {

	// ==========================================================
	// Variables.
	// ==========================================================

	private LayoutInfo[] frames = null;

	/**
	 * Starts at -1, which is out of range. setFrame must be given a valid index before any getter
	 * is called, or the array access throws.
	 */
	private int frameIndex = -1;

	// ==========================================================
	// Constructors.
	// ==========================================================

	public AnimatedImage(LayoutInfo[] frames2) {
		// The array reference is stored as given, so later changes to it show here.
		this.frames = frames2;
	}

	// ==========================================================
	// Public methods.
	// ==========================================================

	/**
	 * Return the value of the current frame.
	 * 
	 * @return int.
	 */
	public int getHeight() {
		return frames[frameIndex].getHeight();
	}

	public int[] getRgb() {
		int[] is = frames[frameIndex].getRgb();
		return is;
	}

	public int getWidth() {
		return frames[frameIndex].getWidth();
	}

	/**
	 * Set the current frame.
	 * 
	 * @param frameIndex
	 *            Index.
	 */
	public void setFrame(final int frameIndex) {
		// No range check; an index outside the array fails only on the next getter call.
		this.frameIndex = frameIndex;
	}
}
