/*
 * A list panel that picks an initial selection after each resize and turns selection taps and two
 * soft keys into listener event 13, the code on which PopupBox.onEvent pops its screen.
 */
package unnamed;

public class MenuScreen extends ItemListPanel {
    private boolean autoSelect = false;

    /**
     * Selects the "ctxmc" entry if present, otherwise the first other entry,
     * otherwise the "rlc" entry.
     */
    public void onResized() {
        super.onResized();

        if (!autoSelect) {
            selectItem(0);

            return;
        }

        ForwardCursor enum2 = childEnumeration();
        int retval = 0;
        int i = 0;
        int ctxmcIndex = -1;
        int rlcIndex = -1;
        int firstIndex = -1;

        // A later ctxmc or rlc match overwrites an earlier one, while firstIndex keeps the first
        // plain label. Expanded labels are skipped without advancing i, so i counts every other
        // child, including children that are not labels.
        while (enum2.hasNext()) {
            Object o = enum2.next();

            if (o instanceof LabelItem2) {
                LabelItem2 label = (LabelItem2) o;

                if (label.isExpanded()) {
                    continue;
                }

                Command item = label.getItem();

                if (item.hasHelpText("ctxmc")) {
                    ctxmcIndex = i;
                } else if (item.hasHelpText("rlc")) {
                    rlcIndex = i;
                } else if (firstIndex == -1) {
                    firstIndex = i;
                }
            }

            i++;
        }

        if (ctxmcIndex > -1) {
            retval = ctxmcIndex;
        } else if (firstIndex > -1) {
            retval = firstIndex;
        } else if (rlcIndex > -1) {
            retval = rlcIndex;
        }

        selectItem(retval);
    }

    /**
     * A tap anywhere except the scroll bar also emits 13 and counts as handled, whatever the
     * superclass returned.
     */
    public boolean handleSelect(int x, int y) {
        boolean handled = super.handleSelect(x, y);

        if (!(childAt(x, y) instanceof ScrollBar)) {
            notifyListener(13, null);
            handled = true;
        }

        return (handled);
    }

    public boolean onPointerDragged(int x, int y) {
        boolean dragged = super.onPointerDragged(x, y);

        Widget obj = childAt(x, y);

        if (!(obj instanceof ScrollBar)) {
            obj.focusNext();
            dragged = true;
        }

        return dragged;
    }

    /**
     * Soft keys -5 and -7 always emit 13 and report handled, on top of the superclass handling.
     */
    public boolean handlesKeyPress(int softkey) {
        boolean handled = super.handlesKeyPress(softkey);

        if ((softkey == -5) ||
                (softkey == -7)) {
            notifyListener(13, null);
            handled = true;
        }

        return handled;
    }

    public void handleEvent(PrioritizedList list) {
        super.handleEvent(list);
    }
}
