package unnamed;

/**
 * Vertical scroll bar beside a taller content. It holds the scroll position and reports every new
 * position to its listener as the event code.
 */
public class ScrollBar extends Widget {
    /**
     * Width of the bar in pixels.
     */
    private static final int BAR_WIDTH = 12;

    /**
     * Smallest height of the thumb in pixels.
     */
    private static final int MIN_THUMB = 6;

    private int contentLength = 0;
    private int position = 0;

    public int getPreferredHeight() {
        return 1000000;
    }

    public int getPreferredWidth() {
        return BAR_WIDTH;
    }

    public void layoutContent(int width, int height) {
        setSize(width, height);
        setPosition(this.position, false);
    }

    /**
     * Sets the full height of the scrolled content.
     */
    public void setContentLength(int length) {
        this.contentLength = length;
    }

    /**
     * Sets the scroll position, the offset of the view into the content, without notifying.
     */
    public void setScrollPosition(int offset) {
        setPosition(offset, false);
    }

    /**
     * Scrolls by one view height less overlap pixels, which stay visible, up or down.
     */
    public void scrollPage(int overlap, boolean up) {
        int step = Math.max(1, getViewHeight() - overlap);
        setPosition(up ? this.position - step : this.position + step, true);
    }

    public boolean isFocusable() {
        return false;
    }

    /**
     * A tap above the thumb scrolls one page up, a tap below it one page down.
     */
    public boolean handleSelect(int x, int y) {
        int thumbTop = getThumbTop();
        if (y < thumbTop) {
            scrollPage(0, true);
        } else if (y >= thumbTop + getThumbHeight()) {
            scrollPage(0, false);
        }
        return true;
    }

    /**
     * Dragging moves the thumb's centre to the pointer.
     */
    public boolean onPointerDragged(int x, int y) {
        int track = getViewHeight() - getThumbHeight();
        if (track > 0) {
            int top = y - getThumbHeight() / 2;
            setPosition(top * getMaxPosition() / track, true);
        }
        return true;
    }

    public void paintContent(GraphicsStateStack g) {
        ColorScheme colors = getTitleView();
        g.setColor(colors.getPlainBg1());
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(colors.getPlainFg1());
        g.fillRect(1, getThumbTop(), getWidth() - 2, getThumbHeight());
    }

    private int getViewHeight() {
        return Math.max(0, getHeight());
    }

    private int getMaxPosition() {
        return Math.max(0, this.contentLength - getViewHeight());
    }

    private int getThumbHeight() {
        int view = getViewHeight();
        if (this.contentLength <= view) {
            return view;
        }
        return Math.min(view, Math.max(MIN_THUMB, view * view / this.contentLength));
    }

    private int getThumbTop() {
        int max = getMaxPosition();
        if (max == 0) {
            return 0;
        }
        return this.position * (getViewHeight() - getThumbHeight()) / max;
    }

    /**
     * Keeps the position within 0 and the content length less the view height. With notify set,
     * a changed position is sent to the listener.
     */
    private void setPosition(int offset, boolean notify) {
        int clamped = Math.max(0, Math.min(offset, getMaxPosition()));
        boolean changed = clamped != this.position;
        this.position = clamped;
        if (notify && changed) {
            notifyListener(clamped, null);
        }
    }
}
