/*
 * A screen that frames one content widget, places it relative to an anchor point and forwards
 * input to it in content coordinates. Layout is lazy: show, moveTo and setUseSoftKeys clear the
 * active flag, and the next paint or findPlacement then runs layoutPopup. layoutPopup sizes the
 * content within a percentage of the canvas, aligns and clamps the frame, and records bounds for
 * hit tests. Pointer and key input goes first to the optional soft key bar and then to the
 * content, offset by the popup position and border. Event 13 received by onEvent pops the screen
 * and notifies listeners with 1.
 */
package unnamed;

public class PopupBox extends AbstractMapController implements EventListener {
    private Widget content = null;
    private int maxWidth = 0;
    private int maxHeight = 0;
    private int popupType = 0;
    private int borderWidth = 0;
    private int contentWidth = 0;
    private int contentHeight = 0;
    private int anchorX = 0;
    private int anchorY = 0;
    private int anchorFlags = 0;
    private int x = 0;
    private int y = 0;
    private Rect bounds = null;
    /**
     * 1 closes the popup on a tap outside bounds, 2 ignores the tap, and any other value passes it
     * to the content with coordinates outside its area.
     */
    private int closeMode = 2;
    /**
     * The limit is 95 when no profile loads; otherwise it is the profile's value, or 90 when its
     * key is absent.
     */
    private int maxHeightPercent = 95;
    private int maxWidthPercent = 95;
    private boolean useSoftKeys = false;

    public PopupBox(Widget view, int type, int borderWidth) {
        if (view == null) {
            throw new NullPointerException();
        }

        String configFilename = "/Display_default.profile";
        // The single profile name yields a one-element list for loadChain.
        String[] profilenames = RouteFormatter.splitEscaped(configFilename, ',',
                '\\');
        ConfigProperties dc = ResourceLoader2.loadChain(profilenames);

        if (dc != null) {
            maxHeightPercent = dc.getInt("ui.popup.maxheight.percent",
                    90);
            maxWidthPercent = dc.getInt("ui.popup.maxwidth.percent",
                    90);
        }

        content = view;
        content.focusNext();
        popupType = type;
        this.borderWidth = borderWidth;
    }

    public void onEvent(Widget source, int command, Object data) {
        if (command == 13) {
            DisplayManager.popScreen(this);
            notifyListener(1, null);
        }
    }

    public final int computeSelection() {
        return contentHeight;
    }

    public final int getContentWidth() {
        return contentWidth;
    }

    public void paint(GraphicsStateStack g) {
        SoftKeyBar tbb = getLayer();
        TileInfo canvas = DisplayManager.getCanvas();

        // Lays out only after the active flag was cleared, so the frame geometry used below is
        // current.
        if (!isActive()) {
            layoutPopup(tbb, canvas);
        }

        int state = g.saveState(this);
        g.translate(x, y);
        ColorScheme colors = getProfile();
        g.setColor(colors.getPlainBg2());
        g.fillRect(0, 0, contentWidth, contentHeight);

        // Type 1 is four solid strips of borderWidth, types 2 and 3 are paintFrame with the two
        // colors swapped, and type 4 is a two-tone border; any other type draws no border.
        switch (popupType) {
        case 1:
            g.setColor(colors.getPlainFg1());
            g.fillRect(0, 0, (contentWidth - borderWidth), borderWidth);
            g.fillRect((contentWidth - borderWidth), 0, borderWidth,
                    (contentHeight - borderWidth));
            g.fillRect(borderWidth, (contentHeight - borderWidth),
                    (contentWidth - borderWidth), borderWidth);
            g.fillRect(0, borderWidth, borderWidth,
                    (contentHeight - borderWidth));

            break;

        case 2:
            paintFrame(g, colors.getPlainFg1(), colors.getPlainFg2());

            break;

        case 3:
            paintFrame(g, colors.getPlainFg2(), colors.getPlainFg1());

            break;

        case 4:

            // The outer ring takes the larger half: borderWidth 5 gives mid 2 and border 3, so the
            // inner Fg2 ring starts 3 pixels in and is 2 thick.
            int mid = borderWidth / 2;
            int border = borderWidth - mid;

            g.setColor(colors.getPlainFg1());
            g.fillRect(0, 0, (contentWidth - border), border);
            g.fillRect((contentWidth - border), 0, border,
                    (contentHeight - border));
            g.fillRect(border, (contentHeight - border),
                    (contentWidth - border), border);
            g.fillRect(0, border, border, (contentHeight - border));

            g.setColor(colors.getPlainFg2());
            g.fillRect(border, border,
                    (getContentWidth() - borderWidth - border), mid);
            g.fillRect((getContentWidth() - borderWidth), border, mid,
                    (computeSelection() - borderWidth - border));
            g.fillRect(borderWidth, (computeSelection() - borderWidth),
                    (getContentWidth() - borderWidth - border), mid);
            g.fillRect(border, borderWidth, mid,
                    (computeSelection() - borderWidth - border));

            break;
        }

        // The content is painted at the border inset; the soft key bar is painted after
        // restoreState, in canvas coordinates.
        g.translate(borderWidth, borderWidth);
        content.paint(g);
        // restore translation
        g.restoreState(state);

        if (tbb != null) {
            tbb.paint(g);
        }
    }

