/*
 * Paints the parent's location content plus a filled triangle chosen by the mode value, or nothing
 * when the mode is 0.
 */
package unnamed;

/**
 * Layer that shows the current mode, if any.
 */
public class ModeLayer extends LocationItem {

    private int mode = 0;

    public ModeLayer() {
        super(false);
    }

    public void paintContent(final GraphicsStateStack g) {
        // Returns before the parent paints, so mode 0 draws nothing at all.
        if (mode == 0)
            // not configured, no mode set.
            return;

        // draw the parent's content
        super.paintContent(g);

        // add mode
        g.setColor(getTitleView().getPlainFg1());
        final int srcX;
        final int srcY;
        final int srcW;
        final int srcH;
        final int dstX;
        final int dstY;
        // Mode 2 and every other nonzero mode pass the same six values to fillTriangle with 10 and
        // 24 swapped.
        if (mode == 2) {
            srcX = 10;
            srcY = 3;
            srcW = 10;
            srcH = 31;
            dstX = 24;
            dstY = 17;
        } else {
            srcX = 24;
            srcY = 3;
            srcW = 24;
            srcH = 31;
            dstX = 10;
            dstY = 17;
        };
        g.fillTriangle(srcX, srcY, srcW, srcH, dstX, dstY);
    }

    public void setMode(final int mode) {
        this.mode = mode;
    }
}
