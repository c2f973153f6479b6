/*
 * Turns position updates into route guidance: the current segment, distances, heading, labels,
 * brake hints and queued command codes. Each call to update follows one of two paths. When a
 * segment is active, applyControl feeds the planner, the RouteTracker throttle controller and the
 * LocationEncoder steering encoder. Otherwise the position is matched to the nearest tile segment
 * or to the primary table's coordinates. Every state change goes through setState, whose
 * transition rules and shared cooldown counter gate many steps. setCourse must attach a parser
 * before update does anything, and callers drain commands through getCommandBuffer,
 * getCommandCount and clearCommands.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Route guidance state machine. Tracks the current segment, handles deviation from
 * the route, buffers command codes and resolves street names.
 */
public class RouteController implements ConfigTable, PositionCursor, ActionListener {
    /**
     * Guidance state; the code uses the values 0 to 6 and 8 to 10. Only setState changes it, apart
     * from reset, which writes 0 directly.
     */
    private int state;
    private SegmentParser course;
    private TileIndex currentPath;
    private EncodedFrameHeader lastWaypoint;
    private RouteTracker throttleCtrl;
    private LocationEncoder steeringCtrl;
    private RouteCursor planner;
    private EncodedFrameHeader currentSegment;
    /**
     * Fixed eight-byte queue that seek fills up to commandCount; codes beyond eight are dropped
     * until clearCommands runs.
     */
    private byte[] commandBuffer;
    /**
     * These three tables are indexed with segmentIndex - 1 in applyControl, so a non-solid
     * segment's repeat count must lie in 1..8.
     */
    private int[] speedTable;
    private int[] accelTable;
    private int[] brakeTable;
    private int distanceToEnd;
    private int targetDistance;
    private int targetSpeed;
    private int targetAccel;
    /**
     * True while update is waiting out a three-tick cooldown before it moves to state 2.
     */
    private boolean waiting;
    // distance below which the destination counts as reached off-route
    private int arrivalRadius;
    private int actualSpeed;
    private int laneOffset;
    private int segmentIndex;
    private int commandCount;
    private int lastSegmentIndex;
    private String label;
    private String detail;
    private boolean needsReset;
    private int heading;
    private int routeEnd;
    private int routeStart;
    private int recoveryCount;
    private boolean installed;
    private boolean changedFlag;
    private boolean brakePending;
    /**
     * Decremented once per acceptable update. While it is above zero, setState refuses states 3
     * and 8, and seek drops all codes except 39 and 17.
     */
    private int cooldown;
    private int savedDistance;
    private boolean hasSavedDistance;
    private boolean emergency;
    private int brakeForce;
    private int brakeLevel;
    private int steerDir;
    private int waypointDist;
    private int remainingDist;
    private int maxDistance;
    /**
     * -1 means no street-type descriptor was found for the segment chain; otherwise it holds the
     * descriptor index chosen by findNextSegment.
     */
    private volatile int commandState;
    /**
     * These three fields are scratch state shared by searchNearest and findClosestSegment;
     * nearestDist holds a squared, cosine-scaled distance.
     */
    private int nearestX;
    private int nearestY;
    private int nearestDist;
    private boolean stopPending;
    /**
     * Counts updates made while on a segment. update sets stopPending once the count passes 10,
     * and the count is reset only off-route at zero cooldown or in setCourse.
     */
    private int stallCount;
    private int[] cachedIndices;
    private int modeFlag;
    private int flags;
    private int cooldownTicks;
    private boolean hasOverride;
    private int overrideCount;
    /**
     * When the last override wait began; a new override is armed only 90000 ms after it. The
     * initial 0 lets the first one arm at once.
     */
    private long lastTimeMs;
    /**
     * Running average of distToSegment with equal weights, updated only on acceptable fixes.
     */
    private int smoothedSpeed;

    /**
     * Creates both controllers with this instance as their owner, then fills the per-repeat-count
     * tables with their default values.
     */
    public RouteController() {
        this.throttleCtrl = new RouteTracker(this);
        this.steeringCtrl = new LocationEncoder(this);
        this.commandState = -1;
        this.modeFlag = 0;
        this.flags = 0;
        this.cooldownTicks = 0;
        this.hasOverride = false;
        this.overrideCount = 0;
        this.lastTimeMs = 0L;
        this.smoothedSpeed = 0;
        this.state = 0;
        this.commandBuffer = new byte[8];
        this.lastSegmentIndex = -1;
        this.planner = new RouteCursor();
        // MAX_VALUE acts as "unset": applyControl's first comparison can never exceed it, so the
        // first value it stores comes from one of the other branches.
        this.maxDistance = Integer.MAX_VALUE;
        (this.speedTable = new int[8])[0] = 850;
        this.speedTable[1] = 750;
        this.speedTable[2] = 650;
        this.speedTable[3] = 300000;
        this.speedTable[4] = 300000;
        this.speedTable[5] = 300000;
        this.speedTable[6] = 300000;
        this.speedTable[7] = 300000;
        (this.accelTable = new int[8])[0] = 200;
        this.accelTable[1] = 200;
        this.accelTable[2] = 200;
        this.accelTable[3] = 200;
        this.accelTable[4] = 200;
        this.accelTable[5] = 200;
        this.accelTable[6] = 200;
        this.accelTable[7] = 200;
        (this.brakeTable = new int[8])[0] = 30;
        this.brakeTable[1] = 30;
        this.brakeTable[2] = 30;
        this.brakeTable[3] = 30;
        this.brakeTable[4] = 30;
        this.brakeTable[5] = 30;
        this.brakeTable[6] = 30;
        this.brakeTable[7] = 30;
    }

