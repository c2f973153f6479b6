/*
 * A singleton tab bar that shows one of four tabs at a time, as an icon and a label on a route
 * image placed between a left and a right arrow. The static block loads the images shared by all
 * uses and derives the bar's preferred size from them; the constructor loads a pair of icon images
 * per tab. layoutContent must run before paintContent, because it computes the positions and
 * truncated labels that paintContent draws. Key presses and taps beside the centre move the
 * selection around the four tabs, notify the listener and request a repaint.
 */
package unnamed;

import java.io.IOException;

public class NavigationTabBar extends ArrowNavBar {

    /**
     * Arrow images, each a DualSource of two files. Their widths frame the centre area in
     * layoutContent.
     */
    private static LayoutInfo leftArrowOff, rightArrowOff;

    /**
     * Drawn over the off arrows at the same positions.
     */
    private static LayoutInfo leftArrow2, rightArrow2;

    private static LayoutInfo routeIcon;

    /**
     * Preferred size of the bar, filled once by the static block.
     */
    private static int maxHeight, maxWidth5;

    static {
        try {
            LayoutInfo image = null;
            image = ServiceRegistry.factory.loadImage("/b-pfeil_li.png");
            leftArrow2 = image;
            image = ServiceRegistry.factory.loadImage("/b-pfeil_re.png");
            rightArrow2 = image;
            image = ServiceRegistry.factory.loadImage("/b-pfeil_li-off.png");
            LayoutInfo image2 = ServiceRegistry.factory.loadImage("/b-pfeil_li-off-night.png");
            leftArrowOff = new DualSource(image, image2);
            image = ServiceRegistry.factory.loadImage("/b-pfeil_re-off.png");
            image2 = ServiceRegistry.factory.loadImage("/b-pfeil_re-off-night.png");
            rightArrowOff = new DualSource(image, image2);

            image = ServiceRegistry.factory.loadImage("/r_large-day.png");
            image2 = ServiceRegistry.factory.loadImage("/r_large-night.png");
            DualSource pair = new DualSource(image, image2);

            image = ServiceRegistry.factory.loadImage("/r_largeHOR-day.png");
            image2 = ServiceRegistry.factory.loadImage("/r_largeHOR-night.png");
            DualSource pair2 = new DualSource(image, image2);
            routeIcon = new SyncedPair(pair, pair2);

            // maxHeight is the largest getHeight() of the three images. maxWidth5 is the sum of
            // their getWidth() values, which is the width of arrow, route image and arrow side by
            // side.
            maxHeight = Math.max(Math.max(leftArrowOff.getHeight(), rightArrowOff
                .getHeight()), routeIcon.getHeight());
            maxWidth5 = leftArrowOff.getWidth() + rightArrowOff.getWidth()
                + routeIcon.getWidth();

        } catch (IOException ex) {
            // A failed image load makes class initialisation fail, so the class cannot be used
            // without all of these images.
            throw new Error();
        }
    }

    private String[] tabLabels = null;

    /**
     * Labels cut to fit next to their icons, one per tab, filled by layoutContent.
     */
    private String[] renderedLabels = new String[4];

    private LayoutInfo[] tabIcons = null;

    /**
     * Always kept in 0 to 3 by the key, tap and setter paths.
     */
    private int selectedIndex = 0;

    /**
     * leftOffset is where the arrow strip starts. leftBound and rightBound are the x values where
     * the route area begins and ends; taps outside them move the selection.
     */
    private int leftOffset = 0;

    private int leftBound = 0;

    private int iconX = 0;

    private int labelX = 0;

    private int iconY = 0;

    private int labelY = 0;

    private LocationSource font2 = Fonts.base;

    private int rightBound = 0;

    private static NavigationTabBar instance = null;

    public static synchronized NavigationTabBar getInstance() {
        // Synchronized creation, so every caller shares one bar and its selection.
        if (instance == null) {
            instance = new NavigationTabBar();
        }
        return instance;
    }

