/*
 * Shows one line of text, cut to fit, over a background split into two horizontal bands and inside
 * a border. loadSprites stores the text and fetches three colour schemes from NamedObjectCache.
 * layoutContent then truncates the text and stores the half sizes. paintContent uses both, so
 * layout must run after loadSprites and before painting for new text to appear.
 */
package unnamed;

public final class MapScreen extends Widget {
    private volatile ColorScheme firstSprite = null;
    private volatile ColorScheme secondSprite = null;
    private volatile ColorScheme thirdSprite = null;
    private LocationSource paintStyle = Fonts.DEFAULT;
    private String text = null;
    private String wrappedText = null;
    private int halfHeight = 0;
    private int halfWidth = 0;
    private int defaultSize = 36;

    public MapScreen() {
        super();
        // Fills all three scheme fields before any paint: empty text, the first and third schemes
        // from key sp.0, and the second from sp.10.
        this.loadSprites("", 0, 10, 0);
    }

    public int getPreferredHeight() {
        return defaultSize;
    }

    public int getPreferredWidth() {
        // Asks for far more width than any screen. The real width arrives in layoutContent.
        return 1000000;
    }

    public void layoutContent(int width, int height) {
        // Leaves 6 pixels on each side, so a width of 240 gives a text budget of 228.
        wrappedText = TextUtil.truncateToWidth(paintStyle, text, width - (6) * 2);
        halfHeight = height / 2;
        halfWidth = width / 2;
        setSize(width, height);
    }

    public synchronized void paintContent(GraphicsStateStack g) {
        int theColor1 = firstSprite.getPlainFg1();
        int theColor2 = thirdSprite.getPlainFg2();
        int col = secondSprite.getPlainBg1();
        int col2 = secondSprite.getPlainBg2();
        g.setColor(col);
        // The top band runs from row 0 to halfHeight. The next fill covers the rest, so a height
        // of 37 gives bands of 18 and 19 rows.
        g.fillRect(0, 0, getWidth(), halfHeight);
        g.setColor(col2);
        g.fillRect(0, halfHeight, getWidth(), getHeight() - halfHeight);
        g.setColor(theColor1);
        g.setTextStyle(paintStyle);
        g.drawString(wrappedText, halfWidth, halfHeight, 3);
        g.setColor(theColor2);
        this.drawBorder(g, 3, 0, 0, getWidth(), getHeight());
    }

    public synchronized void loadSprites(String text, int padding1, int padding2, int padding3) {
        this.text = text;
        this.firstSprite = NamedObjectCache.get("sp." + padding1);
        this.secondSprite = NamedObjectCache.get("sp." + padding2);
        this.thirdSprite = NamedObjectCache.get("sp." + padding3);
        clear();
        dismiss();
    }

    public boolean isFocusable() {
        return false;
    }
}
