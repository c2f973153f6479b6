/*
 * Two-frame AnimatedImage whose height, width and pixel getters each first select the frame named
 * by one static index. That index is shared by every instance, so one setSharedIndex call switches
 * all DualSource images at once.
 */
package unnamed;

public final class DualSource extends AnimatedImage {

    /**
     * Frame index read by every instance on each getter call; 0 selects src1 and 1 selects src2.
     */
    private static volatile int sharedIndex = 0;

    public DualSource(LayoutInfo src1, LayoutInfo src2) {
        super(new LayoutInfo[] {src1, src2});
    }

    public int getHeight() {
        setFrame(sharedIndex);
        return super.getHeight();
    }

    public int[] getRgb() {
        setFrame(sharedIndex);
        return super.getRgb();
    }

    public int getWidth() {
        setFrame(sharedIndex);
        return super.getWidth();
    }

    public static final void setSharedIndex(int index) {
        sharedIndex = index;
    }
}
