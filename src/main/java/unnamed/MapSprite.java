package unnamed;

/**
 * Image placed on the map at a world position. setTransform maps the position to screen
 * coordinates; the offset is the image point that lands on the position.
 */
public class MapSprite implements LayoutInfo {
    private final LayoutInfo image;
    private Vector2D position = null;
    private int offsetX = 0;
    private int offsetY = 0;
    private int x = 0;
    private int y = 0;
    private boolean visible = true;

    public MapSprite(LayoutInfo image) {
        this.image = image;
    }

    public int getHeight() {
        return this.image.getHeight();
    }

    public int getWidth() {
        return this.image.getWidth();
    }

    public int[] getRgb() {
        return this.image.getRgb();
    }

    public void setPosition(Vector2D position) {
        this.position = position;
    }

    public void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Computes the screen position from the world position; without a position nothing changes.
     */
    public void setTransform(AffineTransform transform) {
        if (this.position != null) {
            Vector2D p = new Vector2D(this.position.getX(), this.position.getY());
            transform.transform(p);
            this.x = (int) Math.floor(p.getX() + 0.5) - this.offsetX;
            this.y = (int) Math.floor(p.getY() + 0.5) - this.offsetY;
        }
    }

    /**
     * Left edge on the screen, as of the last setTransform.
     */
    public int getX() {
        return this.x;
    }

    /**
     * Top edge on the screen, as of the last setTransform.
     */
    public int getY() {
        return this.y;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String toString() {
        return this.x + "," + this.y;
    }
}
