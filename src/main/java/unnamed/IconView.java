package unnamed;

/**
 * Plain area filled with the background colour of its style.
 */
public class IconView extends Widget {

    public int getPreferredHeight() {
        return 1000000;
    }

    public int getPreferredWidth() {
        return 1000000;
    }

    public void layoutContent(int width, int height) {
        setSize(width, height);
    }

    public void paintContent(GraphicsStateStack g) {
        g.setColor(getTitleView().getPlainBg1());
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    public boolean isFocusable() {
        return false;
    }
}
