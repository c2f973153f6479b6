package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The navigation engine. It keeps the route received for each request handle, drives the chosen
 * route with the RouteMatcher (position to road link) and the RouteController (manoeuvres,
 * distances, off-route state), and tells its observers what changed (see RouteSource).
 * <p>
 * A route reply body (writeChunk) is a sequence of ADP messages, each framed as
 * <pre>
 *   u7 application, u1 0, u8 message type, u32 length in bytes, then the message bytes
 * </pre>
 * 5/36 is the route segment: its first byte is the page number (0 = segment header, pages 1 to
 * maxIndex each carry one TileIndex, preceded by their u32 size in bits), the rest is the page as
 * SegmentParser reads it. Pages may also come in later replies of the same request. 5/19 is a
 * status section (ExtendedSection: status bits and address alternatives), 2/3 a service error
 * (StreamResult: the error number). The reply's GATS-ADPVersion selects the title form: 0 joins
 * the titles into one label, any other value gives the route briefing table.
 */
public class SessionState2 extends EventSource implements RouteSource {
    /** SegmentParser of each request handle whose route header has arrived. */
    private final Hashtable replies = new Hashtable();
    private int activeHandle = -1;
    private SegmentParser active = null;
    private int latestHandle = -1;
    private SegmentParser latest = null;

    private RouteController controller = new RouteController();
    private RouteMatcher matcher = new RouteMatcher();
    private final MeterReading fix = new MeterReading();
    private boolean enabled = false;
    private boolean dirty = false;
    private int[] lastIds = null;

    // values of the notification being delivered
    private volatile int time = 0;
    private volatile int level = -1;
    private volatile int mode = -1;

    // values kept until they change
    private volatile int event = 0;
    private volatile int group = 0;
    private volatile int altitude = 0;
    private volatile int quality = 0;
    private volatile int index = 0;
    private volatile int gain = 0;
    private volatile int offset = -1;
    private volatile int end = 0;
    private volatile int hash = 0;
    private volatile int flags = 0;
    private volatile int limitKnown = 0;
    private volatile int limit = 0;
    private volatile int limitKind = 0;
    private MapLocation[] routes = null;
    private MapLocation[] options = null;

    // collected until flushEvents
    private int pendingBits = 0;
    private Object pendingData = null;
    private int pendingLevel = -1;
    private int pendingMode = -1;

    private final Object notifyLock = new Object();

    /** Voice command of the speed warning: /speed_alert.mp3 in SoundResources. */
    private static final byte SPEED_ALERT = 49;

    /**
     * The tracking controller is told the offsets between GPS positions and matched roads.
     */
    public synchronized void setTracker(TrackingController tracker) {
        matcher.setListener(tracker);
    }

    /**
     * Takes a reply of the route service for request id; see the class comment for the format.
     */
    public void writeChunk(int id, short chunkCount, byte[] payload, int length, short version, short aux,
            short chunkIndex, int part) {
        if (payload == null || length <= 0) {
            return;
        }
        byte[] body = new byte[Math.min(length, payload.length)];
        System.arraycopy(payload, 0, body, 0, body.length);
        synchronized (this) {
            try {
                BitReader frame = new BitReader(body, "route reply");
                boolean route = false;
                while (frame.hasBits(48)) {
                    int application = (int) frame.readBits(7);
                    frame.readBits(1);
                    int type = (int) frame.readBits(8);
                    byte[] message = frame.readBytes((int) frame.readBits(32));
                    if (application == 5 && type == 36) {
                        readSegment(id, message, version);
                        route = true;
                    } else if (application == 5 && type == 19) {
                        ExtendedSection section = new ExtendedSection(new BitReader(message, "section"));
                        section.getTotalSize();
                        if (section.getFlags() != 0) {
                            routes = section.getPrimaryTables();
                            options = section.getSecondaryTables();
                            index = section.getFlags();
                            error(2);
                        }
                    } else if (application == 2 && type == 3) {
                        StreamResult result = new StreamResult(new BitReader(message, "result"));
                        result.getTotalSize();
                        quality = result.getLength();
                        result.execute();
                        error(1);
                    }
                }
                if (route) {
                    offset = id;
                    end = (id == activeHandle) ? 1 : 2;
                    pendingLevel = id;
                    pendingBits |= 4;
                    engineEvent(0);
                }
            } catch (DataFormatException e) {
                gain = (e instanceof CodedException) ? ((CodedException) e).getCode() : Integer.MIN_VALUE;
                error(4);
            }
        }
    }

