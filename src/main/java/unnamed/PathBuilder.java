package unnamed;

/**
 * Builds a path from linked segments and their coefficient tables.
 * 
 */
public final class PathBuilder {

    /**
     * Constructs a path associated with the given starting segment, looking up each segment's
     * <tt>TileIndex</tt> in the given source.
     * 
     * @param chunk
     *            the segment to begin traversal
     * @param src
     *            the source of the tile indexes and linked segments
     * @return the constructed path, or <code>null</code> if either argument is <code>null</code>
     */
    public static final AttributedContour buildPath(EncodedFrameHeader chunk, SegmentParser src) {
        if (chunk == null || src == null) {
            return null;
        }

        // The path type is 0 when the first segment is enabled, 1 otherwise.
        int type = chunk.isEnabled() ? 0 : 1;

        AttributedContour seg = new AttributedContour(type);
        EncodedFrameHeader coef;
        TileIndex tile;

        // build up the path for this route
        coef = chunk;
        while (true) {
            // Each segment looks up its own tile index by its channel mask.
            tile = src.getPage(coef.getChannelMask());
            appendSegment(seg, coef, tile);

            // Links are followed until an anchor index of -1 or a link that cannot be found. The
            // path built so far is kept either way.
            int limit = coef.getAnchorIndex();
            if (limit != -1) {
                coef = src.findValue(limit);
            } else {
                break;
            }

            if (coef == null) {
                // the linked segment is missing
                break;
            }
        }

        seg.setFixedPoint(false);

        return seg;
    }

    /**
     * Constructs a path associated with the given starting segment.
     * 
     * @param chunk
     *            the segment to begin traversal
     * @param src
     *            the tile index containing the coefficients and linked segments
     * @return the constructed path, or <code>null</code> if either argument is <code>null</code>
     */
    public static final AttributedContour buildPath(EncodedFrameHeader chunk, TileIndex src) {
        if (chunk == null || src == null) {
            return null;
        }

        int type = chunk.isEnabled() ? 0 : 1;

        AttributedContour seg = new AttributedContour(type);
        EncodedFrameHeader coef;

        // build up the path for this route
        coef = chunk;
        while (true) {
            appendSegment(seg, coef, src);

            int limit = coef.getAnchorIndex();
            if (limit != -1) {
                // Here a single tile index supplies both the points and the linked segments.
                coef = src.getTile(limit);
            } else {
                break;
            }

            if (coef == null) {
                // the linked segment is missing
                break;
            }
        }

        seg.setFixedPoint(false);

        return seg;
    }

    /**
     * Appends the points of the given segment to the path.
     * 
     * @param seg
     *            the path to be expanded
     * @param chunk
     *            the segment to traverse the path of
     * @param tiles
     *            the source
     */
    private static void appendSegment(AttributedContour seg, EncodedFrameHeader chunk, TileIndex tiles) {
        // Direction sets the endpoint order: present segments run from Y0 to X0, others from X0 to
        // Y0.
        boolean direction = chunk.isPresent();
        int start = direction ? chunk.getY0() : chunk.getX0();
        int a = tiles.getX(start);
        int b = tiles.getY(start);

        seg.addPoint(a, b);
        CoefficientTable set = tiles.getOverlay(chunk.getExtraValue());
        if (set != null) {
            int limit = set.getCount();
            for (int i = 0; i < limit; i++) {
                // Each coefficient applies to the previous point, so the changes accumulate. A
                // segment whose overlay has 3 entries adds 5 points: start, 3 derived points, end.
                a = set.getLowCoefAt(i, a, direction);
                b = set.getHighCoefAt(i, b, direction);

                seg.addPoint(a, b);
            }
        }

        int end = direction ? chunk.getX0() : chunk.getY0();
        seg.addPoint(tiles.getX(end), tiles.getY(end));
    }
}
