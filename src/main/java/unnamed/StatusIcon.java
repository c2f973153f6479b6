/*
 * A location item that paints a sign icon, chosen by id, at its center.
 */
package unnamed;

public final class StatusIcon extends LocationItem {
    private LayoutInfo icon2 = null;

    public StatusIcon() {
        super(true);
    }

    public void setIconId(int iconId) {
        icon2 = TrafficInfoItem.getSignIcon(iconId);
        requestRepaint();
    }

    public void paintContent(GraphicsStateStack g) {
        // With no icon set nothing is painted, not even the superclass content.
        if (icon2 == null) {
            return;
        }

        super.paintContent(g);

        int x = getWidth() / 2;
        int y = getHeight() / 2;

        g.drawImage(icon2, x, y, 3);
    }
}