    /**
     * Resets the three owned collaborators and then drops every collaborator and table reference.
     * Only this method is synchronized.
     */
    public synchronized void reset() {
        this.state = 0;
        this.course = null;
        this.currentPath = null;
        this.lastWaypoint = null;
        this.throttleCtrl.reset();
        this.throttleCtrl = null;
        this.steeringCtrl.reset();
        this.steeringCtrl = null;
        this.planner.reset();
        this.planner = null;
        this.currentSegment = null;
        this.commandBuffer = null;
        this.speedTable = null;
        this.accelTable = null;
        this.brakeTable = null;
        this.installed = false;
        this.waiting = false;
    }

    @Override
    public void onAction(final EventSource eventSource, final Object eventObject) {
        if (eventObject == null || !(eventObject instanceof SegmentParser)) {
            return;
        }
        final SegmentParser detailPage = (SegmentParser) eventObject;
        final TileIndex allTiles = detailPage.getCurrentPage();
        this.changedFlag = false;
        this.installed = false;
        this.updateLimitFromPath(allTiles);
    }

    /**
     * Main per-fix entry. limit is stored as actualSpeed, distToSegment feeds smoothing and the
     * applyControl formulas, and acceptable gates the cooldown decrement and the smoothing.
     * Nothing happens until setCourse has attached a course.
     */
    public void update(final TimeWindow sel, final long lat, final long lon, final int distToSegment, final int limit, final boolean acceptable) {
        if (this.course == null) {
            return;
        }
        // Only acceptable fixes count down, so a cooldown of 3 lasts three acceptable updates.
        if (acceptable && this.cooldown > 0) {
            --this.cooldown;
        }
        // State 10 bypasses all segment logic and only tracks the primary table's coordinates.
        if (this.state == 10) {
            this.updateFromTrack(lat, lon);
            return;
        }
        this.actualSpeed = limit;
        if (acceptable) {
            // Example: a previous value of 40 and an input of 80 give 60.
            this.smoothedSpeed = (int) (0.5 * this.smoothedSpeed + 0.5 * distToSegment);
        }
        // When the pending segment changes, the course index, current page and recovery depth
        // follow it, and the descriptor search reruns.
        if (sel.active && !this.isStopped()) {
            if (sel.pending != this.currentSegment) {
                this.currentSegment = sel.pending;
                this.course.setCurrentIndex(this.currentSegment.getChannelMask());
                final TileIndex allTiles = this.course.getPage(this.currentSegment.getChannelMask());
                if (allTiles != null && this.currentPath != allTiles) {
                    if (this.currentPath != null) {}
                    this.currentPath = allTiles;
                }
                if (allTiles != null) {
                    this.recoveryCount = allTiles.getDepth();
                }
                this.findNextSegment();
            }
        }
        else {
            this.currentSegment = null;
        }
        // No active segment: the throttle is cleared, and the state moves either straight to 1 or
        // through a wait of three cooldown ticks to state 2.
        if (this.currentSegment == null) {
            if (!this.isStopped() && this.state != 9) {
                this.throttleCtrl.clear();
                this.commandState = -1;
                // State 1 is chosen directly unless a stop or an override is pending; disable()
                // (installed) forces state 1 even then.
                if ((!this.stopPending && !this.hasOverride) || this.installed) {
                    this.setState(1);
                }
                else if (this.state != 2) {
                    // On the first pass the wait starts; on a later pass with the cooldown spent,
                    // state 2 is entered and one override use is counted.
                    if (!this.waiting) {
                        this.waiting = true;
                        this.cooldown = 3;
                        if (this.hasOverride) {
                            this.lastTimeMs = System.currentTimeMillis();
                        }
                    }
                    else if (this.cooldown == 0) {
                        this.waiting = false;
                        if (this.hasOverride) {
                            this.hasOverride = false;
                            ++this.overrideCount;
                        }
                        this.setState(2);
                    }
                }
                // maxDistance is cleared after the off-route update so that the next on-segment
                // pass starts tracking afresh.
                this.updateRoute(lat, lon);
                this.maxDistance = Integer.MAX_VALUE;
                if (this.cooldown == 0) {
                    this.stallCount = 0;
                }
                // An override is armed only when the smoothed value exceeds 60, fewer than 10 have
                // been used, none is active and 90 seconds have passed since the last one started.
                if (this.smoothedSpeed > 60 && this.overrideCount < 10 && !this.hasOverride && System.currentTimeMillis() - this.lastTimeMs > 90000L) {
                    this.hasOverride = true;
                }
            }
            else {
                // Stopped or in state 9: only the primary table's coordinates are tracked.
                this.updateFromTrack(lat, lon);
            }
        }
        else {
            // Only reached when sel.pending equals a non-null currentSegment, so applyControl can
            // read it before its null check.
            this.applyControl(sel, distToSegment, limit);
            // Post-increment compares the old value: counting from 0, the twelfth consecutive
            // on-segment update sets stopPending, and every later update does too.
            if (this.stallCount++ > 10) {
                this.stopPending = true;
                this.overrideCount = 0;
                if (this.currentSegment.isMasked()) {
                    this.installed = false;
                    this.waiting = false;
                }
            }
            // Retries the descriptor search on every update until one is found.
            if (this.commandState == -1) {
                this.findNextSegment();
            }
        }
    }

