/*
 * Calls a display host makes on a component: sizing, painting with a GraphicsStateStack, offset,
 * limit, position and selection setters, coordinate calls, refresh and reset.
 */
package unnamed;

public interface UiCallback {
    public abstract void setSize(int width, int height);

    public abstract void drawImage(int aType, int b);
    public abstract void paint(GraphicsStateStack graphics);

    public abstract void setOffset(int value);
    public abstract void setLimit(int value);
    public abstract void setPosition(int x, int y);

    public abstract void setSelected(int value);
    public abstract void refresh();

    public abstract void drawLine(int x, int y);
    public abstract void fillRect(int x, int y);
    public abstract void moveTo(int x, int y);
    public abstract void reset();
}
