/*
 * A list row for a traffic event: an icon on the left, wrapped description text beside it, a
 * two-tone background and a border. Colours and icon change with the active and focused states.
 * layoutContent must run before painting, because it fills lines and visibleCount, and
 * visibleCount also feeds getPreferredHeight. Keys and pointer selects either move focus through
 * the parent or notify the listener, and selectCommand is replayed as the -5 key.
 */
package unnamed;

public class DetailItem extends Widget
    implements ResultListener {

    /**
     * Wrapped lines beyond this count are not drawn.
     */
    private int maxVisibleLines = 4;
    private LayoutInfo iconA = null;
    private LayoutInfo iconB = null;
    private TrafficEvent model = null;
    private String description = "";
    private String[] lines = null;
    private int padding = 0;
    private int iconX = 0;
    private int iconY = 0;
    private int textX = 0;
    private int textY = 0;
    private LocationSource font = Fonts.standard;
    private int fontHeight = 0;
    private int visibleCount = 0;
    private int splitY = 0;

    /**
     * When delivered to this row, deliver replays it as key -5.
     */
    private final Command selectCommand = new ScreenCommand(this, "Auswählen", 0, true);

    public DetailItem(final TrafficEvent model) {
        super();

        this.model = model;

        iconA = model.getPrimaryIcon();
        iconB = model.getSecondaryIcon();
        // A space is added only if the street is non-empty. For example, street "A5" and event
        // "closure" give "A5 closure", a newline, then the short location.
        description = new StringBuffer().append(this.model.getStreet())
                                   .append(
            this.model.getStreet().length() > 0
            ? " "
            : "").append(this.model.getEvent()).append("\n").append(this.model.getLocationShort())
                                   .toString();
        iconA = model.getPrimaryIcon();
        iconB = model.getSecondaryIcon();
    }

    /**
     * Before the first layout visibleCount is 0, so the height comes from the icon alone. Example:
     * font height 16 gives padding 4; with 3 lines the height is max(48, icon height) + 13. iconA
     * must be non-null.
     */
    public int getPreferredHeight() {
        fontHeight = font.getHeight();
        padding = fontHeight / 4;

        return Math.max(font.getHeight() * visibleCount, iconA.getHeight()) + 5 +
        (padding * 2);
    }

    public int getPreferredWidth() {
        return 1000000;
    }

    public void layoutContent(final int width, final int height) {
        fontHeight = font.getHeight();
        padding = fontHeight / 4;
        iconX = padding;
        iconY = padding;
        // The text column starts 10 px to the right of the icon.
        textX = iconX + iconA.getWidth() + 10;
        textY = iconY;

        // The wrap width leaves room for the right padding plus 5 px.
        TextWrapper wrapper = new TextWrapper(description, font,
                (width - textX) - padding - 5);
        String[] lines = new String[wrapper.getLineCount()];

        for (int i = 0; i < wrapper.getLineCount(); i++) {
            // Each wrapped line is trimmed so spaces at break points are not drawn.
            lines[i] = wrapper.getLine(i).trim();
        }

        this.lines = lines;
        visibleCount = (this.lines == null) ? 0 : this.lines.length;
        visibleCount = Math.min(visibleCount, maxVisibleLines);
        // The background is split into two bands at half the height.
        splitY = height / 2;
        setSize(width, height);
    }

    public void paintContent(final GraphicsStateStack graphics) {
        ColorScheme colours = getTitleView();
        LayoutInfo icon = null;
        int textColour1 = 0;
        int textColour2 = 0;
        int backgroundColour1 = 0;
        int backgroundColour2 = 0;

        // Active takes precedence over focused. Active and idle rows show iconB; only the focused
        // row shows iconA.
        if (isActive()) {
            textColour1 = colours.getBodyFg1();
            textColour2 = colours.getBodyFg2();
            backgroundColour1 = colours.getBodyBg1();
            backgroundColour2 = colours.getBodyBg2();
            icon = iconB;
        } else if (isFocused()) {
            textColour1 = colours.getAccentFg1();
            textColour2 = colours.getAccentFg2();
            backgroundColour1 = colours.getAccentBg1();
            backgroundColour2 = colours.getAccentBg2();
            icon = iconA;
        } else {
            textColour1 = colours.getAltFg1();
            textColour2 = colours.getAltFg2();
            backgroundColour1 = colours.getAltBg1();
            backgroundColour2 = colours.getAltBg2();
            icon = iconB;
        }

        graphics.setColor(backgroundColour1);
        graphics.fillRect(0, 0, getWidth(), splitY);
        graphics.setColor(backgroundColour2);
        graphics.fillRect(0, splitY, getWidth(), getHeight() - splitY);

        if (icon != null) {
            graphics.drawImage(icon, iconX, iconY, 0);
        }

        graphics.setColor(textColour1);
        graphics.setTextStyle(font);

        // Lines are spaced fontHeight + 2 apart.
        for (int index = 0; index < visibleCount; index++) {
            graphics.drawString(lines[index], textX,
                textY + (index * (fontHeight + 2)), 0);
        }

        graphics.setColor(textColour2);
        drawBorder(graphics, 2, 0, 0,
            getWidth() - 1, getHeight() - 1);
    }

    public boolean handlesKeyPress(final int key) {
        boolean returnValue = false;

        // -5 raises event 8. -2 and -1 ask the parent to move focus in direction 2 or 1. Any other
        // key returns false so the caller can handle it.
        switch (key) {
        case -5:
            notifyListener(8, null);
            returnValue = true;

            break;

        case -2:

            ContainerComponent parent = getParent();

            if (parent != null) {
                parent.requestFocus(this, 2);
            }

            returnValue = true;

            break;

        case -1:

            ContainerComponent parentComponent = getParent();

            if (parentComponent != null) {
                parentComponent.requestFocus(this, 1);
            }

            returnValue = true;

            break;

        default:
            break;
        }

        return returnValue;
    }

    /**
     * A pointer select focuses this row in its parent, then raises event 3. The alternate select
     * below only focuses the row.
     */
    public boolean handleSelect(final int x, final int y) {
        ContainerComponent parent = getParent();

        if (parent != null) {
            parent.setFocusedChild(this);
        }

        notifyListener(3, null);

        return true;
    }

    public boolean handleSelectAlt(final int x, final int y) {
        ContainerComponent parent = getParent();

        if (parent != null) {
            parent.setFocusedChild(this);
        }

        return true;
    }

    public void handleEvent(final PrioritizedList events) {
        super.handleEvent(events);
    }

    public void deliver(Command c) {
        if (c == selectCommand)
            handlesKeyPress(-5);
    }

}
