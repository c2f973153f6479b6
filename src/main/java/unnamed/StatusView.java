package unnamed;

/**
 * GPS indicator of the compact guidance layout, with one line of text beside the signal bars and
 * icons.
 */
public class StatusView extends GpsIndicator {
    private static final int TEXT_X = 28;

    private final LocationSource font = Fonts.small;
    private String text = "";

    public void setText(String text) {
        this.text = text == null ? "" : text;
        requestRepaint();
    }

    public int getPreferredWidth() {
        return 1000000;
    }

    public void paintContent(GraphicsStateStack g) {
        super.paintContent(g);
        g.setColor(getTitleView().getPlainFg1());
        g.setTextStyle(this.font);
        g.drawString(TextUtil.truncateToWidth(this.font, this.text, getWidth() - TEXT_X - 2), TEXT_X, 2, 20);
    }
}
