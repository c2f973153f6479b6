package unnamed;

/**
 * Command buttons in rows of three cells of equal size. The arrow keys move focus by row and
 * column, wrapping around at the edges.
 */
public class ButtonGrid extends ContainerComponent {
    private static final int COLUMNS = 3;

    public ButtonGrid(LabelItem2[] buttons) {
        for (int i = 0; i < buttons.length; i++) {
            addChild(buttons[i]);
        }
    }

    private int getRowCount() {
        return (children.size() + COLUMNS - 1) / COLUMNS;
    }

    /**
     * Height of one cell: the largest preferred height of the buttons.
     */
    private int getCellHeight() {
        int height = 0;
        for (int i = 0; i < children.size(); i++) {
            height = Math.max(height, ((Widget) children.elementAt(i)).getBoundedPreferredHeight());
        }
        return height;
    }

    public int getPreferredHeight() {
        return getRowCount() * getCellHeight();
    }

    public int getPreferredWidth() {
        int width = 0;
        for (int i = 0; i < children.size(); i++) {
            width = Math.max(width, ((Widget) children.elementAt(i)).getNaturalWidth());
        }
        return COLUMNS * width;
    }

    public void layoutContent(int width, int height) {
        int cellWidth = width / COLUMNS;
        int cellHeight = getCellHeight();
        for (int i = 0; i < children.size(); i++) {
            Widget button = (Widget) children.elementAt(i);
            button.layout(cellWidth, cellHeight);
            button.setOffset((i % COLUMNS) * cellWidth, (i / COLUMNS) * cellHeight);
        }
        setSize(width, Math.min(height, getRowCount() * cellHeight));
    }

    public void paintContent(GraphicsStateStack g) {
        paintChildren(g);
    }

    /**
     * Taking focus also focuses the first button, unless a button already has it.
     */
    public void requestFocus(int direction) {
        super.requestFocus(direction);
        if (focusedChild == null && children.size() > 0) {
            setFocusedChild((Widget) children.elementAt(0));
        }
    }

    /**
     * Direction 1 moves up, 2 down, 4 left and 8 right.
     */
    public void requestFocus(Widget child, int direction) {
        int index = children.indexOf(child);
        int rows = getRowCount();
        int row = index / COLUMNS;
        int column = index % COLUMNS;

        switch (direction) {
        case 1:
            row = (row + rows - 1) % rows;
            break;
        case 2:
            row = (row + 1) % rows;
            break;
        case 4:
            column = (column + COLUMNS - 1) % COLUMNS;
            break;
        case 8:
            column = (column + 1) % COLUMNS;
            break;
        default:
            throw new ComponentException("illeagal focus hint: " + this);
        }

        int next = row * COLUMNS + column;
        if (next < children.size()) {
            setFocusedChild((Widget) children.elementAt(next));
        }
    }

    /**
     * As in the list menu, a pick (or the right soft key) reports 13, which closes the popup.
     */
    public boolean handlesKeyPress(int keyCode) {
        boolean handled = super.handlesKeyPress(keyCode);
        if (keyCode == -5 || keyCode == -7) {
            notifyListener(13, null);
            handled = true;
        }
        return handled;
    }

    public boolean handleSelect(int x, int y) {
        super.handleSelect(x, y);
        notifyListener(13, null);
        return true;
    }
}