    /**
     * Follows anchor links from the current segment and takes the first street-type descriptor
     * found in any segment's index list. An anchor of -1 or a repeated anchor returns early and
     * leaves commandState unchanged; only a failed lookup sets it to -1.
     */
    private void findNextSegment() {
        EncodedFrameHeader segment = this.currentSegment;
        Hashtable visitedHash = null;
        final boolean[] visitedArray = new boolean[1024];
        while (segment != null) {
            final int descIdx = this.pickReachable(segment.getIndexList());
            if (descIdx != -1) {
                this.commandState = descIdx;
                return;
            }
            final int anchorIdx = segment.getAnchorIndex();
            if (anchorIdx == -1) {
                return;
            }
            // Anchors 0..1023 are tracked in the array; any other anchor falls back to the
            // hashtable, which is created on first use.
            if (anchorIdx >= 0 && anchorIdx < visitedArray.length) {
                if (visitedArray[anchorIdx]) {
                    return;
                }
                visitedArray[anchorIdx] = true;
            }
            else {
                final Integer boxedIdx = new Integer(anchorIdx);
                if (visitedHash == null) {
                    // The hashtable starts empty, so its first key is stored without a containsKey
                    // check.
                    visitedHash = new Hashtable(97);
                }
                else if (visitedHash.containsKey(boxedIdx)) {
                    return;
                }
                visitedHash.put(boxedIdx, boxedIdx);
            }
            segment = this.course.findValue(anchorIdx);
        }
        this.commandState = -1;
    }

    /**
     * Returns the first index, in list order, whose descriptor is street type. It returns -1 when
     * the list or the string table is missing or when no entry matches.
     */
    private int pickReachable(final int[] indices) {
        if (indices == null) {
            return -1;
        }
        final RouteBriefing st = this.course.getStringTable();
        if (st == null) {
            return -1;
        }
        for (int i = 0; i < indices.length; ++i) {
            final RouteBriefingLine desc = st.getRoute(indices[i]);
            if (desc != null && desc.isStreetType()) {
                return indices[i];
            }
        }
        return -1;
    }

