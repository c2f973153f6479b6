package unnamed;

/**
 * Soft-key label: shows one command name and reports its key, or a tap on it, to the listener as
 * event 3.
 */
public class MenuPanel extends Widget {
    private final String label;
    private String shownLabel = "";
    private int selectedKey = 0;
    private final LocationSource font = Fonts.defaultFont;

    public MenuPanel(String label) {
        this.label = label;
    }

    /**
     * Sets the key code this label answers, for example -6 for the left soft key.
     */
    public void setSelectedKey(int keyCode) {
        this.selectedKey = keyCode;
    }

    public int getPreferredHeight() {
        return this.font.getHeight() + 4;
    }

    public int getPreferredWidth() {
        return this.font.stringWidth(this.label) + 8;
    }

    public void layoutContent(int width, int height) {
        this.shownLabel = TextUtil.truncateToWidth(this.font, this.label, width - 8);
        setSize(width, Math.min(height, getPreferredHeight()));
    }

    public void paintContent(GraphicsStateStack g) {
        ColorScheme colors = getTitleView();
        g.setColor(isActive() ? colors.getAccentFg1() : colors.getAltFg1());
        g.setTextStyle(this.font);
        g.drawString(this.shownLabel, getWidth() / 2, getHeight() / 2, 3);
    }

    public boolean isFocusable() {
        return false;
    }

    public boolean handlesKeyPress(int keyCode) {
        if (keyCode != this.selectedKey) {
            return false;
        }
        notifyListener(3, null);
        return true;
    }

    public boolean handleSelect(int x, int y) {
        notifyListener(3, null);
        return true;
    }
}
