/*
 * Widget that shows a primary and a secondary text line and a row of icons picked from an int flag
 * array. The constructor sets the wide flag from the canvas shape and loads nine active and nine
 * inactive sprite pairs. setSelection turns the flags into sprites. layoutContent measures the
 * icon row and truncates the texts. paintContent then draws either a stacked or a side-by-side
 * layout.
 */
package unnamed;

import java.io.IOException;

public final class TextInputPanel extends Widget {

    /**
     * The flag ints given to setSelection; hasSelection and spriteIndexFor decode them through
     * PartDecoder.
     */
    private int[] selectedIndices = null;
    /**
     * Nine slots indexed by the 0 to 8 result of spriteIndexFor; setSelection picks from this
     * array when the link flag is set, otherwise from inactiveSprites.
     */
    private LayoutInfo[] activeSprites = new LayoutInfo[9];
    private LayoutInfo[] inactiveSprites = new LayoutInfo[9];
    /**
     * null means no icons, so paintContent draws the secondary text in their place.
     */
    private LayoutInfo[] currentItems = null;
    private boolean wide;
    private String primaryText;
    private String secondaryText;
    private int itemsWidth;
    private int itemGap;
    private LocationSource primaryFont;
    private LocationSource secondaryFont;

    public TextInputPanel() {
        // True when the width is at most the height, for example 240x320 or a square canvas.
        this.wide = DisplayManager.getCanvas().getWidth() <= DisplayManager
                .getCanvas().getHeight();
        this.primaryText = "";
        this.secondaryText = "";
        this.itemsWidth = 0;
        this.itemGap = 1;
        this.primaryFont = Fonts.primaryFont;
        this.secondaryFont = Fonts.secondaryFont;

        ImageLoader factory = ServiceRegistry.factory;

        // Each list has nine entries in spriteIndexFor's slot order; slots 0 and 1 use the same
        // image path.
        String[] activePaths = new String[]{"/sa_32_da_g.png", "/sa_32_da_g.png", "/sa_32_da_gr.png", "/sa_32_da_glr.png", "/sa_32_da_hl.png", "/sa_32_da_hr.png", "/sa_32_da_l.png", "/sa_32_da_r.png", "/sa_32_da_lr.png"};
        String[] inactivePaths = new String[]{"/sa_32_dp_g.png", "/sa_32_dp_g.png", "/sa_32_dp_gr.png", "/sa_32_dp_glr.png", "/sa_32_dp_hl.png", "/sa_32_dp_hr.png", "/sa_32_dp_l.png", "/sa_32_dp_r.png", "/sa_32_dp_lr.png"};
        String[] activeAltPaths = new String[]{"/sa_32_na_g.png", "/sa_32_na_g.png", "/sa_32_na_gr.png", "/sa_32_na_glr.png", "/sa_32_na_hl.png", "/sa_32_na_hr.png", "/sa_32_na_l.png", "/sa_32_na_r.png", "/sa_32_na_lr.png"};
        String[] inactiveAltPaths = new String[]{"/sa_32_np_g.png", "/sa_32_np_g.png", "/sa_32_np_gr.png", "/sa_32_np_glr.png", "/sa_32_np_hl.png", "/sa_32_np_hr.png", "/sa_32_np_l.png", "/sa_32_np_r.png", "/sa_32_np_lr.png"};

        // The first IOException stops loading, so that slot and every later slot stay null.
        // getPreferredHeight and paintContent read slot 0.
        try {
            for (int i = 0; i < activePaths.length; ++i) {
                // Each slot pairs a large source, built from the listed path and its alternate,
                // with a small source built from the "20" variants of the same two paths.
                DualSource largeSource = new DualSource(factory.loadImage(activePaths[i]),
                        factory.loadImage(activeAltPaths[i]));
                DualSource smallSource = new DualSource(
                        factory.loadImage(smallVariantPath(activePaths[i])),
                        factory.loadImage(smallVariantPath(activeAltPaths[i])));
                SyncedPair activePair = new SyncedPair(largeSource, smallSource);
                this.activeSprites[i] = activePair;
                DualSource largeInactiveSource = new DualSource(factory.loadImage(inactivePaths[i]),
                        factory.loadImage(inactiveAltPaths[i]));
                DualSource smallInactiveSource = new DualSource(
                        factory.loadImage(smallVariantPath(inactivePaths[i])),
                        factory.loadImage(smallVariantPath(inactiveAltPaths[i])));
                SyncedPair inactivePair = new SyncedPair(largeInactiveSource, smallInactiveSource);
                this.inactiveSprites[i] = inactivePair;
            }
        } catch (IOException e) {
        }

    }

    public int getPreferredHeight() {
        // getHeight of slot 0 is used as the icon height throughout this class.
        int spriteHeight = this.activeSprites[0].getHeight();
        int preferred;
        if (this.wide) {
            preferred = 43;
        } else {
            // Narrow height is the icon height plus 3 pixels of padding, e.g. 20 gives 23.
            preferred = 2 + spriteHeight + 1;
        }

        return preferred;
    }