    /**
     * Recomputes targets, distances, heading, brake hints, labels, command codes and state for the
     * active segment, in one pass per update.
     */
    private void applyControl(final TimeWindow sel, final int distToSegment, final int limit) {
        final EncodedFrameHeader desc = sel.pending;
        final TileIndex allTiles = this.course.getPage(desc.getChannelMask());
        if (desc == null || allTiles == null) {
            return;
        }
        this.planner.setSegment(desc, allTiles, this.course, sel);
        // Flag-20 segments set modeFlag 1 and cooldownTicks = |alpha| * 5. flags becomes 2 if
        // coding bit 0x20000 is set, else 0 for non-negative alpha and 1 for negative. Example:
        // alpha -4 with the bit clear gives 20 ticks and flags 1.
        if (desc.hasFlag20()) {
            final boolean positive = (desc.getCodingType() & 0x20000) != 0x0;
            int timeVal = desc.getAlpha();
            final boolean bl = timeVal >= 0;
            if (!bl) {
                timeVal *= -1;
            }
            this.modeFlag = 1;
            this.cooldownTicks = timeVal * 5;
            if (positive) {
                this.flags = 2;
            }
            else {
                this.flags = (bl ? 0 : 1);
            }
        }
        else {
            this.modeFlag = 0;
        }
        this.segmentIndex = desc.getRepeatCount();
        final boolean stringTable = desc.isSolid();
        // A new sel.current restarts maxDistance tracking and is passed to the throttle
        // controller.
        if (sel.current != null) {
            this.maxDistance = Integer.MAX_VALUE;
            this.throttleCtrl.onTargetChanged(sel.current);
        }
        if (sel.takeFlag()) {
            this.maxDistance = Integer.MAX_VALUE;
            StreetNameResolver.resetNames();
        }
        // Integer scaling truncates: 25 becomes 25 * 360 / 1000 = 9.
        final int distance = distToSegment * 360 / 1000;
        final byte polyline = AppSettings.getInstance().getStep();
        // Each preset-based value has the form a*d*d/b + c*d/e + f*K/g over six consecutive
        // columns of the row chosen by the settings step. Here K is the constant 3000; the
        // non-solid branch replaces it with a speedTable entry.
        int boardValue = ConfigTable.presets[polyline][12] * distance * distance / ConfigTable.presets[polyline][13] + ConfigTable.presets[polyline][14] * distance / ConfigTable.presets[polyline][15] + ConfigTable.presets[polyline][16] * 3000 / ConfigTable.presets[polyline][17];
        int frc = 0;
        // A solid segment uses the constant 30 in the targetSpeed formula and a fixed targetAccel.
        // It also sets a 300 allowance unless it is shadowed or underlined.
        if (stringTable) {
            frc = ((desc.isShadowed() || desc.isUnderlined()) ? 0 : 300);
            this.targetSpeed = ConfigTable.presets[polyline][0] * distance * distance / ConfigTable.presets[polyline][1] + ConfigTable.presets[polyline][2] * distance / ConfigTable.presets[polyline][3] + ConfigTable.presets[polyline][4] * 30 / ConfigTable.presets[polyline][5];
            this.targetAccel = 1149;
        }
        else {
            this.targetSpeed = ConfigTable.presets[polyline][0] * distance * distance / ConfigTable.presets[polyline][1] + ConfigTable.presets[polyline][2] * distance / ConfigTable.presets[polyline][3] + ConfigTable.presets[polyline][4] * this.brakeTable[this.segmentIndex - 1] / ConfigTable.presets[polyline][5];
            this.targetAccel = ConfigTable.presets[polyline][6] * distance * distance / ConfigTable.presets[polyline][7] + ConfigTable.presets[polyline][8] * distance / ConfigTable.presets[polyline][9] + ConfigTable.presets[polyline][10] * this.accelTable[this.segmentIndex - 1] / ConfigTable.presets[polyline][11];
            boardValue = ConfigTable.presets[polyline][12] * distance * distance / ConfigTable.presets[polyline][13] + ConfigTable.presets[polyline][14] * distance / ConfigTable.presets[polyline][15] + ConfigTable.presets[polyline][16] * this.speedTable[this.segmentIndex - 1] / ConfigTable.presets[polyline][17];
        }
        // routeDistance is the planner's remaining cost plus its left distance.
        int turnDist = this.planner.getRemainingCost();
        this.waypointDist = desc.computeChecksum(allTiles);
        int routeDistance = turnDist + this.planner.getLeftDistance();
        boolean debug = desc.isDashed();
        int turnIndex = this.planner.getTurnIndex();
        // When the segment is dashed or the planner has a turn index, the index is offset by
        // turnDist. The flag is dropped if routeDistance leads it by more than 300 plus the
        // allowance; if the flag survives, targetAccel becomes index + 1.
        if (turnIndex >= 0 || debug) {
            turnIndex += turnDist;
            if (routeDistance - turnIndex > 300 + frc) {
                debug = false;
            }
        }
        if (debug) {
            this.targetAccel = turnIndex + 1;
        }
        routeDistance -= frc;
        // maxDistance keeps the largest value seen. Otherwise it resets to MAX_VALUE when desc is
        // the planner's selected segment, or takes the new value. Example: stored 500 and new 600
        // give 600.
        if (routeDistance > this.maxDistance) {
            this.maxDistance = routeDistance;
        }
        else if (desc == this.planner.getSelectedSegment()) {
            this.maxDistance = Integer.MAX_VALUE;
        }
        else {
            this.maxDistance = routeDistance;
        }
        if (routeDistance < 0) {
            routeDistance = 0;
        }
        final EncodedFrameHeader next = this.planner.getSelectedSegment();
        // Marks the next segment with range 8192 once the planner has changed and the distance
        // falls below the board value.
        if (this.planner.isChanged() && next != null && routeDistance < boardValue) {
            next.setBitmaskRange(8192);
        }
        this.throttleCtrl.setLastX(this.targetSpeed, this.targetAccel);
        this.throttleCtrl.update(desc, next, routeDistance, limit, GeoMath.fromFixedPoint(sel.getBaseTime()), GeoMath.fromFixedPoint(sel.getMinTime()));
        final boolean skipLoc = this.throttleCtrl.isDeviating();
        // While the tracker reports deviation, remainingDist halves on each update: 800, 400, 200.
        if (skipLoc) {
            this.remainingDist /= 2;
        }
        else {
            this.remainingDist = routeDistance;
        }
        final EncodedFrameHeader extra = this.planner.getNextSegment();
        // A locked segment uses turnDist alone. An unlocked one adds the next segment's vertical
        // offset, or, with no next segment, uses its own vertical offset minus its checksum plus
        // turnDist.
        this.distanceToEnd = turnDist;
        if (!desc.isLocked()) {
            if (extra != null) {
                this.distanceToEnd += extra.getVertOffset();
            }
            else {
                this.distanceToEnd = desc.getVertOffset() - desc.computeChecksum(allTiles) + turnDist;
            }
        }
        // Heading blends linearly toward the next segment's offset. Example: 100 and 40,
        // waypointDist 200 and turnDist 50 give 100 - 60 * 150 / 200 = 55. It is skipped when the
        // own offset is 0.
        int encodedRotation = desc.getHorizOffset();
        if (encodedRotation != 0 && extra != null && this.waypointDist > 0) {
            encodedRotation -= (encodedRotation - extra.getHorizOffset()) * (this.waypointDist - turnDist) / this.waypointDist;
        }
        this.heading = encodedRotation;
        this.needsReset = false;
        // A new link id sets changedFlag, which makes updateRoute skip the nearest-segment search.
        final int index = this.planner.getLinkId(turnDist);
        if (index >= 0 && index != this.lastSegmentIndex) {
            this.lastSegmentIndex = index;
            this.changedFlag = true;
        }
        if (!skipLoc) {
            this.computePlan(turnDist);
        }
        final boolean asCommand = this.throttleCtrl.isOnRoute() && desc.isCentered() && !desc.isVisible();
        // Copies the next segment's wave data as brake hints; the getters expose it only when the
        // tracker is in state 3.
        if (!desc.isUnderlined() && next != null && next.getWaveType() != 0 && !asCommand && !skipLoc) {
            this.brakeForce = next.getWaveType();
            this.brakeLevel = next.getWaveDepth();
            this.steerDir = next.getWaveWidth();
            this.brakePending = (this.throttleCtrl.getState() == 3);
        }
        this.cachedIndices = this.planner.getCollectedIds();
        if (!desc.isUnderlined() && !skipLoc) {
            // Tracker state 8 replaces the hints with fixed values. From state 0, state 8 is
            // requested instead, which setState refuses while the cooldown runs.
            if (this.throttleCtrl.getState() == 8) {
                this.brakeForce = 0;
                this.brakeLevel = 136;
                this.steerDir = 4;
                this.brakePending = true;
            }
            else if (this.state == 0) {
                this.setState(8);
            }
        }
        if (next != null && !skipLoc) {
            this.laneOffset = StreetNameResolver.computePriority(this.planner, turnDist, this.remainingDist, this.targetAccel);
            this.steeringCtrl.setRanges(this.targetSpeed, 150, this.targetAccel, boardValue);
            // Steering is encoded only once the cooldown has expired.
            if (this.cooldown == 0) {
                this.steeringCtrl.encode(desc == next, next, this.remainingDist, this.planner.getBranchSegment());
            }
        }
        if (this.throttleCtrl.getState() == 3) {
            this.emergency = false;
            this.hasSavedDistance = false;
        }
        // On long solid stretches, the remaining distance at the first planner change is saved. A
        // further drop of over 500 (say 20000 to 19400) raises emergency and queues code 40 once,
        // until tracker state 3 or setCourse clears it.
        if (stringTable && !skipLoc && this.remainingDist > 15000 && !this.emergency) {
            if (this.planner.isChanged() && !this.hasSavedDistance) {
                this.savedDistance = this.remainingDist;
                this.hasSavedDistance = true;
            }
            if (this.hasSavedDistance && this.savedDistance - this.remainingDist > 500) {
                this.emergency = true;
                this.seek(40);
            }
        }
        // Arrival on a locked segment within 15 enters state 5 (extended data, code 39) or state 6
        // (code 17). The code is queued only on first entry, before setState, because seek ignores
        // state 5.
        if (desc != null && desc.isLocked() && this.distanceToEnd < 15) {
            if (this.course.hasExtendedData()) {
                if (this.state != 5) {
                    this.seek(39);
                }
                this.setState(5);
            }
            else {
                if (this.state != 6) {
                    this.seek(17);
                }
                this.setState(6);
            }
            this.heading = 0;
            this.remainingDist = 0;
            this.distanceToEnd = 0;
        }
        // Mirrors the tracker state, or 8 with no next segment. setState keeps states 5 and 6
        // against this, so an arrival persists.
        if (next != null) {
            this.setState(this.throttleCtrl.getState());
        }
        else {
            this.setState(8);
        }
        if (this.planner.hasOtherDistance()) {
            this.needsReset = true;
        }
    }

