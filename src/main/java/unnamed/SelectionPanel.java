package unnamed;

/**
 * SelectionPanel.
 *
 */
public class SelectionPanel extends Widget implements ResultListener {
    // ~ Instance fields
    // --------------------------------------------------------

    /** the data object */
    private Phone model = null;

    /** the horizontal position of the labels */
    private int selectedIndex = 0;

    /** the first label to display */
    private String labelText = null;

    /** the display position of the first label */
    private int labelX = 0;

    /** the second label to display */
    private String secondLabel = null;

    /** the display position of the second label */
    private int secondX = 0;

    /** the number of text lines of this panel */
    private int mode = 0;

    /** the vertical split between the two background halves */
    private int contentWidth = 0;

    /** the font to display labels with */
    private LocationSource font = Fonts.defaultFont;

    /** the panel style */
    private int style = 1;

    /** the height for the current font */
    private int labelHeight = 0;

    /** the width between the panels and the label */
    private int padding = 0;

    /** the selection button */
    private final Command selectButton = new ScreenCommand(
            this,
            "Auswählen",
            0,
            true);


    // ~ Constructors
    // -------------------------------------------------------------

    /**
     * Creates a new selection panel.
     *
     * @param data the address data record.
     * @param style the display style for the panel.
     */
    public SelectionPanel(final Phone data, final int style) {
        // Panel showing one or two truncated text lines of a Phone record; selecting it reports
        // the record to the listener.
        super();

        // The record is required because layout and key handling read it without null checks.
        if (data == null) {
            throw new NullPointerException();
        }

        // setStyle returns early for style 1, the initial value, so mode stays 0 until
        // layoutContent runs. Any style other than 1 or 2 throws IllegalArgumentException.
        setStyle(style);
        this.model = data;
    }

    // ~ Methods
    // ----------------------------------------------------------------

    /**
     * Returns the minimum height required to display the panel.
     *
     * @return the preferred height of the panel.
     */
    public int getPreferredHeight() {
        // Also refreshes labelHeight and padding. Example: font height 16 gives padding 4, and two
        // lines give 16*2 + 5 + 4*2 = 45.
        labelHeight = font.getHeight();
        padding = labelHeight / 4;

        return font.getHeight() * mode + 5 + padding * 2;
    }

    /**
     * Returns the preferred width of the panel.
     *
     * @return the preferred width of the panel.
     */
    public int getPreferredWidth() {
        // A fixed large value; the actual width arrives through layoutContent.
        return 1000000;
    }

    /**
     * Notifies the panel that its size has changed.
     *
     * @param width the new width of the panel.
     * @param height the new height of the panel.
     */
    public void layoutContent(final int width, final int height) {
        labelHeight = font.getHeight();
        padding = labelHeight / 4;

        // Text is cut to the width minus 4 and one font height. Style 2 puts the value on the
        // first line and the label on the second.
        switch (style) {
        case 1:
            labelText = TextUtil.truncateToWidth(font, model.getLabel(),
                    width - 4 - labelHeight);
            secondLabel = null;
            mode = 1;
            break;

        case 2:
            secondLabel = TextUtil.truncateToWidth(font, model.getLabel(),
                    width - 4 - labelHeight);
            labelText = TextUtil.truncateToWidth(font, model.getValue(),
                    width - 4 - labelHeight);
            mode = 2;
            break;
        default:
            break;
        }

        // selectedIndex is the text x and labelX the first line's y; the second line sits one font
        // height lower.
        selectedIndex = 2 + padding;
        labelX = 2 + padding;
        secondX = labelX + labelHeight;

        // y where the two background halves meet. Example: a height of 41 gives 20, and the last
        // row is excluded.
        contentWidth = (height - 1) / 2;
        setSize(width, height);
    }

