package unnamed;

/**
 * A <code>LocationSource</code> is a font the widgets draw text with.
 */
public interface LocationSource {
    /**
     * Gets the line height of this font.
     *
     * @return the height in pixels
     */
    public int getHeight();
    
    /**
     * Gets the width of a text in this font.
     *
     * @param text the text to measure
     * @return the width in pixels
     */
    public int stringWidth(String text);
    
    /**
     * Draws a text.
     * 
     * @param g a graphics context
     * @param text the text to draw
     * @param x the x coordinate of the anchor point
     * @param y the y coordinate of the anchor point
     * @param anchor the anchor, as in Graphics.drawString
     */
    public void drawString(GraphicsStateStack g, String text, int x, int y, int anchor);
}
