package unnamed;

import java.util.Hashtable;

/**
 * Application-wide objects under string keys: the MIDlet ("Midlet"), the chosen GPS device,
 * cached contact lists and, set from the developer settings, service URLs that override the
 * stored ones ("ROUTESRV-URL", "NAVSRV-URL", "TMCSRV-URL", "TMAP-URL"). A key that was never put
 * falls back to the system property of that name, so such an override can also be given when
 * the runtime starts.
 */
public final class ObjectCache {

    private static final Hashtable objects = new Hashtable();

    private ObjectCache() {
    }

    /**
     * Stores value under key; a null value removes the key.
     */
    public static synchronized void put(String key, Object value) {
        if (value == null) {
            objects.remove(key);
        } else {
            objects.put(key, value);
        }
    }

    /**
     * @return the value put under key, else the system property of that name, else null.
     */
    public static synchronized Object get(String key) {
        Object value = objects.get(key);
        if (value == null) {
            value = System.getProperty(key);
        }
        return value;
    }
}
