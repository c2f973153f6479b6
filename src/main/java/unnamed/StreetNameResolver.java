package unnamed;

/**
 * Street names shown during guidance. label is the road after the next manoeuvre, taken from the
 * route briefing as "name|distance|v1|v2|v3" (the tokens of a road line, split again by the
 * navigation screen); text is the road currently driven, read from the route data.
 */
public final class StreetNameResolver {
    public static String label;
    public static String text;

    private static EncodedFrameHeader lastSelected;
    private static EncodedFrameHeader lastSegment;

    private StreetNameResolver() {
    }

    /**
     * Forgets both names, so the next updateLabels reads them again.
     */
    public static void resetNames() {
        label = null;
        text = null;
        lastSelected = null;
        lastSegment = null;
    }

    /**
     * Number of countdown bars (1 to 10) while the next manoeuvre is within range metres, 0
     * before that or without a manoeuvre.
     */
    public static int computePriority(RouteCursor planner, int turnDist, int remainingDist, int range) {
        if (planner.getSelectedSegment() == null || range <= 0 || remainingDist > range) {
            return 0;
        }
        int bars = (remainingDist * 10 + range - 1) / range;
        return bars < 1 ? 1 : bars;
    }

    /**
     * Reads the names for the planner's segments; each is read again only when its segment
     * changes.
     */
    public static void updateLabels(RouteCursor planner, int dist, SegmentParser course) {
        EncodedFrameHeader selected = planner.getSelectedSegment();
        if (selected != lastSelected || label == null) {
            lastSelected = selected;
            label = selected == null ? null : lineText(course.getStringTable(), selected.getIndexList());
        }
        EncodedFrameHeader segment = planner.getSegment();
        if (segment != lastSegment || text == null) {
            lastSegment = segment;
            text = null;
            if (segment != null && segment.getLayerIndex() >= 0) {
                TileIndex page = segment.resolveEntry(course);
                if (page != null) {
                    text = course.readAddressAt(page.getBonus(segment.getLayerIndex()));
                }
            }
        }
    }

    private static String lineText(RouteBriefing table, int[] ids) {
        if (table == null || ids == null) {
            return null;
        }
        for (int i = 0; i < ids.length; i++) {
            RouteBriefingLine line = table.getRoute(ids[i]);
            if (line instanceof ParsedRecord) {
                ParsedRecord road = (ParsedRecord) line;
                return road.text + "|" + road.timestamp + "|" + road.firstValue + "|" + road.secondValue
                        + "|" + road.thirdValue;
            } else if (line instanceof TimedLabel) {
                return ((TimedLabel) line).label;
            } else if (line instanceof BriefingRecord) {
                return ((BriefingRecord) line).label;
            } else if (line instanceof NonEmptyRecord && line.isStreetType()) {
                return ((NonEmptyRecord) line).text;
            } else if (line instanceof ParsedRecord2) {
                return ((ParsedRecord2) line).text;
            }
        }
        return null;
    }
}
