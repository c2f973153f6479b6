/*
 * Single shared holder of the session's MapLocations, with each method locked on the instance.
 * snapshot() fixes the active location, preferring primary over the fallback built by loadFrom,
 * and saves secondary; restore() puts secondary back and clears primary. cancel() drops pending
 * and extra and marks the session cancelled, and clearAll() does the same and also clears every
 * other location.
 */
package unnamed;

public final class SessionState {

    private static SessionState instance = new SessionState();

    private MapLocation primary = null;
    private MapLocation secondary = null;
    private MapLocation saved = null;
    private MapLocation active = null;
    private MapLocation pending = null;
    private MapLocation extra = null;
    private boolean cancelled = false;
    private MapLocation fallback = null;

    public static SessionState getInstance() {
        return instance;
    }

    private SessionState() {
        super();
    }

    public synchronized void setPair(MapLocation src1, MapLocation src2) {
        this.primary = src1;
        this.secondary = src2;
    }

    public synchronized void setPrimary(MapLocation src) {
        this.primary = src;
    }

    /**
     * Clears primary even for a null header, but then keeps the previous fallback; otherwise the
     * fallback gets area 0 and the header's timestamp and deadline.
     */
    public synchronized void loadFrom(MessageHeader src) {
        this.primary = null;
        if (src == null) return;
        this.fallback = new MapLocation();
        this.fallback.setAreaCoords((short) 0, src.timestamp, src.deadline);
    }

    public synchronized void setSecondary(MapLocation src) {
        this.secondary = src;

    }

    /**
     * Active becomes primary when set, else the fallback, which may be null.
     */
    public synchronized void snapshot() {
        this.saved = secondary;
        this.active = (this.primary != null) ? this.primary : this.fallback;
    }

    /**
     * Leaves active unchanged, so getActive still returns the last snapshot's choice.
     */
    public synchronized void restore() {
        this.secondary = this.saved;
        this.primary = null;
    }

    public synchronized MapLocation getSaved() {
        return saved;
    }

    public synchronized MapLocation getActive() {
        return active;
    }

    public synchronized MapLocation getSecondary() {
        return secondary;
    }

    public synchronized MapLocation getPrimary() {
        return primary;
    }

    /**
     * Because cancel() runs first, the session ends up flagged cancelled.
     */
    public synchronized void clearAll() {
        cancel();
        this.fallback = null;
        this.saved = null;
        this.active = null;
        this.secondary = null;
        this.primary = null;
    }

    public boolean isPrimaryNull() {
        return primary == null;
    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }

    public synchronized void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public synchronized MapLocation getExtra() {
        return extra;
    }

    public synchronized void setExtra(MapLocation extra) {
        this.extra = extra;
    }

    public synchronized MapLocation getPending() {
        return pending;
    }

    public synchronized void setPending(MapLocation pending) {
        this.pending = pending;
    }

    /**
     * Leaves primary, secondary, saved, active and fallback untouched.
     */
    public synchronized void cancel() {
        extra = null;
        pending = null;
        cancelled = true;
    }
}
