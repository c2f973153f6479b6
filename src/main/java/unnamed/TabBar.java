/*
 * Draws a horizontal bar of four tabs where the selected tab is wide and shows its icon with a
 * truncated label, while the others are narrow icon-only tiles between two arrow images. Touches
 * and keys change the selection. Images are loaded once for the class and icons per instance, and
 * the single instance is shared through getInstance. layoutContent precomputes slot positions and
 * touch rectangles that paintContent and handleSelection read, so it must run before either. A
 * change of selection is reported to the listener and followed by dismiss.
 */
package unnamed;

import java.io.IOException;

public class TabBar extends ArrowNavBar {
    private String[] tabLabels = null;
    private String[] tabTexts = new String[4];
    private LayoutInfo[] normalIcons = null;
    private LayoutInfo[] selectedIcons = null;
    private int selectedIndex = 0;
    private int offsetX4 = 0;
    /**
     * Slot x positions: 0-3 step by the narrow width from the left arrow; 4-7 are the same slots
     * shifted right by the wide width and hold tabs after the selected one.
     */
    private int[] itemX = new int[8];
    /**
     * Per slot, the centre of a narrow tile for unselected icons, and a 3-pixel inset for the
     * selected tab's icon.
     */
    private int[] iconX2 = new int[8];
    private int[] textX2 = new int[8];
    /**
     * Label x for the selected tab, after its icon plus 1 pixel; only slots 0-3 are needed because
     * the selected tab sits in the slot equal to its index.
     */
    private int[] subLabelX = new int[4];
    private int iconY = 0;
    private int textY2 = 0;
    private static LayoutInfo leftArrowOff;
    private static LayoutInfo rightArrowOff;
    private static LayoutInfo leftArrow3;
    private static LayoutInfo rightArrow3;
    private static LayoutInfo selectedBg;
    private static LayoutInfo itemBg;
    private static int barHeight;
    private static int barWidth;
    private LocationSource font3 = Fonts.defaultFont;
    /**
     * Touch areas for the narrow tiles: 0-2 cover slots 0-2 and 3-5 cover slots 4-6.
     */
    private Rect[] hitAreas = new Rect[6];
    private static TabBar instance;

    public static synchronized TabBar getInstance() {
        if (instance == null) {
            instance = new TabBar();
        }
        return instance;
    }

    static {
        try {
            leftArrow3 = ServiceRegistry.factory.loadImage("/b-pfeil_li.png");
            rightArrow3 = ServiceRegistry.factory.loadImage("/b-pfeil_re.png");
            leftArrowOff = new DualSource(
                    ServiceRegistry.factory.loadImage("/b-pfeil_li-off.png"),
                    ServiceRegistry.factory.loadImage("/b-pfeil_li-off-night.png")
            );
            rightArrowOff = new DualSource(
                    ServiceRegistry.factory.loadImage("/b-pfeil_re-off.png"),
                    ServiceRegistry.factory.loadImage("/b-pfeil_re-off-night.png")
            );
            itemBg = new DualSource(
                    ServiceRegistry.factory.loadImage("/r_mini-day.png"),
                    ServiceRegistry.factory.loadImage("/r_mini-night.png")
            );
            LayoutInfo selectedSrc = new DualSource(
                    ServiceRegistry.factory.loadImage("/r_medium-day.png"),
                    ServiceRegistry.factory.loadImage("/r_medium-night.png")
            );
            LayoutInfo selectedHorSrc = new DualSource(
                    ServiceRegistry.factory.loadImage("/r_mediumHOR-day.png"),
                    ServiceRegistry.factory.loadImage("/r_mediumHOR-night.png")
            );
            selectedBg = new SyncedPair(selectedSrc, selectedHorSrc);
            // Height fits the tallest image; width is two arrows, three narrow tiles and one wide
            // tile, since exactly one tab is wide at a time.
            barHeight = Math.max(
                    Math.max(leftArrowOff.getHeight(), rightArrowOff.getHeight()),
                    Math.max(selectedBg.getHeight(), itemBg.getHeight())
            );
            barWidth = leftArrowOff.getWidth() + rightArrowOff.getWidth() + 3 * itemBg.getWidth() + selectedBg.getWidth();
        } catch (IOException ex) {
            throw new Error();
        }
    }

