/*
 * A labelled selector that shows one string from a fixed list, with a box, the current value and a
 * state icon. Keys -3 and -4 step through the options with wrap-around, while key -5, a tap or
 * changeButton opens a full-screen list around itemList. The current choice lives in selectedIndex
 * and is mirrored into itemList and into selectedText, a copy cut to the textWidth of the last
 * layout. Listeners get event 5 when the value changes by key or from the list, 14 when it is set
 * through setSelectedIndex, and 6 whenever the list screen is confirmed. Cancel restores the index
 * that was saved when the list opened.
 */
package unnamed;

import java.io.IOException;

public class OptionPicker extends Widget implements EventListener, ResultListener
{
    private String title2 = null;
    private String[] items = null;
    private String selectedText = null;
    private int selectedIndex = 0;
    /**
     * Set to the current choice each time openOptionMenu runs; cancelButton restores it.
     */
    private int savedIndex = 0;
    /**
     * originY puts the value box below the label line, and textY is the vertical middle of that
     * box; all of these are set in layoutContent.
     */
    private int offsetX2 = 0, offsetY3 = 0, originX = 0, originY = 0, textY = 0;
    /**
     * rowHeight is the taller of the value font and the icons, and textWidth is the room left for
     * the value beside the icon.
     */
    private int iconWidth = 0, iconHeight = 0, rowHeight = 0, textWidth = 0;

    private final int padding = 5;   // distance from right and text/icon components
    private final LocationSource labelFont = Fonts.labelFont;
    private final LocationSource valueFont = Fonts.itemFont;

    private LayoutInfo iconPressed = null, iconDefault = null, iconDisabled = null;

    private ListMenu itemList = null;
    /**
     * Built on the first open and reused after that, so the heading keeps the title from that
     * first call.
     */
    private FramePanel optionMenu = null;
    /**
     * Screen that was current when the list opened; every way out of the list returns to it.
     */
    private FramePanel returnScreen = null;

    // commands for the option menu
    private final Command nextButton = new ScreenCommand(this, "Weiter", 1);
    private final Command cancelButton = new ScreenCommand(this, "Abbruch", 2);
    /**
     * Delivering this command has the same effect as key -5.
     */
    private final Command changeButton = new ScreenCommand(this, "Option \u00E4ndern", 0, true);

    /**
     * Creates a new instance of this class.
     * @param title
     * The text with which this component will be labeled.
     * @param items
     * The options associated with this component; a NullPointerException is thrown if either parameter is null.
     */
    public OptionPicker(String title, String[] items)
    {
        // Both arguments are required because the title is drawn and the items are indexed
        // unchecked later.
        if (title == null || items == null)
            throw new NullPointerException();

        this.title2 = title;
        this.items = items;

        this.itemList = new ListMenu();
        // textWidth is still 0 here; selectedText is cut again at each layoutContent with the real
        // width.
        this.setItems(items);
        this.itemList.selectItem(selectedIndex);
        this.itemList.setListener((EventListener) this);

        // load icons for the various states
        try
        {
            this.iconPressed = ServiceRegistry.factory.loadImage("/b_pull-ro.png");
            this.iconDefault = ServiceRegistry.factory.loadImage("/b_pull.png");
            this.iconDisabled = ServiceRegistry.factory.loadImage("/b_pull-off.png");
            // Width and height are the largest over the three icons, so the layout does not depend
            // on which icon is drawn.
            this.iconWidth = iconPressed.getWidth();
            this.iconWidth = Math.max(iconDefault.getWidth(), iconWidth);
            this.iconWidth = Math.max(iconDisabled.getWidth(), iconWidth);
            this.iconHeight = iconPressed.getHeight();
            this.iconHeight = Math.max(iconDefault.getHeight(), iconHeight);
            this.iconHeight = Math.max(iconDisabled.getHeight(), iconHeight);
        }
        catch (IOException ex)
        {
            // If any icon fails to load, all three are dropped and no room is reserved for an
            // icon.
            this.iconDisabled = null;
            this.iconDefault = null;
            this.iconPressed = null;
            this.iconWidth = 0;
            this.iconHeight = 0;
        }
    }

    public void setItems(String[] items)
    {
        if (items == null)
            throw new NullPointerException();

        itemList.removeAllChildren();
        Insets insets = new Insets(5, 2);

        // add the items to the list
        for (int i = 0; i < items.length; i++)
        {
            // Null entries get no list row, but the items array is stored unchanged, so list
            // positions match item indexes only when the array holds no nulls.
            if (items[i] != null)
            {
                LabelItem label = new LabelItem(Fonts.itemFont, items[i], 1, true);
                label.setTitle("l");
                label.setInsets(insets);
                itemList.addChild(label);
            }
        }

        /* store the items and reset the current selection */
        this.items = items;
        // The selection is reset to 0 without a check, so an empty array fails here with an
        // ArrayIndexOutOfBoundsException.
        this.selectedIndex = 0;
        this.selectedText = TextUtil.truncateToWidth(valueFont, this.items[selectedIndex], textWidth);
        this.itemList.selectItem(selectedIndex);
        this.dismiss();
    }

