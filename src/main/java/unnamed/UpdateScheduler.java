package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The route requests of the application and the update channel of the route being driven.
 * <p>
 * Every request gets a handle (its id in the request registry of {@link CachedResource}) and is
 * sent by the route service client (GlobalState.getCache()). Its reply reaches the engine
 * (SessionState2) under the same handle; this scheduler watches the replies as well
 * (GlobalState.getMemoryCache()):
 * <ul>
 * <li>A failed request is reported once through getLimit() (the handle), getState() (the kind of
 * failure: 2 to 4 no answer or a bad one, 5 HTTP not allowed, 6 a refused reply, 7 no network)
 * and getCount() (the HTTP status, else the kind), until the next reset().</li>
 * <li>A reply that names a route part URL is acknowledged with a GET to that URL. That is the
 * last step of the request: its success is passed to the bound IndexListener as onStepBegin, its
 * failure as onStepEnd. setCount retries the acknowledgement, setLimit settles the step.</li>
 * </ul>
 * The update channel belongs to the route being driven (attach). Enabled when guidance starts,
 * it lets poll and readStatus ask for a new route from the current position to the same
 * destination; paused (arrival, cancel) only a poll the user asked for passes, and disabled
 * (route abandoned) none.
 */
public final class UpdateScheduler implements ChannelControl, ActionListener {

    /** Request mode of a new route asked for while driving off the route (poll). */
    public static final int MODE_REROUTE = 1;

    /** Request mode of a route update the user asked for (readStatus). */
    public static final int MODE_UPDATE = 9;

    private final Hashtable requests = new Hashtable();
    private final Vector failures = new Vector(2, 2);

    private IndexListener listener = null;
    private int priority = -1;
    private int index = -1;

    private int limit = -1;
    private int state = 0;
    private int count = 0;

    private boolean channelEnabled = false;
    private boolean channelPaused = false;
    private int attached = -1;
    private MapLocation destination = null;

    public UpdateScheduler() {
        GlobalState.getMemoryCache().addObserver(this);
    }

    public synchronized void bindListener(IndexListener listener) {
        this.listener = listener;
    }

    /**
     * Sends a new route request from start (null: the current GPS position) to destination.
     *
     * @return the handle of the request.
     */
    public int transfer(int mode, MapLocation start, MapLocation destination, boolean relative) {
        int handle = send(new Request(mode, start, destination));
        synchronized (this) {
            index = handle;
        }
        return handle;
    }

    /**
     * Sends request handle again.
     *
     * @return the handle of the repeated request.
     * @throws DataException if the request is not known (any more).
     */
    public int readValue(int handle) throws DataException {
        Request old;
        boolean wasPriority;
        synchronized (this) {
            old = (Request) requests.get(new Integer(handle));
            wasPriority = priority == handle;
        }
        if (old == null) {
            throw new DataException("no request " + handle);
        }
        clearMode(handle);
        int repeated = send(new Request(old.mode, old.start, old.destination));
        synchronized (this) {
            if (wasPriority) {
                priority = repeated;
            }
            if (attached == handle) {
                attached = repeated;
            }
            index = repeated;
        }
        return repeated;
    }

    /**
     * Asks for an updated route to the destination being driven to (the user's "update").
     *
     * @throws DataException without a route being driven or while the channel is not enabled.
     */
    public int readStatus() throws DataException {
        int handle = send(channelRequest(MODE_UPDATE, false));
        synchronized (this) {
            index = handle;
        }
        return handle;
    }

    /**
     * Asks for a new route from the current position to the destination being driven to.
     *
     * @param allowIdle true if the user asked for it: then a paused channel is enough.
     * @throws DataException without a route being driven or while the channel does not allow it.
     */
    public int poll(boolean allowIdle) throws DataException {
        int handle = send(channelRequest(MODE_REROUTE, allowIdle));
        if (allowIdle) {
            synchronized (this) {
                index = handle;
            }
        }
        return handle;
    }

    private synchronized Request channelRequest(int mode, boolean allowIdle) throws DataException {
        if (attached == -1 || !channelEnabled || (channelPaused && !allowIdle)) {
            throw new DataException("no route update possible");
        }
        MapLocation target = destination;
        if (target == null) {
            target = GlobalState.getEngine().getRoute(-1);
        }
        if (target == null) {
            throw new DataException("no destination");
        }
        return new Request(mode, null, target);
    }

    private int send(Request request) {
        request.id = GlobalState.nextId();
        synchronized (this) {
            requests.put(new Integer(request.id), request);
        }
        synchronized (CachedResource.registry) {
            CachedResource.registry.addElement(request);
        }
        request.markLoaded();
        GlobalState.getCache().onCountChanged(request.id);
        return request.id;
    }

    /**
     * Drops request handle: it is no longer sent or acknowledged. An unknown handle is ignored.
     */
    public void clearMode(int handle) {
        Request request;
        synchronized (this) {
            request = (Request) requests.remove(new Integer(handle));
            if (priority == handle) {
                priority = -1;
            }
        }
        if (request != null) {
            GlobalState.getCache().onIndexSelected(handle);
            release(request);
        }
    }

    /**
     * The reply of request handle has arrived completely. The route of the user's update
     * (readStatus) is driven from then on, on the route or off it.
     */
    public void setMode(int handle) {
        boolean update;
        synchronized (this) {
            Request request = (Request) requests.get(new Integer(handle));
            if (request != null) {
                request.active = false;
            }
            update = request != null && request.mode == MODE_UPDATE && channelEnabled;
        }
        RouteSource engine = GlobalState.getEngine();
        if (update && engine.isSelected(-1) && !engine.isSelected(handle)) {
            engine.setGain(handle);
        }
    }