    /**
     * Notifies the panel to paint itself.
     *
     * @param graphics the graphics target.
     */
    @Override
    public void paintContent(GraphicsStateStack graphics) {
        int textColor = 0;
        int borderColor = 0;
        int bgColor1 = 0;
        int bgColor2 = 0;
        final ColorScheme scheme = this.getTitleView();

        // determine drawing colors
        if (isActive()) {
            textColor = scheme.getBodyFg1();
            borderColor = scheme.getBodyFg2();
            bgColor1 = scheme.getBodyBg1();
            bgColor2 = scheme.getBodyBg2();
        } else if (isFocused()) {
            textColor = scheme.getAccentFg1();
            borderColor = scheme.getAccentFg2();
            bgColor1 = scheme.getAccentBg1();
            bgColor2 = scheme.getAccentBg2();
        } else {
            textColor = scheme.getAltFg1();
            borderColor = scheme.getAltFg2();
            bgColor1 = scheme.getAltBg1();
            bgColor2 = scheme.getAltBg2();
        }

        // paint the background
        graphics.setColor(bgColor1);
        graphics.fillRect(0, 0, this.getWidth(), contentWidth);
        graphics.setColor(bgColor2);
        graphics.fillRect(0, contentWidth, this.getWidth(), getHeight() - 1
                - contentWidth);

        // write the label
        graphics.setColor(textColor);
        graphics.setTextStyle(font);
        graphics.drawString(labelText, selectedIndex, labelX, 0);

        // write the second line, if needed
        if (style == 2) {
            graphics.drawString(secondLabel, selectedIndex, secondX, 0);
        }

        // paint the border
        graphics.setColor(borderColor);
        // Two nested rectangles form a 2-pixel border that stops above the last row, which is then
        // filled with the plain background.
        graphics.drawRect(0, 0, this.getWidth() - 1, this.getHeight() - 2);
        graphics.drawRect(1, 1, this.getWidth() - 2, this.getHeight() - 3);

        // clean the bottom line
        graphics.setColor(scheme.getPlainBg1());
        graphics
        .drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this
                .getHeight() - 1);
    }

    /**
     * Sets the display mode.
     *
     * @param style the new mode for the panel.
     *
     */
    public void setStyle(final int style) {
        if (style == this.style) {
            return;
        }

        switch (style) {
        case 1:
            mode = 1;
            break;
        case 2:
            mode = 2;
            break;
        default:
            throw new IllegalArgumentException();
        }
        this.style = style;
        // The panel is cleared and dismissed after every actual style change, including the one
        // from the constructor.
        clear();
        dismiss();
    }

    /**
     * Notifies the panel that a key was pressed.
     *
     * @param keyCode the code of the key.
     *
     * @return <code>true</code> if the key was handled.
     */
    @Override
    public boolean handlesKeyPress(int keyCode) {
        boolean result = false;

        // Key -1 and key -2 ask the parent to move focus in direction 1 or 2, and key -5 reports
        // event 8 with the record. All three count as handled even without a parent.
        switch (keyCode) {
        case -1: {
            final ContainerComponent parent = getParent();
            if (parent != null) {
                parent.requestFocus(this, 1);
            }
            result = true;
            break;
        }

        case -2: {
            final ContainerComponent parent = getParent();
            if (parent != null) {
                parent.requestFocus(this, 2);
            }
            result = true;
            break;
        }

        case -5: {
            this.notifyListener(8, model);
            result = true;
            break;
        }
        default:
            break;
        }

        return result;
    }

    /**
     * Notifies the panel that the user selected it.
     *
     * @param x the x coordinate of the selection.
     * @param y the y coordinate of the selection.
     *
     * @return <code>true</code> if the selection was handled.
     */
    @Override
    public boolean handleSelect(final int x, final int y) {
        final ContainerComponent parent = getParent();
        if (parent != null) {
            parent.setFocusedChild(this);
        }

        // Focus moves first, then event 3 is reported; handleSelectAlt only moves focus.
        this.notifyListener(3, model);
        return true;
    }

    /**
     * Notifies the panel that the user selected it; only moves the focus.
     *
     * @param x the x coordinate of the selection.
     * @param y the y coordinate of the selection.
     *
     * @return <code>true</code> if the selection was handled.
     */
    @Override
    public boolean handleSelectAlt(final int x, final int y) {
        final ContainerComponent parent = getParent();
        if (parent != null) {
            parent.setFocusedChild(this);
        }

        return true;
    }

    /**
     * Notifies the component about a queued event to be handled.
     *
     * @param queue the event queue.
     */
    @Override
    public void handleEvent(final PrioritizedList queue) {
        super.handleEvent(queue);
    }

    /**
     * Delivers a command to the <code>Component</code>.
     *
     * @param command the command to deliver.
     */
    @Override
    public void deliver(final Command command) {
        // The select button uses the key -5 path, so both report event 8.
        if (command == selectButton) {
            this.handlesKeyPress(-5);
        }
    }
}
