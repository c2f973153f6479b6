package unnamed;

/**
 * First row of a route briefing list: the destination address in two lines. Selecting it reports
 * the item id Integer.MIN_VALUE, which asks for the route details.
 */
public class MenuItemLayout extends TrafficInfoItem {
    private final String firstLine;
    private final String secondLine;
    private String shownFirst = "";
    private String shownSecond = "";

    public MenuItemLayout(MapLocation address) {
        super(Integer.MIN_VALUE);
        String text = RouteFormatter.describeEntry(address);
        LineReader reader = new LineReader(text == null ? "" : text);
        this.firstLine = reader.hasMoreLines() ? reader.nextLine() : "";
        this.secondLine = reader.hasMoreLines() ? reader.nextLine() : "";
    }

    public void layoutContent(int width, int height) {
        layout2(width, height);
        int textWidth = width - getLeft() - getRight();
        this.shownFirst = TextUtil.truncateToWidth(TrafficInfoItem.smallFont, this.firstLine, textWidth);
        this.shownSecond = TextUtil.truncateToWidth(TrafficInfoItem.smallFont, this.secondLine, textWidth);
        setSize(width, height);
    }

    public void paintContent(GraphicsStateStack g) {
        paintContent2(g);
        ColorScheme scheme = getTitleView();
        g.setColor(isFocused() ? scheme.getAccentFg1() : scheme.getAltFg1());
        g.setTextStyle(TrafficInfoItem.smallFont);
        g.drawString(this.shownFirst, getLeft(), this.middleY, 36);
        g.drawString(this.shownSecond, getLeft(), this.middleY, 20);
    }
}
