package unnamed;

/**
 * Non-focusable row showing the weather: its icon, the label "Wetter:" and the weather text.
 */
public class InfoRow extends InsetPanel {
    private final LocationSource font = Fonts.standard;
    private LayoutInfo icon = null;
    private String text = "";
    private int labelX = 0;
    private int valueX = 0;
    private int midY = 0;

    /**
     * code selects the icon as in {@link TrafficInfoItem#getWeatherIcon(int)}; an unknown code
     * shows no icon.
     */
    public void setValues(String text, int code) {
        this.text = text;
        this.icon = TrafficInfoItem.getWeatherIcon(code);
        clear();
        dismiss();
    }

    private int getIconWidth() {
        return this.icon == null ? 0 : this.icon.getWidth();
    }

    private int getIconHeight() {
        return this.icon == null ? 0 : this.icon.getHeight();
    }

    public int getPreferredHeight() {
        return getTop() + getBottom() + Math.max(this.font.getHeight(), getIconHeight());
    }

    public int getPreferredWidth() {
        return 1000000;
    }

    public void layoutContent(int width, int height) {
        this.labelX = getLeft() + getIconWidth() + 5;
        this.valueX = this.labelX + this.font.stringWidth("Wetter:") + 15;
        int h = Math.min(height, getPreferredHeight());
        this.midY = getTop() + (h - getTop() - getBottom()) / 2;
        setSize(width, h);
    }

    public void paintContent(GraphicsStateStack g) {
        ColorScheme colours = getTitleView();
        g.setColor(colours.getAltBg1());
        g.fillRect(0, 0, getWidth(), getHeight());
        if (this.icon != null) {
            g.drawImage(this.icon, getLeft(), this.midY, 6);
        }
        g.setColor(colours.getPlainFg2());
        g.setTextStyle(this.font);
        g.drawString("Wetter:", this.labelX, this.midY, 6);
        g.drawString(TextUtil.truncateToWidth(this.font, this.text, getWidth() - getRight() - this.valueX),
                this.valueX, this.midY, 6);
    }

    public boolean isFocusable() {
        return false;
    }
}