    private void readSegment(int id, byte[] message, short version) throws DataFormatException {
        int page = message[0] & 0xff;
        byte[] data = new byte[message.length - 1];
        System.arraycopy(message, 1, data, 0, data.length);
        Integer key = new Integer(id);
        SegmentParser segment;
        if (page == 0) {
            segment = new SegmentParser(new BitReader(null, "segment"), data.length);
            segment.setVariant(version);
            segment.writeChunk(data, 0, 0, 0);
            SegmentParser old = (SegmentParser) replies.put(key, segment);
            segment.getTotalSize();
            segment.setReady();
            SegmentParser previous = latest;
            latest = segment;
            latestHandle = id;
            if (previous != null && previous != old && previous != active && !replies.contains(previous)) {
                previous.execute();
            }
            if (old != null && old == active) {
                // the route being driven was sent again
                drive(id, segment);
            } else if (old != null) {
                old.execute();
            }
        } else {
            segment = (SegmentParser) replies.get(key);
            if (segment == null) {
                throw new DataFormatException("page without route header");
            }
            segment.writeChunk(data, 0, page, segment.getMaxIndex());
            segment.getTotalSize();
            if (segment == active && segment.getPage(page) != null) {
                matcher.setMap(segment.getPage(page), matcher.hasMap() ? 1 : 0);
            }
        }
    }

    /**
     * Matches a GPS fix to the route being driven and updates the guidance values.
     */
    public synchronized void dispatchTo(GpsTracker gps) {
        gps.copyStateTo(fix);
        boolean valid = fix.isHighlighted();
        if (valid != enabled) {
            enabled = valid;
            pendingBits |= 2;
        }
        if (active == null) {
            return;
        }
        if (valid && matcher.hasMap()) {
            long x = fix.getStartTime();
            long y = fix.getEndTime();
            TimeWindow match = matcher.matchLocation(controller.getCurrentSegment(), x, y, fix.getSize(), fix.getLevel());
            matcher.push(match);
            controller.update(match, x, y, fix.getSize(), fix.getLevel(), true);
            pendingBits |= 2;
        }
        // Off the route for a while: ask for a new route once, until the route or its pages change.
        if (controller.isEmergency()) {
            controller.disable();
            engineEvent(2);
        }
        int count = controller.getCommandCount();
        if (count > 0) {
            byte[] commands = new byte[count];
            System.arraycopy(controller.getCommandBuffer(), 0, commands, 0, count);
            controller.clearCommands();
            pendingData = commands;
            pendingBits |= 0x40;
        }
        int state = controller.getState();
        if (state != flags) {
            flags = state;
            pendingBits |= 8;
            if (state == 5 || state == 6) {
                group = state;
                engineEvent(6);
            }
        }
        if (controller.getOutputState() != limitKnown || controller.getCooldownTicks() != limit
                || controller.getFlags() != limitKind) {
            limitKnown = controller.getOutputState();
            limit = controller.getCooldownTicks();
            limitKind = controller.getFlags();
            pendingBits |= 0x80;
        }
        int[] ids = controller.getCachedIndices();
        if (PartDecoder.differs(ids, lastIds)) {
            lastIds = ids;
            hash++;
            pendingBits |= 8;
        }
    }

