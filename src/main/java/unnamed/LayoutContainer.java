package unnamed;

/**
 * Lays children out left to right, each offset by the widths before it, plus 1 pixel between them
 * when hasGaps is set.
 */
public class LayoutContainer extends ContainerComponent {
    public static int MODE_FILL = 0;

    public static int MODE_EQUAL = 1;

    // Size of all items together.
    private int totalSize = 0;

    // Current scroll position.
    private int scrollPos = 0;

    private boolean forwardEvents = false;

    // If false (and not forwarding), key events at the first/last child are
    // ignored.
    private boolean acceptEvents = true;

    private boolean hasGaps = false;

    private int mode = MODE_FILL;

    public void layoutContent(final int containerWidth, final int containerHeight) {
        int currentOffset = 0;
        int currentRemainingSpace = containerWidth;
        final int numChildren = children.size();

        // Calculate sizes and postions
        for (int i = 0; i < numChildren; i++) {
            // just fill as many items in as possible, do nothing else.
            try {
                if (mode == MODE_FILL) {

                    // Lay out again as long as the child asks for more width.
                    final Widget napkinChild = (Widget) children.elementAt(i);
                    // getNaturalWidth serves as the width request, capped by the remaining space.
                    // The loop lays the child out again only while that request grows, so it ends,
                    // and a request of 0 or less skips layout.
                    int napkinWidth = Math.min(napkinChild.getNaturalWidth(),
                            currentRemainingSpace);
                    int oldW = 0;
                    while (oldW < napkinWidth) {
                        napkinChild.layout(napkinWidth, containerHeight);
                        oldW = napkinWidth;
                        napkinWidth = Math.min(napkinChild.getNaturalWidth(),
                                currentRemainingSpace);
                    }

                    // Subtracts the uncapped value, so the remaining space can go negative. Later
                    // children then get a non-positive width and are not laid out.
                    currentRemainingSpace -= napkinChild.getNaturalWidth();
                    napkinChild.setOffset(currentOffset, 0);
                    currentOffset += napkinChild.getWidth();
                    if (hasGaps) {
                        currentOffset++;
                    }
                } else if (mode == MODE_EQUAL) {

                    final Widget napkinChild = (Widget) children.elementAt(i);
                    // Integer share, e.g. 100 px over 3 children gives 33 each and leaves 1 px
                    // unused. A share of 0 skips layout.
                    final int napkinWidth = containerWidth / children.size();
                    if (napkinWidth > 0) {
                        napkinChild.layout(napkinWidth, containerHeight);
                    }

                    currentRemainingSpace -= napkinChild.getNaturalWidth();
                    napkinChild.setOffset(currentOffset, 0);
                    currentOffset += napkinChild.getWidth();
                    if (hasGaps) {
                        currentOffset++;
                    }
                }
            } catch (final RuntimeException e) {
                // skip children that fail to lay out
            }
        }

        totalSize = currentOffset;

        // Removes the gap after the last child; with no children this leaves -1.
        if (hasGaps)
            totalSize--;

        // scroll to current scrollpos:
        scrollPos = Math.min(containerWidth, totalSize);
        setSize(Math.max(scrollPos, 0), containerHeight);
    }

    public void paintContent(final GraphicsStateStack g) {
        final int numChildren = children.size();
        for (int i = 0; i < numChildren; i++) {
            final Widget child = (Widget) children.elementAt(i);
            if (child != null) {
                try {
                    child.paint(g);
                } catch (final RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // As tall as the tallest child, bounded.
    public int getPreferredHeight() {
        // Each child counts as its height plus one and the one is taken off at the end, giving the
        // tallest child's height. The result is 0 with no children and at most 1000000.
        int preferredWidth = 0;
        final int numChildren = children.size();
        for (int i = 0; i < numChildren; i++) {
            Widget child;
            child = (Widget) children.elementAt(i);
            preferredWidth = Math.max(child.getBoundedPreferredHeight() + 1,
                    preferredWidth);
        }

        preferredWidth--;
        if (preferredWidth < 0)
            preferredWidth = 0;
        preferredWidth = preferredWidth > 1000000 ? 1000000
                : preferredWidth;

        return preferredWidth;
    }

    // As large as possible.
    public int getPreferredWidth() {
        return 1000000;
    }

    public void removeAllChildren() {
        super.removeAllChildren();
        clear();
    }

    /**
     * Key 8 on the last child and key 4 on the first either go to the parent as well as being
     * handled here, or are swallowed when acceptEvents is false.
     */
    public void requestFocus(final Widget current, final int keyCode) {
        if (keyCode == 8 && isLastChild(current)) {
            if (forwardEvents) {
                getParent().requestFocus(this, keyCode);
            } else if (!acceptEvents) {
                return;
            }
        } else {
            if (keyCode == 4 && isFirstChild(current)) {
                if (forwardEvents) {
                    getParent().requestFocus(this, keyCode);
                } else if (!acceptEvents) {
                    return;
                }
            }
        }

        super.requestFocus(current, keyCode);

        if (!current.isFocused() && getFocusedLeaf() != null) {
            scrollToItem(getFocusedLeaf());
        }
    }

    public void setFocusedChild(final Widget child) {
        super.setFocusedChild(child);

        if (child.isFocused()) {
            scrollToItem(child);
        }
    }

    /**
     * Treats the container's selected index as the top of the visible range and scrolls as little
     * as possible. The top is checked last, so a child taller than the view aligns to its top.
     * E.g. top 0, height 100, child 150..180 gives 80.
     */
    private void scrollToItem(final Widget child) {
        final Selectable container = getContainer();
        if (container == null)
            return;
        final int vHeight = container.getSize();
        if (vHeight == 0)
            return;

        final int childTop = child.getOffsetY();
        final int childBottom = childTop + child.getHeight();
        int newTop = container.getSelectedIndex();
        final int top = newTop;
        final int bottom = top + vHeight;

        // Move the visible range so that the child lies within it.
        if (childBottom > bottom)
            newTop += (childBottom - bottom);
        if (childTop < newTop)
            newTop -= (newTop - childTop);

        container.setSelectedIndex(newTop);
    }

    public void onResized() {
        super.onResized();

        if (focusedChild != null) {
            scrollToItem(focusedChild);
        }
    }

    public void requestFocus(final int keyCode) {
        super.requestFocus(keyCode);

        // Keys 0, 1 and 4 are left to the superclass. Any other key focuses the first focusable
        // child from the front, or none.
        if (keyCode == 0 || keyCode == 1 || keyCode == 4) {
            // these keys are not handled here
            return;
        }

        int startIndex, endIndex, direction;
        if (keyCode != 4) {
            startIndex = 0;
            // Not reached
            endIndex = children.size();
            direction = 1;
        } else {
            startIndex = children.size() - 1;
            // Not reached
            endIndex = -1;
            direction = -1;
        }

        for (int index = startIndex; index != endIndex; index += direction) {
            final Widget napkinChild = (Widget) children.elementAt(index);
            if (napkinChild.isFocusable()) {
                napkinChild.focusNext();
                break;
            }
        }

    }

}