    public void layoutContent(int width, int height)
    {
        this.rowHeight = valueFont.getHeight();
        this.rowHeight = Math.max(iconHeight, rowHeight);
        offsetX2 = 0;
        offsetY3 = 0;
        originX = offsetX2;
        originY = labelFont.getHeight();
        textY = originY + rowHeight / 2;
        // For example, width 200 with a 20-pixel icon leaves 200 - 20 - 1 - 5 = 174 pixels for the
        // text.
        textWidth = width - iconWidth - 1 - padding;
        selectedText = TextUtil.truncateToWidth(valueFont, items[selectedIndex], textWidth);
        setSize(width, height);
    }

    public void paintContent(GraphicsStateStack graphics)
    {
        ColorScheme colors = getTitleView();

        // draw background
        graphics.setColor(colors.getPlainBg1());
        graphics.fillRect(0, 0, getWidth(), getHeight());

        // draw label
        graphics.setColor(colors.getPlainFg1());
        graphics.setTextStyle(labelFont);
        graphics.drawString(title2, offsetX2 + padding, offsetY3, 20);

        // draw box
        int textColor = 0, borderColor = 0, topColor = 0, bottomColor = 0;
        Object icon = null;
        // The active state is checked before focus, so an active picker uses body colours and the
        // disabled icon even while focused.
        if (this.isActive())
        {
            textColor = colors.getBodyFg1();
            borderColor = colors.getBodyFg2();
            topColor = colors.getBodyBg1();
            bottomColor = colors.getBodyBg2();
            icon = iconDisabled;
        }
        else if (this.isFocused())
        {
            textColor = colors.getAccentFg1();
            borderColor = colors.getAccentFg2();
            topColor = colors.getAccentBg1();
            bottomColor = colors.getAccentBg2();
            icon = iconPressed;
        }
        else
        {
            textColor = colors.getAltFg1();
            borderColor = colors.getAltFg2();
            topColor = colors.getAltBg1();
            bottomColor = colors.getAltBg2();
            icon = iconDefault;
        }

        graphics.setColor(topColor);
        // The box is filled in two halves; with rowHeight 21 the top gets 10 rows and the bottom
        // 11.
        graphics.fillRect(originX, originY, getWidth() - iconWidth, rowHeight / 2);
        graphics.setColor(bottomColor);
        graphics.fillRect(originX, originY + rowHeight / 2, getWidth() - iconWidth, rowHeight - rowHeight / 2);
        graphics.setColor(borderColor);
        graphics.drawRect(originX, originY, getWidth() - iconWidth - 1, rowHeight);

        // draw text
        graphics.setColor(textColor);
        graphics.setTextStyle(valueFont);
        graphics.drawString(selectedText, originX + padding, textY, 6);

        // draw icon
        graphics.drawImage((LayoutInfo) icon, getWidth(), textY, 10);

    }

    public int getPreferredHeight()
    {
        int valueHeight = valueFont.getHeight();
        int tallest = Math.max(iconPressed == null ? 0 : iconPressed.getHeight(), valueHeight);
        tallest = Math.max(iconDefault == null ? 0 : iconDefault.getHeight(), tallest);
        tallest = Math.max(iconDisabled == null ? 0 : iconDisabled.getHeight(), tallest);

        // Icons that failed to load count as 0; for example, label 12, value font 16 and icons 20
        // give 12 + 20 + 5 = 37.
        return labelFont.getHeight() + tallest + padding;
    }

    public int getPreferredWidth()
    {
        return 1000000;
    }

    public boolean handlesKeyPress(int key)
    {
        boolean handled = false;
        ContainerComponent parent = null;
        switch (key)
        {
            case -5:
                openOptionMenu();
                handled = true;
                break;
            case -4:
                // Wraps forward: with three items, index 2 becomes 3 and then 0.
                selectedIndex++;
                if (selectedIndex >= items.length)
                {
                    selectedIndex -= items.length;
                }
                selectedText = TextUtil.truncateToWidth(valueFont, items[selectedIndex], textWidth);
                this.itemList.selectItem(selectedIndex);
                notifyListener(5, items[selectedIndex]);
                handled = true;
                break;
            case -3:
                // Wraps backward: index 0 becomes -1 and then the last index.
                selectedIndex--;
                if (selectedIndex < 0)
                {
                    selectedIndex += items.length;
                }
                selectedText = TextUtil.truncateToWidth(valueFont, items[selectedIndex], textWidth);
                this.itemList.selectItem(selectedIndex);
                notifyListener(5, items[selectedIndex]);
                handled = true;
                break;
            // Keys -2 and -1 pass focus to the parent with direction 2 or 1 and count as handled
            // even when there is no parent; any other key returns false.
            case -2:
                parent = this.getParent();
                if (parent != null)
                    parent.requestFocus(this, 2);
                handled = true;
                break;
            case -1:
                parent = this.getParent();
                if (parent != null)
                    parent.requestFocus(this, 1);
                handled = true;
                break;
        }

        return handled;
    }

