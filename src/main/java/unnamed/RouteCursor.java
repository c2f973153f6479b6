/*
 * Tracks the current route segment and, whenever a different segment is set, walks ahead along
 * linked segments to find a selected segment, a branch and its junction, a sign segment, a link id
 * and several distances. setSegment must be called before the getters: it resets the per-segment
 * state, runs scanRoute and then validateBranch, gathers candidate tiles from the active and
 * previous pages, and finally marks the old and new selections through setBitmaskRange. Distances
 * stay at -1 when no value was found. getRemainingCost builds per-step great-circle distances on
 * its first call for a segment and reuses them until the segment changes. reset clears references,
 * distances and flags so the cursor can be reused.
 */
package unnamed;

import java.util.Vector;

public class RouteCursor implements ConfigTable {
	private EncodedFrameHeader segment;
	private EncodedFrameHeader nextSegment;
	private TileIndex path;
	private SegmentParser network;
	private TimeWindow params;
	/**
	 * Tiles that start where the current segment ends; collectEdges appends to it, and only reset
	 * empties it.
	 */
	private Vector candidates;
	private boolean longRange;
	private boolean atStart;
	private boolean computed;
	/**
	 * Whole-unit distance of each overlay step, built on the first getRemainingCost call for a
	 * segment.
	 */
	private int[] cumulativeDistances;
	private int totalCost;
	/**
	 * leftDistance, wayDistance, otherDistance, junctionDistance, junctionPos and turnIndex are -1
	 * until found.
	 */
	private int leftDistance;
	private int wayDistance;
	private int otherDistance;
	private int junctionDistance;
	private int junctionPos;
	private int turnIndex;
	private int linkId;
	private EncodedFrameHeader selectedSegment;
	private EncodedFrameHeader branchSegment;
	private EncodedFrameHeader signSegment;
	private boolean changed;
	private boolean hasRoutePoints;
	private boolean forceRight;
	private boolean forceLeft;
	private RouteBriefing roadTable;
	/**
	 * Ids of signs already recorded during the current scan; only the first collectedCount entries
	 * are valid.
	 */
	private int[] collectedIds;
	private int collectedCount;

	public void reset() {
		segment = null;
		nextSegment = null;
		path = null;
		network = null;
		params = null;
		selectedSegment = null;
		branchSegment = null;
		signSegment = null;
		roadTable = null;
		cumulativeDistances = null;
		if (candidates != null) {
			candidates.removeAllElements();
			candidates.trimToSize();
		}
		longRange = false;
		atStart = false;
		computed = false;
		totalCost = 0;
		leftDistance = 0;
		wayDistance = 0;
		otherDistance = 0;
		junctionDistance = 0;
		junctionPos = 0;
		turnIndex = 0;
		linkId = 0;
		changed = false;
		hasRoutePoints = false;
		forceRight = false;
		forceLeft = false;
	}