    public synchronized boolean isActive(int handle) {
        Request request = (Request) requests.get(new Integer(handle));
        return request != null && request.active;
    }

    /**
     * Guidance starts on the route of request handle, to destination. A copy is kept: the
     * destination may be the one of the route's reply, which is cleared when that route is dropped.
     *
     * @throws DataException if the request is not known.
     */
    public synchronized void attach(int handle, MapLocation destination) throws DataException {
        if (!requests.containsKey(new Integer(handle))) {
            throw new DataException("no request " + handle);
        }
        attached = handle;
        this.destination = destination != null ? destination.copy() : null;
    }

    public synchronized void setPriority(int handle) {
        priority = handle;
    }

    public synchronized int getPriority() {
        return priority;
    }

    /**
     * @return the handle of a request the user now waits for, started since the last reset(),
     *         or -1.
     */
    public synchronized int getIndex() {
        return index;
    }

    /**
     * @return the handle of a failed request, or -1. A failure stays reported until reset().
     */
    public synchronized int getLimit() {
        if (limit == -1 && !failures.isEmpty()) {
            int[] failure = (int[]) failures.elementAt(0);
            failures.removeElementAt(0);
            limit = failure[0];
            state = failure[1];
            count = failure[2];
        }
        return limit;
    }

    /**
     * @return the kind of failure of the request getLimit() reports, 0 if none.
     */
    public synchronized int getState() {
        return state;
    }

    /**
     * @return the error number of the failure getLimit() reports.
     */
    public synchronized int getCount() {
        return count;
    }

    /**
     * Ends what was reported in this round: the failure of getLimit() and the request of
     * getIndex().
     */
    public synchronized void reset() {
        index = -1;
        limit = -1;
        state = 0;
        count = 0;
    }

    /**
     * The route being driven has reached a final guidance state (5 destination reached, 6
     * destination off the road): no more updates unless the user asks.
     */
    public synchronized void setState(int state) {
        channelPaused = true;
    }

    /**
     * Retries the failed acknowledgement of request handle.
     */
    public void setCount(int handle) {
        if (requestOf(handle) != null) {
            GlobalState.getCache().onScrollChanged(handle);
        }
    }

    /**
     * Settles the last step of request handle: nothing more is acknowledged for it.
     */
    public void setLimit(int handle) {
        Request request = requestOf(handle);
        if (request != null) {
            request.invalidate();
            release(request);
        }
    }

    public synchronized void enableChannel() {
        channelEnabled = true;
        channelPaused = false;
    }

    /**
     * The route being driven is abandoned.
     */
    public synchronized void disableChannel() {
        channelEnabled = false;
        channelPaused = false;
        attached = -1;
        destination = null;
    }

    public synchronized void pauseChannel() {
        channelPaused = true;
    }

    public synchronized void resumeChannel() {
        channelPaused = false;
    }

    private synchronized Request requestOf(int handle) {
        return (Request) requests.get(new Integer(handle));
    }

    private static void release(Request request) {
        synchronized (CachedResource.registry) {
            CachedResource.registry.removeElement(request);
        }
    }

    /**
     * Watches the replies of the route service (ServiceResponse) for the requests of this
     * scheduler.
     */
    public void onAction(EventSource source, Object data) {
        if (!(source instanceof ServiceResponse)) {
            return;
        }
        ServiceResponse response = (ServiceResponse) source;
        int handle = response.getRequestId();
        int type = response.getAdpVersion();
        boolean acknowledgement = response.getTimestamp() == -1;
        int status = response.getStatusCode();
        Request request = requestOf(handle);
        if (request == null) {
            return;
        }
        IndexListener target;
        synchronized (this) {
            target = listener;
            if (!acknowledgement) {
                request.active = false;
                if (type != 1) {
                    failures.addElement(new int[] { handle, type, status != -1 ? status : type });
                    return;
                }
            }
        }
        if (!acknowledgement) {
            // a route part URL asks for the acknowledgement; without one the request is done
            if (CachedResource.findById(handle) != null) {
                GlobalState.getCache().onScrollChanged(handle);
            }
        } else if (target != null) {
            if (type == 1) {
                target.onStepBegin(handle);
            } else {
                target.onStepEnd(handle);
            }
        }
    }

    /**
     * One route request: the resource the route service client sends (request reason, body).
     */
    private static final class Request extends CachedResource {
        final int mode;
        final MapLocation start;
        final MapLocation destination;
        volatile boolean active = true;

        Request(int mode, MapLocation start, MapLocation destination) {
            this.mode = mode;
            this.start = start;
            this.destination = destination;
        }

        /**
         * The request reason of the mode (TableConstants).
         */
        public byte getType() {
            return TableConstants.values[mode];
        }

        /**
         * The service answers without repeating this request by itself.
         */
        public int getLength() {
            return 0;
        }

        /**
         * The route request record: the start (or, without one, the recent GPS positions), the
         * destination and the route options.
         */
        public byte[] toBytes() {
            MessageHeader[] positions = null;
            if (start == null && GlobalState.getRouter() != null) {
                positions = GlobalState.getRouter().getSprites();
            }
            AppSettings settings = AppSettings.getInstance();
            return RecordEncoder.encodeRecord(GlobalState.getServerTime(), "cOBN_N2.5#IP#2.5.1 (SEC702)",
                    (short) mode, start, positions, (short) settings.getScale(),
                    (short) settings.getFlags(), (short) 1, destination, "SEC702", (short) 2, (short) 0, 0L);
        }
    }
}