    public boolean handleSelect(int x, int y)
    {
        // A tap always opens the list and reports itself handled.
        super.handleSelect(x, y);
        this.openOptionMenu();
        return true;
    }

    /**
     * Sets the option of this component denoted by the specified index to be selected.
     * @param index
     * The index of the new active choice.
     * @throws IndexOutOfBoundsException
     * if {@code index} is negative or greater than or equal to the size of the array.
     */
    public void setSelectedIndex(int index)
    {
        // do nothing if new choice is same as current choice
        if (selectedIndex == index)
        {
            // Returning before the range check means an unchanged index sends no event 14 and does
            // not dismiss.
            return;
        }

        if (index < 0 || index >= items.length)
            throw new IndexOutOfBoundsException();

        this.selectedIndex = index;
        this.selectedText = TextUtil.truncateToWidth(valueFont, items[selectedIndex], textWidth);
        this.itemList.selectItem(selectedIndex);

        // notify listener of change
        this.notifyListener(14, items[selectedIndex]);

        this.dismiss();
    }

    /**
     * Creates a screen for to select from a list of options.
     */
    private void openOptionMenu()
    {
        // Saved before anything changes, so that cancelling can restore it.
        this.savedIndex = selectedIndex;
        returnScreen = DisplayManager.getScreen();
        if (optionMenu == null)
        {
            this.optionMenu = new FramePanel();
            Widget heading = new HeadingItem(title2, labelFont);
            heading.setTitle("s");
            this.optionMenu.setHeaderItem(heading);
            this.optionMenu.addCommand(nextButton);
            this.optionMenu.setBackCommand(cancelButton);
            this.optionMenu.setMainItem(new PagedOverlayView(itemList));
            this.selectedIndex = savedIndex;
            this.optionMenu.setFrozen(true);
        }

        // Each open gets a fresh ArrowNavBar that copies the icon, text and title of the calling
        // screen's overlay.
        this.optionMenu.setOverlay(new ArrowNavBar(returnScreen.getOverlay()));
        // Keeps the list's highlight in line with the current choice, which cancelling may have
        // left out of step.
        this.itemList.selectItem(selectedIndex);
        DisplayManager.setScreen(optionMenu);
    }

    public void onEvent(Widget source, int event, Object data)
    {
        if (source == itemList)
        {
            switch (event)
            {
                // Event 9 is ignored, while events 3 and 8 confirm the highlighted row like
                // nextButton does.
                case 9:
                    break;
                case 3:
                case 8:
                    ///@note change setting.
                    int index = itemList.getSelectedIndex();
                    // -1 means no row is selected; event 5 fires only when the choice really
                    // changed, whereas event 6 below fires on every confirm.
                    if (index != -1 && index != selectedIndex)
                    {   // only notify listener of change if value has changed
                        selectedIndex = this.itemList.getSelectedIndex();
                        selectedText = TextUtil.truncateToWidth(valueFont, items[selectedIndex], textWidth);
                        notifyListener(5, items[selectedIndex]);
                    }
                    notifyListener(6, items[selectedIndex]);
                    DisplayManager.setScreen(returnScreen);
                    break;
            }
        }
    }

    public void deliver(Command command)
    {
        if (command == this.nextButton)
        {
            // return to previous screen
            int index = itemList.getSelectedIndex();
            if (index != -1 && index != selectedIndex)
            {   // only notify listener of change if value has changed
                selectedIndex = this.itemList.getSelectedIndex();
                selectedText = TextUtil.truncateToWidth(valueFont, items[selectedIndex], textWidth);
                notifyListener(5, items[selectedIndex]);
            }
            notifyListener(6, items[selectedIndex]);
            DisplayManager.setScreen(returnScreen);
        }
        else if (command == cancelButton)
        {
            // return to previous screen (without changing anything)
            selectedIndex = savedIndex;
            selectedText = TextUtil.truncateToWidth(valueFont, items[selectedIndex], textWidth);
            DisplayManager.setScreen(returnScreen);
        }
        else if (command == changeButton)
        {
            this.handlesKeyPress(-5);
        }
    }

    /**
     * Returns the index into the array of options of the currently selected choice.
     * @return The index of the currently selected choice.
     */
    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    public void handleEvent(PrioritizedList list)
    {
        super.handleEvent(list);
    }

}
