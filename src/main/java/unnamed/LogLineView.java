package unnamed;

/**
 * Status line of the guidance screen: one line of text above a thin progress bar. A flag other
 * than 0 draws the text in the accent colour.
 */
public class LogLineView extends Widget {
    private final LocationSource font = Fonts.normal;
    private String text = "";
    private String shownText = "";
    private int value = 0;
    private int maximum = 0;
    private int flag = 0;

    /**
     * The bar is filled to value of maximum; a maximum of 0 or less shows no bar.
     */
    public void drawLogLine(String text, int value, int maximum, int flag) {
        this.text = text == null ? "" : text;
        this.value = value;
        this.maximum = maximum;
        this.flag = flag;
        this.shownText = TextUtil.truncateToWidth(this.font, this.text, Math.max(0, getWidth() - 4));
        dismiss();
    }

    public int getPreferredHeight() {
        return this.font.getHeight() + 6;
    }

    public int getPreferredWidth() {
        return 1000000;
    }

    public void layoutContent(int width, int height) {
        this.shownText = TextUtil.truncateToWidth(this.font, this.text, width - 4);
        setSize(width, Math.min(height, getPreferredHeight()));
    }

    public void paintContent(GraphicsStateStack g) {
        ColorScheme colors = getTitleView();
        g.setColor(colors.getPlainBg1());
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(this.flag != 0 ? colors.getAccentFg1() : colors.getPlainFg1());
        g.setTextStyle(this.font);
        g.drawString(this.shownText, getWidth() / 2, 1, 17);
        if (this.maximum > 0) {
            int filled = getWidth() * Math.max(0, Math.min(this.value, this.maximum)) / this.maximum;
            g.setColor(colors.getPlainFg2());
            g.fillRect(0, getHeight() - 3, filled, 3);
        }
    }

    public boolean isFocusable() {
        return false;
    }
}