    /**
     * StreetNameResolver publishes its results in static fields, so they must be read right after
     * updateLabels.
     */
    private void computePlan(final int dist) {
        StreetNameResolver.updateLabels(this.planner, dist, this.course);
        this.label = StreetNameResolver.label;
        this.detail = StreetNameResolver.text;
    }

    /**
     * Appends a code while the queue has room. Codes 39 and 17 bypass the cooldown; nothing is
     * queued in states 5 or 10.
     */
    public void seek(final int n) {
        if ((n == 39 || n == 17 || this.cooldown == 0) && this.state != 5 && this.state != 10 && this.commandCount < this.commandBuffer.length) {
            this.commandBuffer[this.commandCount++] = (byte)n;
        }
    }

    /**
     * Returns the segment at the descriptor's anchor index, or null for a null descriptor.
     */
    public EncodedFrameHeader transform(final EncodedFrameHeader desc) {
        EncodedFrameHeader result = null;
        if (desc != null) {
            result = this.course.findValue(desc.getAnchorIndex());
        }
        return result;
    }

    /**
     * Always refreshes from the primary table first. Inside arrivalRadius (but above 0), it enters
     * state 9 and returns; otherwise it searches nearby tiles unless there is no page, the state
     * is 10 or the link just changed.
     */
    private void updateRoute(final long lat, final long lon) {
        boolean bl = false;
        TileIndex allTiles = null;
        if (this.course == null) {
            bl = true;
        }
        else {
            allTiles = this.course.getCurrentPage();
        }
        if (allTiles == null) {
            bl = true;
        }
        if (this.state == 10) {
            bl = true;
        }
        if (this.changedFlag) {
            bl = true;
        }
        // When the search below finds a segment, applyBestSegment overwrites these values.
        this.updateFromTrack(lat, lon);
        if (this.distanceToEnd > 0 && this.distanceToEnd < this.arrivalRadius) {
            this.setState(9);
            return;
        }
        if (!bl) {
            this.searchNearest(lat, lon, allTiles);
        }
    }

