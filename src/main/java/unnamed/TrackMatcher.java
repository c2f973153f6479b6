/*
 * Turns a stream of MeterReading positions into MessageHeader hints. reset starts a fresh track
 * and addPosition feeds each further reading. Both ignore readings that are not highlighted, park
 * readings of size under 11 in filterPosition and then skip the next reading. addPosition
 * accumulates fixed-point distances, keeps a distance-indexed heading history and runs a state
 * machine over states 1, 2 and 3 (0 until the first accepted reading). That machine holds,
 * publishes or drops hints; addHint keeps the newest hints in history and notifies observers.
 * getPoints returns the current position followed by the pending and recent hints.
 */
package unnamed;

import java.util.Vector;

public class TrackMatcher extends EventSource implements PositionTracker {
    /**
     * Hint held back rather than published: set in state 1, then either published as kind 5 from
     * state 3 or dropped; getPoints reports it after the current position.
     */
    private MessageHeader pendingPoint;
    /**
     * Distance since the last hint, in the 2^39 fixed-point scale; it drives the significance
     * tests and becomes the length of the next hint.
     */
    private long distanceAccum;
    private MeterReading lastPosition;
    private MeterReading filterPosition;
    private Vector history;
    /**
     * 0 until the first accepted reading, then 1, 2 or 3 as driven by addPosition; getPoints
     * returns null while it is 0.
     */
    private byte state;
    /**
     * Only mode 2 makes addHint adapt hintDistance; the constructor sets 1.
     */
    private int hintMode;
    private int hintDistance;
    private int defaultHintDistance;
    private long turnThreshold;
    /**
     * Past headings indexed by distance travelled, slot 0 newest, with Integer.MIN_VALUE marking
     * an empty slot.
     */
    private int[] headingHistory;
    /**
     * Largest positive and negative heading changes since the last hint, reported in each hint as
     * priority and channel.
     */
    private int maxRightDelta;
    private int maxLeftDelta;
    private long distanceSinceTurn;
    private long distanceSinceStop;
    /**
     * Heading at the last hint; Integer.MIN_VALUE means none yet, which switches off the
     * heading-change tests.
     */
    private int lastHeading;
    /**
     * Set by a reading of size under 11 so that the next full-size reading is ignored as well.
     */
    private boolean skipNext;

    public TrackMatcher() {
        this.state = 0;
        this.history = new Vector(5, 5);
        this.lastPosition = null;
        this.filterPosition = null;
        this.pendingPoint = null;
        this.distanceAccum = 0L;
        this.headingHistory = new int[30];
        this.maxRightDelta = 0;
        this.maxLeftDelta = 0;
        this.distanceSinceTurn = 0L;
        this.distanceSinceStop = 0L;
        this.lastHeading = Integer.MIN_VALUE;
        this.defaultHintDistance = 1000;
        this.hintDistance = this.defaultHintDistance;
        // distances are fixed-point values scaled by 2^39
        this.turnThreshold = (long) this.hintDistance * 549755813888L;
        this.hintMode = 1;
        this.skipNext = false;
        // Allocated up front so small readings can always be copied into it and getPoints can
        // compare against it without a null check.
        this.filterPosition = new MeterReading();
    }