    public int getPreferredWidth() {
        return 1000000;
    }

    public void layoutContent(int width, int height) {
        // itemsWidth is the sum of the item widths plus one gap between each pair. Three items of
        // width 10, 12 and 10 with gap 1 give 32 + 2 = 34. Only this method recomputes it, so it
        // must run after setSelection for paintContent to place icons correctly.
        this.itemsWidth = 0;
        if (this.currentItems != null && this.currentItems.length > 0) {
            for (int i = 0; i < this.currentItems.length; ++i) {
                LayoutInfo item = this.currentItems[i];
                if (item != null) {
                    this.itemsWidth += item.getWidth();
                }
            }

            // Null entries add no width, but they still count toward the gaps.
            this.itemsWidth += (this.currentItems.length - 1) * this.itemGap;
        }

        this.primaryText = this.primaryText == null ? "" : this.primaryText;
        this.secondaryText = this.secondaryText == null ? ""
                : this.secondaryText;

        // Wide mode lets text use the full width minus 4; narrow mode only the left half minus 4.
        // Width 240 gives 236 or 116.
        int maxTextWidth = this.wide ? width - 4 : width / 2 - 4;
        // stringWidth on the font gives the text width in pixels.
        if (this.primaryFont.stringWidth(this.primaryText) > maxTextWidth) {
            this.primaryText = TextUtil
                    .truncateToWidth(this.primaryFont, this.primaryText, maxTextWidth);
        }

        if (this.secondaryFont.stringWidth(this.secondaryText) > maxTextWidth) {
            this.secondaryText = TextUtil.truncateToWidth(this.secondaryFont,
                    this.secondaryText, maxTextWidth);
        }

        // If the primary text and the icon row together do not fit, the primary text is dropped.
        // With a limit of 116, text 80 wide and icons 40 wide, the text is cleared.
        if (this.primaryFont.stringWidth(this.primaryText) + this.itemsWidth > maxTextWidth) {
            this.primaryText = "";
        }

        this.setSize(width, height);
    }

    public void paintContent(GraphicsStateStack graphics) {
        ColorScheme footerScheme = NamedObjectCache.get("f");
        ColorScheme mainScheme = NamedObjectCache.get("md");
        ColorScheme defaultScheme = NamedObjectCache.get("def");
        // The default background is painted first; the wide branch then paints over it in the main
        // scheme.
        graphics.setColor(defaultScheme.getPlainBg1());
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        if (this.wide) {
            graphics.setColor(mainScheme.getPlainBg1());
            graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
            int textX = 3;
            int textY = 3;
            int itemX;
            int index;
            LayoutInfo item;
            if (this.currentItems != null) {
                graphics.setColor(mainScheme.getPlainFg1());
                graphics.setTextStyle(this.primaryFont);
                graphics.drawString(this.primaryText, textX, textY, 20);
                // Centers the icon row: width 240 with itemsWidth 34 starts at 120 - 17 = 103.
                itemX = this.getWidth() / 2 - this.itemsWidth / 2;

                // Draws from the last element to the first while x grows, so the array's last item
                // ends up leftmost.
                for (index = this.currentItems.length - 1; index >= 0; --index) {
                    item = this.currentItems[index];
                    // The y value is height - (height - iconHeight) / 2 - 1; height 43 with icon
                    // height 20 gives 43 - 11 - 1 = 31.
                    graphics.drawImage(item, itemX, this.getHeight() - (this.getHeight() - this.activeSprites[0].getHeight()) / 2 - 1, 36);
                    itemX += item.getWidth() + this.itemGap;
                }
            } else {

                // Without icons, the top half shows the primary text in the main scheme, a line in
                // the default color sits at height/2 + 2, and the bottom half shows the secondary
                // text in the footer scheme.
                graphics.setColor(mainScheme.getPlainBg1());
                graphics.fillRect(0, 0, this.getWidth(), this.getHeight() / 2 - 1 + 2);
                graphics.setTextStyle(this.primaryFont);
                graphics.setColor(mainScheme.getPlainFg1());
                graphics.drawString(this.primaryText, this.getWidth() / 2, this.getHeight() / 4 + 2, 3);
                graphics.setColor(defaultScheme.getPlainBg1());
                graphics.drawLine(0, this.getHeight() / 2 + 2,
                        this.getWidth(), this.getHeight() / 2 + 2);
                graphics.setColor(footerScheme.getPlainBg1());
                graphics.fillRect(0, this.getHeight() / 2 + 1 + 2,
                        this.getWidth(),
                        this.getHeight() / 2 - 1 + 2);
                graphics.setColor(footerScheme.getPlainFg1());
                graphics.setTextStyle(this.secondaryFont);
                graphics.drawString(this.secondaryText, this.getWidth() / 2, this.getHeight() - this.getHeight() / 4, 3);
            }

        } else {
            // Narrow mode splits left and right halves; the top pixel row of both keeps the
            // default background.
            int margin = 1;
            graphics.setColor(mainScheme.getPlainBg1());
            graphics.fillRect(0, margin, this.getWidth() / 2 - 1,
                    this.getHeight() - margin);
            graphics.setColor(mainScheme.getPlainFg1());
            graphics.setTextStyle(this.primaryFont);
            graphics.drawString(this.primaryText == null ? "" : this.primaryText,
                    this.getWidth() / 4, this.getHeight() / 2 + margin, 3);
            graphics.setColor(footerScheme.getPlainBg1());
            graphics.fillRect(this.getWidth() / 2, margin,
                    this.getWidth() / 2,
                    this.getHeight() - margin);
            if (this.currentItems != null) {
                // Centers the icons in the right half: width 240 with itemsWidth 34 starts at 120
                // + 60 - 17 = 163.
                int itemX = this.getWidth() / 2 + this.getWidth()
                        / 4 - this.itemsWidth / 2;

                for (int index = this.currentItems.length - 1; index >= 0; --index) {
                    LayoutInfo item = this.currentItems[index];
                    graphics.drawImage(item, itemX, this.getHeight() - margin, 36);
                    itemX += item.getWidth() + this.itemGap;
                }
            } else {

                graphics.setTextStyle(this.secondaryFont);
                graphics.setColor(footerScheme.getPlainFg1());
                graphics.drawString(this.secondaryText, this.getWidth() / 2 + this.getWidth() / 4,
                        this.getHeight() / 2 + margin, 3);
            }
        }

    }

