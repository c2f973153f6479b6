package unnamed;

/**
 * A <code>LocationSource</code> describes a source of a list of locations.
 */
public interface LocationSource {
    /**
     * Gets the number of locations of this <code>LocationSource</code>.
     *
     * @return the number of locations
     */
    public int getCount();
    
    /**
     * Gets the index of a location by name.
     *
     * @param name the name of the location to look for
     * @return the index of the location
     */
    public int indexOf(String name);
    
    /**
     * Draws a location.
     * 
     * @param g a graphics context
     * @param name the name of the location to draw
     * @param width the width
     * @param height the height
     * @param flags flags with which to draw
     */
    public void drawItem(GraphicsStateStack g, String name, int width, int height, int flags);
}