	public void setSegment(EncodedFrameHeader segment, TileIndex path, SegmentParser network, TimeWindow params) {
		// params is stored even when the segment is unchanged, so getRemainingCost always uses the
		// latest parameters.
		this.params = params;
		EncodedFrameHeader previousSelected = selectedSegment;

		if (this.segment == segment) {
			changed = false;
			return;
		}

		selectedSegment = null;
		changed = true;

		// Set before updateTurnFlags, which still sees the previous segment because this.segment
		// is assigned only afterwards.
		hasRoutePoints = params.mode > 0;

		// Saved before the branch is cleared, so it can be compared with the new selection.
		EncodedFrameHeader previousBranch = branchSegment;
		updateTurnFlags();

		this.segment = segment;
		this.path = path;
		this.network = network;
		roadTable = network.getStringTable();
		// Rebuilt for each segment, sized to the table's extended count, and left null when there
		// is no table or the count is 0.
		collectedIds = null;

		if (roadTable != null && roadTable.getExtendedCount() > 0) {
			collectedIds = new int[roadTable.getExtendedCount()];
		}

		nextSegment = this.network.findValue(segment.getAnchorIndex());
		longRange = segment.isSolid();
		atStart = this.segment.isVisible();
		cumulativeDistances = null;
		computed = false;

		// At the start of a route the segment selects itself at left distance 0; otherwise
		// getLeftDistance computes the distance when it is first asked.
		leftDistance = atStart ? 0 : -1;
		wayDistance = -1;
		otherDistance = -1;
		junctionDistance = -1;
		junctionPos = -1;
		turnIndex = -1;
		selectedSegment = atStart ? this.segment : null;
		branchSegment = null;
		signSegment = null;

		// scanRoute must run first, because validateBranch checks the branch and junction that it
		// fills in.
		scanRoute(segment);
		validateBranch();

		collectEdges(this.network.getActivePage());
		collectEdges(this.network.getPreviousPage());

		// True when the selection moved away from a phased segment whose next segment has an end
		// offset below 50.
		boolean changedFlag = selectedSegment != previousSelected && isShortNext(previousSelected);

		// The old selection's range is cleared, a previous branch that became the selection gets
		// 16384, and a forced turn then sets 32768 when changedFlag holds or 16384 otherwise.
		if (selectedSegment != previousSelected && previousSelected != null) {
			previousSelected.setBitmaskRange(0);
		}

		if (previousBranch == selectedSegment && previousBranch != null) {
			selectedSegment.setBitmaskRange(16384);
		}

		if (selectedSegment != null && (forceRight || forceLeft)) {
			if (changedFlag) {
				selectedSegment.setBitmaskRange(32768);
			} else {
				selectedSegment.setBitmaskRange(16384);
			}
		}
	}

	/**
	 * For example, steps [100, 200, 150] with slot 2 give 100 + 200 plus the distance from vertex
	 * 2 to the parameter position; when the segment runs backwards, the result is totalCost minus
	 * that sum.
	 */
	public int getRemainingCost() {
		int result = 0;
		Object marker = null;

		if (!computed) {
			totalCost = segment.computeChecksum(path);

			CoefficientTable coefs = path.getOverlay(segment.getExtraValue());

			if (coefs != null) {
				int count = coefs.getCount();
				cumulativeDistances = new int[count];

				int index = segment.isPresent() ? segment.getY0() : segment.getX0();
				int curX = path.getX(index);
				int curY = path.getY(index);

				for (int k = 0; k < count; k++) {
					int nextX = coefs.getLowCoefAt(k, curX, false);
					int nextY = coefs.getHighCoefAt(k, curY, false);
					cumulativeDistances[k] = FixedPoint.wholePart(
						GeoMath.greatCircleDistance(
							GeoMath.toFixedPoint(curX),
							GeoMath.toFixedPoint(curY),
							GeoMath.toFixedPoint(nextX),
							GeoMath.toFixedPoint(nextY)
						));
					curX = nextX;
					curY = nextY;
				}
			}

			computed = true;
		}

		long baseTime = params.getBaseTime();
		long minTime = params.getMinTime();
		CoefficientTable coefs = path.getOverlay(segment.getExtraValue());

		// Without an overlay, the result is the straight distance from the segment's Y0 vertex to
		// the position given by the base and min values.
		if (coefs == null) {
			int index = segment.getY0();
			int x = path.getX(index);
			int y = path.getY(index);
			result = FixedPoint.wholePart(
				GeoMath.greatCircleDistance(baseTime, minTime,
					GeoMath.toFixedPoint(x),
					GeoMath.toFixedPoint(y)));
		} else {
			boolean forward = segment.isPresent();
			int index = forward ? segment.getY0() : segment.getX0();
			int curX = path.getX(index);
			int curY = path.getY(index);
			int count = coefs.getCount();

			for (int k = 0; k < count; k++) {
				int nextX = coefs.getLowCoefAt(k, curX, false);
				int nextY = coefs.getHighCoefAt(k, curY, false);

				if (k < params.slot) {
					result += cumulativeDistances[k];
				} else if (k == params.slot) {
					result += FixedPoint.wholePart(
						GeoMath.greatCircleDistance(
							GeoMath.toFixedPoint(curX),
							GeoMath.toFixedPoint(curY),
							baseTime, minTime));
				}

				curX = nextX;
				curY = nextY;
			}

			// A slot equal to the step count means the position lies past the last vertex, so the
			// distance from that vertex is added as well.
			if (params.slot == count) {
				result += FixedPoint.wholePart(
					GeoMath.greatCircleDistance(
						GeoMath.toFixedPoint(curX),
						GeoMath.toFixedPoint(curY),
						baseTime, minTime));
			}

			if (!forward) {
				result = totalCost - result;
			}
		}

		// A negative marker forces the result to 0.
		if (params.marker < 0) {
			result = 0;
		}

		return result;
	}

