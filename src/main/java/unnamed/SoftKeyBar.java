/*
 * A non-focusable bar with up to three slots. The left slot is built from an action command, the
 * right from a command list and the centre holds any widget. The bar listens to its own left and
 * right keys: the right key runs the single command or calls menu.update for several, the left key
 * runs the action, and each then raises its own notify id. Every key event is offered to all
 * slots. Whenever the children change, clear and dismiss are called.
 */
package unnamed;

public final class SoftKeyBar extends ContainerComponent
    implements EventListener {
    private Widget centerItem = null;
    private Widget leftItem = null;
    private Widget rightItem = null;
    private Command action = null;
    private Command[] menuCommands = null;
    private AbstractMapController menu = null;

    /**
     * Every label made here gets the title "m".
     */
    public static final MenuPanel createCommand(final String s) {
        MenuPanel panel = new MenuPanel(s);

        panel.setTitle("m");

        return panel;
    }

    public SoftKeyBar(final AbstractMapController menu, final Command action,
        final Widget centerItem, final Command[] menuCommands) {
        super();

        // The menu is required and is checked before any state is set.
        if (menu == null)
            throw new NullPointerException();

        this.menu = menu;
        initSoftKeys(action, centerItem, menuCommands);
    }

    public void initSoftKeys(final Command action, final Widget centerItem,
        final Command[] menuCommands) {
        this.action = action;

        MenuPanel leftItem = null;

        // Without an action there is no left key.
        if (action != null) {
            leftItem = createCommand(action.toString());
            // The left key answers key code -6; the right key created below answers -7.
            leftItem.setSelectedKey(-6);
            leftItem.setListener(this);
        }

        initItems(leftItem, centerItem, menuCommands);
    }

    public void initItems(final Widget leftItem, final Widget centerItem,
        final Command[] menuCommands) {
        this.leftItem = leftItem;
        this.centerItem = centerItem;
        this.menuCommands = menuCommands;

        // A single command's label becomes the right key; two or more share one "Menü" key; null
        // or an empty list gives no right key.
        if (menuCommands != null) {
            if (this.menuCommands.length > 1) {
                rightItem = createCommand("Menü");
                ((MenuPanel)rightItem).setSelectedKey(-7);
                rightItem.setListener(this);
            } else if (this.menuCommands.length == 1) {
                rightItem = createCommand(this.menuCommands[0].toString());
                ((MenuPanel)rightItem).setSelectedKey(-7);
                rightItem.setListener(this);
            } else {
                rightItem = null;
            }
        } else {
            rightItem = null;
        }

        // Children are rebuilt from scratch in left, right, centre order.
        removeAllChildren();

        if (this.leftItem != null)
            addChild(this.leftItem);

        if (rightItem != null)
            addChild(rightItem);

        if (this.centerItem != null)
            addChild(this.centerItem);

        clear();
        dismiss();
    }

    /**
     * Returning null means no child is reported as the focused leaf.
     */
    public Widget getFocusedLeaf() {
        return null;
    }

    /**
     * The variable holds the tallest slot height. 6 px (3 above, 3 below) is added only if
     * something is present, so an empty bar returns 0.
     */
    public int getPreferredHeight() {
        int width = 0;

        if (leftItem != null)
            width = Math.max(width, leftItem.getBoundedPreferredHeight());

        if (centerItem != null)
            width = Math.max(width, centerItem.getBoundedPreferredHeight());

        if (rightItem != null)
            width = Math.max(width, rightItem.getBoundedPreferredHeight());

        if (width > 0)
            width += 3 + 3;

        return width;
    }

    public int getPreferredWidth() {
        return 1000000;
    }

    /**
     * Because |= does not short-circuit, all slots see every key, in left, right, centre order;
     * the result is true if any slot handled it.
     */
    public boolean handlesKeyPress(int key) {
        boolean handled = false;

        if (leftItem != null)
            handled |= leftItem.handlesKeyPress(key);

        if (rightItem != null)
            handled |= rightItem.handlesKeyPress(key);

        if (centerItem != null)
            handled |= centerItem.handlesKeyPress(key);

        return handled;
    }

    public boolean handlesKeyRelease(int key) {
        boolean handled = false;

        if (leftItem != null)
            handled |= leftItem.handlesKeyRelease(key);

        if (rightItem != null)
            handled |= rightItem.handlesKeyRelease(key);

        if (centerItem != null)
            handled |= centerItem.handlesKeyRelease(key);

        return handled;
    }

    public boolean handlesKey(int key) {
        boolean handled = false;

        if (leftItem != null)
            handled |= leftItem.handlesKey(key);

        if (rightItem != null)
            handled |= rightItem.handlesKey(key);

        if (centerItem != null)
            handled |= centerItem.handlesKey(key);

        return handled;
    }

    /**
     * Left empty, so focus moves are ignored.
     */
    public void requestFocus(Widget focus, int direction) {
    }

    public Widget getCenterItem() {
        return centerItem;
    }

    /**
     * Returns the previous centre widget; passing the current one changes nothing and returns it.
     */
    public Widget setCenterItem(final Widget item) {
        if (item == centerItem)
            return centerItem;
        else {
            Widget oldContent = centerItem;

            centerItem = item;

            if (oldContent != null)
                removeChild(oldContent);

            if (item != null)
                addChild(item);

            clear();
            dismiss();

            return oldContent;
        }
    }

    public Widget getLeftItem() {
        return leftItem;
    }

    /**
     * Installs item as the left item and returns the previous one. Passing the current left item
     * changes nothing.
     */
    public Widget setLeftItem(Widget item) {
        if (item == leftItem) {
            return leftItem;
        } else {
            Widget oldLeft = leftItem;

            // The new item is not registered as a listener here; onEvent reacts to it only if it
            // was registered elsewhere.
            leftItem = item;

            if (oldLeft != null)
                removeChild(oldLeft);

            if (item != null)
                addChild(item);

            clear();
            dismiss();

            return oldLeft;
        }
    }

    public void layoutContent(final int width, final int height) {
        int preferredHeight = getBoundedPreferredHeight();
        int leftWidth = 0;
        int centerWidth = 0;
        int rightWidth = 0;
        int maxWidth;

        // Without a centre item the width is halved, otherwise split in thirds, with 3 px off
        // each. Width 240 gives 117 per side, or 77 per slot. Each slot then shrinks to its
        // natural width if that is smaller.
        if (centerItem == null) {
            maxWidth = width / 2 - 3;
            rightWidth = leftWidth = maxWidth;
        } else {
            maxWidth = width / 3 - 3;
            leftWidth = centerWidth = rightWidth = maxWidth;
        }

        if (leftItem != null) {
            leftWidth = Math.min(leftWidth, leftItem.getNaturalWidth());
            // Slots are laid out 6 px shorter than the bar and centred vertically.
            leftItem.layout(leftWidth, preferredHeight - 6);
            leftItem.setOffset(3, (preferredHeight - leftItem.getHeight()) / 2);
            // Each slot copies the bar's title.
            leftItem.setTitle(getTitle());
        }

        if (rightItem != null) {
            rightWidth = Math.min(rightWidth, rightItem.getNaturalWidth());
            rightItem.layout(rightWidth, preferredHeight - 6);
            // The right slot sits 3 px from the right edge; the centre slot below is centred
            // horizontally.
            rightItem.setOffset(width - rightItem.getWidth() - 3,
                (preferredHeight - rightItem.getHeight()) / 2);
            rightItem.setTitle(getTitle());
        }

        if (centerItem != null) {
            centerWidth = Math.min(centerWidth, centerItem.getNaturalWidth());
            centerItem.layout(centerWidth, preferredHeight - 6);
            centerItem.setOffset((width - centerItem.getWidth()) / 2,
                (preferredHeight - centerItem.getHeight()) / 2);
            centerItem.setTitle(getTitle());
        }

        setSize(width, height);
    }

    public void paintContent(final GraphicsStateStack graphics) {
        ColorScheme colours = getTitleView();

        graphics.setColor(colours.getAltBg1());
        graphics.fillRect(0, 0, getWidth(), getHeight() / 2);
        graphics.setColor(colours.getAltBg2());
        // The lower band also takes the remainder so odd heights are fully covered: height 25
        // gives 12 + 13.
        graphics.fillRect(0, getHeight() / 2, getWidth(),
            (getHeight() / 2) + (getHeight() % 2));
        paintChildren(graphics);
    }

    public final boolean isFocusable() {
        return false;
    }

    public void setFocusedChild(Widget w) {
    }

    public void onEvent(final Widget source, final int event_id,
        final Object data) {
        // The right key raises 12 even when the command list is null or empty. The centre raises
        // 11. The left raises 10 only when an action exists.
        if (source == rightItem) {
            if (menuCommands != null) {
                if (menuCommands.length == 1) {
                    menuCommands[0].run();
                } else if (menuCommands.length > 1) {
                    menu.update();
                }
            }

            notifyListener(12, null);
        } else if (source == centerItem) {
            notifyListener(11, null);
        } else if ((source == leftItem) && (action != null)) {
            action.run();
            notifyListener(10, null);
        }
    }

    /**
     * The active state is passed on only to the right item.
     */
    public void setActive(boolean active) {
        super.setActive(active);

        if (rightItem != null)
            rightItem.setActive(active);
    }
}