    /**
     * Sends the changes collected since the last call to the observers.
     */
    public void flushEvents() {
        int bits;
        Object data;
        int completed;
        int dropped;
        synchronized (this) {
            bits = pendingBits;
            data = pendingData;
            completed = pendingLevel;
            dropped = pendingMode;
            pendingBits = 0;
            pendingData = null;
            pendingLevel = -1;
            pendingMode = -1;
        }
        if (bits != 0) {
            fire(bits, data, completed, dropped);
        }
    }

    private void fire(int bits, Object data, int completed, int dropped) {
        synchronized (notifyLock) {
            time = bits;
            level = completed;
            mode = dropped;
            setChanged();
            notifyObservers(data);
            time = 0;
            level = -1;
            mode = -1;
        }
    }

    private void error(int kind) {
        altitude = kind;
        pendingBits |= 0x100;
    }

    private void engineEvent(int value) {
        event = value;
        pendingBits |= 1;
    }

    /**
     * Starts guidance on a route; the route driven before is dropped.
     */
    private void drive(int handle, SegmentParser segment) {
        if (active != null && active != segment) {
            SegmentParser old = active;
            active = null;
            controller.setCourse(null, 0);
            if (handle != activeHandle) {
                pendingMode = activeHandle;
                replies.remove(new Integer(activeHandle));
                engineEvent(0);
            }
            if (old != latest) {
                old.execute();
            }
        }
        activeHandle = handle;
        active = segment;
        controller.setCourse(segment, 0);
        matcher.clearState();
        matcher.push(null);
        for (int page = 1; page <= segment.getMaxIndex(); page++) {
            if (segment.getPage(page) != null) {
                matcher.setMap(segment.getPage(page), matcher.hasMap() ? 1 : 0);
            }
        }
        flags = controller.getState();
        lastIds = null;
        hash++;
        offset = handle;
        end = 1;
        pendingBits |= 2 | 4 | 8;
    }

    private void stopDriving(boolean drop) {
        if (active != null) {
            controller.setCourse(null, 0);
            matcher.clearState();
            matcher.push(null);
            if (drop) {
                replies.remove(new Integer(activeHandle));
                if (active == latest) {
                    latest = null;
                    latestHandle = -1;
                }
                active.execute();
            }
            active = null;
            activeHandle = -1;
        }
        flags = 0;
        dirty = false;
        hash++;
        pendingBits |= 2 | 8;
    }

    private SegmentParser segmentOf(int handle) {
        return handle == -1 ? active : (SegmentParser) replies.get(new Integer(handle));
    }

    public void setGain(int handle) {
        synchronized (this) {
            SegmentParser segment = segmentOf(handle);
            if (segment != null) {
                drive(handle == -1 ? activeHandle : handle, segment);
            }
        }
        flushEvents();
    }

    public void selectItem(int handle) {
        synchronized (this) {
            if (handle != activeHandle && handle != -1) {
                SegmentParser segment = (SegmentParser) replies.remove(new Integer(handle));
                if (segment != null) {
                    if (segment == latest) {
                        latest = null;
                        latestHandle = -1;
                    }
                    segment.execute();
                }
            }
            pendingBits |= 8;
        }
        flushEvents();
    }

    public boolean isSelected(int handle) {
        return handle == -1 ? active != null : handle == activeHandle;
    }

    public void close() {
        synchronized (this) {
            if (active != null && latest != null && latest != active) {
                drive(latestHandle, latest);
            }
        }
        flushEvents();
    }

    public void abort() {
        synchronized (this) {
            stopDriving(false);
        }
        flushEvents();
    }

    public void reset() {
        synchronized (this) {
            stopDriving(true);
        }
        flushEvents();
    }

    public void refresh() {
        synchronized (this) {
            offset = activeHandle;
            end = active != null ? 1 : 0;
            pendingBits |= 2 | 4 | 8;
        }
        flushEvents();
    }