    /**
     * Starts a fresh track from reading: clears hints, distances, headings and turn extremes,
     * enters state 2 and notifies observers with null. The same size and skipNext filter as
     * addPosition applies, so neither a small reading nor the one after it resets anything.
     */
    public void reset(MeterReading reading) {
        if (!reading.isHighlighted()) {
            return;
        }
        if (reading.getSize() < 11) {
            this.skipNext = true;
            this.filterPosition.set(reading.getStartTime(), reading.getEndTime(), reading.getPosition(), reading.getLevel(), reading.getSize(), reading.isHighlighted());
        } else if (this.skipNext) {
            this.skipNext = false;
        } else {
            this.state = 2;
            if (reading.isHighlighted()) {
                if (this.lastPosition == null) {
                    this.lastPosition = new MeterReading();
                }
                this.lastPosition.set(reading.getStartTime(), reading.getEndTime(), reading.getPosition(), reading.getLevel(), reading.getSize(), reading.isHighlighted());
            } else {
                this.lastPosition = null;
            }
            this.pendingPoint = null;
            this.distanceSinceTurn = 0L;
            this.distanceSinceStop = 0L;
            this.lastHeading = Integer.MIN_VALUE;
            this.history.removeAllElements();
            this.distanceAccum = 0L;
            // Empties every heading slot so old headings cannot raise jumpRight on the new track.
            for (int i = 0; i < this.headingHistory.length; i++) {
                this.headingHistory[i] = Integer.MIN_VALUE;
            }
            this.maxRightDelta = 0;
            this.maxLeftDelta = 0;
            this.setChanged();
            this.notifyObservers(null);
        }
    }

