/*
 * A non-focusable inset panel that draws two labelled rows, "Reisezeit:" with firstValue and
 * "Strecke:" with secondValue, over a two-tone background. The label column starts after a gap the
 * width of an icon. The constructor measures the icon and label widths once, layoutContent places
 * the columns and rows, and setValues stores the strings and then calls dismiss.
 */
package unnamed;

import java.io.IOException;

public final class TripInfoPanel extends InsetPanel {
    private final int iconWidth;
    private int maxLabelWidth = 0;
    private final LocationSource font = Fonts.standard;
    private int labelX = 0;
    private int row1Y = 0;
    private int row2Y = 0;
    private int valueX = 0;
    private int midY = 0;
    private String firstValue = null;
    private String secondValue = null;

    public TripInfoPanel() {
        int width = 0;

        // If loading fails, iconWidth stays 0 and labels start 5 px inside the left inset.
        try {
            LayoutInfo icon1 = ServiceRegistry.factory.loadImage("/MB1-i_startadresse-ro.png");
            LayoutInfo icon2 = ServiceRegistry.factory.loadImage("/MB1-i_startadresse-ro.png");

            width = Math.max(icon1.getWidth(), icon2.getWidth());
        } catch (IOException ex) {
        }

        iconWidth = width;
        // The value column clears the widest of three labels.
        maxLabelWidth = Math.max(font.stringWidth("Reisezeit:"), font.stringWidth("Strecke:"));
        maxLabelWidth = Math.max(maxLabelWidth, font.stringWidth("Wetter:"));
    }

    public int getPreferredHeight() {
        // Exactly two text rows plus the top and bottom insets.
        return getTop() + getBottom() + (2 * font.getHeight());
    }

    public int getPreferredWidth() {
        return 1000000;
    }

    public void layoutContent(final int width, final int height) {
        labelX = getLeft() + iconWidth + 5;
        // Example: left inset 4, icon 20 and widest label 60 give labelX 29 and valueX 104.
        valueX = labelX + maxLabelWidth + 15;
        row1Y = getTop();
        row2Y = row1Y + font.getHeight();
        midY = height / 2;
        setSize(width, height);
    }

    public void paintContent(final GraphicsStateStack graphics) {
        ColorScheme colours = getTitleView();
        int tripColour = colours.getAltBg1();
        int myColour = colours.getAltBg2();
        int textColour = colours.getPlainFg2();

        graphics.setColor(tripColour);
        graphics.fillRect(0, 0, getWidth(), midY);
        graphics.setColor(myColour);
        graphics.fillRect(0, midY, getWidth(), (getHeight() - 1) - midY);
        graphics.setColor(textColour);
        graphics.setTextStyle(font);
        graphics.drawString("Reisezeit:", labelX, row1Y, 0);
        graphics.drawString(firstValue, valueX, row1Y, 0);
        graphics.drawString("Strecke:", labelX, row2Y, 0);
        graphics.drawString(secondValue, valueX, row2Y, 0);
    }

    public boolean isFocusable() {
        return false;
    }

    /**
     * The argument order is second then first: the "Strecke" value comes before the "Reisezeit"
     * value.
     */
    public void setValues(final String secondValue, final String firstValue) {
        this.secondValue = secondValue;
        this.firstValue = firstValue;
        dismiss();
    }
}
