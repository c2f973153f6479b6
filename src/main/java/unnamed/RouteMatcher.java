/*
 * Snaps a position, given as fixed-point x/y with speed and heading, onto the nearest segment of a
 * tiled map, keeping the best candidates in two TimeWindow guides. The primary guide collects
 * matches whose heading agrees or is not checked, and the secondary guide collects matches in the
 * opposite direction. matchLocation first tries to follow the chain of linked tiles from the
 * previously matched tile (matchLoop). If that fails, it runs a grid search of the position's cell
 * and its eight neighbours (searchAt), and if that also finds nothing it tries the alternate map,
 * swapping the two maps when the alternate one matches. A per-call stamp marks tiles that have
 * already been scored, and skipCount, set after a chained match, switches heading checks off for
 * that many later matches. The primary guide also serves as the observable for listeners.
 */
package unnamed;

public class RouteMatcher
implements ConfigTable
{
    /**
     * Searched first. alternateMap is consulted only when nothing matches here, and the two swap
     * roles when the alternate map yields the match.
     */
    private TileIndex currentMap = null;
    private TileIndex alternateMap = null;
    /**
     * Incremented on every matchLocation call; matchSegment skips any tile whose cache tag already
     * equals it, so a tile reached through several cells is scored once per call.
     */
    private int stamp = 1234;
    private TimeWindow primaryGuide = new TimeWindow(true);
    private TimeWindow secondaryGuide = new TimeWindow(false);
    /**
     * Last converted position; updateGuide copies it into a guide's bounds when a match is close.
     */
    private int lastX;
    private int lastY;
    /**
     * Foot point left by the latest projectDistance call and read by the updateGuide call that
     * follows it, so no other projection may run between the two.
     */
    private int matchX;
    private int matchY;
    /**
     * While above zero, matchSegment skips heading checks and treats every segment as agreeing in
     * direction; searchAt clears it, and each successful chained match that began with it set
     * lowers it by one.
     */
    private int skipCount;
    
    public void reset() {
        this.currentMap = null;
        this.alternateMap = null;
        this.primaryGuide.clear();
        this.secondaryGuide.clear();
        this.primaryGuide = null;
        this.secondaryGuide = null;
    }
    
    /**
     * A null map is ignored. With no current map, or when activate is 0, the map becomes current;
     * otherwise a map that differs from the current one becomes the alternate, and the same map
     * again changes nothing.
     */
    public void setMap(final TileIndex map, final int activate) {
        if (map != null) {
            if (this.currentMap != null && activate != 0) {
                if (this.currentMap != map) {
                    this.alternateMap = map;
                }
            }
            else {
                this.currentMap = map;
            }
        }
    }
    
    public boolean hasMap() {
        return this.currentMap != null;
    }
    
    public TimeWindow matchLocation(final EncodedFrameHeader tile, final long mx, final long my, final int speed, final int dir) {
        EncodedFrameHeader pending = null;
        ++this.stamp;
        // With unknown speed, or a slow speed and no heading (for example speed 10 and dir -1),
        // the guide is returned unchanged from the previous call.
        if (speed == -1 || (speed < 16 && dir == -1)) {
            return this.primaryGuide;
        }
        final int x = GeoMath.fromFixedPoint(mx);
        final int y = GeoMath.fromFixedPoint(my);
        this.lastX = x;
        this.lastY = y;
        // With no previous tile to follow, the guides are searched from scratch on the grid.
        if (tile == null) {
            this.primaryGuide.active = false;
            if (this.currentMap != null) {
                pending = this.searchAt(x, y, speed, dir);
            }
            // On success the maps stay swapped so the matching map is searched first next time; on
            // failure the original order is restored.
            if (pending == null && this.alternateMap != null) {
                final TileIndex tmp = this.currentMap;
                this.currentMap = this.alternateMap;
                pending = this.searchAt(x, y, speed, dir);
                if (pending != null) {
                    this.alternateMap = tmp;
                }
                else {
                    this.currentMap = tmp;
                }
            }
        }
        else {
            // Captured before matchLoop because a successful chain match may store a new penalty
            // through setPenalty. The decrement below then applies only if a penalty was already
            // running, so skipCount 3 becomes 2, while a fresh penalty of 10 set during this call
            // becomes 9 only if skipCount was nonzero beforehand.
            final boolean was_skipped = this.skipCount != 0;
            pending = this.matchLoop(tile, x, y, speed, dir);
            if (pending == null) {
                // When the chain finds nothing, the call repeats with a null tile to force a grid
                // search; that branch never recurses, so the recursion is one level deep.
                return this.matchLocation(null, mx, my, speed, dir);
            }
            if (was_skipped) {
                --this.skipCount;
            }
        }
        return this.primaryGuide;
    }
    
    public void clearState() {
        this.currentMap = null;
        this.alternateMap = null;
        this.primaryGuide.active = false;
        this.secondaryGuide.active = false;
        this.skipCount = 0;
    }
    
    private EncodedFrameHeader searchAt(final int x, final int y, final int speed, final int dir) {
        this.skipCount = 0;
        // The cell index is built before the grid lookups below use it.
        this.currentMap.buildCellIndex();
        primaryGuide.reset();
        secondaryGuide.reset();
        // Tile 0 is scored first on every grid search, whatever cell the position falls in.
        EncodedFrameHeader t = this.currentMap.getTile(0);
        if (t != null) {
            matchSegment(t, x, y, speed, dir);
        }
        int cell = this.currentMap.getTileAt(x, y);
        EncodedFrameHeader tile = searchSegments(x, y, speed, dir, cell);
        if (tile == null) {
            // ocell holds the last neighbour searched, so a neighbour equal to the centre cell or
            // to the one just before it is skipped; any other repeat is searched again, but the
            // stamp stops its tiles from being rescored.
            int ocell = cell;
            for (int dir2 = 0; dir2 <= 7; ++dir2) {
                int c2 = this.currentMap.getNeighbor(cell, dir2);
                if (c2 != cell && c2 != ocell) {
                    ocell = c2;
                    searchSegments(x, y, speed, dir, c2);
                }
            }
            // The result is whatever the primary guide holds after all the neighbours have been
            // scored.
            tile = this.primaryGuide.pending;
        }
        return tile;
    }
    
    private EncodedFrameHeader searchSegments(final int x, final int y, final int speed, final int dir, final int start) {
        boolean first = true;
        EncodedFrameHeader t;
        do {
            // first is true only on the first call, so nextTile starts its walk of the cell and
            // then continues it until it returns null.
            t = this.currentMap.nextTile(start, first);
            first = false;
            if (t != null) {
                this.matchSegment(t, x, y, speed, dir);
            }
        } while (t != null);
        final EncodedFrameHeader tile = this.primaryGuide.pending;
        return tile;
    }
    
    private void matchSegment(final EncodedFrameHeader tile, final int x, final int y, final int speed, final int dir) {
        // Already scored during this matchLocation call, so it is skipped.
        if (tile == null || tile.getCacheTag() == this.stamp) {
            return;
        }
        tile.setCacheTag(this.stamp);
        int score = -1073741824;
        try {
            // Above speed 333, only tiles reporting isSolid are considered.
            if (!this.isValid(tile, speed)) {
                return;
            }
            final boolean normalOrder = tile.isPresent();
            final boolean isOneWay = tile.isHighPriority();
            // The tile's two end indices are swapped when isPresent is false, so the segment
            // always runs from p0 to p2; the overlay's coefficients supply the shape points in
            // between, and each sub-segment is scored in turn.
            final int p0 = normalOrder ? tile.getY0() : tile.getX0();
            int lx0 = this.currentMap.getX(p0);
            int ly0 = this.currentMap.getY(p0);
            final int p2 = normalOrder ? tile.getX0() : tile.getY0();
            final int lx2 = this.currentMap.getX(p2);
            final int ly2 = this.currentMap.getY(p2);
            final int shapeAddr = tile.getExtraValue();
            final CoefficientTable cf = this.currentMap.getOverlay(shapeAddr);
            int parts = -1;
            int cheading = -1;
            if (cf != null) {
                final int coefs = cf.getCount();
                int lx3 = lx0;
                int ly3 = ly0;
                for (parts = 0; parts < coefs; ++parts) {
                    final int lx4 = cf.getLowCoefAt(parts, lx3, false);
                    final int ly4 = cf.getHighCoefAt(parts, ly3, false);
                    // The heading is checked only when dir is known and no penalty is running.
                    // Below speed 16 the heading stays 0 and the sub-segment is still scored into
                    // the primary guide; from speed 16 up, a heading that agrees in neither
                    // direction skips the sub-segment.
                    if (dir >= 0 && this.skipCount <= 0) {
                        cheading = 0;
                        if (speed >= 16) {
                            cheading = this.scoreHeading(isOneWay, normalOrder, dir, lx3, ly3, lx4, ly4);
                            if (cheading == 0) {
                                lx3 = lx4;
                                ly3 = ly4;
                                continue;
                            }
                        }
                    }
                    else {
                        cheading = 1;
                    }
                    final int score2 = this.projectDistance(lx3, ly3, lx4, ly4, x, y);
                    // On shape sub-segments, only an opposite heading goes to the secondary guide.
                    if (cheading == -1) {
                        this.updateGuide(this.secondaryGuide, tile, score2, parts, cheading);
                    }
                    else {
                        this.updateGuide(this.primaryGuide, tile, score2, parts, cheading);
                    }
                    lx3 = lx4;
                    ly3 = ly4;
                }
                // The last shape point becomes the start of the final stretch to p2.
                lx0 = lx3;
                ly0 = ly3;
            }
            if (dir >= 0 && this.skipCount <= 0) {
                cheading = this.scoreHeading(isOneWay, normalOrder, dir, lx0, ly0, lx2, ly2);
            }
            else {
                cheading = 1;
            }
            // On the final stretch, a heading that agrees in neither direction rejects it; 1 goes
            // to the primary guide and -1 to the secondary.
            if (cheading == 0) {
                return;
            }
            score = this.projectDistance(lx0, ly0, lx2, ly2, x, y);
            if (cheading == 1) {
                this.updateGuide(this.primaryGuide, tile, score, parts, cheading);
            }
            else {
                this.updateGuide(this.secondaryGuide, tile, score, parts, cheading);
            }
        }
        catch (NullPointerException e) {}
        catch (ArrayIndexOutOfBoundsException ex) {}
    }
    
    private void updateGuide(final TimeWindow g, final EncodedFrameHeader tile, final int sc, final int index, final int cheading) {
        boolean close = false;
        boolean better = false;
        // Scores of zero or more are perpendicular squared distances, and negative scores mean the
        // foot point fell outside the segment, with the value being minus the squared distance to
        // the nearer end. When the guide holds a negative score, any higher score wins, so -400
        // loses to -100 or to 900; when it holds a score of zero or more, only a smaller
        // non-negative score wins.
        if (g.marker < 0) {
            if (sc > g.marker) {
                better = true;
            }
        }
        else if (sc >= 0 && sc < g.marker) {
            better = true;
        }
        // A better candidate is always stored, but it marks the guide active only when its
        // absolute score is under 1500, or under 5000 for tiles reporting isInverted.
        int max_dist = 1500;
        if (tile.isInverted()) {
            max_dist = 5000;
        }
        if (Math.abs(sc) < max_dist) {
            close = better;
        }
        if (better) {
            g.active = close;
            g.pending = tile;
            g.marker = sc;
            g.slot = index;
            // Reads the foot point that projectDistance has just computed for this candidate.
            g.setOffsets(this.matchX, this.matchY);
            g.counter = cheading;
            if (close) {
                g.setBounds(this.lastX, this.lastY);
            }
        }
    }
    
    private int scoreHeading(final boolean isOneWay, final boolean normalOrder, final int ownDir, final int x0, final int y0, final int x2, final int y2) {
        int cheading = 0;
        // The segment's bearing is turned by 180 degrees when the ends are in normal order, and is
        // then compared with ownDir. A difference under 45 degrees, including across north, gives
        // 1: bearing 350 against 10 gives a difference of 340 and 360-340 = 20, so the result is
        // 1. Bearing 190 against 10 gives a difference of 180, so the result is -1 unless isOneWay
        // is set; all other cases give 0.
        int bearing = GeoMath.bearing(x0, y0, x2, y2);
        if (normalOrder) {
            bearing = (bearing + 180) % 360;
        }
        int diff = Math.abs(bearing - ownDir);
        if (diff < 45) {
            cheading = 1;
        }
        else if (360 - diff < 45) {
            cheading = 1;
        }
        else if (Math.abs(180 - diff) < 45 && !isOneWay) {
            cheading = -1;
        }
        return cheading;
    }
    
    private boolean isValid(final EncodedFrameHeader tile, final int speed) {
        return tile.isSolid() || speed <= 333;
    }
    
    // Squared distance from the point to the segment; negative (nearer end point) when the foot point lies outside it
    private int projectDistance(final int segX0, final int segY0, final int segX1, final int segY1, final int toX, final int toY) {
        // For a vertical segment the foot point is (segX0, toY) and only the x offset counts,
        // scaled by GeoMath.scaleByCos at segY0. The range test is written for both end orders.
        if (segX0 == segX1) {
            this.matchX = segX0;
            this.matchY = toY;
            final int l = GeoMath.scaleByCos(toX - segX0, segY0);
            int score = l * l;
            if ((toY < segY0 || toY > segY1) && (toY < segY1 || toY > segY0)) {
                score = -Math.min(this.squaredDistance(segX0, segY0, toX, toY), this.squaredDistance(segX1, segY1, toX, toY));
            }
            return score;
        }
        // For a horizontal segment the foot point is (toX, segY0) and only the y offset counts.
        if (segY0 == segY1) {
            this.matchX = toX;
            this.matchY = segY0;
            final int l = toY - segY0;
            int score = l * l;
            if ((toX < segX0 || toX > segX1) && (toX < segX1 || toX > segX0)) {
                score = -Math.min(this.squaredDistance(segX0, segY0, toX, toY), this.squaredDistance(segX1, segY1, toX, toY));
            }
            return score;
        }
        // In the general case, the segment's line y = m1*x + b1 is intersected with the
        // perpendicular through the point, y = -m2*x + b2 with m2 = dx/dy, which gives x =
        // (b2-b1)/(m1+m2). For the segment (0,0)-(10,10) and the point (10,0): m1 = m2 = 1, b1 =
        // 0, b2 = 10, so the foot point is (5,5).
        int l = segX1 - segX0;
        final long m1 = GeoMath.fixedDivide(segY1 - segY0, l);
        final long m2 = GeoMath.fixedDivide(l, segY1 - segY0);
        final long b1 = GeoMath.toFixedPoint(segY0) - FixedPoint.multiply(m1, GeoMath.toFixedPoint(segX0));
        final long b2 = GeoMath.toFixedPoint(toY) + FixedPoint.multiply(m2, GeoMath.toFixedPoint(toX));
        final long mx = FixedPoint.divide(b2 - b1, m2 + m1);
        final long my = b1 + FixedPoint.multiply(m1, mx);
        this.matchX = GeoMath.fromFixedPoint(mx);
        this.matchY = GeoMath.fromFixedPoint(my);
        l = toY - this.matchY;
        final int l2 = GeoMath.scaleByCos(toX - this.matchX, segY0);
        int score = l * l + l2 * l2;
        // A foot point outside the segment's bounds, allowing a tolerance of 2, falls back to
        // minus the squared distance to the nearer end.
        if (score >= 0 && (!this.inRange(this.matchY, segY0, segY1) || !this.inRange(this.matchX, segX0, segX1))) {
            final int l3 = GeoMath.scaleByCos(toX - segX0, segY0);
            final int l4 = toY - segY0;
            final int d0 = l3 * l3 + l4 * l4;
            final int l5 = GeoMath.scaleByCos(toX - segX1, segY0);
            final int l6 = toY - segY1;
            final int d2 = l5 * l5 + l6 * l6;
            score = -Math.min(d0, d2);
        }
        return score;
    }
    
    private int squaredDistance(final int x0, final int y0, final int x1, final int y1) {
        final int dx = x0 - x1;
        final int dy = y0 - y1;
        // The x offset is scaled by scaleByCos at the first point's y before squaring.
        final int z = GeoMath.scaleByCos(dx, y0);
        return z * z + dy * dy;
    }
    
    private boolean inRange(final int x, int lower, int upper) {
        // The test works for either order of the bounds and allows 2 units of slack on each side,
        // so inRange(11, 10, 0) is true and inRange(13, 0, 10) is false.
        if (lower > upper) {
            final int tmp = upper;
            upper = lower;
            lower = tmp;
        }
        return x >= lower - 2 && x <= upper + 2;
    }
    
    // Follows the linked tiles until one matches or the summed tile values reach 200
    private EncodedFrameHeader matchLoop(EncodedFrameHeader tile, final int x, final int y, final int speed, final int dir) {
        if (tile == null) {
            return null;
        }
        byte a0 = tile.getWaveType();
        byte p0 = tile.getWaveWidth();
        this.primaryGuide.reset();
        this.secondaryGuide.reset();
        this.matchSegment(tile, x, y, speed, dir);
        // The start tile itself is accepted if its match is active and lies at most 30 outside its
        // segment.
        if (this.primaryGuide.active && this.primaryGuide.marker >= -30) {
            return tile;
        }
        int score = 0;
        boolean swapped = false;
        EncodedFrameHeader tileBefore = null;
        int sc = 1;
        while (true) {
            this.primaryGuide.reset();
            this.secondaryGuide.reset();
            // The next tile in the chain comes from the current tile's anchor index; when the
            // current map lacks it, the alternate map is tried, and the maps are swapped the first
            // time the alternate map supplies a tile.
            final int addr = tile.getAnchorIndex();
            tile = this.currentMap.getTile(addr);
            if (tile == null && this.alternateMap != null) {
                tile = this.alternateMap.getTile(addr);
                if (!swapped && tile != null) {
                    swapped = true;
                    final TileIndex tmp = this.currentMap;
                    this.currentMap = this.alternateMap;
                    this.alternateMap = tmp;
                }
            }
            // Until the maps swap, dir is negated; a positive dir becomes negative, so
            // matchSegment skips the heading check, while a dir of 0 is still checked.
            this.matchSegment(tile, x, y, speed, swapped ? dir : (-dir));
            // A linked tile needs its foot point inside the segment, with a score of 0 or more, to
            // be accepted.
            if (this.primaryGuide.active && this.primaryGuide.marker >= 0) {
                if (swapped) {
                    // After a swap, the map that is now current gets its cell index built, as
                    // searchAt does before its grid lookups.
                    this.currentMap.buildCellIndex();
                }
                // The penalty uses the wave values of the tile passed just before the match. sc
                // records how many links were followed, starting at 1, and current records the
                // last visible tile passed.
                this.setPenalty(a0, p0);
                this.primaryGuide.current = tileBefore;
                this.primaryGuide.mode = sc;
                return tile;
            }
            if (tile == null) {
                break;
            }
            if (tile.isVisible()) {
                tileBefore = tile;
            }
            ++sc;
            // Checksums of the tiles walked are added up, and the walk stops once the total
            // reaches 200, which bounds the search along a long chain.
            final int tileScore = tile.computeChecksum(this.currentMap);
            score += tileScore;
            a0 = tile.getWaveType();
            p0 = tile.getWaveWidth();
            if (score >= 200) {
                break;
            }
        }
        // A swap made during a failed walk is undone, so the maps return to their order from
        // before the call.
        if (swapped) {
            final TileIndex tmp = this.currentMap;
            this.currentMap = this.alternateMap;
            this.alternateMap = tmp;
        }
        this.primaryGuide.raiseFlag();
        this.primaryGuide.mode = -1;
        this.primaryGuide.current = tileBefore;
        return null;
    }
    
    private void setPenalty(final int kind, final int type) {
        // Kinds 1 and 4 map a width of 0 to 7 onto 10, 5, 3, 1, 0, 1, 3, 5, a table symmetric
        // around 4, and widths outside 0 to 7 change nothing. Kinds 2, 3 and 5 give 1, and any
        // other kind leaves skipCount as it was.
        switch (kind) {
            case 1:
            case 4: {
                switch (type) {
                    case 0: {
                        this.skipCount = 10;
                        break;
                    }
                    case 1: {
                        this.skipCount = 5;
                        break;
                    }
                    case 2: {
                        this.skipCount = 3;
                        break;
                    }
                    case 3: {
                        this.skipCount = 1;
                        break;
                    }
                    case 4: {
                        this.skipCount = 0;
                        break;
                    }
                    case 5: {
                        this.skipCount = 1;
                        break;
                    }
                    case 6: {
                        this.skipCount = 3;
                        break;
                    }
                    case 7: {
                        this.skipCount = 5;
                        break;
                    }
                }
                break;
            }
            case 2: {
                this.skipCount = 1;
                break;
            }
            case 3: {
                this.skipCount = 1;
                break;
            }
            case 5: {
                this.skipCount = 1;
                break;
            }
        }
    }
    
    /**
     * The primary guide doubles as the observable for listeners; these methods do nothing once
     * reset has set it to null.
     */
    public void setListener(final ActionListener listener) {
        if (this.primaryGuide != null) {
            this.primaryGuide.addObserver(listener);
        }
    }
    
    public void flush() {
        if (this.primaryGuide != null) {
            this.primaryGuide.removeAllObservers();
        }
    }
    
    public void push(final Object evt) {
        if (this.primaryGuide != null) {
            // A null event marks the guide as changed before observers are notified; a non-null
            // event is passed on without that call.
            if (evt == null) {
                this.primaryGuide.setChanged();
            }
            this.primaryGuide.notifyObservers(evt);
        }
    }
}