    /**
     * Adds the distance from lastPosition to the three distance counters and updates the heading
     * history and turn extremes. The state machine then decides whether to hold, publish or drop
     * hints, and finally reading becomes lastPosition.
     */
    public void addPosition(MeterReading reading) {
        if (!reading.isHighlighted()) {
            return;
        }
        if (reading.getSize() < 11) {
            this.skipNext = true;
            this.filterPosition.set(reading.getStartTime(), reading.getEndTime(), reading.getPosition(), reading.getLevel(), reading.getSize(), reading.isHighlighted());
        } else if (this.skipNext) {
            this.skipNext = false;
        } else if (this.lastPosition == null) {
            this.lastPosition = new MeterReading();
            this.lastPosition.set(reading.getStartTime(), reading.getEndTime(), reading.getPosition(), reading.getLevel(), reading.getSize(), reading.isHighlighted());
            this.state = 2;
        } else {
            long dist = GeoMath.greatCircleDistance(this.lastPosition.getStartTime(), this.lastPosition.getEndTime(), reading.getStartTime(), reading.getEndTime());
            this.distanceAccum += dist;
            this.distanceSinceTurn += dist;
            this.distanceSinceStop += dist;
            int heading = reading.getLevel();
            int jumpRight = 0;
            // The whole part of dist is how many slots the history moves; a step whose whole part
            // is 0 leaves history and turn extremes untouched and jumpRight at 0.
            int shifted = FixedPoint.wholePart(dist);
            if (shifted > 0) {
                // shift the heading history by the distance travelled
                for (int i = 29; i >= 0; --i) {
                    // Walking from slot 29 down moves each entry up before its target is read, so
                    // nothing is overwritten unread; entries pushed past slot 29 are dropped. With
                    // shifted 2, slots 28 and 29 are cleared, slot 0 moves to 2 and slot 1 stays
                    // empty.
                    int target = i + shifted;
                    if (target >= 30) {
                        this.headingHistory[i] = Integer.MIN_VALUE;
                        continue;
                    }
                    int prev = this.headingHistory[i];
                    if (prev != Integer.MIN_VALUE) {
                        // jumpRight becomes the largest angle between the new heading and any kept
                        // entry, folded into 0..180: 350 against 10 gives 340, folded to 20.
                        int delta = Math.abs(prev - heading);
                        if (delta > 180) {
                            delta = 360 - delta;
                        }
                        jumpRight = Math.max(delta, jumpRight);
                    }
                    this.headingHistory[target] = prev;
                    this.headingHistory[i] = Integer.MIN_VALUE;
                }
                this.headingHistory[0] = heading;
                if (this.lastHeading != Integer.MIN_VALUE) {
                    // The sign of the change from lastHeading picks which extreme may grow:
                    // heading 90 after 60 raises maxRightDelta to at least 30.
                    int delta = heading - this.lastHeading;
                    if (delta > 0) {
                        this.maxRightDelta = Math.max(this.maxRightDelta, delta);
                    } else {
                        this.maxLeftDelta = Math.max(this.maxLeftDelta, -delta);
                    }
                }
            }

            // Significant means distance since the last hint exceeds turnThreshold or the heading
            // turned more than 45 degrees from lastHeading. It also needs distanceAccum above 100
            // units (54975581388800) and is never true in state 3.
            boolean significant = this.distanceAccum > this.turnThreshold;
            if (this.lastHeading != Integer.MIN_VALUE) {
                int change = Math.abs(this.lastHeading - heading);
                if (change > 180) {
                    change = 360 - change;
                }
                significant |= change > 45;
            }
            significant &= this.distanceAccum > 54975581388800L;
            significant &= this.state != 3;
            // Steady means every kept heading lies within 10 degrees of the new one and more than
            // 30 units (16492674416640) have passed since distanceSinceStop was last cleared.
            boolean steady = jumpRight <= 10 && this.distanceSinceStop > 16492674416640L;
            long turnLimit;
            boolean includeThird;
            MessageHeader hint;
            switch (this.state) {
                // Losing steadiness returns to state 2. If more than 300 units (164926744166400)
                // have built up, the last position is first held as pending: kind 3 with a move to
                // state 3 when significant, kind 0 otherwise. Staying steady publishes a hint only
                // on a significant step.
                case 1:
                    if (!steady) {
                        if (significant) {
                            if (this.distanceAccum > 164926744166400L) {
                                this.pendingPoint = this.createHint(this.lastPosition, (byte) 3);
                                this.lastHeading = heading;
                                this.maxLeftDelta = 0;
                                this.maxRightDelta = 0;
                                this.distanceSinceStop = 0L;
                                this.state = 3;
                                break;
                            }
                        } else if (this.distanceAccum > 164926744166400L) {
                            this.pendingPoint = this.createHint(this.lastPosition, (byte) 0);
                            this.lastHeading = heading;
                            this.maxLeftDelta = 0;
                            this.maxRightDelta = 0;
                        }

                        this.distanceSinceStop = 0L;
                        this.state = 2;
                        break;
                    }

                    if (significant) {
                        // With the default threshold of 1000 units, at least 500 units since the
                        // last hint gives kind 4, less gives kind 6.
                        if (this.distanceAccum >= this.turnThreshold / 2L) {
                            hint = this.createHint(reading, (byte) 4);
                        } else {
                            hint = this.createHint(reading, (byte) 6);
                        }

                        this.lastHeading = heading;
                        this.distanceAccum = 0L;
                        this.maxLeftDelta = 0;
                        this.maxRightDelta = 0;
                        this.addHint(hint);
                    }
                    break;
                case 2:
                    // Steadiness moves to state 1 and drops any pending hint; with an empty
                    // history it also publishes a kind 1 hint and stops there. Otherwise the
                    // significant test still runs, and a significant step enters state 3 and
                    // restarts distanceSinceTurn.
                    if (steady) {
                        this.state = 1;
                        this.pendingPoint = null;
                        if (this.history.size() == 0) {
                            hint = this.createHint(reading, (byte) 1);
                            this.distanceAccum = 0L;
                            this.lastHeading = heading;
                            this.maxLeftDelta = 0;
                            this.maxRightDelta = 0;
                            this.addHint(hint);
                            break;
                        }
                    }

                    if (significant) {
                        this.distanceSinceTurn = 0L;
                        this.state = 3;
                    }
                    break;
                case 3:
                    // A hint is due once distanceSinceTurn exceeds 150 units (82463372083200), or
                    // at once when steady. When not steady, a pending hint is first published as
                    // kind 5. A kind 3 hint at reading follows, and the state becomes 1 if steady,
                    // else 2.
                    turnLimit = 82463372083200L;
                    includeThird = false;
                    if (steady) {
                        turnLimit = 0L;
                        includeThird = true;
                    }

                    if (this.distanceSinceTurn > turnLimit || includeThird) {
                        if (!steady && this.pendingPoint != null) {
                            this.pendingPoint.kind = 5;
                            this.addHint(this.pendingPoint);
                        }

                        this.pendingPoint = null;
                        MessageHeader nextHint = this.createHint(reading, (byte) 3);
                        this.distanceAccum = 0L;
                        this.distanceSinceTurn = 0L;
                        this.lastHeading = heading;
                        byte nextState = includeThird ? (byte) 1 : 2;
                        this.state = nextState;
                        this.maxLeftDelta = 0;
                        this.maxRightDelta = 0;
                        this.addHint(nextHint);
                    }
            }

            // Caps history at four hints; addHint inserts at the front, so the oldest ones at the
            // end are dropped first.
            while (this.history.size() > 4) {
                this.history.removeElement(this.history.lastElement());
            }

            // Stored last so the next step measures its distance from this reading.
            this.lastPosition.set(reading.getStartTime(), reading.getEndTime(), reading.getPosition(), reading.getLevel(), reading.getSize(), reading.isHighlighted());
        }
    }

