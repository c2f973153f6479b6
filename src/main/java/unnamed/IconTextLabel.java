package unnamed;

/**
 * Small label showing one line of text, centred; the text is set through a {@link ValueBinding}.
 */
public class IconTextLabel extends Widget {
    private final LocationSource font = Fonts.small;
    private String text = "";

    public void setText(String text) {
        this.text = text;
        clear();
        dismiss();
    }

    public int getPreferredHeight() {
        return this.font.getHeight() + 2;
    }

    public int getPreferredWidth() {
        return this.font.stringWidth(this.text) + 4;
    }

    public void layoutContent(int width, int height) {
        setSize(width, Math.min(height, getPreferredHeight()));
    }

    public void paintContent(GraphicsStateStack g) {
        g.setColor(getTitleView().getPlainFg1());
        g.setTextStyle(this.font);
        g.drawString(this.text, getWidth() / 2, getHeight() / 2, 3);
    }

    public boolean isFocusable() {
        return false;
    }
}