    /**
     * True as soon as any entry lacks the turn flag; a null or empty array, or all entries having
     * it, gives false.
     */
    public boolean hasSelection() {
        boolean result = false;
        if (this.selectedIndices != null) {
            for (int i = 0; i < this.selectedIndices.length; ++i) {
                if (!PartDecoder.hasTurnFlag(this.selectedIndices[i])) {
                    return true;
                }
            }
        }

        return result;
    }

    public void setPrimaryText(String text) {
        this.primaryText = text;
    }

    public void setSecondaryText(String text) {
        this.secondaryText = text;
    }

    /**
     * The new array is stored before any check. No qualifying entry clears the icons and returns
     * false. An array that PartDecoder.differs says matches the previous one keeps the old icons
     * and returns false. Only a changed selection rebuilds them and returns true.
     */
    public synchronized boolean setSelection(int[] indices) {
        int[] previous = this.selectedIndices;
        this.selectedIndices = indices;
        if (!this.hasSelection()) {
            this.currentItems = null;
            return false;
        } else if (!PartDecoder.differs(this.selectedIndices,
                previous)) {
            return false;
        } else {
            this.currentItems = new LayoutInfo[this.selectedIndices.length];

            for (int i = 0; i < this.currentItems.length; ++i) {
                int flags = this.selectedIndices[i];
                // The link flag decides between the active and inactive sprite sets; the slot
                // index comes from spriteIndexFor either way.
                if (PartDecoder.hasLinkFlag(flags)) {
                    this.currentItems[i] = this.activeSprites[this.spriteIndexFor(flags)];
                } else {
                    this.currentItems[i] = this.inactiveSprites[this.spriteIndexFor(flags)];
                }
            }

            return true;
        }
    }

    /**
     * Tests three bit groups: 0x10e, 0xf0 and bit 0. With bit 0 set, flags 0x03 give 2 and 0xF1
     * give 1. Without it, both groups together win first, then the two getIndex checks, then
     * either single group. Anything unmatched falls back to slot 0.
     */
    private int spriteIndexFor(int turnFlags) {
        int spriteIndex = 0;
        boolean hasDriver = (turnFlags & 0x10e) != 0;
        boolean hasPassenger = (turnFlags & 0xf0) != 0;
        boolean hasWheels = (turnFlags & 1) != 0;
        if (hasWheels) {
            if (hasDriver && hasPassenger) {
                spriteIndex = 3;
            } else if (hasPassenger) {
                spriteIndex = 1;
            } else if (hasDriver) {
                spriteIndex = 2;
            }
        } else {
            if (hasDriver && hasPassenger) {
                spriteIndex = 8;
            } else if (PartDecoder.getIndex(turnFlags) == 128) {
                spriteIndex = 4;
            } else if (PartDecoder.getIndex(turnFlags) == 2) {
                spriteIndex = 5;
            } else if (hasPassenger) {
                spriteIndex = 6;
            } else if (hasDriver) {
                spriteIndex = 7;
            }
        }

        return spriteIndex;
    }

    // Replaces the "32" size segment of an image path with "20".
    private static String smallVariantPath(String path) {
        // Keeps characters 0 to 3 and everything from index 6, so "/sa_32_da_g.png" becomes
        // "/sa_20_da_g.png"; paths need the size at characters 4 and 5.
        return new StringBuffer().append(path.substring(0, 4)).append("20")
                .append(path.substring(6)).toString();
    }
}