    private TabBar() {
        LayoutInfo recorderIcon = null;
        LayoutInfo recorderSelIcon = null;
        LayoutInfo routesIcon = null;
        LayoutInfo routesSelIcon = null;
        LayoutInfo settingsIcon = null;
        LayoutInfo settingsSelIcon = null;
        LayoutInfo userStatsIcon = null;
        LayoutInfo userStatsSelIcon = null;
        // A failed icon load is only printed; icons not loaded by then stay null in the arrays
        // below.
        try {
            recorderIcon = ServiceRegistry.factory.loadImage("/r-i_MA-ro.png");
            recorderSelIcon = ServiceRegistry.factory.loadImage("/r-i_MA.png");
            routesIcon = ServiceRegistry.factory.loadImage("/r-i_MB-ro.png");
            routesSelIcon = ServiceRegistry.factory.loadImage("/r-i_MB.png");
            settingsIcon = ServiceRegistry.factory.loadImage("/r-i_MC-ro.png");
            settingsSelIcon = ServiceRegistry.factory.loadImage("/r-i_MC.png");
            userStatsIcon = ServiceRegistry.factory.loadImage("/r-i_MD-ro.png");
            userStatsSelIcon = ServiceRegistry.factory.loadImage("/r-i_MD.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Index order is the tab order shared by normalIcons, selectedIcons, tabLabels and
        // selectedIndex.
        normalIcons = new LayoutInfo[]{
                recorderIcon, routesIcon, settingsIcon, userStatsIcon
        };
        selectedIcons = new LayoutInfo[]{
                recorderSelIcon, routesSelIcon, settingsSelIcon, userStatsSelIcon
        };
        tabLabels = new String[]{
                "Adresseingabe", "Routenplanung", "Community", "Einstellungen"
        };
        setTitle("t");
    }

    public void layoutContent(int i, int i1) {
        // Centres the bar: width 240 and bar width 200 give offset 20; a screen narrower than the
        // bar gives a negative offset.
        offsetX4 = (i - barWidth) / 2;
        iconY = 2 + (barHeight - 2) / 2;
        textY2 = 2 + (barHeight - 2) / 2;
        itemX[0] = offsetX4 + leftArrowOff.getWidth();
        int mediumWidth = itemBg.getWidth();
        int selectedWidth = selectedBg.getWidth();
        for (int i2 = 1; i2 < 4; i2++) {
            itemX[i2] = itemX[i2 - 1] + mediumWidth;
        }
        // With narrow 30, wide 60 and itemX[0] 20, slots 0-3 are 20, 50, 80, 110 and slots 4-7 are
        // 80, 110, 140, 170.
        for (int i2 = 4; i2 < 8; i2++) {
            itemX[i2] = itemX[i2 - 4] + selectedWidth;
        }
        for (int i2 = 0; i2 < 8; i2++) {
            iconX2[i2] = itemX[i2] + mediumWidth / 2;
            textX2[i2] = itemX[i2] + 3;
        }
        for (int i2 = 0; i2 < 4; i2++) {
            subLabelX[i2] = textX2[i2] + normalIcons[i2].getWidth() + 1;
            // The label is cut to fit the wide tile minus the icon and 7 pixels of padding.
            tabTexts[i2] = TextUtil.truncateToWidth(font3, tabLabels[i2], selectedWidth - 7 - normalIcons[i2].getWidth());
        }
        hitAreas[0] = new Rect(itemX[0], 0, itemX[0] + mediumWidth, barHeight);
        hitAreas[1] = new Rect(itemX[1], 0, itemX[1] + mediumWidth, barHeight);
        hitAreas[2] = new Rect(itemX[2], 0, itemX[2] + mediumWidth, barHeight);
        // Slot 3 has no area; with the example numbers the right-hand areas start at 80, 110 and
        // 140.
        hitAreas[3] = new Rect(itemX[4], 0, itemX[4] + mediumWidth, barHeight);
        hitAreas[4] = new Rect(itemX[5], 0, itemX[5] + mediumWidth, barHeight);
        hitAreas[5] = new Rect(itemX[6], 0, itemX[6] + mediumWidth, barHeight);
        setSize(i, Math.min(i1, barHeight));
    }

    /**
     * Touches left of the first area step back and touches right of the last step forward,
     * wrapping within 0-3. Otherwise only narrow tiles are tested: reaching the selected index
     * jumps n to the shifted areas, and areas 3-5 map back to tabs 1-3. With tab 1 selected, area
     * 0 gives tab 0 and areas 4 and 5 give tabs 2 and 3; a touch on the selected tab changes
     * nothing.
     */
    private void handleSelection(int i, int i1) {
        int tempIndex = selectedIndex;
        if (i < hitAreas[0].getLeft()) {
            if (--tempIndex < 0) tempIndex = 3;
        } else if (i > hitAreas[5].getRight()) {
            if (++tempIndex > 3) tempIndex = 0;
        } else {
            for (int n = 0; n < 6; n++) {
                if (selectedIndex == n) {
                    n += 2;
                } else {
                    if (hitAreas[n].contains(i, i1)) {
                        tempIndex = n > 2 ? n - 2 : n;
                        break;
                    }
                }
            }
        }
        if (selectedIndex != tempIndex) {
            selectedIndex = tempIndex;
            notifyListener(selectedIndex, null);
            dismiss();
        }
    }

    public void paintContent(GraphicsStateStack g) {
        // The background is two bands; for an odd height the lower band gets the extra row.
        g.setColor(getTitleView().getPlainBg1());
        g.fillRect(0, 0, getWidth(), getHeight() / 2);
        g.setColor(getTitleView().getPlainBg2());
        g.fillRect(0, getHeight() / 2, getWidth(), getHeight() - getHeight() / 2);

        // Each arrow image is drawn over its off image at the same position.
        g.drawImage(leftArrowOff, offsetX4, 0, 0);
        g.drawImage(leftArrow3, offsetX4, 0, 0);
        // n is the tab and n2 the slot: tabs before the selection use slots equal to their index,
        // the selected tab takes slot n, and the jump of n2 by 3 plus the loop step moves later
        // tabs to slot n+3. With tab 0 selected, tabs 1-3 land in slots 4-6 and the loop ends when
        // n2 reaches 7.
        for (int n = 0, n2 = 0; n2 < 7; n++, n2++) {
            if (selectedIndex == n) {
                g.drawImage(selectedBg, itemX[n2], 0, 0);
                // The selected tab shows its normalIcons entry beside the truncated label;
                // unselected tiles show their selectedIcons entry in the tile centre.
                g.drawImage(normalIcons[n], textX2[n2], iconY, 2);
                g.setColor(getTitleView().getPlainFg1());
                g.setTextStyle(font3);
                g.drawString(tabTexts[n], subLabelX[n2], textY2, 2);
                n2 += 3;
            } else {
                g.drawImage(itemBg, itemX[n2], 0, 0);
                g.drawImage(selectedIcons[n], iconX2[n2], iconY, 3);
            }
        }

        // Slot 7 is where the wide tile ends when tab 3 is selected, and where the last shifted
        // tile ends otherwise, so the right arrow follows the last tile either way.
        g.drawImage(rightArrowOff, itemX[7], 0, 0);
        g.drawImage(rightArrow3, itemX[7], 0, 0);
    }

    public int getPreferredHeight() {
        return barHeight;
    }

    public int getPreferredWidth() {
        return barWidth;
    }

    /**
     * Wraps within 0-3, so previous from 0 gives 3; other keys return false, and the listener and
     * dismiss run only when the index actually changed.
     */
    public boolean handlesKeyPress(int i) {
        boolean handled = false;
        int tempIndex = selectedIndex;
        // -3: previous tab
        if (i == -3) {
            selectedIndex--;
            if (selectedIndex < 0) selectedIndex += 4;
            handled = true;
        }
        // -4: next tab
        if (i == -4) {
            selectedIndex++;
            if (selectedIndex > 3) selectedIndex -= 4;
            handled = true;
        }
        if (tempIndex != selectedIndex) {
            notifyListener(selectedIndex, null);
            dismiss();
        }
        return handled;
    }

    /**
     * Both select variants route touches to handleSelection and report the event as consumed.
     */
    public boolean handleSelect(int i, int i1) {
        handleSelection(i, i1);
        return true;
    }

    public boolean handleSelectAlt(int i, int i1) {
        handleSelection(i, i1);
        return true;
    }

    public LayoutInfo getIcon() {
        return normalIcons[selectedIndex];
    }

    public String getText() {
        return tabLabels[selectedIndex];
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Sets the tab without notifying the listener; values outside 0-3 throw.
     */
    public void setSelectedIndex(int i) {
        if (i >= 0 && i <= 3) {
            selectedIndex = i;
            dismiss();
        } else {
            throw new IllegalArgumentException();
        }
    }
}