    public void clear() {
        synchronized (this) {
            stopDriving(false);
            for (Enumeration e = replies.elements(); e.hasMoreElements();) {
                ((SegmentParser) e.nextElement()).execute();
            }
            if (latest != null && !replies.contains(latest)) {
                latest.execute();
            }
            replies.clear();
            latest = null;
            latestHandle = -1;
            matcher.flush();
            controller.reset();
            matcher.reset();
            pendingBits = 0;
            pendingData = null;
        }
    }

    /**
     * Switches the speed warning on, with its sound (voice command SPEED_ALERT).
     */
    public void notifyChanged() {
        dirty = true;
        fire(2 | 0x40, new byte[] { SPEED_ALERT }, -1, -1);
    }

    public void flush() {
        if (dirty) {
            dirty = false;
            fire(2, null, -1, -1);
        }
    }

    public SegmentParser getMetadata() {
        SegmentParser segment = active;
        return segment != null ? segment : latest;
    }

    public long getTimestamp() {
        SegmentParser segment = active;
        return segment != null ? segment.getTimestamp() : -1L;
    }

    public int getCursor() {
        return activeHandle;
    }

    public int getTime() {
        return time;
    }

    public int getLevel() {
        return level;
    }

    public int getMode() {
        return mode;
    }

    public int getEvent() {
        return event;
    }

    public int getGroup() {
        return group;
    }

    public int getAltitude() {
        return altitude;
    }

    public int getQuality() {
        return quality;
    }

    public int getIndex() {
        return index;
    }

    public int getGain() {
        return gain;
    }

    public int getOffset() {
        return offset;
    }

    public int getEnd() {
        return end;
    }

    public int getHash() {
        return hash;
    }

    public int getFlags() {
        return flags;
    }

    public RouteBriefing getItem(int handle) {
        SegmentParser segment = segmentOf(handle);
        return segment == null ? null : segment.getStringTable();
    }

    public String getLabel(int handle) {
        SegmentParser segment = segmentOf(handle);
        return segment == null ? null : segment.getTitle();
    }

    public MapLocation getRoute(int handle) {
        SegmentParser segment = segmentOf(handle);
        return segment == null ? null : segment.getPrimaryTable();
    }

    public MapLocation getRouteAt(int handle) {
        SegmentParser segment = segmentOf(handle);
        return segment == null ? null : segment.getSecondaryTable();
    }

    public MapLocation[] getRoutes() {
        return routes;
    }

    public MapLocation[] getOptions() {
        return options;
    }

    public int getPos() {
        SegmentParser segment = latest;
        return segment == null ? 0 : segment.getFrameHeight();
    }

    public int getSpan() {
        SegmentParser segment = latest;
        return segment == null ? 0 : segment.getFrameWidth();
    }

    public int getHeight() {
        return active == null ? 0 : controller.getDistanceToEnd();
    }

    public int getDepth() {
        return active == null ? 0 : controller.getHeading();
    }

    public int getVersion() {
        return active == null ? 0 : controller.getRemaining();
    }

    public int getBase() {
        return active == null ? -1 : controller.getBrakeForce();
    }

    public int getY() {
        return controller.getBrakeLevel();
    }

    public int getEdge() {
        return controller.getSteerDir();
    }

    public int getCount() {
        return controller.getOffset();
    }

    public int[] getBits2() {
        EncodedFrameHeader segment = controller.getCurrentSegment();
        return (active == null || segment == null) ? null : segment.getExtraIndices();
    }

    public int[] getSizes() {
        return active == null ? null : controller.getCachedIndices();
    }

    public int getUpper() {
        return controller.getTargetDistance();
    }

    public int getWidth() {
        return controller.getInputSpeed();
    }

    public int getZ() {
        return limitKnown;
    }

    public int getRank() {
        return limit;
    }

    public int getStatus() {
        return limitKind;
    }

    public String getName() {
        return active == null ? null : controller.getDetail();
    }

    public String getCode() {
        if (active == null) {
            return null;
        }
        String label = controller.getLabel();
        return label != null ? label : "";
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isReady() {
        return enabled && active != null;
    }

    public boolean isDirty() {
        return dirty;
    }
}
