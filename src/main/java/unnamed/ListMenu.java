/*
 * List panel that sends its listener event 9 on focus changes, 8 on the fire key and 3 on pointer
 * selection. getSelectedIndex returns -1 when focus is on the panel itself, on a widget that is
 * not a child, or when the lookup throws.
 */
package unnamed;

public class ListMenu extends ItemListPanel {

    public int getSelectedIndex() {
        try {
            Widget selection = getFocusedLeaf();
            return (selection == this) ? -1 : children.indexOf(selection);
        } catch (ComponentException ex) {
            return -1;
        }
    }

    public void requestFocus(Widget widget, int direction) {
        super.requestFocus(widget, direction);
        notifyListener(9, null);
    }

    public void setFocusedChild(Widget widget) {
        super.setFocusedChild(widget);
        notifyListener(9, null);
    }

    /**
     * The fire key is always reported handled, after the superclass has processed it.
     */
    public boolean handlesKeyPress(int keyCode) {
        boolean result = super.handlesKeyPress(keyCode);

        if (keyCode == -5) {
            notifyListener(8, null);
            return true;
        } else {
            return result;
        }
    }

    public boolean handleSelect(int tx, int ty) {
        super.handleSelect(tx, ty);
        notifyListener(3, null);
        return true;
    }

}
