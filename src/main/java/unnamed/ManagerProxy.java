package unnamed;

/**
 * ManagerProxy.
 *
 */
public abstract class ManagerProxy extends InteractionManager {
    // ~ Instance fields

    private NamedItemSet owner = null;

    // ~ Methods

    /**
     * String representation.
     *
     * @return the manager name
     */
    public String toString() {
        // A fixed name, independent of any state.
        return "TMCPro-Manger"; // $NON-NLS-1$
    }

    /**
     * Returns a range for the current location.
     *
     * @return the range, or <code>null</code> if no location is known
     */
    public TimeRange getDefaultDevice() {
        // Returns null when the engine knows no location; otherwise a new range on each call.
        final MapLocation loc = GlobalState.getEngine().getRoute(-1);
        if (loc == null) {
            return null;
        }
        return new TimeRange(loc);
    }

    /**
     * Returns a range for the alternate location.
     *
     * @return the range, or <code>null</code> if no location is known
     */
    public TimeRange getAltDevice() {
        final MapLocation loc = GlobalState.getEngine().getRouteAt(-1);
        if (loc == null) {
            return null;
        }
        return new TimeRange(loc);
    }

    /**
     * Returns a range for the first header of the router.
     *
     * @return the range, or <code>null</code> if there are no headers
     */
    public TimeRange getFirstDevice() {
        // Only the first header is used; a null array and an empty one both give null.
        final MessageHeader[] devices = GlobalState.getRouter().getSprites();
        if (devices == null || devices.length == 0) {
            return null;
        }

        return new TimeRange(devices[0]);
    }

    public final NamedItemSet getOwner() {
        return owner;
    }

    public final void setOwner(NamedItemSet owner) {
        this.owner = owner;
    }
}
