package unnamed;

/**
 * Holds the extents, position, visibility and z-order of a rectangle.
 */
public final class LayoutRect {

    /**
     * The top and left extents of the rectangle.
     */
    private int topEdge, leftEdge;

    /**
     * The bottom and right extents of the rectangle.
     */
    private int bottomEdge, rightEdge;

    /**
     * The x and y coordinates of the rectangle.
     */
    private int x, y;

    /**
     * The visibility flag.
     */
    private boolean visible;

    /**
     * The z-order index.
     */
    private int zOrder;

    /**
     * Gets the x coordinate of this rectangle.
     *
     * @return  the x coordinate.
     */
    public final int getX() {
        return this.x;
    }

    /**
     * Gets the y coordinate of this rectangle.
     *
     * @return  the y coordinate.
     */
    public final int getY() {
        return this.y;
    }
    
    /**
     * Gets the z-order index of this rectangle.
     * 
     * @return	the z-order index.
     */
    public final int getZOrder() {
    	return this.zOrder;
    }

    /**
     * Gets the visibility flag of this rectangle.
     *
     * @return  <i>true</i> if the rectangle is visible or <i>false</i> if
     *          not.
     */
    public final boolean isVisible() {
        return this.visible;
    }

    /**
     * Gets the right extent of this rectangle.
     *
     * @return  the right extent.
     */
    public final int getRightEdge() {
        return this.rightEdge;
    }

    /**
     * Gets the top extent of this rectangle.
     *
     * @return  the top extent.
     */
    public final int getTopEdge() {
        return this.topEdge;
    }

    /**
     * Gets the left extent of this rectangle.
     *
     * @return  the left extent.
     */
    public final int getLeftEdge() {
        return this.leftEdge;
    }

    /**
     * Gets the bottom extent of this rectangle.
     *
     * @return  the bottom extent.
     */
    public final int getBottomEdge() {
        return this.bottomEdge;
    }

}