    /**
     * Returns null before the first accepted reading, otherwise at most four points. First comes a
     * kind 99 hint for the later of filterPosition and lastPosition, then pendingPoint if set,
     * then the newest history entries. With a pending hint and four stored hints, the result is
     * the current point, the pending hint and the two newest.
     */
    public MessageHeader[] getPoints() {
        if (this.state == 0 || this.lastPosition == null) {
            return null;
        }
        Vector points = new Vector(5, 5);
        if (this.filterPosition.isAfter(this.lastPosition)) {
            points.addElement(this.createHint(this.filterPosition, (byte) 99));
        } else {
            points.addElement(this.createHint(this.lastPosition, (byte) 99));
        }
        int count = 1;
        if (this.pendingPoint != null) {
            points.addElement(this.pendingPoint);
            ++count;
        }
        for (int index = 0; index < this.history.size() && count < 4; ++count) {
            points.addElement(this.history.elementAt(index++));
        }
        MessageHeader[] result = new MessageHeader[points.size()];
        points.copyInto(result);
        points.removeAllElements();
        Object unused = null;
        return result;
    }

    /**
     * A null listener removes all observers; any other listener is added as an observer.
     */
    public void setSource(ActionListener listener) {
        if (listener == null) {
            this.removeAllObservers();
        } else {
            this.addObserver(listener);
        }
    }

    /**
     * Stores a hint at the front of history and notifies observers with it. In hint mode 2, a kind
     * 4 hint doubles hintDistance up to 5000 (1000, 2000, 4000, 5000) and any other kind restores
     * the default, recomputing turnThreshold each time.
     */
    private void addHint(MessageHeader hint) {
        if (hint == null) {
            return;
        }
        if (this.hintMode == 2) {
            if (hint.kind == 4) {
                this.hintDistance *= 2;
                if (this.hintDistance > 5000) {
                    this.hintDistance = 5000;
                }
                this.turnThreshold = (long) this.hintDistance * 549755813888L;
            } else {
                this.hintDistance = this.defaultHintDistance;
                this.turnThreshold = (long) this.hintDistance * 549755813888L;
            }
        }
        this.history.insertElementAt(hint, 0);
        this.setChanged();
        this.notifyObservers(hint);
    }

    /**
     * Fills a hint from reading with the distance and turn extremes since the last hint; extremes
     * are capped at 127 to fit a byte, and sequence is size*9/25 in integer maths, so size 50
     * gives 18.
     */
    private MessageHeader createHint(MeterReading reading, byte kind) {
        MessageHeader header = new MessageHeader();
        header.timestamp = reading.getStartTime();
        header.deadline = reading.getEndTime();
        header.code = (short) reading.getLevel();
        header.sequence = reading.getSize() * 9 / 25;
        header.kind = kind;
        header.length = FixedPoint.wholePart(this.distanceAccum);
        header.priority = (byte) Math.min(this.maxRightDelta, 127);
        header.channel = (byte) Math.min(this.maxLeftDelta, 127);
        header.mtu = 0;
        header.port = 2;
        header.flagsByte = 3;
        header.status = 3;
        header.retries = 3;
        return header;
    }
}