    /**
     * Constructs a new NavBar.
     */
    private NavigationTabBar() {
        DualSource autoImage = null;
        DualSource tabImage = null;
        DualSource responseImage = null;
        DualSource settingsImage = null;
        try {
            autoImage = new DualSource(ServiceRegistry.factory
                .loadImage("/AR-i_r-navigation-tag.png"), ServiceRegistry.factory
                .loadImage("/AR-i_r-navigation-nacht.png"));

            tabImage = new DualSource(ServiceRegistry.factory.loadImage("/AR-i_route-tag.png"),
                ServiceRegistry.factory.loadImage("/AR-i_route-nacht.png"));

            responseImage = new DualSource(ServiceRegistry.factory
                .loadImage("/AR-i_r-kompass-tag.png"), ServiceRegistry.factory
                .loadImage("/AR-i_r-kompass-nacht.png"));
            settingsImage = new DualSource(ServiceRegistry.factory
                .loadImage("/AR-i_uebersicht-tag.png"), ServiceRegistry.factory
                .loadImage("/AR-i_uebersicht-nacht.png"));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        this.tabIcons = new LayoutInfo[] { autoImage, tabImage, responseImage, settingsImage };
        tabLabels = new String[] { "Navigation", "Übersichtskarte",
            "Kompass", "Routenübersicht" };

        setTitle("t");
    }

    public void layoutContent(int width, int height) {
        // Centres the arrow, route and arrow strip. For example, a width of 240 and a maxWidth5 of
        // 200 give 20. A width below maxWidth5 gives a negative offset.
        leftOffset = (width - maxWidth5) / 2;

        // With a maxHeight of 30 this gives 2 + 14 = 16 for both icon and label.
        iconY = 2 + (maxHeight - 2) / 2;
        labelY = 2 + (maxHeight - 2) / 2;

        leftBound = leftOffset + leftArrowOff.getWidth();
        rightBound = leftBound + routeIcon.getWidth();
        iconX = leftBound + 3;
        // Uses the first icon's width for every tab, so all labels start at the same x.
        labelX = iconX + tabIcons[0].getWidth() + 1;
        // The height is capped at maxHeight even when more space is offered.
        setSize(width, Math.min(height, maxHeight));

        for (int i = 0; i < tabLabels.length; i++) {
            // Leaves 7 pixels plus the tab's icon width free. For example, a route width of 150
            // and an icon width of 20 leave 123 for the text.
            renderedLabels[i] = TextUtil.truncateToWidth(font2, tabLabels[i],
                routeIcon.getWidth() - 7 - tabIcons[i].getWidth());
        }
    }

    /**
     * A tap left of leftBound moves back one tab and a tap right of rightBound moves forward one,
     * wrapping at the ends: from 0, a left tap gives 3. A tap on the route area changes nothing
     * and notifies no one.
     */
    private void moveSelection(int x, int y) {
        int nextIndex = selectedIndex;
        if (x < leftBound) {
            nextIndex--;
            if (nextIndex < 0) {
                nextIndex = 3;
            }
        } else if (x > rightBound) {
            nextIndex++;
            if (nextIndex > 3) {
                nextIndex = 0;
            }
        }

        if (selectedIndex != nextIndex) {
            selectedIndex = nextIndex;
            this.notifyListener(selectedIndex, null);
            this.requestRepaint();
        }
    }

    public void paintContent(GraphicsStateStack graphics) {
        graphics.setColor(getTitleView().getPlainBg1());
        // Fills the upper and lower halves with two colours. The lower half takes the leftover
        // pixel, so an odd height such as 31 gives 15 and 16.
        graphics.fillRect(0, 0, getWidth(), getHeight() / 2);

        graphics.setColor(getTitleView().getPlainBg2());
        graphics.fillRect(0, getHeight() / 2, getWidth(), getHeight() - getHeight() / 2);

        // Each arrow is drawn twice, the off image first and the second image over it.
        graphics.drawImage(leftArrowOff, leftOffset, 0, 0);
        graphics.drawImage(leftArrow2, leftOffset, 0, 0);

        graphics.drawImage(routeIcon, leftBound, 0, 0);
        graphics.drawImage(tabIcons[selectedIndex], iconX, iconY, 2);
        graphics.setColor(getTitleView().getPlainFg1());
        graphics.setTextStyle(font2);
        graphics.drawString(renderedLabels[selectedIndex], labelX, labelY, 2);
        graphics.drawImage(rightArrowOff, rightBound, 0, 0);
        graphics.drawImage(rightArrow2, rightBound, 0, 0);
    }

    public int getPreferredHeight() {
        return maxHeight;
    }

    public int getPreferredWidth() {
        return maxWidth5;
    }

    /**
     * Keys -3 and -4 step back and forward, wrapping by the number of icons: from 0, key -3 gives
     * -1 + 4 = 3. Only these two keys return true, and the listener hears only real changes.
     */
    public boolean handlesKeyPress(int keyCode) {
        boolean result = false;
        int prevIndex = selectedIndex;

        if (keyCode == -3) {
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex += tabIcons.length;
            }

            result = true;
        }

        if (keyCode == -4) {
            selectedIndex++;
            if (selectedIndex >= tabIcons.length) {
                selectedIndex -= tabIcons.length;
            }

            result = true;
        }

        if (prevIndex != selectedIndex) {
            this.notifyListener(selectedIndex, null);
            this.requestRepaint();
        }
        return result;
    }

    /**
     * Consumes every tap, even one on the route area that changes nothing.
     */
    public boolean handleSelect(int x, int y) {
        moveSelection(x, y);
        return true;
    }

    public boolean handleSelectAlt(int x, int y) {
        moveSelection(x, y);
        return true;
    }

    public LayoutInfo getIcon() {
        return tabIcons[selectedIndex];
    }

    public String getText() {
        return tabLabels[selectedIndex];
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Changes the selected tab.
     * 
     * @param index
     *            tab in tab bar
     */
    public void setSelectedIndex(int index) {
        // Unlike the key and tap paths, this setter does not notify the listener.
        if (index < 0 || index > 3) {
            throw new IllegalArgumentException();
        }

        this.selectedIndex = index;
        this.requestRepaint();
    }
}
