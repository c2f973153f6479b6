/*
 * Base of a tree of UI widgets, each placed at an offset inside an optional parent. layout stores
 * the available space, with height capped by maxHeight, and calls layoutContent. setSize accepts
 * only sizes within that space and creates bounds; without bounds, paint and containsPoint throw.
 * paint lays out again when clear has marked the widget, translates by the offset and calls
 * paintContent only if the graphics intersect bounds. Focus and state changes call dismiss, which
 * walks up the parents and requests a repaint.
 */
package unnamed;

public abstract class Widget {
    private Rect bounds;
    private Selectable container;
    private EventListener listener;
    private ContainerComponent parent;
    private String title = "def";

    private int layoutHeight;
    private int layoutWidth;

    /**
     * Integer.MIN_VALUE until setSize first runs.
     */
    private volatile int width = Integer.MIN_VALUE;
    private volatile int height = Integer.MIN_VALUE;

    private volatile int offsetX;
    private volatile int offsetY;

    private boolean focused;
    private volatile boolean active;
    private volatile boolean needsLayout = true;
    private volatile boolean rendering;

    public final int getHeight() {
        return this.height;
    }

    public abstract int getPreferredHeight();

    public final int getBoundedPreferredHeight() {
        // Capped at maxHeight, which is 1000000 unless setMaxHeight changed it.
        return Math.min(this.getPreferredHeight(), this.maxHeight);
    }

    public abstract int getPreferredWidth();

    public final int getNaturalWidth() {
        return this.getPreferredWidth();
    }

    public final int getWidth() {
        return this.width;
    }

    public final boolean isFocused() {
        return this.focused;
    }

    public final void setListener(EventListener listener) {
        this.listener = listener;
    }

    public final void notifyListener(int event, Object data) {
        if (this.listener != null) {
            this.listener.onEvent(this, event, data);
        }

    }

    public final int getAbsoluteX() {
        // Sums offsets up the parent chain: offset 5 inside a root parent at offset 10 gives 15.
        return this.parent == null ? this.offsetX : this.parent.getAbsoluteX() + this.offsetX;
    }

    public final int getAbsoluteY() {
        return this.parent == null ? this.offsetY : this.parent.getAbsoluteY() + this.offsetY;
    }

    public void handleEvent(PrioritizedList list) {
    }

    public final ContainerComponent getParent() {
        return this.parent;
    }

    public void onHide() {
    }

    public abstract void layoutContent(int availableWidth, int availableHeight);

    public abstract void paintContent(GraphicsStateStack g);

    public final void layout(int availableWidth, int availableHeight) {
        // Negative sizes throw ComponentException. If layoutContent throws a RuntimeException,
        // needsLayout stays true, so the next paint lays out again with the same stored size.
        if (availableWidth >= 0 && availableHeight >= 0) {
            availableHeight = Math.min(availableHeight, this.maxHeight);
            this.layoutWidth = availableWidth;
            this.layoutHeight = availableHeight;

            try {
                this.layoutContent(availableWidth, availableHeight);
                this.needsLayout = false;
            } catch (RuntimeException e) {
            }

        } else {
            throw new ComponentException("negative width or height: " + this);
        }
    }

    public final void paint(GraphicsStateStack g) {
        if (this.bounds == null) {
            throw new ComponentException("not layed out: " + this);
        } else {
            if (this.needsLayout) {
                this.layout(this.layoutWidth, this.layoutHeight);
            }

            // Saving before translating and restoring in finally undoes the offset even when
            // paintContent throws, so later drawing on g starts from the saved state.
            int savedState = g.saveState(this);
            g.translate(this.offsetX, this.offsetY);

            try {
                if (g.intersects(this.bounds)) {
                    this.paintContent(g);
                }
            } catch (RuntimeException e) {
            } finally {
                this.rendering = false;
                g.restoreState(savedState);
            }

        }
    }

    public boolean isFocusable() {
        return true;
    }

    public boolean handlesKeyPress(int keyCode) {
        return false;
    }

    public boolean handlesKeyRelease(int keyCode) {
        return false;
    }

    public boolean handlesKey(int keyCode) {
        return this.handlesKeyPress(keyCode);
    }

    public boolean onPointerPressed(int x, int y) {
        return false;
    }

    public boolean onPointerDragged(int x, int y) {
        return false;
    }

    public boolean onPointerReleased(int x, int y) {
        return false;
    }