    /**
     * Example: with borderWidth 3, a content preferring 300 pixels of width against a maxWidth of
     * 216 is laid out 210 wide, and contentWidth becomes that width plus 6.
     */
    private void layoutPopup(SoftKeyBar tbb, TileInfo canvas) {
        // e.g. 90% of a canvas getWidth() of 240 caps maxWidth at 216.
        maxWidth = ((canvas.getWidth() * maxWidthPercent) / 100);
        maxHeight = ((canvas.getHeight() * maxHeightPercent) / 100);

        // If layout throws, contentWidth and contentHeight keep their previous values, which are 0
        // before the first success.
        try {
            int preferredW = content.getNaturalWidth();
            int preferredH = content.getBoundedPreferredHeight();
            content.layout(Math.min(preferredW, maxWidth - (2 * borderWidth)),
                    Math.min(preferredH, maxHeight - (2 * borderWidth)));
            contentWidth = content.getWidth() + (2 * borderWidth);
            contentHeight = content.getHeight() + (2 * borderWidth);
        } catch (RuntimeException rt) {
            // layout failures are ignored
        }

        // align horizontally
        x = anchorX;
        y = anchorY;

        // Low three flag bits: 2 puts the right edge on the anchor, 4 centers the frame on it, and
        // any other value puts the left edge there.
        switch (anchorFlags & 7) {
        case 2:
            x -= contentWidth;

            break;

        case 4:
            x -= contentWidth / 2;

            break;
        }

        // align vertically
        switch (anchorFlags & 0x38) {
        // Bits 0x38: 16 puts the bottom edge on the anchor, 32 centers the frame vertically, and
        // any other value puts the top edge there.
        case 16:
            y -= contentHeight;

            break;

        case 32:
            y -= contentHeight / 2;

            break;
        }

        // keep popup contained
        if (x < 0) {
            x = 0;
        }

        if (y < 0) {
            y = 0;
        }

        // These clamps run after the left and top ones, so a frame larger than the canvas ends
        // with its right or bottom edge on the canvas edge and a negative x or y. The soft key bar
        // height is not subtracted here, unlike in findPlacement.
        if ((x + contentWidth) > canvas.getWidth()) {
            x = canvas.getWidth() - contentWidth;
        }

        if ((y + contentHeight) > canvas.getHeight()) {
            y = canvas.getHeight() - contentHeight;
        }

        // Canvas-space rectangle that the pointer handlers test against.
        bounds = new Rect(x, y, (x + contentWidth), (y + contentHeight));

        // The bar spans the full canvas width along its bottom edge.
        if (tbb != null) {
            int barHeight = tbb.getBoundedPreferredHeight();
            tbb.layout(canvas.getWidth(), barHeight);
            tbb.setOffset(0, canvas.getHeight() -
                    barHeight);
        }

        // Marks the layout current until show, moveTo or setUseSoftKeys clears it.
        setActive(true);
    }

