/*
 * Inset panel that draws one image at its top-left inset and asks for the image size plus insets.
 * When split is set, it first fills the upper half with the first plain background and the rest
 * with the second.
 */
package unnamed;

public class ToggleBar extends InsetPanel {

    private LayoutInfo content = null;
    private boolean split = false;
    private int splitY = 0;

    public ToggleBar(LayoutInfo decoration, boolean split) {
        // Rejecting null here lets the size and paint methods use content without checks.
        if (null == decoration) throw new NullPointerException();
        this.content = decoration;
        this.split = split;
    }

    public int getPreferredHeight() {
        return content.getHeight() + getTop() + getBottom();
    }

    public int getPreferredWidth() {
        return content.getWidth() + getLeft() + getRight();
    }

    public void layoutContent(int width, int height) {
        // The lower band takes the remainder, so a height of 15 splits into 7 and 8 rows.
        this.splitY = height / 2;
        setSize(width, height);
    }

    public void paintContent(GraphicsStateStack state) {
        if (split) {
            ColorScheme colors = getTitleView();

            state.setColor(colors.getPlainBg1());
            state.fillRect(0, 0, getWidth(), splitY);
            state.setColor(colors.getPlainBg2());
            state.fillRect(0, splitY, getWidth(), getHeight() - splitY);
        }

        state.drawImage(content, getLeft(), getTop(), 0);
    }
}
