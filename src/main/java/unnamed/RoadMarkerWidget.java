/*
 * List row for a route briefing entry that shows a road name with either a sign icon, a colored
 * subpoint badge or plain text, plus an optional distance and an overlay sign. Each constructor
 * takes a different record kind and picks the icon and texts from that record's type or number.
 * The static initializer loads every sign image once. layoutContent runs the inherited layout
 * first and then truncates the name and places the badge; paintContent draws the inherited content
 * first and then the row's own text and graphics on top of it.
 */
package unnamed;

import java.io.IOException;

public final class RoadMarkerWidget extends TrafficInfoItem {
    private static final LayoutInfo startIcon;
    private static final LayoutInfo endIcon;
    private static final LayoutInfo crossIcon;
    private static final LayoutInfo customsIcon;
    private static final LayoutInfo ferryIcon;
    private static final LayoutInfo trainIcon;
    private static final LayoutInfo tollIcon;
    private static final LayoutInfo tollOffIcon;
    private static final LayoutInfo vignetteOnIcon;
    private static final LayoutInfo vignetteOffIcon;
    private static final LayoutInfo envZoneOnIcon;
    private static final LayoutInfo envZoneOffIcon;
    private static final LayoutInfo envZoneGroup14Icon;
    private static final LayoutInfo envZoneGroup12Icon;
    private static final LayoutInfo envZoneGroup8Icon;

    static {
        try {
            startIcon = ServiceRegistry.factory.loadImage("/sign-anfang.png");
            endIcon = ServiceRegistry.factory.loadImage("/sign-anschluss.png");
            crossIcon = ServiceRegistry.factory.loadImage("/sign-kreuz.png");
            customsIcon = ServiceRegistry.factory.loadImage("/sign-zoll.png");
            ferryIcon = ServiceRegistry.factory.loadImage("/ferry.png");
            trainIcon = ServiceRegistry.factory.loadImage("/train.png");
            tollIcon = ServiceRegistry.factory.loadImage("/maut.png");
            tollOffIcon = ServiceRegistry.factory.loadImage("/maut_aus.png");
            vignetteOnIcon = ServiceRegistry.factory.loadImage("/vignette_ein.png");
            vignetteOffIcon = ServiceRegistry.factory.loadImage("/vignette_aus.png");
            envZoneOnIcon = ServiceRegistry.factory.loadImage("/umweltzone_ein.png");
            envZoneOffIcon = ServiceRegistry.factory.loadImage("/umweltzone_aus.png");
            envZoneGroup14Icon = ServiceRegistry.factory.loadImage("/umweltzone_gruppen_14.png");
            envZoneGroup12Icon = ServiceRegistry.factory.loadImage("/umweltzone_gruppen_12.png");
            envZoneGroup8Icon = ServiceRegistry.factory.loadImage("/umweltzone_gruppen_8.png");
        } catch (IOException ex) {
            throw new Error();
        }
    }

    /**
     * Full road name; labelText holds its truncated form, computed in layoutContent.
     */
    private String roadName = null;
    private boolean hasSubpoints = false;
    private String labelText = null;
    /**
     * Formatted distance, or null when the record type does not show one.
     */
    private String numberText = null;
    /**
     * Color schemes for the badge, looked up only when the record has subpoints.
     */
    public ColorScheme subpointTop = null;
    public ColorScheme subpointMiddle = null;
    public ColorScheme subpointBottom = null;
    /**
     * contentX, contentY, contentWidth and lineHeight describe the badge rectangle.
     */
    private int contentX = 0;
    private int contentY = 0;
    private int contentWidth = 0;
    private int lineHeight = 0;
    /**
     * Set through setOverlayIcon and drawn last, above the rest of the row.
     */
    private LayoutInfo overlayIcon = null;
    private boolean hasIcon = false;
    private LayoutInfo icon = null;

    public RoadMarkerWidget(ParsedRecord record, int index) {
        super(index);

        if (record == null) {
            throw new NullPointerException();
        }

        roadName = record.text;
        // The record's timestamp is cast to int and formatted as a distance; some types below
        // clear it again.
        numberText = RouteFormatter.formatDistance((int) record.timestamp);
        hasSubpoints = record.firstValue == 1;

        // The record must also be a RouteBriefingLine, or the cast throws. Types 3, 4 and 6 set an
        // icon and drop the distance, type 5 drops the distance and marks the item ready without
        // an icon, and any other type keeps the distance with no icon.
        switch (((RouteBriefingLine) record).type) {
        case 3:
            icon = startIcon;
            numberText = null;

            break;

        case 4:
            icon = crossIcon;
            numberText = null;

            break;

        case 5:
            numberText = null;
            setReady(true);

            break;

        case 6:
            icon = endIcon;
            numberText = null;

            break;
        }

        hasIcon = icon != null;

        // Top, middle and bottom schemes come from the third, fourth and second values under keys
        // prefixed "sp."; the badge line is the small font height plus 10, so a 12-pixel font
        // gives 24.
        if (hasSubpoints) {
            subpointTop = NamedObjectCache.get("sp." + record.thirdValue);
            subpointMiddle = NamedObjectCache.get("sp." + record.fourthValue);
            subpointBottom = NamedObjectCache.get("sp." + record.secondValue);
            lineHeight = TrafficInfoItem.smallFont.getHeight() + 10;
        }
    }