    /**
     * The bar gets the point in its own coordinates and consumes it if it reports handled.
     * Example: with the popup at (20, 40) and borderWidth 3, a tap at (50, 60) reaches the content
     * as (27, 17).
     */
    public void drawLine(int x, int y) {
        SoftKeyBar tbb = getLayer();

        if ((tbb != null) && tbb.containsPoint(x, y) &&
                tbb.handleSelect(x - tbb.getOffsetX(),
                        y - tbb.getOffsetY())) {
            return;
        }

        if (!bounds.contains(x, y)) {
            if (closeMode == 1) {
                DisplayManager.popScreen(this);

                return;
            }

            if (closeMode == 2) {
                return;
            }
        }

        content.handleSelect(x - this.x - borderWidth, y - this.y -
                borderWidth);
    }

    /**
     * Presses outside bounds are dropped regardless of closeMode, and so are alternate selections,
     * drags and releases in the handlers below.
     */
    public void onPointerPressed(int x, int y) {
        SoftKeyBar tbb = getLayer();

        if ((tbb != null) && tbb.containsPoint(x, y) &&
                tbb.onPointerPressed(x - tbb.getOffsetX(),
                        y - tbb.getOffsetY())) {
            return;
        }

        if (!bounds.contains(x, y)) {
            return;
        }

        content.onPointerPressed(x - this.x - borderWidth,
                y - this.y - borderWidth);
    }

    public void handleSelectAlt(int x, int y) {
        SoftKeyBar tbb = getLayer();

        if ((tbb != null) && tbb.containsPoint(x, y) &&
                tbb.handleSelectAlt(x - tbb.getOffsetX(),
                        y - tbb.getOffsetY())) {
            return;
        }

        if (!bounds.contains(x, y)) {
            return;
        }

        content.handleSelectAlt(x - this.x - borderWidth,
                y - this.y - borderWidth);
    }

    public void onPointerDragged(int x, int y) {
        SoftKeyBar tbb = getLayer();

        if ((tbb != null) && tbb.containsPoint(x, y) &&
                tbb.onPointerDragged(x - tbb.getOffsetX(),
                        y - tbb.getOffsetY())) {
            return;
        }

        if (!bounds.contains(x, y)) {
            return;
        }

        content.onPointerDragged(x - this.x - borderWidth,
                y - this.y - borderWidth);
    }

    public void onPointerReleased(int x, int y) {
        SoftKeyBar tbb = getLayer();

        if ((tbb != null) && tbb.containsPoint(x, y) &&
                tbb.onPointerReleased(x - tbb.getOffsetX(),
                        y - tbb.getOffsetY())) {
            return;
        }

        if (!bounds.contains(x, y)) {
            return;
        }

        content.onPointerReleased(x - this.x - borderWidth,
                y - this.y - borderWidth);
    }

    /**
     * The key press, release and third key callbacks reach the bar first and fall through to the
     * superclass only when the bar does not handle them.
     */
    public void setSelected(int x) {
        SoftKeyBar tbb = getLayer();

        if ((tbb != null) && tbb.handlesKeyPress(x)) {
            return;
        }

        super.setSelected(x);
    }

    public void setOffset(int x) {
        SoftKeyBar tbb = getLayer();

        if ((tbb != null) && tbb.handlesKeyRelease(x)) {
            return;
        }

        super.setOffset(x);
    }

    public void setLimit(int x) {
        SoftKeyBar tbb = getLayer();

        if ((tbb != null) && tbb.handlesKey(x)) {
            return;
        }

        super.setLimit(x);
    }

