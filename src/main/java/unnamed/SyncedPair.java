/*
 * An animated image with two frames whose current frame is set from one static counter before
 * every height, width or pixel query. As a result, all instances show the same frame until
 * setSharedCount changes it.
 */
package unnamed;

public final class SyncedPair extends AnimatedImage {
	
	private static volatile int sharedCount = 0;
	
	public SyncedPair(LayoutInfo frameInfo, LayoutInfo secondaryInfo) {
		super(new LayoutInfo[] { frameInfo, secondaryInfo });
	}
	
	public int getHeight() {
		setFrame(sharedCount);
		return super.getHeight();
	}	
	
	public int[] getRgb() {
		setFrame(sharedCount);
		return super.getRgb();
	}	
	
	public int getWidth() {
		setFrame(sharedCount);
		return super.getWidth();
	}
	
	/**
	 * Takes effect on each instance at its next query; nothing is redrawn here.
	 */
	public static final void setSharedCount(int newCount) {
		sharedCount = newCount;
	}
}