    /**
     * Scans the center cell and then up to eight neighbours, skipping the center and a neighbour
     * equal to the one before. nearestDist starts at MAX_VALUE and carries over between cells, so
     * the last non-null result is the overall closest.
     */
    private void searchNearest(final long lat, final long lon, final TileIndex allTiles) {
        final int latInt = GeoMath.fromFixedPoint(lat);
        final int lonInt = GeoMath.fromFixedPoint(lon);
        EncodedFrameHeader bestMatch = null;
        int minDistance = Integer.MAX_VALUE;
        allTiles.buildCellIndex();
        final int centerCellId = allTiles.getTileAt(latInt, lonInt);
        this.nearestX = latInt;
        this.nearestY = lonInt;
        this.nearestDist = minDistance;
        final EncodedFrameHeader closest = this.findClosestSegment(latInt, lonInt, centerCellId);
        if (closest != null) {
            bestMatch = closest;
        }
        int previousCandidate = centerCellId;
        for (int i = 0; i <= 7; ++i) {
            final int startDistance = allTiles.getNeighbor(centerCellId, i);
            if (startDistance != centerCellId && startDistance != previousCandidate) {
                previousCandidate = startDistance;
                final EncodedFrameHeader result = this.findClosestSegment(latInt, lonInt, previousCandidate);
                if (result != null) {
                    bestMatch = result;
                }
            }
        }
        final int bestX = this.nearestX;
        final int bestY = this.nearestY;
        int dist;
        try {
            // Distance is measured from the fixed-point fix to the best vertex; an arithmetic
            // failure yields 0.
            dist = GeoMath.distanceMeters(lat, lon, bestX, bestY);
        }
        catch (ArithmeticException ex) {
            dist = 0;
        }
        this.applyBestSegment(bestMatch, latInt, lonInt, bestX, bestY, dist);
    }

    /**
     * Iterates the cell's tiles, passing true on the first nextTile call and false after, until
     * null. Locked or disabled segments are also tested at their Y0 vertex. It returns a segment
     * only if it beat the shared best distance.
     */
    private EncodedFrameHeader findClosestSegment(final int startX, final int startY, final int cellId) {
        EncodedFrameHeader minMatch = null;
        final TileIndex currentPage = this.course.getCurrentPage();
        EncodedFrameHeader seg = null;
        boolean reverse = true;
        do {
            seg = currentPage.nextTile(cellId, reverse);
            reverse = false;
            if (seg != null) {
                final int x = seg.getX0();
                final int visitedCandidate = currentPage.getX(x);
                final int visitedCandidateY = currentPage.getY(x);
                // Only the x difference is scaled, using the start y, before squaring.
                final int dx = GeoMath.scaleByCos(visitedCandidate - startX, startY);
                final int dy = visitedCandidateY - startY;
                final int distanceSq = dx * dx + dy * dy;
                if (distanceSq < this.nearestDist) {
                    this.nearestDist = distanceSq;
                    this.nearestX = visitedCandidate;
                    this.nearestY = visitedCandidateY;
                    minMatch = seg;
                }
                if (seg.isLocked() || !seg.isEnabled()) {
                    final int y = seg.getY0();
                    final int visitedCandidate2 = currentPage.getX(y);
                    final int visitedCandidate2Y = currentPage.getY(y);
                    final int dx2 = GeoMath.scaleByCos(visitedCandidate2 - startX, startY);
                    final int dy2 = visitedCandidate2Y - startY;
                    final int distanceSq2 = dx2 * dx2 + dy2 * dy2;
                    if (distanceSq2 < this.nearestDist) {
                        this.nearestDist = distanceSq2;
                        this.nearestX = visitedCandidate2;
                        this.nearestY = visitedCandidate2Y;
                        minMatch = seg;
                    }
                }
            }
        } while (seg != null);
        return minMatch;
    }

    /**
     * A fix of exactly (0, 0) is ignored. With no usable primary table, targetDistance takes
     * actualSpeed and the route fields are cleared.
     */
    private void updateFromTrack(final long lat, final long lon) {
        if (lat == 0L && lon == 0L) {
            return;
        }
        this.lastWaypoint = null;
        final MapLocation ms = this.course.getPrimaryTable();
        this.heading = 0;
        this.distanceToEnd = 0;
        if (ms == null || ms.getAreaType() == -1) {
            this.targetDistance = this.actualSpeed;
            this.routeEnd = 0;
            this.routeStart = 0;
            this.detail = null;
            return;
        }
        final int latInt = GeoMath.fromFixedPoint(lat);
        final int lonInt = GeoMath.fromFixedPoint(lon);
        this.routeStart = GeoMath.fromFixedPoint(ms.getStartCoord());
        this.routeEnd = GeoMath.fromFixedPoint(ms.getEndCoord());
        this.targetDistance = GeoMath.bearing(latInt, lonInt, this.routeStart, this.routeEnd);
        // If the distance computation fails, distanceToEnd stays 0 and so takes the under-15
        // arrival branch.
        try {
            this.distanceToEnd = GeoMath.distanceMeters(lat, lon, this.routeStart, this.routeEnd);
        }
        catch (ArithmeticException arithmeticException) {}
        if (this.distanceToEnd < 15) {
            if (this.state != 5) {
                this.seek(39);
            }
            this.setState(5);
        }
        this.remainingDist = this.distanceToEnd;
        this.detail = ms.getRoadName();
    }

