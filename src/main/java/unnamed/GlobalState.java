/*
 * Process-wide registry of shared services plus a server clock offset. Getters build most services
 * lazily under the class lock, listener and router are only set from outside, and release tears
 * services down and clears most references so later getters build new ones. The offset is a
 * running mean of the last ten server-minus-local differences, added to the local clock by
 * getServerTime and, with an extra offset, by getAdjustedTime.
 */
package unnamed;

public final class GlobalState {
    private static GpsTracker store = new GpsTracker();
    private static Pausable listener = null;
    private static TrackingController router = null;
    private static ListCallbacks cache = null;
    private static ServiceResponse memoryCache = null;
    private static RouteSource engine = null;
    private static TrackingSession prefs = null;
    private static ReportWriter config = null;

    /**
     * nextId hands out increasing ids from 100, one per call.
     */
    private static int idCounter = 100;

    private GlobalState() {
    }

    public static final synchronized ReportWriter getConfig() {
        if (config == null) {
            config = ReportWriter.create();
        }
        return config;
    }

    public static final synchronized TrackingSession getPrefs() {
        if (prefs == null) {
            prefs = new TrackingSession();
        }
        return prefs;
    }

    public static final synchronized GpsTracker getStore() {
        if (store == null) {
            store = new GpsTracker();
        }
        return store;
    }

    public static final synchronized Pausable getListener() {
        return listener;
    }

    public static final synchronized void setListener(Pausable listener) {
        GlobalState.listener = listener;
    }

    public static final synchronized TrackingController getRouter() {
        return router;
    }

    public static final synchronized void setRouter(TrackingController router) {
        GlobalState.router = router;
    }

    public static final synchronized RouteSource getEngine() {
        if (engine == null) {
            engine = new SessionState2();
        }
        return engine;
    }

    public static final synchronized int nextId() {
        return idCounter++;
    }

    /**
     * The painter and memoryCache are linked through onItemSelected only when both are created in
     * the same call; an already existing memoryCache is not passed. getMemoryCache mirrors this.
     */
    public static final synchronized ListCallbacks getCache() {
        if (cache == null) {
            cache = Defaults4.defaultPainter;
            if (memoryCache == null) {
                memoryCache = new ServiceResponse();
                cache.onItemSelected(memoryCache);
            }
        }
        return cache;
    }

    public static final synchronized ServiceResponse getMemoryCache() {
        if (memoryCache == null) {
            memoryCache = new ServiceResponse();
            if (cache == null) {
                cache = Defaults4.defaultPainter;
                cache.onItemSelected(memoryCache);
            }
        }
        return memoryCache;
    }

    // ring buffer of the last offsets between server time and local time
    private static long[] timeSamples = new long[10];
    private static volatile long timeOffset = 0;
    private static volatile int sampleCount = 0;
    private static final Object timeLock = new Object();

    public static final long getServerTime() {
        synchronized (timeLock) {
            return (java.lang.System.currentTimeMillis() + timeOffset);
        }
    }

    private static volatile long extraOffset = 0;

    public static final long getAdjustedTime() {
        synchronized (timeLock) {
            return (java.lang.System.currentTimeMillis() + timeOffset + extraOffset);
        }
    }

    /**
     * Replaces the oldest of ten samples and updates the mean without re-summing: (old mean ×
     * previously valid count − replaced sample + new sample) / new valid count. Before the buffer
     * fills, and unless setTimeOffset seeded it, the replaced slot holds 0, so a first sample of
     * 1000 ms gives (0 − 0 + 1000) / 1 = 1000.
     */
    public static final void updateTimeOffset(long serverTime) {
        int slot = sampleCount % timeSamples.length;
        int prevValid = java.lang.Math.min(sampleCount, timeSamples.length);
        sampleCount++;
        int newValid = java.lang.Math.min(sampleCount, timeSamples.length);

        long oldSample = timeSamples[slot];
        timeSamples[slot] = (serverTime - java.lang.System.currentTimeMillis());

        synchronized (timeLock) {
            timeOffset = ((timeOffset * prevValid - oldSample + timeSamples[slot]) / newValid);
        }

        // Persists the offset at the 60th update and every 3600 updates after; a failed save is
        // ignored.
        if (sampleCount % 3600 == 60) {
            AppSettings.getInstance().setOffset(timeOffset);
            try {
                AppSettings.getInstance().save();
            } catch (PersistenceException e) {
            }
        }
    }

    public static final void setExtraOffset(long offset) {
        synchronized (timeLock) {
            extraOffset = offset;
        }
    }

    /**
     * Seeds all ten samples with the offset; a nonzero offset marks the buffer full, so the next
     * update gives (offset × 10 − offset + sample) / 10.
     */
    public static final void setTimeOffset(long offset) {
        synchronized (timeLock) {
            timeOffset = offset;
            for (int i = 0; i < timeSamples.length; i++) {
                timeSamples[i] = offset;
            }
            if (offset != 0) {
                sampleCount = timeSamples.length;
            }
        }
    }

    private static long memoryBaseline = 0;

    public static final void recordFreeMemory() {
        memoryBaseline = measureFreeMemory();
    }

    /**
     * Calls gc again while each call leaves less free memory than the reading before, at most 21
     * times, and returns the last reading.
     */
    public static final long measureFreeMemory() {
        java.lang.Runtime runtime = java.lang.Runtime.getRuntime();
        long current = runtime.freeMemory();
        int maxIter = 20;
        long previous;
        do {
            previous = current;
            java.lang.System.gc();
            current = runtime.freeMemory();
            maxIter--;
        } while (current < previous && maxIter >= 0);
        return current;
    }

    /**
     * The store is shut down but kept, so getStore returns the same instance; the engine must also
     * be an EventSource or the cast throws ClassCastException.
     */
    public static final void release() {
        if (store != null) {
            store.shutdown();
        }

        if (engine != null) {
            ((EventSource) engine).removeAllObservers();
            engine.clear();
            engine = null;
        }

        if (router != null) {
            router.release();
            router = null;
        }

        if (memoryCache != null) {
            memoryCache.removeAllObservers();
            memoryCache = null;
        }

        if (cache != null) {
            cache = null;
        }
    }
}
