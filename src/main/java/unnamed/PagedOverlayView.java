/*
 * Shows one content widget in a fixed-height viewport with a vertical scrollbar on the right, used
 * only when the content is taller than the viewport. Layout measures the content, decides whether
 * clipping is needed and sizes both children. Painting and pointer input then shift the content by
 * the scroll offset. That offset is shared state: the scrollbar sets it through onEvent and
 * callers set it through setSelectedIndex. Key, focus, visibility and resize calls go mainly to
 * the content widget.
 */
package unnamed;

/**
 * This component displays another component with a right hand side scrollbar when necessary.
 */
public final class PagedOverlayView extends ContainerComponent
        implements EventListener, Selectable {
    // The scrollbar that scrolls the component.
    private final ScrollBar overlay;
    // The component being viewed.
    private Widget base;
    // The component that received the current pointer press.
    private Widget focusTarget;
    // The vertical offset applied to pointer positions for the pressed component.
    private int focusOffset;
    // The current scroll offset to viewport.
    private int scrollOffset;
    // Whether the content is taller than the view, so the scrollbar is shown.
    private boolean clipped;
    // The region occupied by the viewed component.
    private Rect clipRect;

    /**
     * Constructs a new view with the specified component.
     *
     * @param base the component to be viewed
     */
    public PagedOverlayView(Widget base) {
        overlay = new ScrollBar();
        this.base = null;
        focusTarget = null;
        focusOffset = 0;
        scrollOffset = 0;
        clipped = false;
        clipRect = null;
        // The scrollbar is already created when a null content widget is rejected.
        if (base == null) {
            throw new NullPointerException();
        }
        this.base = base;
        this.base.setContainer(this);
        overlay.setListener(this);
        overlay.setTitle("scb");
        addChild(this.base);
        scrollOffset = 0;
    }

    public void layoutContent(int width, int maxHeight) {
        int overlayHeight = 0;
        int baseHeight = base.getBoundedPreferredHeight();
        // Despite its name, this holds the scrollbar's natural width, the horizontal space
        // reserved for it.
        overlayHeight = overlay.getNaturalWidth();
        // Lay out the content beside the scrollbar until its height stops growing
        int previousHeight = 0;
        // Narrowing the content can make it taller, so layout repeats until the preferred height
        // stops growing. For example, 100 becomes 140, then 140 again, and the loop stops. A
        // starting height of 0 skips the loop.
        while (previousHeight < baseHeight) {
            base.layout(width - overlayHeight, baseHeight);
            previousHeight = baseHeight;
            baseHeight = base.getBoundedPreferredHeight();
        }
        int totalHeight = baseHeight;
        clipped = totalHeight > maxHeight;
        if (!clipped) {
            // Content that fits cannot be scrolled, so a stale offset is cleared.
            scrollOffset = 0;
        }
        int currentBarWidth = clipped ? overlayHeight : 0;
        // Leave room for the scrollbar only when it is shown
        base.layout(width - currentBarWidth, totalHeight);
        base.setOffset(0, 0);
        clipRect = new Rect(0, 0, width - currentBarWidth, maxHeight);
        overlay.setOffset(width - currentBarWidth, 0);
        overlay.setContentLength(totalHeight);
        overlay.layout(currentBarWidth, maxHeight);
        // The view always takes the full height offered, even when the content is shorter.
        setSize(width, maxHeight);
    }

    public void paintContent(GraphicsStateStack gl) {
        if (clipped) {
            // The scrollbar is painted before the clip and translation, so it is neither cut off
            // nor shifted by the scroll offset.
            overlay.paint(gl);
            gl.intersects(clipRect);
            gl.translate(0, -scrollOffset);
        }
        base.paint(gl);
    }

    public int getPreferredHeight() {
        return base.getBoundedPreferredHeight();
    }

    public int getPreferredWidth() {
        // The preferred width is the content's natural width plus the scrollbar's natural
        // width.
        return base.getNaturalWidth() + overlay.getNaturalWidth();
    }

    public void onEvent(Widget widget, int param, Object data) {
        if (widget == overlay) {
            // The scrollbar reports its new position in param, which becomes the content offset.
            scrollOffset = param;
            dismiss();
        }
    }

    public int getSize() {
        // A height equal to Integer.MIN_VALUE is reported as 0.
        if (getHeight() != 0x80000000) {
            return getHeight();
        } else {
            return 0;
        }
    }

    public void setSelectedIndex(int pos) {
        scrollOffset = pos;
        // The scrollbar is updated as well, so its position matches the new offset.
        overlay.setScrollPosition(scrollOffset);
        dismiss();
    }

    public int getSelectedIndex() {
        return scrollOffset;
    }

    // Overridden Superclass Functions
    public boolean isFocusable() {
        return base.isFocusable();
    }

    public void handleEvent(PrioritizedList event) {
        base.handleEvent(event);
    }

    public void onHide() {
        overlay.onHide();
        base.onHide();
    }

    public boolean handlesKeyPress(int key) {
        // The content gets the key first. Only keys -1 and -2 that it leaves unhandled scroll by a
        // page, in opposite directions.
        boolean result = base.handlesKeyPress(key);
        if (!result) {
            if (key == -1) {
                overlay.scrollPage(5, true);
                result = true;
            } else if (key == -2) {
                overlay.scrollPage(5, false);
                result = true;
            }
        }
        return result;
    }

    public boolean handlesKeyRelease(int key) {
        return base.handlesKeyRelease(key);
    }

    public boolean handlesKey(int key) {
        return base.handlesKey(key);
    }

    public boolean handleSelect(int x, int y) {
        focusTarget = null;
        // Content hit tests add scrollOffset to y, turning view coordinates into content
        // coordinates, while the scrollbar uses view coordinates. The content is checked first, so
        // it wins where both overlap. A point outside both is still reported as handled.
        if (base.containsPoint(x, y + scrollOffset)) {
            return base.handleSelect(x, y + scrollOffset);
        } else if (overlay.containsPoint(x, y)) {
            return overlay.handleSelect(x, y);
        } else {
            return true;
        }
    }

    public boolean onPointerPressed(int x, int y) {
        // The first press picks a target and keeps the offset in force at that moment. Further
        // presses go to the same target until select, drag or release clears it. For example, with
        // offset 40, a press at y=10 reaches the content as y=50.
        if (focusTarget == null) {
            if (base.containsPoint(x, y + scrollOffset)) {
                focusTarget = base;
                focusOffset = scrollOffset;
            } else if (overlay.containsPoint(x, y)) {
                focusTarget = overlay;
                focusOffset = 0;
            }
        }
        if (focusTarget != null) return focusTarget.onPointerPressed(x, y + focusOffset);
        else return true;
    }

    public boolean handleSelectAlt(int x, int y) {
        focusTarget = null;
        if (base.containsPoint(x, y + scrollOffset)) {
            return base.handleSelectAlt(x, y + scrollOffset);
        } else if (overlay.containsPoint(x, y)) {
            return overlay.handleSelectAlt(x, y);
        } else {
            return true;
        }
    }

    public boolean onPointerDragged(int x, int y) {
        focusTarget = null;
        if (base.containsPoint(x, y + scrollOffset)) {
            return base.onPointerDragged(x, y + scrollOffset);
        } else if (overlay.containsPoint(x, y)) {
            return overlay.onPointerDragged(x, y);
        } else {
            return true;
        }
    }

    public boolean onPointerReleased(int x, int y) {
        focusTarget = null;
        if (base.containsPoint(x, y + scrollOffset)) {
            return base.onPointerReleased(x, y + scrollOffset);
        } else if (overlay.containsPoint(x, y)) {
            return overlay.onPointerReleased(x, y);
        } else {
            return true;
        }
    }

    public void onResized() {
        overlay.onResized();
        base.onResized();
    }

    public void requestFocus(Widget child, int direction) {
        if (getParent() != null) {
            // Focus requests from the content are passed upward with this view as the child, so
            // the parent only sees the view.
            getParent().requestFocus(this, direction);
        }
    }

    public void setFocusedChild(Widget child) {
        if (getParent() != null) {
            getParent().setFocusedChild(this);
        } else if (isFocused()) {
            // With no parent, a focused view gives focus straight to its content.
            base.requestFocus(0);
        }
    }

    public void requestFocus(int direction) {
        // The view takes focus before its content, and releaseFocus undoes this in reverse order.
        super.requestFocus(direction);
        base.requestFocus(direction);
    }

    public void releaseFocus() {
        base.releaseFocus();
        super.releaseFocus();
    }

    public Widget getFocusedLeaf() {
        if (isFocused()) {
            return base;
        } else {
            return null;
        }
    }
}