    /**
     * A null segment leaves all fields as updateFromTrack set them. The road detail is reread only
     * when the matched segment changes and it has a non-negative layer index.
     */
    private void applyBestSegment(final EncodedFrameHeader bestSeg, final int latInt, final int lonInt, final int bestX, final int bestY, final int nearestDistance) {
        if (bestSeg != null) {
            this.targetDistance = GeoMath.bearing(latInt, lonInt, bestX, bestY);
            this.routeStart = bestX;
            this.routeEnd = bestY;
            this.heading = bestSeg.getHorizOffset();
            this.remainingDist = nearestDistance;
            this.distanceToEnd = bestSeg.getVertOffset() + nearestDistance;
            if (bestSeg != this.lastWaypoint) {
                this.lastWaypoint = bestSeg;
                final TileIndex cp = this.course.getCurrentPage();
                final short photoPtr = bestSeg.getLayerIndex();
                if (photoPtr >= 0) {
                    final int srcOffset = cp.getBonus(photoPtr);
                    this.detail = this.course.readAddressAt(srcOffset);
                }
            }
        }
    }

    /**
     * Sets arrivalRadius to 120 percent of the distance from the primary coordinates to the end
     * vertex of the page's locked tile, with a floor of 50. Example: 200 gives 240, and anything
     * under 50 gives 60.
     */
    private void updateLimitFromPath(final TileIndex allTiles) {
        if (this.course == null || this.course.hasExtendedData() || allTiles == null) {
            return;
        }
        final int startIndex = allTiles.getFirstTileId();
        final int endIndex = startIndex + allTiles.getTileCount();
        EncodedFrameHeader trans = null;
        int i = startIndex;
        // Enabled tiles jump to their anchor and others step by one. The walk stops at a locked
        // tile, a failed lookup, a revisited index or the end of the page.
        final Hashtable visited = new Hashtable();
        while (i < endIndex) {
            final Integer boxedIdx = new Integer(i);
            if (visited.containsKey(boxedIdx)) {
                trans = null;
                break;
            }
            visited.put(boxedIdx, boxedIdx);
            trans = allTiles.getTile(i);
            if (trans.isLocked()) {
                break;
            }
            if (trans.isEnabled()) {
                i = trans.getAnchorIndex();
            }
            else {
                ++i;
            }
            trans = this.course.findValue(i);
            if (trans == null) {
                break;
            }
        }
        // The walk must stop on a locked tile; ending the page, revisiting or a failed lookup
        // keeps the previous radius.
        if (trans == null || !trans.isLocked()) {
            return;
        }
        final int lastVertexIndex = trans.getY0();
        final int lastX = allTiles.getX(lastVertexIndex);
        final int lastY = allTiles.getY(lastVertexIndex);
        final MapLocation desc = this.course.getPrimaryTable();
        if (desc != null && desc.getAreaType() != -1) {
            int pathLength = 50;
            try {
                pathLength = GeoMath.distanceMeters(desc.getStartCoord(), desc.getEndCoord(), lastX, lastY);
                if (pathLength < 50) {
                    pathLength = 50;
                }
            }
            catch (ArithmeticException ex) {
                pathLength = 50;
            }
            this.arrivalRadius = pathLength * 120 / 100;
        }
    }

    /**
     * Acts only when the parser differs. The state goes to 0, and then to 10 for modes 11 or 12;
     * both steps are allowed from any state. Then the observer moves and all per-route fields
     * restart.
     */
    public void setCourse(final SegmentParser detail, final int n) {
        final boolean overviewRoute = n == 11 || n == 12;
        if (detail != this.course) {
            this.stopPending = false;
            this.hasOverride = false;
            this.lastSegmentIndex = -1;
            this.setState(0);
            if (overviewRoute) {
                this.setState(10);
            }
            this.cooldown = 3;
            this.throttleCtrl.start(detail);
            this.installed = false;
            this.changedFlag = false;
            this.label = null;
            if (this.course != null) {
                this.course.removeObserver(this);
            }
            this.course = detail;
            this.arrivalRadius = 50;
            if (this.course != null) {
                this.course.addObserver(this);
                // The parser's frame height and width seed the distance and heading until the
                // first update.
                this.distanceToEnd = this.course.getFrameHeight();
                this.heading = this.course.getFrameWidth();
                this.updateLimitFromPath(this.course.getCurrentPage());
            }
            else {
                this.currentPath = null;
                this.lastWaypoint = null;
                this.planner.reset();
                this.currentSegment = null;
            }
            this.detail = null;
            this.stallCount = 0;
            this.brakePending = false;
            this.waypointDist = 0;
            this.remainingDist = 0;
            this.maxDistance = Integer.MAX_VALUE;
            this.commandCount = 0;
            this.emergency = false;
            this.hasSavedDistance = false;
            this.needsReset = false;
            this.stopPending = false;
            this.recoveryCount = 0;
        }
    }

