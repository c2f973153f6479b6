package unnamed;

import java.util.Vector;

/**
 * Provides access to persistent storage of general route and navigate information.
 * 
 */
public class RouteStore {
    /**
     * Lock to use for synchronizing in the <tt>getInstance()</tt> method
     */
    private static final Object lock = new Object();

    /**
     * The instance of this type used to access the persisted store
     */
    private static volatile RouteStore instance = null;

    /**
     * Cached routes, checked before attempting to read from the record store
     */
    private volatile MapLocation[] routes = null;

    /**
     * the user's current favorites
     */
    private volatile Destination[] favorites = null;

    /**
     * the user's current stored routes
     */
    private volatile Destination[] storedRoutes = null;

    /**
     * the user's current pinned routes
     */
    private volatile Destination[] pinnedRoutes = null;

    /**
     * Cached start point, checked before attempting to read from the record store
     */
    private volatile MapLocation startPoint = null;

    /**
     * Cached end point, checked before attempting to read from the record store
     */
    private volatile MapLocation endPoint = null;

    /**
     * Cached user's access point
     */
    private String accessPoint = null;

    /**
     * Private constructor for singleton management.
     */
    private RouteStore() {
    }

    /**
     * Returns the singleton instance of this type.
     */
    public static final RouteStore getInstance() {
        // Created on first use under the lock. Later calls skip the lock.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new RouteStore();
                }
            }
        }

        return instance;
    }

    /**
     * Returns the MRU route list.
     * 
     * @return the MRU list; guaranteed not to be <code>null</code>
     */
    public synchronized MapLocation[] getRoutes() {
        // Key 4 holds the MRU list. A missing or undecodable entry caches an empty array, so the
        // store is not read again until the cache is reset. A failed read is not cached.
        if (routes == null) {
            MapLocation[] locs = readRoutes(4, false);
            if (locs == null) {
                return new MapLocation[0];
            } else {
                routes = locs;
            }
        }

        return routes;
    }

    /**
     * Returns the current stored routes.
     * 
     * @return the stored routes; guaranteed not to be <code>null</code>
     */
    public synchronized Destination[] getStoredRoutes() {
        if (storedRoutes == null) {
            // Key 22, read with names preserved.
            Destination[] locs = (Destination[]) readRoutes(22, true);
            if (locs == null) {
                return new Destination[0];
            } else {
                storedRoutes = locs;
            }
        }

        return storedRoutes;
    }

    /**
     * Returns the current favorites.
     * 
     * @return the favorites; guaranteed not to be <code>null</code>
     */
    public synchronized Destination[] getFavorites() {
        if (favorites == null) {
            // Key 21, read with names preserved.
            Destination[] locs = (Destination[]) readRoutes(21, true);
            if (locs == null) {
                return new Destination[0];
            } else {
                favorites = locs;
            }
        }

        return favorites;
    }

    /**
     * Returns the current pinned routes.
     * 
     * @return the pinned routes; guaranteed not to be <code>null</code>
     */
    public synchronized Destination[] getPinnedRoutes() {
        if (pinnedRoutes == null) {
            // Key 24, read with names preserved.
            Destination[] locs = (Destination[]) readRoutes(24, true);
            if (locs == null) {
                return new Destination[0];
            } else {
                pinnedRoutes = locs;
            }
        }

        return pinnedRoutes;
    }

    /**
     * Returns the start point of the marked route.
     */
    public synchronized MapLocation getStartPoint() {
        // Key 5. Only a single-element entry is cached. Anything else returns null, and the store
        // is read again on the next call.
        if (startPoint == null) {
            // load from the data store
            MapLocation[] locs = readRoutes(5, false);
            if (locs != null && locs.length == 1) {
                startPoint = locs[0];
            }
        }

        return startPoint;
    }

    /**
     * Returns the end point of the marked route.
     */
    public synchronized MapLocation getEndPoint() {
        if (endPoint == null) {
            // load from the data store
            MapLocation[] locs = readRoutes(20, false);
            if (locs != null && locs.length == 1) {
                endPoint = locs[0];
            }
        }

        return endPoint;
    }

    /**
     * Sets the start point of the marked route.
     */
    public synchronized void setStartPoint(MapLocation value) {
        // The cache takes the value only after a successful write. A null value clears the key and
        // leaves the cache null.
        startPoint = writeRoutes(5, value == null ? null
                : new MapLocation[] { value }, false) ? value : null;
    }

    /**
     * Sets the end point of the marked route.
     */
    public synchronized void setEndPoint(MapLocation value) {
        endPoint = writeRoutes(20, value == null ? null
                : new MapLocation[] { value }, false) ? value : null;
    }

    /**
     * Sets the MRU list.
     * 
     * @param locs
     *            the new MRU list
     */
    public synchronized void setRoutes(MapLocation[] locs) {
        // A failed write or a null list clears the cache, so the next getRoutes reads the store
        // again.
        routes = writeRoutes(4, locs, false) ? locs
                : null;
    }

    /**
     * Sets the stored routes list.
     * 
     * @param locs
     *            the new stored routes list
     */
    public synchronized void setStoredRoutes(MapLocation[] locs) {
        Destination[] values = null;
        if (locs != null) {
            // Entries are converted to Destinations and sorted before writing, so the stored order
            // never depends on the caller's.
            values = Destination.fromAll(locs);
            SortedArrays.sort(values);
        }

        storedRoutes = writeRoutes(22, values, true) ? values : null;
    }

    /**
     * Sets the favorites list.
     * 
     * @param locs
     *            the new favorites list
     */
    public synchronized void setFavorites(MapLocation[] locs) {
        Destination[] values = null;
        if (locs != null) {
            values = Destination.fromAll(locs);
            SortedArrays.sort(values);
        }

        favorites = writeRoutes(21, values, true) ? values : null;
    }

    /**
     * Adds the given destination to the user's favorites.
     * 
     * @param value
     *            the destination to bookmark
     */
    public synchronized void addFavorite(MapLocation value) {
        Destination loc = null;
        if (value instanceof Destination) {
            loc = (Destination) value;
        } else {
            loc = Destination.from(value);
            // A plain location is converted and given a name with the formatted adjusted time. A
            // Destination is used as given.
            loc.setName("Hinzugefügt: " + RouteFormatter.formatTimestamp(
                    GlobalState.getAdjustedTime(), true));
        }
        Destination[] locs = getFavorites();
        if (favorites == null) {
            return;
        }

        // append it to the end, and save the array
        Destination[] values = new Destination[locs.length + 1];
        // There is no duplicate check, so adding an equal entry twice stores it twice. For
        // example, 3 favourites become a sorted array of 4.
        System.arraycopy(locs, 0, values, 0, locs.length);
        values[locs.length] = loc;

        SortedArrays.sort(values);

        // setFavorites converts and sorts the array again before writing.
        setFavorites(values);
    }

    /**
     * Adds the given destination to the user's stored routes.
     * 
     * @param value
     *            the destination to save
     */
    public synchronized void addStoredRoute(MapLocation value) {
        Destination loc = null;
        if (value instanceof Destination) {
            loc = (Destination) value;
        } else {
            loc = Destination.from(value);
            loc.setName("Gespeichert: " + RouteFormatter.formatTimestamp(
                    GlobalState.getAdjustedTime(), true));
        }
        Destination[] locs = getStoredRoutes();
        if (storedRoutes == null) {
            return;
        }

        // append it to the end, and save the array
        Destination[] values = new Destination[locs.length + 1];
        System.arraycopy(locs, 0, values, 0, locs.length);
        values[locs.length] = loc;

        SortedArrays.sort(values);

        setStoredRoutes(values);
    }

    /**
     * Removes the given route from the MRU list, if present.
     * 
     * @param value
     *            the location to be removed from the MRU list
     * @return the new MRU list
     */
    public synchronized MapLocation[] removeRoute(MapLocation value) {
        MapLocation[] locs = getRoutes();
        if (value != null) {
            // Every entry equal to value is dropped, not only the first.
            Vector list = new Vector(11, 10);
            for (int i = 0; i < locs.length; i++) {
                if (!value.equals(locs[i])) {
                    list.addElement(locs[i]);
                }
            }

            // The list is written only when something was removed. Otherwise the cached array is
            // returned unchanged.
            if (list.size() < locs.length) {
                MapLocation[] values = new MapLocation[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    values[i] = (MapLocation) list.elementAt(i);
                }
                setRoutes(values);

                return values;
            }
        }

        return locs;
    }

    /**
     * Removes the given route from the stored route list, if present.
     * 
     * @param value
     *            the location to be removed from the stored list
     * @return the new stored list
     */
    public synchronized Destination[] removeStoredRoute(Destination value) {
        Destination[] locs = getStoredRoutes();
        if (value != null) {
            Vector list = new Vector(11, 10);
            for (int i = 0; i < locs.length; i++) {
                if (!value.equals(locs[i])) {
                    list.addElement(locs[i]);
                }
            }

            if (list.size() < locs.length) {
                Destination[] values = new Destination[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    values[i] = (Destination) list.elementAt(i);
                }
                setStoredRoutes(values);

                return values;
            }
        }

        return locs;
    }

    /**
     * Removes the given route from the favorites list, if present.
     * 
     * @param value
     *            the location to be removed from the favorites list
     * @return the new favorites list
     */
    public synchronized Destination[] removeFavorite(Destination value) {
        Destination[] locs = getFavorites();
        if (value != null) {
            Vector list = new Vector(11, 10);
            for (int i = 0; i < locs.length; i++) {
                if (!value.equals(locs[i])) {
                    list.addElement(locs[i]);
                }
            }

            if (list.size() < locs.length) {
                Destination[] values = new Destination[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    values[i] = (Destination) list.elementAt(i);
                }
                setFavorites(values);

                return values;
            }
        }

        return locs;
    }

    /**
     * Sets the current pinned routes list.
     * 
     * @param locs
     *            the new pinned list
     * @return <code>true</code> if the routes were saved; <code>false</code> otherwise
     */
    public synchronized boolean setPinnedRoutes(MapLocation[] locs) {
        Destination[] values = null;
        if (locs != null) {
            values = Destination.fromAll(locs);
            SortedArrays.sort(values);
        }

        // Unlike the other setters, this one returns the write result to the caller.
        boolean result = writeRoutes(24, values, true);
        pinnedRoutes = result ? values : null;

        return result;
    }

    /**
     * Pins the given destination.
     * 
     * @param value
     *            the destination to pin
     */
    public synchronized boolean addPinnedRoute(MapLocation value) {
        Destination loc = null;
        if (value instanceof Destination) {
            loc = (Destination) value;
        } else {
            loc = Destination.from(value);
            loc.setName("Hinzugefügt: " + RouteFormatter.formatTimestamp(
                    GlobalState.getAdjustedTime(), true));
        }
        Destination[] locs = getPinnedRoutes();
        if (pinnedRoutes == null) {
            return false;
        }

        // append it to the end, and save the array
        Destination[] values = new Destination[locs.length + 1];
        System.arraycopy(locs, 0, values, 0, locs.length);
        values[locs.length] = loc;

        SortedArrays.sort(values);

        return setPinnedRoutes(values);
    }

    /**
     * Removes the given route from the pinned routes list, if present.
     * 
     * @param value
     *            the location to be removed from the pinned routes list
     * @return the new list
     */
    public synchronized Destination[] removePinnedRoute(Destination value) {
        Destination[] locs = getPinnedRoutes();
        if (value != null) {
            Vector list = new Vector(11, 10);
            for (int i = 0; i < locs.length; i++) {
                if (!value.equals(locs[i])) {
                    list.addElement(locs[i]);
                }
            }

            if (list.size() < locs.length) {
                Destination[] values = new Destination[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    values[i] = (Destination) list.elementAt(i);
                }
                setPinnedRoutes(values);

                return values;
            }
        }

        return locs;
    }

    /**
     * Utility method for writing route information to the data store.
     * 
     * @param keyId
     *            the record store key to use
     * @param locs
     *            the locations to be written; if <code>null</code>, the key will be deleted
     * @param named
     *            <code>true</code> if the writer should be able to preserve names; <code>false</code> otherwise
     * @return <code>true</code> if the write was successful; <code>false</code> if otherwise
     */
    private boolean writeRoutes(int keyId, MapLocation[] locs, boolean named) {
        ObjectEncoder encoder;
        // Named lists use the labelled serializer so entry names survive.
        if (named) {
            encoder = new LabelledAddressSerializer();
        } else {
            encoder = new AddressSerializer();
        }

        // write the new array to the store
        boolean result = true;
        ByteValueStore store = ThemeRegistry.getInstanceA();
        try {
            if (locs != null) {
                store.setObject(keyId, locs, encoder);
            } else {
                // A null list deletes the key and reports false, which makes the setters clear
                // their cache.
                result = false;
                store.clearValue(keyId);
            }
        } catch (Exception rse) {
            // A failed write also deletes the key, so no partial value is left behind.
            store.clearValue(keyId);

            result = false;
        }

        return result;
    }

    /**
     * Utility method for reading stored routes from the data store.
     * 
     * @param keyId
     *            the record store key to use
     * @param named
     *            <code>true</code> if the reader should expect to read the entries as
     *            <tt>Destination</tt>s; <code>false</code> otherwise
     * @return the routes, if any; an empty array if none; <code>null</code> if the read failed
     */
    private MapLocation[] readRoutes(int keyId, boolean named) {
        Decoder decoder;
        if (named) {
            decoder = new LabelledAddressSerializer();
        } else {
            decoder = new AddressSerializer();
        }

        MapLocation[] locs = null;
        ByteValueStore store = ThemeRegistry.getInstanceA();
        try {
            // A store failure yields null, which the getters do not cache.
            locs = (MapLocation[]) store.getObject(keyId, decoder);
        } catch (NavigationException2 sse) {
            // no action
        } catch (TextException nfe) {
            // missing key: no entries yet
        } catch (PersistenceException rse) {
            return null;
        }

        if (locs == null) {
            locs = named ? new Destination[0] : new MapLocation[0];
        }
        return locs;
    }

    /**
     * Gets the user's access point.
     */
    public synchronized String getAccessPoint() {
        if (accessPoint == null) {
            ByteValueStore store = ThemeRegistry.getInstanceA();
            try {
                // Key 26.
                accessPoint = store.getString(26);
            } catch (TextException rnfe) {
                // set the access point to default
                try {
                    // A missing key gets the default written, but the cache stays null, so the
                    // next call reads the value back from the store.
                    store.setString(26, "t-d1\nt-d1\ninternet.t-mobile");
                } catch (PersistenceException rse) {
                    store.clearValue(26);
                }
            } catch (PersistenceException rse) {
                // delete the key
                store.clearValue(26);
            }
        }

        // The default is returned whenever nothing is cached.
        return accessPoint == null ? "t-d1\nt-d1\ninternet.t-mobile" : accessPoint;
    }

    /**
     * Sets the user's access point.
     */
    public synchronized void setAccessPoint(String apn) {
        ByteValueStore store = ThemeRegistry.getInstanceA();
        try {
            if (apn != null) {
                store.setString(26, apn);
            } else {
                // Null clears both the key and the cache, so getAccessPoint falls back to the
                // default.
                store.clearValue(26);
            }

            accessPoint = apn;
        } catch (PersistenceException rse) {
            // delete the key
            store.clearValue(26);

            // On a failed write the key is deleted and the default applies again.
            accessPoint = null;
        }
    }
}
