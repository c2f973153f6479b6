/*
 * Lazily opens two shared ByteValueStore instances, one through
 * RecordStoreManager.openNavigateStore and one through openTrackingStore, and creates each at most
 * once. Both getters use double-checked locking on volatile fields and share a single lock.
 */
package unnamed;

/**
 * ThemeRegistry.
 *
 */
public final class ThemeRegistry extends RecordStoreManager {
    // ~ Static fields/initializers
    // ---------------------------------------------

    private static final Object LOCK = new Object();

    /**
     * volatile lets the unsynchronized first null check see a fully published store.
     */
    private static volatile ByteValueStore instanceA = null;

    private static volatile ByteValueStore instanceB = null;

    // ~ Constructors
    // ----------------------------------------------------------

    private ThemeRegistry() {
        // nothing to do
    }

    // ~ Methods
    // ----------------------------------------------------------------

    /**
     * @return ByteValueStore singleton instance A
     */
    public static final ByteValueStore getInstanceA() {
        if (instanceA == null) {
            synchronized (LOCK) {
                // The second check inside the lock stops two threads that both passed the outer
                // check from opening the store twice; opening B waits on the same lock as A.
                if (instanceA == null) {
                    instanceA = RecordStoreManager.openNavigateStore();
                }
            }
        }
        return instanceA;
    }

    /**
     * @return ByteValueStore singleton instance B
     */
    public static final ByteValueStore getInstanceB() {
        if (instanceB == null) {
            synchronized (LOCK) {
                if (instanceB == null) {
                    instanceB = RecordStoreManager.openTrackingStore();
                }
            }
        }
        return instanceB;
    }
}
