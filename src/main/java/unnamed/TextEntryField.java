package unnamed;

/**
 * Focusable list row showing a stored position in two lines: its name, title or street, then
 * postal code and city. Up and down move the focus in the parent list.
 */
public class TextEntryField extends Widget {
    private final LocationSource font = Fonts.small;
    private final String firstLine;
    private final String secondLine;
    private String shownFirst = "";
    private String shownSecond = "";

    public TextEntryField(MapLocation position) {
        String text = RouteFormatter.describeEntry(position);
        LineReader reader = new LineReader(text == null ? "" : text);
        String first = reader.hasMoreLines() ? reader.nextLine() : "";
        String second = reader.hasMoreLines() ? reader.nextLine() : "";
        // A named entry (a Destination) shows its name first, then its street or else its city.
        String name = RouteFormatter.infoText(position);
        if (name.length() > 0) {
            second = first.length() > 0 ? first : second;
            first = name;
        }
        this.firstLine = first;
        this.secondLine = second;
    }

    public int getPreferredHeight() {
        return 2 * this.font.getHeight() + 4;
    }

    public int getPreferredWidth() {
        return 1000000;
    }

    public void layoutContent(int width, int height) {
        this.shownFirst = TextUtil.truncateToWidth(this.font, this.firstLine, width - 4);
        this.shownSecond = TextUtil.truncateToWidth(this.font, this.secondLine, width - 4);
        setSize(width, Math.min(height, getPreferredHeight()));
    }

    public void paintContent(GraphicsStateStack g) {
        ColorScheme colors = getTitleView();
        boolean focused = isFocused();
        g.setColor(focused ? colors.getAccentBg1() : colors.getAltBg1());
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(focused ? colors.getAccentFg1() : colors.getAltFg1());
        g.setTextStyle(this.font);
        g.drawString(this.shownFirst, 2, 2, 20);
        g.drawString(this.shownSecond, 2, 2 + this.font.getHeight(), 20);
    }

    public boolean handlesKeyPress(int keyCode) {
        ContainerComponent parent = getParent();
        if (parent == null || (keyCode != -1 && keyCode != -2)) {
            return false;
        }
        parent.requestFocus(this, keyCode == -1 ? 1 : 2);
        return true;
    }
}
