/*
 * A one-row widget showing a traffic event's icon with a text truncated to fit beside it;
 * layoutContent computes the positions and the truncation width that setItem reuses.
 */
package unnamed;

public class TextPopupItem extends Widget {
    private LayoutInfo image = null;
    private String text = "";
    private String wrappedText = "";
    private TrafficEvent item = null;
    private int padding = 10;
    private LocationSource font = Fonts.defaultFont;

    private int fontHeight = 0;
    private int margin = 0;
    private int imageX = 0;
    private int textX = 0;
    private int contentWidth = 0;

    private int textY = 0;
    private int maxWidth2 = 0;

    /**
     * Uses the street, or the short location when the street is empty. Truncation waits for the
     * first layout, because maxWidth2 is 0 until then.
     */
    public void setItem(TrafficEvent item) {
        this.item = item;
        image = this.item.getPrimaryIcon();
        text = this.item.getStreet();

        if (text.length() == 0) {
            text = this.item.getLocationShort();
        }

        if (maxWidth2 > 0) {
            wrappedText = TextUtil.truncateToWidth(font, text,
                    maxWidth2);
        }
    }

    /**
     * Adds padding above and below the taller of icon and font: padding 10, icon 24 and font 16
     * give 44. An item must be set first, because the icon is read here.
     */
    public int getPreferredHeight() {
        fontHeight = font.getHeight();
        margin = padding;

        return margin + Math.max(image.getHeight(), fontHeight) +
        margin;
    }

    public int getPreferredWidth() {
        return 1000000;
    }

    public void layoutContent(int width, int height) {
        fontHeight = font.getHeight();
        margin = padding;
        imageX = margin;
        textX = margin;
        // The text starts after the icon plus two margins: a 24-wide icon gives x 54, and a
        // 240-wide row leaves 240 - 54 - 10 = 176 pixels for the text.
        contentWidth = imageX + image.getWidth() + (margin * 2);
        textY = textX + (fontHeight / 2);
        maxWidth2 = width - contentWidth - margin;
        wrappedText = TextUtil.truncateToWidth(font, text,
                maxWidth2);

        setSize(width, height);
    }

    public void paintContent(GraphicsStateStack g) {
        ColorScheme colors = getTitleView();
        g.setColor(colors.getPlainBg1());
        // The bottom pixel row is left unfilled.
        g.fillRect(0, 0, getWidth(), getHeight() - 1);

        g.drawImage(image, imageX, textX, 20);

        g.setColor(colors.getPlainFg1());
        g.setTextStyle(font);
        g.drawString(wrappedText, contentWidth, textY, 0);
    }
}