	/**
	 * 0 at the start of a route; otherwise the end offset minus the value computeChecksum returns
	 * for the path.
	 */
	public int getLeftDistance() {
		if (leftDistance < 0) {
			leftDistance = 0;

			if (!atStart) {
				leftDistance = segment.getEndOffset() - segment.computeChecksum(path);
			}
		}

		return leftDistance;
	}

	public int getLinkId(int offset) {
		// A link id whose page is already loaded becomes -1 for good. With wayDistance 4800,
		// offset 300 and no long range, 5100 exceeds 5000, so the result is -1.
		int limit = longRange ? 10000 : 5000;

		if (linkId >= 0) {
			if (network.getPage(linkId) != null) {
				linkId = -1;
			}
		}

		if (offset + wayDistance > limit) {
			return -1;
		}

		return linkId;
	}

	public EncodedFrameHeader getSegment() {
		return segment;
	}

	public EncodedFrameHeader getSelectedSegment() {
		return selectedSegment;
	}

	public EncodedFrameHeader getNextSegment() {
		return nextSegment;
	}

	public int getJunctionDistance() {
		return junctionDistance;
	}

	public EncodedFrameHeader getBranchSegment() {
		return branchSegment;
	}

	public int getJunctionPos() {
		return junctionPos;
	}

	public EncodedFrameHeader getSignSegment() {
		return signSegment;
	}

	public int getTurnIndex() {
		return turnIndex;
	}

	public boolean hasOtherDistance() {
		return otherDistance >= 0;
	}

	public boolean isChanged() {
		return changed;
	}

	/**
	 * Returns a copy trimmed to the collected count, or null when there is no sign table.
	 */
	public int[] getCollectedIds() {
		if (collectedIds == null) {
			return null;
		}

		int[] result = new int[collectedCount];
		System.arraycopy(collectedIds, 0, result, 0, collectedCount);

		return result;
	}

	private boolean isShortNext(EncodedFrameHeader candidate) {
		boolean result = false;

		if (candidate != null && candidate.isPhased()) {
			EncodedFrameHeader anchor = network.findValue(candidate.getAnchorIndex());

			if (anchor != null) {
				return anchor.getEndOffset() < 50;
			}
		}

		return result;
	}

	/**
	 * Wave type 1 or 4 with a wave width of 0.
	 */
	private boolean isDirectLink(EncodedFrameHeader candidate) {
		return (candidate.getWaveType() == 1
				|| candidate.getWaveType() == 4)
				&& candidate.getWaveWidth() == 0;
	}

	/**
	 * Reads the previous segment. Types 1 and 4 clear both flags, 2 and 5 set only forceLeft, and
	 * 3 sets only forceRight, so both can end up set; a segment that is not visible keeps the old
	 * flags.
	 */
	private void updateTurnFlags() {
		if (hasRoutePoints && segment != null) {
			if (segment.isVisible()) {
				switch (segment.getWaveType()) {
				case 1:
				case 4:
					forceRight = false;
					forceLeft = false;

					break;

				case 2:
				case 5:
					forceLeft = true;

					break;

				case 3:
					forceRight = true;

					break;
				}
			}
		} else {
			forceRight = false;
			forceLeft = false;
		}
	}

