/*
 * Single-line label panel that places text and an optional icon inside its insets according to the
 * alignment bits of a style, then paints a two-band background, a border, the icon and the
 * truncated text. The constructor stores the label, style and the two optional icons, and sizes
 * the icon slot to the larger width and the larger height of the two. layoutContent must run
 * before paintContent, because painting uses the positions, midline and inner rectangle that
 * layout stores. A widget built as active is focusable, picks its colors and icon by its active or
 * focused state, and turns key codes -1 and -2 into focus requests on its parent.
 */
package unnamed;

public class LabelWidget extends InsetPanel {
    /**
     * Required and never null; used to measure and truncate the label and as the text style when
     * painting.
     */
    private LocationSource source = null;
    private Object label = null;
    private String text = null;
    private int flags = 0;
    private int textX = 0;
    private int textY = 0;
    private int textAlign = 0;
    private int iconX = 0;
    private int iconY = 0;
    private int iconAlign = 0;
    private int midY = 0;
    private Rect bounds3 = null;
    private boolean active2 = false;
    private LayoutInfo leftIcon = null;
    private LayoutInfo rightIcon = null;
    /**
     * iconWidth and iconHeight hold the larger dimensions of the two icons, or 0 when both are
     * absent.
     */
    public int iconWidth = 0;
    public int iconHeight = 0;
    /**
     * Pixels between the icon slot and the text.
     */
    private int gap = 5;

    public LabelWidget(LocationSource source, Object label, LayoutInfo left,
        LayoutInfo right, int style, boolean active) {
        super();

        // Rejected at once because every layout, measure and paint path goes through the source.
        if (source == null) {
            throw new NullPointerException();
        }

        this.source = source;
        this.label = label;
        this.flags = style;
        this.active2 = active;
        this.leftIcon = left;
        this.rightIcon = right;

        int width1 = 0;
        int height1 = 0;

        int width2 = 0;
        int height2 = 0;

        if (this.leftIcon != null) {
            width1 = leftIcon.getWidth();
            height1 = leftIcon.getHeight();
        }

        if (this.rightIcon != null) {
            width2 = rightIcon.getWidth();
            height2 = rightIcon.getHeight();
        }

        // For example, a left icon of 16x12 and a right icon of 10x20 give an icon slot of 16 wide
        // and 20 high.
        if (width1 >= width2) {
            iconWidth = width1;
        } else {
            iconWidth = width2;
        }

        if (height1 >= height2) {
            iconHeight = height1;
        } else {
            iconHeight = height2;
        }
    }

    /**
     * textX, textY and textAlign restart at 0, but iconAlign keeps its value from the earlier call
     * unless a case below sets it.
     */
    public void layoutContent(int width, int height) {
        textY = 0;
        textX = 0;
        textAlign = 0;

        // vertical alignment bits of the style
        switch (flags & 0x38) {
        case 0:
        case 8:
            textY = getTop();
            iconY = getTop();

            break;

        case 16:
            textAlign = 32;
            textY = height - getBottom();
            iconAlign = textAlign;
            iconY = getTop();

            break;

        case 32:
            textAlign = 2;
            textY = getTop() + (height - getTop() - getBottom()) / 2;
            iconY = getTop();

            break;
        }

        // horizontal alignment bits of the style
        switch (flags & 7) {
        case 0:
        case 1:
            textX = getLeft() + getGap() + getIconHeight();
            iconX = getLeft();

            break;

        case 2:
            textAlign |= 8;
            textX = width - getRight() - getGap() - getIconHeight();
            iconAlign = textAlign;
            iconX = width - getRight();

            break;

        case 4:
            textAlign |= 1;
            textX = getLeft() + getGap() + getIconHeight() +
                (width - getLeft() - getRight()) / 2;
            iconAlign = textAlign;
            iconX = getLeft() + (width - getLeft() - getRight()) / 2;

            break;
        }

        // midY splits the background into two fill bands, and bounds3 is built from the four
        // insets for use in paintContent.
        midY = height / 2;
        bounds3 = new Rect(getLeft(), getTop(), width - getRight(),
                height - getBottom());
        setSize(width, height);
    }

