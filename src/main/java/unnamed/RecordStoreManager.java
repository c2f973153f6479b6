package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Manages the persistent <tt>RecordStore</tt> instances.
 */
public class RecordStoreManager implements Refreshable {

    /**
     * The general-purpose record store instance.
     */
    private static RecordStore navStore = null;

    /**
     * The tracking record store instance
     */
    private static RecordStore trackStore = null;

    /**
     * The singleton instance of this type
     */
    private static RecordStoreManager instance = new RecordStoreManager();

    /**
     * Returns the encapsulated record store, creating it if necessary.
     */
    public static final ByteValueStore openNavigateStore() {
        // The store is opened lazily and shared; the true flag creates it when absent. On failure
        // the field stays null and null is returned, so the next call tries again.
        if (navStore == null) {
            try {
                navStore = RecordStore.openRecordStore("Navigate", true);
            } catch (Exception rse) {
                LoggerHolder.logger.log("Unexpected Exception caught creating opening record store: " +
                        rse.toString());
                navStore = null;
                return null;
            }
        }

        // Each call wraps the one shared store in a new CategoryStore.
        return new CategoryStore(navStore);
    }

    /**
     * Returns the encapsulated tracking record store, creating it if necessary.
     */
    public static final ByteValueStore openTrackingStore() {
        if (trackStore == null) {
            try {
                trackStore = RecordStore.openRecordStore("Navigate_Tracking", true);
            } catch (Exception rse) {
                LoggerHolder.logger
                        .log("Unexpected Exception caught creating opening record store for tracking: " +
                                rse.toString());
                trackStore = null;
                return null;
            }
        }

        return new CategoryStore(trackStore);
    }

    public RecordStoreManager() {
        // The static instance built at class load registers itself here, so refresh runs as the
        // shutdown task.
        ExecutionFramework.getInstance().setShutdownTask(this);
    }

    /**
     * Closes the record stores and releases the singleton.
     */
    public void refresh() {
        // Close errors are ignored so the second store is still closed. Both fields are nulled
        // either way, so a later open starts fresh.
        try {
            if (trackStore != null) {
                trackStore.closeRecordStore();
            }
        } catch (RecordStoreException rse) {
        }
        trackStore = null;

        try {
            if (navStore != null) {
                navStore.closeRecordStore();
            }
        } catch (RecordStoreException rse) {
        }
        navStore = null;

        instance = null;
    }
}