	private void scanRoute(EncodedFrameHeader current) {
		// Bits: 0x01 link id, 0x02 other distance, 0x04 selection, 0x08 sign segment, 0x10 branch,
		// 0x20 turn index, 0x40 sign collection.
		int flags = 0x0011; // bitmask of the values still to be found

		if (roadTable != null) {
			flags |= 0x0040;
		}

		if (!atStart) {
			flags |= 0x0024;
		}

		if (longRange) {
			flags |= 0x0008;
		}

		if (!current.isEnabled()) {
			flags |= 0x0002;
		}

		if (atStart && isDirectLink(current)) {
			flags &= ~0x0010;
		}

		int limit = longRange ? 10000 : 5000;
		short mask = current.getChannelMask();
		TileIndex tileIdx = network.getPage(mask);
		int steps = 0;
		// dist becomes 0 on the first pass and then grows by each later segment's value, so it
		// measures from the start segment's end; prevDist holds the value at the current segment's
		// start.
		int dist = -current.computeChecksum(tileIdx);
		int prevDist = 0;
		int edgeState = 0;
		collectedCount = 0;

		// The walk stops when every bit is cleared, the chain or its page ends, or after 49
		// segments.
		while (current != null && tileIdx != null && flags != 0 && ++steps < 50) {
			dist += current.computeChecksum(tileIdx);

			// Waits for a dashed run and records its start as the turn index at the first
			// non-dashed segment after it.
			if ((flags & 0x0020) != 0) {
				if (edgeState == 0 && current.isDashed()) {
					edgeState = 1;
				} else if (edgeState != 0 && !current.isDashed()) {
					flags &= ~0x0020;
					turnIndex = prevDist;
					edgeState = 0;
				}
			}

			if ((flags & 0x0040) != 0) {
				int[] ids = current.getIndexList();

				if (ids != null) {
					for (int k = 0; k < ids.length; k++) {
						RouteBriefingLine line = roadTable.getRoute(ids[k]);

						if (line != null && line.isTinfoType()) {
							RecordInfo record = (RecordInfo) line;
							collectSign(ids[k], record, prevDist, dist);
						}
					}
				}
			}

			// The first visible segment becomes the selection; a turn index left open by a dashed
			// run falls back to the left distance.
			if ((flags & 0x0004) != 0 && current.isVisible()) {
				selectedSegment = current;
				flags &= ~0x0004;
				flags &= ~0x0020;
				getLeftDistance();

				if (edgeState != 0 && turnIndex < 0) {
					turnIndex = leftDistance;
				}

				if (isDirectLink(current)) {
					flags &= ~0x0010;
				}
			}

			// After a selection, the first other visible segment that is not underlined becomes
			// the branch; past 150 beyond the left distance (40 and 200 give 160), only the
			// junction distance is kept.
			if ((flags & 0x0010) != 0 && selectedSegment != null && current != selectedSegment) {
				if (current.isVisible() && !current.isUnderlined()) {
					branchSegment = current;
					junctionDistance = dist;
					flags &= ~0x0010;
				} else if (dist - leftDistance > 150) {
					junctionDistance = dist;
					flags &= ~0x0010;
				}
			}

			// Stops at the first segment with a non-negative level, or past the limit, which also
			// ends sign collection.
			if ((flags & 0x0001) != 0) {
				linkId = current.getLevel();

				if (linkId >= 0) {
					wayDistance = dist;
					flags &= ~0x0001;
				} else if (dist > limit) {
					wayDistance = dist;
					flags &= ~0x0001;
					flags &= ~0x0040;
				}
			}

			// Searched only when the start segment is disabled; it ends at the first enabled
			// segment, while a bordered one also records otherDistance.
			if ((flags & 0x0002) != 0) {
				if (current.isEnabled()) {
					flags &= ~0x0002;
				}

				if (current.isBordered()) {
					otherDistance = dist;
					flags &= ~0x0002;
					flags &= ~0x0040;
				}
			}

			// Ends at the first segment that is not solid or is visible; a hidden solid segment
			// becomes the sign segment at prevDist.
			if ((flags & 0x0008) != 0) {
				if (!current.isSolid() || current.isVisible()) {
					flags &= ~0x0008;
				} else if (current.isHidden()) {
					junctionPos = prevDist;
					signSegment = current;
					flags &= ~0x0008;
				}
			}

			current = network.findValue(current.getAnchorIndex());

			// The page is looked up again only when the channel mask changes.
			if (current != null && mask != current.getChannelMask()) {
				mask = current.getChannelMask();
				tileIdx = network.getPage(mask);
			}

			if (current != null && tileIdx != null) {
				prevDist = dist;
			}
		}
	}