    public final void setCloseMode(int closeMode) {
        this.closeMode = closeMode;
    }

    /**
     * Stores the anchor and clears the active flag; the actual position is computed on the next
     * paint or findPlacement.
     */
    public void show(int x, int y, int flags) {
        anchorX = x;
        anchorY = y;
        anchorFlags = flags;
        this.setActive(false);
    }

    /**
     * Forces a fresh layout from the stored anchor, plus a repaint.
     */
    public void moveTo(int x, int y) {
        this.setActive(false);
        DisplayManager.requestRepaint();
    }

    public Widget getView() {
        return content;
    }

    /**
     * The top and right strips take the first color and the bottom and left strips the second. The
     * two triangles paint the lower-left half of the top-left and bottom-right corner squares in
     * the second color, which gives diagonal joins.
     */
    private void paintFrame(GraphicsStateStack g2, int borderColorTL, int borderColorRB) {
        g2.setColor(borderColorTL);
        g2.fillRect(0, 0, contentWidth, borderWidth);
        g2.fillRect(contentWidth - borderWidth, borderWidth,
                borderWidth, contentHeight - borderWidth);

        g2.setColor(borderColorRB);
        g2.fillRect(0, contentHeight - borderWidth,
                contentWidth - borderWidth, borderWidth);
        g2.fillRect(0, borderWidth, borderWidth,
                contentHeight - (2 * borderWidth));
        g2.fillTriangle(0, 0, 0, borderWidth, borderWidth, borderWidth);
        g2.fillTriangle(contentWidth - borderWidth, contentHeight -
                borderWidth, contentWidth - borderWidth,
                contentHeight, contentWidth, contentHeight);
    }

    public void setUseSoftKeys(boolean useSoftKeys) {
        if (this.useSoftKeys != useSoftKeys) {
            this.useSoftKeys = useSoftKeys;
            setActive(false);
        }
    }

    /** {@inheritDoc} */
    public SoftKeyBar getLayer() {
        // Without soft keys every handler treats the bar as absent, and no space is reserved for
        // it.
        return useSoftKeys ? super.getLayer() : null;
    }

    /**
     * Tries each {x, y, flags} row in order with the same alignment as layoutPopup and shows the
     * first whose frame fits inside the canvas above the soft key bar. It passes the unaligned
     * row, so layoutPopup aligns it again. Example: on a 240x320 canvas with a 30-high bar and a
     * 100x80 frame, (200, 50, 2) aligns to x 100 and fits, while (10, 280, 0) reaches y 360 > 290
     * and is skipped. When no row fits it returns false and leaves the anchor unchanged.
     */
    public boolean findPlacement(int[][] positions) {
        TileInfo canvas = DisplayManager.getCanvas();
        int offset = 0;
        SoftKeyBar tbb = getLayer();

        // Lays out first so contentWidth, contentHeight and the bar height are known for the fit
        // test.
        if (!isActive()) {
            layoutPopup(tbb, canvas);
        }

        if (tbb != null) {
            offset = tbb.getHeight();
        }

        for (int i = 0; i < positions.length; i++) {
            int x = positions[i][0];
            int y = positions[i][1];
            int flags = positions[i][2];

            // align horizontally
            switch (flags & 7) {
            case 2:
                x -= contentWidth;

                break;

            case 4:
                x -= contentWidth / 2;

                break;
            }

            // align vertically
            switch (flags & 0x38) {
            case 16:
                y -= contentHeight;

                break;

            case 32:
                y -= contentHeight / 2;

                break;
            }

            if (((x + contentWidth) <= canvas.getWidth()) &&
                    ((y + contentHeight) <= (canvas.getHeight() -
                    offset)) && (x >= 0) && (y >= 0)) {
                show(positions[i][0], positions[i][1], positions[i][2]);

                return true;
            }
        }

        return false;
    }
}