    public RoadMarkerWidget(TimedLabel record, int index) {
        super(index);

        if (record == null) {
            throw new NullPointerException();
        }

        roadName = record.label;
        numberText = null;
        hasSubpoints = false;
        // Records of this kind always show the customs icon.
        icon = customsIcon;
        hasIcon = true;
    }

    public RoadMarkerWidget(BriefingRecord record, int index) {
        super(index);

        if (record == null) {
            throw new NullPointerException();
        }

        roadName = record.label;
        numberText = null;
        hasSubpoints = false;

        // Type 14 shows the train icon; any other type shows the ferry icon.
        if (((RouteBriefingLine) record).type == 14) {
            icon = trainIcon;
        } else {
            icon = ferryIcon;
        }

        hasIcon = true;
    }

    public RoadMarkerWidget(NonEmptyRecord record, int index) {
        super(index);

        if (record == null) {
            throw new NullPointerException();
        }

        roadName = record.text;
        numberText = null;
        hasSubpoints = false;

        // Types 15 to 21 except 20 show toll, vignette or zone icons, and 22 to 29 show none. Type
        // 20 and types outside this range match no case and keep the field defaults of no icon.
        switch (record.type) {
        case 15:
            icon = tollIcon;
            hasIcon = true;

            break;

        case 16:
            icon = tollOffIcon;
            hasIcon = true;

            break;

        case 17:
            icon = vignetteOnIcon;
            hasIcon = true;

            break;

        case 18:
            icon = vignetteOffIcon;
            hasIcon = true;

            break;

        case 19:
            icon = envZoneOnIcon;
            hasIcon = true;

            break;

        case 21:
            icon = envZoneOffIcon;
            hasIcon = true;

            break;

        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
        case 27:
        case 28:
        case 29:
            hasIcon = false;

            break;
        }
    }

    public RoadMarkerWidget(ParsedRecord2 record, int index) {
        super(index);

        if (record == null) {
            throw new NullPointerException();
        }

        roadName = record.text;
        numberText = null;
        hasSubpoints = false;

        // Numbers 8, 12 and 14 pick the matching group icon; any other number falls back to the
        // group-14 icon.
        switch (record.number) {
        case 8:
            icon = envZoneGroup8Icon;
            hasIcon = true;

            break;

        case 12:
            icon = envZoneGroup12Icon;
            hasIcon = true;

            break;

        case 14:
            icon = envZoneGroup14Icon;
            hasIcon = true;

            break;

        default:
            icon = envZoneGroup14Icon;
            hasIcon = true;

            break;
        }
    }

    public void layoutContent(int width, int height) {
        // The inherited layout runs first, since the inherited iconX and detailY it sets are used
        // below.
        layout2(width, height);

        // The inherited iconX value serves as the width limit for the road name.
        labelText = TextUtil.truncateToWidth(TrafficInfoItem.smallFont,
                roadName, iconX);
        contentX = detailY;
        contentY = getTop();
        // The badge starts at the inherited detailY value, at the top inset, and is the shared
        // label width plus 14 wide.
        contentWidth = (TrafficInfoItem.labelWidth) + 14;
        setSize(width, height);
    }

    public void paintContent(GraphicsStateStack g) {
        paintContent2(g);

        ColorScheme scheme = getTitleView();
        // Text uses the alt foreground color, or the accent foreground color while focused.
        int textFill = scheme.getAltFg1();

        if (isFocused()) {
            textFill = scheme.getAccentFg1();
        }

        g.setTextStyle(TrafficInfoItem.smallFont);
        g.setColor(textFill);

        if (numberText != null) {
            // The distance is drawn with anchor 10 at the inherited textY and middleY values.
            g.drawString(numberText, textY, middleY, 10);
        }

        if (hasSubpoints) {
            // The badge is filled in two bands split at half the line height, with the remainder
            // going to the lower band: lineHeight 25 gives 12 and 13.
            g.setColor(subpointMiddle.getPlainBg1());
            g.fillRect(contentX, contentY, contentWidth, lineHeight / 2);
            g.setColor(subpointMiddle.getPlainBg2());
            g.fillRect(contentX, contentY + (lineHeight / 2), contentWidth,
                lineHeight - (lineHeight / 2));
            g.setColor(subpointBottom.getPlainFg1());
            // Draws the full road name, not the truncated label, centered in the badge with anchor
            // 3; the border uses the top scheme's color.
            g.drawString(roadName, contentX + (contentWidth / 2),
                contentY + (lineHeight / 2), 3);
            g.setColor(subpointTop.getPlainFg2());
            drawBorder(g, 3, contentX, contentY, contentWidth,
                lineHeight);
        } else if (hasIcon) {
            // The icon sits at the left inset and the label at detailY; the label is skipped when
            // truncation gave null.
            g.drawImage(icon, getLeft(), middleY, 2);

            if (labelText != null) {
                g.drawString(labelText, detailY, middleY, 2);
            }
        } else {
            // Rows with neither badge nor icon show "..." when the label is null or empty.
            if (labelText == null || labelText.length() == 0) {
                g.drawString("...", detailY, middleY, 2);
            } else {
                g.drawString(labelText, detailY, middleY, 2);
            }
        }

        if (overlayIcon != null) {
            g.drawImage(overlayIcon, textX, middleY, 3);
        }
    }

    /**
     * The index goes to the shared sign icon table, and the new icon appears on the next paint.
     */
    public void setOverlayIcon(int index) {
        overlayIcon = TrafficInfoItem.getSignIcon(index);
    }
}