	/**
	 * Duplicate ids are ignored. A sign counts when position does not exceed its year, and its
	 * flag is position minus durationMs, clamped at 0: 300 and 120 give 180.
	 */
	private void collectSign(int id, RecordInfo record, int position, int extra) {
		for (int k = 0; k < collectedCount; k++) {
			if (collectedIds[k] == id) {
				return;
			}
		}

		boolean matched = false;

		if (position <= record.year) {
			matched = true;
		}

		if (matched == true) {
			int delta = position - (int) record.durationMs;

			if (delta < 0) {
				delta = 0;
			}

			record.setSelectedFlag(delta);
			collectedIds[collectedCount++] = id;
		}
	}

	private void validateBranch() {
		if (branchSegment == null) {
			return;
		} else if (junctionDistance - leftDistance > 150) {
			branchSegment = null;
			return;
		}

		boolean valid = true;
		byte waveType = branchSegment.getWaveType();

		if (waveType != 1 && waveType != 4) {
			valid = false;
		}

		if (branchSegment.isCentered()) {
			valid = false;
		}

		int mask = 0;
		byte waveWidth = branchSegment.getWaveWidth();

		// Width 0 or 4 rejects the branch; below 4 the check uses bits 112, above 4 it uses bits
		// 7. For width 2, a segment in between with depth 0x10 invalidates the branch.
		if (waveWidth == 0 || waveWidth == 4) {
			valid = false;
		} else if (waveWidth < 4) {
			mask = 112;
		} else if (waveWidth > 4) {
			mask = 7;
		}

		EncodedFrameHeader cur = selectedSegment;
		short chan = cur.getChannelMask();
		// The page is fetched for its effect and the result is discarded, as it is again below
		// when the channel changes.
		network.getPage(chan);

		while (valid && cur != null) {
			cur = network.findValue(cur.getAnchorIndex());

			if (cur == branchSegment) {
				break;
			}

			if (cur != null && chan != cur.getChannelMask()) {
				chan = cur.getChannelMask();
				network.getPage(chan);
			}

			// Between the selection and the branch, any segment of type 2, 3 or 5, or of type 1 or
			// 4 with masked depth bits, rejects the branch.
			switch (cur.getWaveType()) {
			case 1:
			case 4:
				if ((cur.getWaveDepth() & mask) != 0) {
					valid = false;
					cur = null;
				}

				break;

			case 2:
			case 3:
			case 5:
				valid = false;
				cur = null;

				break;
			}
		}

		if (!valid) {
			junctionDistance = -1;
			branchSegment = null;
		}
	}

	private void collectEdges(TileIndex tiles) {
		if (tiles == null) {
			return;
		}

		if (candidates == null) {
			candidates = new Vector(8);
		}

		int startY = segment.getY0();

		int first = tiles.getFirstTileId();
		int total = tiles.getTileCount();

		// Tile ids run from the first id through first plus count minus one; nextSegment and null
		// tiles are skipped.
		for (int i = 0; i < total; i++) {
			EncodedFrameHeader tile = tiles.getTile(i + first);

			if (tile != nextSegment && tile != null && tile.getX0() == startY) {
				candidates.addElement(tile);
			}
		}
	}
}