    @Override
    public int getPosition() {
        // Reports the throttle controller's status, not a field of this class.
        return this.throttleCtrl.getStatus();
    }

    @Override
    public int getState() {
        return this.state;
    }

    public String getLabel() {
        return this.label;
    }

    public String getDetail() {
        return this.detail;
    }

    public int getOffset() {
        return this.laneOffset;
    }

    public int getBrakeForce() {
        // The three brake getters return values only while brakePending is set, otherwise 0, 0 and
        // -1.
        return this.brakePending ? this.brakeForce : 0;
    }

    public int getBrakeLevel() {
        return this.brakePending ? this.brakeLevel : 0;
    }

    public int getSteerDir() {
        return this.brakePending ? this.steerDir : -1;
    }

    public int getInputSpeed() {
        return this.actualSpeed;
    }

    public int getTargetDistance() {
        return this.targetDistance;
    }

    public int getRemaining() {
        // Returns the smaller of the remaining distance and distanceToEnd.
        return (this.remainingDist > this.distanceToEnd) ? this.distanceToEnd : this.remainingDist;
    }

    public int getDistanceToEnd() {
        return this.distanceToEnd;
    }

    public int getHeading() {
        return this.heading;
    }

    public int getSegmentIndex() {
        return this.segmentIndex;
    }

    public EncodedFrameHeader getCurrentSegment() {
        return this.currentSegment;
    }

    public byte[] getCommandBuffer() {
        // Returns the live queue array; only the first getCommandCount entries are meaningful.
        return this.commandBuffer;
    }

    public int getCommandCount() {
        return this.commandCount;
    }

    public void clearCommands() {
        this.commandCount = 0;
    }

    public int getLastSegmentIndex() {
        return this.lastSegmentIndex;
    }

    public EncodedFrameHeader getCurrentWaypoint() {
        return this.lastWaypoint;
    }

    public int getRouteEnd() {
        return this.routeEnd;
    }

    public int getRouteStart() {
        return this.routeStart;
    }

    public int getRecoveryCount() {
        return this.recoveryCount;
    }

    public int getFrameCount() {
        return this.commandState;
    }

    public int getOutputState() {
        return this.modeFlag;
    }

    public int getFlags() {
        return this.flags;
    }

    public int getCooldownTicks() {
        return this.cooldownTicks;
    }

    public boolean isEmergency() {
        // Always false in states 5, 6, 9 and 10. Otherwise it needs stopPending and no disable(),
        // plus either needsReset or states 1 or 2 or waiting, once the cooldown has expired.
        if (this.state == 5 || this.state == 9 || this.state == 6 || this.state == 10) {
            return false;
        }
        if (!(((this.needsReset || ((this.state == 2 || this.waiting || this.state == 1) && this.cooldown == 0)) && !this.installed) & this.stopPending)) {
            return false;
        }
        return true;
    }

    public boolean isStopped() {
        return this.state == 5 || this.state == 6;
    }

    public void disable() {
        // installed makes the no-segment path enter state 1 directly and keeps isEmergency false;
        // onAction, setCourse and a stall on a masked segment clear it.
        this.installed = true;
    }

    public int[] getCachedIndices() {
        return this.cachedIndices;
    }

    private void setState(final int n) {
        // Targets 3 and 8 are refused while the cooldown runs. From 0 or 1 any target is accepted
        // and restarts the cooldown. 3 refuses 4; 5 allows only 0; 6 and 10 allow only 0 or 5. A
        // state without a case, such as 7, keeps its value.
        if (n != this.state) {
            final int previousState = this.state;
            if ((n == 3 || n == 8) && this.cooldown > 0) {
                return;
            }
            switch (this.state) {
                case 0: {
                    this.state = n;
                    this.cooldown = 3;
                    break;
                }
                case 1: {
                    this.state = n;
                    this.cooldown = 3;
                    break;
                }
                case 2: {
                    this.state = n;
                    break;
                }
                case 3: {
                    if (n != 4) {
                        this.state = n;
                        break;
                    }
                    break;
                }
                case 4: {
                    this.state = n;
                    break;
                }
                case 5: {
                    if (n == 0) {
                        this.state = n;
                        break;
                    }
                    break;
                }
                case 6: {
                    if (n == 0 || n == 5) {
                        this.state = n;
                        break;
                    }
                    break;
                }
                case 8: {
                    this.state = n;
                    break;
                }
                case 9: {
                    this.state = n;
                    break;
                }
                case 10: {
                    if (n == 5 || n == 0) {
                        this.state = n;
                        break;
                    }
                    break;
                }
            }
            // Runs whether or not the switch accepted the change, so a refused request for 1 still
            // restarts the cooldown.
            if (n == 1) {
                this.cooldown = 3;
                this.brakeForce = 0;
            }
            else if (n == 2) {
                this.brakeForce = 0;
            }
        }
    }
}
