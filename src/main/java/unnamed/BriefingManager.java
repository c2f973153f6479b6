/*
 * Keeps an offset, a page item, a route location and a hash read from the engine given by
 * GlobalState.getEngine, and passes them to the abstract apply on the display thread. attach
 * registers for model events and posts the current state once. onAction reloads the offset-based
 * values or the hash when the change bits call for it and posts again. detach unregisters. All
 * posting goes through one Refresher, so a burst of events collapses into a single queued apply
 * call.
 */
package unnamed;

public abstract class BriefingManager extends InteractionManager implements Focusable, ActionListener {
    private RouteSource model = null;
    private int revision = -1;
    private RouteBriefing pages = null;
    private MapLocation location = null;

    /**
     * Last hash seen from the model, -1 until attach; this number, not the offset, is what apply
     * receives as its revision.
     */
    private int lastRevision = -1;

    private Refresher refresher = null;

    public BriefingManager() {
        // The constructor only loads the offset-based state; nothing is observed or posted before
        // attach is called.
        this.model = GlobalState.getEngine();
        this.revision = model.getOffset();

        this.pages = model.getItem(revision);
        this.location = model.getRoute(revision);

        this.refresher = new Refresher();
    }

    // Hands the latest state to the display thread; posts at most once until run() has executed
    private final class Refresher implements Runnable {
        private volatile int revision = -1;
        private RouteBriefing pagesCopy = null;
        private BriefingManager outer = null;

        /**
         * Each call overwrites the pending values, except that a null pages or location leaves a
         * still-queued value in place. While a run is still queued, later posts only
         * replace what that run will deliver, so apply sees the newest state once.
         */
        public final synchronized void post(BriefingManager outer, int rev, RouteBriefing pages, MapLocation location) {
            this.outer = outer;
            this.revision = rev;
            if(ready || location != null) this.locationCopy = location;
            if(ready || pages != null) this.pagesCopy = pages;

            // don't post twice
            if(ready) {
                ready = false;
                DisplayManager.invokeLater(this);
            }
        }

        /**
         * True while no run is queued; post clears it when it queues a run, and run sets it again
         * once apply returns.
         */
        private volatile boolean ready = true;
        private MapLocation locationCopy = null;

        /**
         * Being synchronized with post, a post from another thread waits for apply to finish, then
         * finds ready true and queues a fresh run.
         */
        public synchronized void run() {
            outer.apply(revision, pagesCopy, locationCopy);

            ready = true;
        }
    }

    public final void attach() {
        ((EventSource)model).addObserver(this);
        this.lastRevision = model.getHash();
        this.revision = model.getOffset();
        this.pages = model.getItem(revision);
        this.location = model.getRoute(revision);

        refresher.post(this, lastRevision, pages, location);
    }

    public final void detach() {
        ((EventSource)model).removeObserver(this);
	}

    /**
     * Reads the route again for the stored offset instead of returning the cached location field.
     */
    public final MapLocation getLocation() {
        return model.getRoute(revision);
    }

    public final int getMaxEntries() {
        SessionState session = SessionState.getInstance();

        return session.isPrimaryNull() ? this.model.getHeight() : this.model.getPos();
    }

    public final int getMinEntries() {
        SessionState session = SessionState.getInstance();

        return session.isPrimaryNull() ? this.model.getDepth() : this.model.getSpan();
    }

    public void onAction(EventSource source, Object data) {
        boolean updateView = false;
        boolean offsetChanged = false;

        if(source == this.model) {
            int changes = this.model.getTime();

            // Both bit tests must pass to reload; for example, changes 12 with getEnd 1 reloads
            // here and also reaches the hash check below.
            if((changes & 4) != 0 && (this.model.getEnd() & 1) != 0) {
                this.revision = this.model.getOffset();

                this.location = this.model.getRoute(revision);

                this.pages = this.model.getItem(revision);

                updateView = true;
                offsetChanged = true;
            }

            if((changes & 8) != 0 && this.lastRevision != this.model.getHash()) {
                this.lastRevision = this.model.getHash();

                updateView = true;
            }
        }

        if(updateView) {
            // Nulls keep a pages or location value that is still queued; with no run queued they
            // reach apply as null, as when only the hash changed.
            refresher.post(this, lastRevision, offsetChanged ? pages : null, offsetChanged ? location : null);
        }
    }

    public abstract void apply(int revision, RouteBriefing pages, MapLocation location);

    public String toString() {
        return "BriefingManager";
    }

    public abstract void setFocused(boolean focused);
}
