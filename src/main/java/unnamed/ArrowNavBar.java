package unnamed;

import java.io.IOException;

/**
 * Bar showing a left arrow, a route image and a right arrow side by side, with an optional icon
 * and truncated text over the route image. The images are static and shared by every instance.
 */
public class ArrowNavBar extends Widget
{
    private static LayoutInfo leftArrow;
    private static LayoutInfo rightArrow;
    private static LayoutInfo routeImage;
    private static int maxWidth3;
    private static int totalHeight;

    static
    {
        // An IOException while loading any image becomes an Error, so class initialization fails
        // and the class cannot be used at all.
        try
        {
            leftArrow = new DualSource(ServiceRegistry.factory.loadImage("/b-pfeil_li-off.png"), ServiceRegistry.factory.loadImage("/b-pfeil_li-off-night.png"));
            rightArrow = new DualSource(ServiceRegistry.factory.loadImage("/b-pfeil_re-off.png"), ServiceRegistry.factory.loadImage("/b-pfeil_re-off-night.png"));
            DualSource largeImage = new DualSource(ServiceRegistry.factory.loadImage("/r_large-day.png"), ServiceRegistry.factory.loadImage("/r_large-night.png"));
            DualSource largeHorImage = new DualSource(ServiceRegistry.factory.loadImage("/r_largeHOR-day.png"), ServiceRegistry.factory.loadImage("/r_largeHOR-night.png"));
            routeImage = new SyncedPair(largeImage, largeHorImage);

            // maxWidth3 is the tallest piece and totalHeight the width of the three pieces laid end
            // to end.
            maxWidth3 = Math.max(Math.max(leftArrow.getHeight(), rightArrow.getHeight()), routeImage.getHeight());
            totalHeight = leftArrow.getWidth() + rightArrow.getWidth() + routeImage.getWidth();
        }
        catch (IOException ioe) { throw new Error(); }
    }

    private LayoutInfo icon = null;
    private String text = null;
    private String formattedText = null;
    private int imageX = 0, imageY = 0, rightArrowX = 0;
    private int iconX = 0, iconY = 0, textX = 0, textY = 0;
    private int textFlags = 0;
    private LocationSource font = Fonts.labelFont;

    public ArrowNavBar()
    {
        this(null, null);
    }

    /**
     * Creates a new instance of this class, with the properties duplicated from the specified object.
     * @param other The object to be duplicated.
     */
    public ArrowNavBar(ArrowNavBar other)
    {
        // Only icon, text and title are copied; positions and formattedText stay zero or null
        // until layoutContent runs.
        icon = other.getIcon();
        text = other.getText();
        setTitle(other.getTitle());
    }

    /**
     * Creates a new instance of this class.
     * @param text The text to be displayed.
     * @param icon The icon associated with this component.
     */
    public ArrowNavBar(String text, LayoutInfo icon)
    {
        this.icon = icon;
        this.text = text;
    }

    public void layoutContent(int width, int height)
    {
        /*
         * Determine the position and size of each element based on the available width.
         */
        imageX = (width - totalHeight) / 2;
        // Despite its name, imageY is the x position of the route image. Example: width 240,
        // totalHeight 200 and left arrow depth 30 give imageX 20 and imageY 50.
        imageY = imageX + leftArrow.getWidth();

        int imageHeight = routeImage.getWidth();
        rightArrowX = imageY + imageHeight;

        // Text gets the route image width less a 2 px margin on each side, reduced further by the
        // icon and a 3 px gap when an icon is present.
        int textWidth = imageHeight - 4;
        if (icon != null)
        {
            // Centred below a 2 px top margin. For example, maxWidth3 22 gives 12.
            iconY = 2 + (maxWidth3 - 2) / 2;
            iconX = imageY + 2;

            textWidth -= (icon.getWidth() + 3);
            textX = icon.getWidth() + 3;
        }
        else
        {
            // Half the text width, still relative to the route image until it is shifted by imageY
            // below.
            textX = textWidth / 2;
            textFlags = 1;
        }

        /*
         * Truncated copy of {@code text}, used for display only.
         */
        this.formattedText = TextUtil.truncateToWidth(font, text, textWidth);

        textX += imageY;
        textY = 2 + (maxWidth3 - 2) / 2;

        /*
         * Set the size, as all computable variables have been computed.
         */
        setSize(width, Math.min(height, maxWidth3));
    }

    public void paintContent(GraphicsStateStack graphics)
    {
        /*
         * Paint background
         */
        graphics.setColor(getTitleView().getPlainBg1());
        // The lower band takes height minus half, so an odd height (21 gives 10 + 11) leaves no
        // uncovered row.
        graphics.fillRect(0, 0, getWidth(), getHeight() / 2);
        graphics.setColor(getTitleView().getPlainBg2());
        graphics.fillRect(0, getHeight() / 2, getWidth(), getHeight() - getHeight() / 2);

        graphics.drawImage(leftArrow, imageX, 0, 0);
        graphics.drawImage(routeImage, imageY, 0, 0);
        graphics.drawImage(rightArrow, rightArrowX, 0, 0);

        if (icon != null)
        {
            graphics.drawImage(icon, iconX, iconY, 2);
        }

        if (formattedText != null)
        {
            graphics.setColor(getTitleView().getPlainFg1());
            graphics.setTextStyle(font);
            graphics.drawString(formattedText, textX, textY, 2 | textFlags);
        }
    }

    public int getPreferredHeight()
    {
        return maxWidth3;
    }

    public int getPreferredWidth()
    {
        return totalHeight;
    }

    public boolean isFocusable()
    {
        return false;
    }

    /**
     * Retrieves the icon currently associated with this component.
     * @return The current icon associated with this component.
     */
    public LayoutInfo getIcon()
    {
        return icon;
    }

    /**
     * Sets the icon associated with this item.
     * @param icon The icon to be associated with this item.
     */
    public void setIcon(LayoutInfo icon)
    {
        this.icon = icon;
        // Positions and formattedText depend on icon and text but are only recomputed in
        // layoutContent.
        clear();
    }

    /**
     * Returns a string containing the text that is displayed in this item.
     * @return The text that is currently being displayed in this item.
     */
    public String getText()
    {
        return this.text;
    }

    /**
     * Sets the string displayed in this item to the specified text.
     * @param text The text to be displayed in this item.
     */
    public void setText(String text)
    {
        this.text = text;
        clear();
    }
}
