/*
 * Paints a status bar whose background color follows the GPS state and whose center shows the
 * current status text. Both color schemes are fetched by key from NamedObjectCache once, in the
 * constructor. setGpsStatus and setGpsEnabled only store values for the next paintContent to read;
 * neither setter repaints.
 */
package unnamed;

public class GpsOverlay extends InsetPanel
{
	private String gpsStatus = "GPS gültig";
	private final String emptyMarker = "-";
    private boolean gpsEnabled = true;
    private LocationSource overlayIcon = Fonts.defaultFont;
    private ColorScheme colors;
    private ColorScheme secondaryColors;

    public GpsOverlay()
    {
        this.colors = NamedObjectCache.get("cg");
        this.secondaryColors = NamedObjectCache.get("cc");
    }

    public int getPreferredHeight()
    {
        // Height is the top and bottom insets plus the font's getHeight(), so it grows with the
        // font.
        return getInsets().getTop() + getInsets().getBottom() + this.overlayIcon.getHeight();
    }

    public int getPreferredWidth()
    {
        // The real size is whatever layoutContent receives, which it adopts unchanged.
        return 1000000;
    }

    public void layoutContent( int width, int height )
    {
        this.setSize( width, height );
    }

    public void paintContent( GraphicsStateStack graphics )
    {
    	graphics.setColor(colors.getPlainBg1());
    	graphics.fillRect( 0, 0, getWidth(), getHeight() );

    	// Farbwahl bei GPS-Gültigkeit
    	if (gpsEnabled && gpsStatus != "kein GPS")
    	{
    		// With GPS enabled, the "GPS schwach" status keeps the base fill color and any other
    		// status except "kein GPS" gets foreground color 2; disabled GPS or "kein GPS" gets
    		// background color 2.
    		if (gpsStatus == "GPS schwach")
    			graphics.setColor(colors.getPlainBg1());
    		else
    			graphics.setColor(colors.getPlainFg2());
    	}
    	else
    		graphics.setColor(colors.getPlainBg2());
    	
        graphics.fillRect( 0, 0, getWidth(), getHeight() );

        graphics.setColor(secondaryColors.getPlainBg2());
        graphics.setTextStyle( this.overlayIcon );
        // The status is drawn at the panel's center point with anchor flag 3, in the font held by
        // overlayIcon.
        graphics.drawString( this.gpsStatus, getWidth() / 2, getHeight() / 2, 3);
    }

    public boolean isFocusable()
    {
        return false;
    }
    
    public String getEmptyText()
    {
        return this.emptyMarker;
    }
    
    /**
     * GPS-Signal anhand des übergebenen Wertes setzen
     */
    public void setGpsStatus(String value)
    {
    	// The value is both the shown text and what picks the background color in paintContent.
    	this.gpsStatus = value;
    }

    public void setGpsEnabled(boolean value)
    {
    	this.gpsEnabled = value;
    }
}