    public boolean handleSelect(int x, int y) {
        if (this.isFocusable()) {
            this.focusNext();
            return true;
        } else {
            return false;
        }
    }

    public boolean handleSelectAlt(int x, int y) {
        if (this.isFocusable()) {
            this.focusNext();
            return true;
        } else {
            return false;
        }
    }

    /**
     * A child asks its parent to focus it and a root widget focuses itself with code 0; a widget
     * that is not focusable does nothing.
     */
    public void focusNext() {
        if (this.isFocusable()) {
            if (this.parent != null) {
                this.parent.setFocusedChild(this);
            } else {
                this.requestFocus(0);
            }
        }
    }

    /**
     * The listener gets event 1 here on gaining focus and event 2 from releaseFocus on losing it;
     * a widget that is not focusable throws instead.
     */
    public void requestFocus(int code) {
        if (!this.isFocusable()) {
            throw new ComponentException("not focusable: " + this);
        } else {
            this.focused = true;
            this.notifyListener(1, null);
            this.dismiss();
        }
    }

    public final boolean containsPoint(int x, int y) {
        if (this.bounds == null) {
            throw new ComponentException("not layed out yet: " + this);
        } else {
            // Subtracting the offset turns parent coordinates into local ones: (12, 8) with offset
            // (10, 5) tests (2, 3) against bounds, which start at (0, 0).
            return this.bounds.contains(x - this.offsetX, y - this.offsetY);
        }
    }

    /**
     * Marks this widget and each ancestor as rendering and requests a repaint at each level; paint
     * clears the flag again.
     */
    public void dismiss() {
        if (this.parent != null) {
            this.parent.dismiss();
        }

        this.rendering = true;
        DisplayManager.requestRepaint();
    }

    public void releaseFocus() {
        this.focused = false;
        this.notifyListener(2, null);
        this.dismiss();
    }

    public final void setParent(ContainerComponent parent) {
        this.parent = parent;
    }

    public final void setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    /**
     * Marks this widget for re-layout and passes the clear to its container and its parent, so
     * every ancestor is re-laid out as well.
     */
    public final void clear() {
        if (this.container != null) {
            this.container.clear();
        }

        if (this.parent != null) {
            this.parent.clear();
        }

        this.needsLayout = true;
    }

    public final int getOffsetX() {
        return this.offsetX;
    }

    public final int getOffsetY() {
        return this.offsetY;
    }

    public Selectable getContainer() {
        return this.container;
    }

    public void setContainer(Selectable container) {
        this.container = container;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean active) {
        this.active = active;
        this.dismiss();
    }

    /**
     * The title, "def" by default, is the key looked up in NamedObjectCache.
     */
    public ColorScheme getTitleView() {
        return NamedObjectCache.get(this.title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    private int maxHeight = 1000000;

    public int getMaxHeight() {
        return this.maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        // Zero is accepted; only a negative limit throws.
        if (maxHeight < 0) {
            throw new IllegalArgumentException();
        } else {
            this.maxHeight = maxHeight;
        }
    }

    public void requestRepaint() {
        if (this.container != null) {
            // Resets the container's selection to index 0 before repainting.
            this.container.setSelectedIndex(0);
        }

        this.dismiss();
    }

    public final void setSize(int width, int height) {
        if (width >= 0 && height >= 0) {
            // The size must fit within the space last passed to layout; bounds always start at (0,
            // 0) in local coordinates.
            if (width <= this.layoutWidth && height <= this.layoutHeight) {
                this.width = width;
                this.height = height;
                this.bounds = new Rect(0, 0, this.width, this.height);
            } else {
                throw new ComponentException("too large: " + this);
            }
        } else {
            throw new ComponentException("negative width or height: " + this);
        }
    }

    public void onResized() {
    }

    // Draws a frame of the given thickness along the four edges of the rectangle.
    public final void drawBorder(GraphicsStateStack g, int thickness, int x, int y, int w, int h) {
        // Each strip is shortened by thickness so corners are filled once: w 10, h 6, thickness 2
        // fills 8x2 top, 2x4 right, 8x2 bottom and 2x4 left, 48 pixels around a 6x2 inside.
        if (thickness > 0) {
            g.fillRect(x, y, w - thickness, thickness);
            g.fillRect(x + w - thickness, y, thickness, h - thickness);
            g.fillRect(x + thickness, y + h - thickness, w - thickness, thickness);
            g.fillRect(x, y + thickness, thickness, h - thickness);
        }

    }
}