    public void paintContent(GraphicsStateStack g) {
        // The label is truncated again on every paint to the current inner width; if truncation
        // yields null, nothing is painted at all, not even the background.
        text = TextUtil.truncateToWidth(source, label.toString(),
                getWidth() - getLeft() - getRight());

        if (text == null) {
            return;
        }

        ColorScheme scheme;
        scheme = getTitleView();

        int topFill;
        int bottomFill;
        int textColor;
        int borderColor;
        LayoutInfo icon;

        icon = null;

        // Active widgets use body colors with the right icon when active, accent colors with the
        // left icon when focused, and alt colors with the right icon otherwise; inactive widgets
        // use plain colors and draw no icon.
        if (active2) {
            if (isActive()) {
                topFill = scheme.getBodyBg1();
                bottomFill = scheme.getBodyBg2();
                textColor = scheme.getBodyFg1();
                borderColor = scheme.getBodyFg2();

                icon = rightIcon;
            } else if (isFocused()) {
                topFill = scheme.getAccentBg1();
                bottomFill = scheme.getAccentBg2();
                textColor = scheme.getAccentFg1();
                borderColor = scheme.getAccentFg2();

                icon = leftIcon;
            } else {
                topFill = scheme.getAltBg1();
                bottomFill = scheme.getAltBg2();
                textColor = scheme.getAltFg1();
                borderColor = scheme.getAltFg2();

                icon = rightIcon;
            }
        } else {
            topFill = scheme.getPlainBg1();
            bottomFill = scheme.getPlainBg2();
            textColor = scheme.getPlainFg1();
            borderColor = scheme.getPlainFg2();
        }

        // colors without alpha bits are not painted
        if ((topFill & ~0xffffff) != 0) {
            g.setColor(topFill);
            g.fillRect(0, 0, getWidth(), midY);
        }

        // The lower band runs from midY to the bottom, so odd heights are covered: height 21 gives
        // bands of 10 and 11.
        if ((bottomFill & ~0xffffff) != 0) {
            g.setColor(bottomFill);
            g.fillRect(0, midY, getWidth(), getHeight() - midY);
        }

        if ((borderColor & ~0xffffff) != 0) {
            g.setColor(borderColor);
            // Width and height minus one keep the outline on the widget's last pixel row and
            // column.
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }

        // bounds3 is null until layoutContent has run, so layout must come first.
        g.intersects(bounds3);

        if (icon != null) {
            g.drawImage(icon, iconX, iconY, iconAlign);
        }

        g.setTextStyle(source);
        g.setColor(textColor);
        g.drawString(text, textX, textY, textAlign);
    }

    /**
     * Takes the larger of the font height and iconWidth, plus the vertical insets; a font height
     * of 14, iconWidth 20 and insets of 2 give 24.
     */
    public int getPreferredHeight() {
        int size = source.getHeight() + getTop() + getBottom();

        if (size < (iconWidth + getTop() + getBottom())) {
            size = (iconWidth + getTop() + getBottom());
        }

        return size;
    }

    public int getPreferredWidth() {
        // A null label counts as zero text width.
        int textSize = (label == null ? 0 : source.stringWidth(label.toString())) +
            getLeft() + getRight();

        int withIcon = (label == null ? 0 : source.stringWidth(label.toString())) +
            getLeft() + getRight() + iconHeight + getGap();

        // withIcon adds iconHeight plus the gap to textSize, so it is chosen whenever that sum is
        // positive.
        if (textSize < withIcon) {
            return withIcon;
        } else {
            return textSize;
        }
    }

    private int getIconHeight() {
        return iconHeight;
    }

    private int getGap() {
        return gap;
    }

    public boolean isFocusable() {
        return active2;
    }

    /**
     * While focused, -2 asks the parent to move focus with direction 2 and -1 with direction 1;
     * other codes, or a missing parent, return false. Unfocused widgets defer to the superclass.
     */
    public boolean handlesKeyPress(int keyCode) {
        if (isFocused()) {
            ContainerComponent myParent = getParent();

            if (keyCode == -2 && myParent != null) {
                myParent.requestFocus(this, 2);

                return true;
            } else if (keyCode == -1 && myParent != null) {
                myParent.requestFocus(this, 1);

                return true;
            }
        } else {
            return super.handlesKeyPress(keyCode);
        }

        return false;
    }
}
