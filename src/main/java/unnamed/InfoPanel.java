package unnamed;

/**
 * Header line of the traffic report list: the number of reports on the left and the time of the
 * report set on the right.
 */
public class InfoPanel extends Widget {
    private final LocationSource font = Fonts.normal;
    private int infoCount = -1;
    private String timestamp = "";

    /**
     * A negative count means no reports are available.
     */
    public void setInfoCount(int count) {
        this.infoCount = count;
        dismiss();
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp == null ? "" : timestamp;
        dismiss();
    }

    /**
     * Removes the count and the time.
     */
    public void clearText() {
        this.infoCount = -1;
        this.timestamp = "";
        dismiss();
    }

    private String getCountText() {
        if (this.infoCount < 0) {
            return "Keine Meldungen";
        }
        return this.infoCount == 1 ? "1 Meldung" : this.infoCount + " Meldungen";
    }

    public int getPreferredHeight() {
        return this.font.getHeight() + 4;
    }

    public int getPreferredWidth() {
        return 1000000;
    }

    public void layoutContent(int width, int height) {
        setSize(width, Math.min(height, getPreferredHeight()));
    }

    public void paintContent(GraphicsStateStack g) {
        ColorScheme colors = getTitleView();
        g.setColor(colors.getPlainBg1());
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(colors.getPlainFg1());
        g.setTextStyle(this.font);
        int y = getHeight() / 2;
        g.drawString(getCountText(), 2, y, 6);
        g.drawString(this.timestamp, getWidth() - 2, y, 10);
    }

    public boolean isFocusable() {
        return false;
    }
}
