package unnamed;

import java.util.Hashtable;

/**
 * Provides a cache of named color schemes.
 */
public final class NamedObjectCache {

	/**
	 * Guards both provider and cache, so a lookup never mixes schemes from two providers.
	 */
	private static final Object lock = new Object();

	private static ConfigProperties provider = null;

	private static Hashtable cache = new Hashtable(5);

	private NamedObjectCache() {
		// not instantiable
	}

	/**
	 * Sets the resource provider for named elements.
	 * 
	 * @param newProvider
	 *            resource provider
	 */
	public static final void setProvider(ConfigProperties newProvider) {
		synchronized (lock) {
			// Cached schemes were built from the old provider, so a new provider empties the
			// cache. Setting the same provider keeps it.
			if (newProvider != provider) {
				provider = newProvider;
				cache.clear();
			}
		}
	}

	/**
	 * Sets the resource provider for named elements by loading the resource
	 * at the given path.
	 * 
	 * @param url
	 *            resource path
	 */
	public static final void setProviderByName(String url) {
		setProvider(ResourceLoader2.load(url));
	}

	/**
	 * Gets a named object from the cache, optionally creating it if the object
	 * did not exist in the cache.
	 * 
	 * @param name
	 *            the resource name
	 * @param noCreate
	 *            if true; return null if the object is not cached
	 * @return an object or null if the object is not cached and was not
	 *         created
	 */
	public static ColorScheme getOrCreate(String name, boolean noCreate) {

		synchronized (lock) {
			// Hashtable rejects a null name with NullPointerException.
			ColorScheme result = (ColorScheme) cache.get(name);
			if (result == null && !noCreate) {
				// create it while inside the lock, so the provider cannot
				// be swapped during load
				result = new ColorScheme(name, provider);
				// Each name is built at most once per provider.
				cache.put(name, result);
			}
			return result;
		}
	}

	/**
	 * Gets a cache element with the given name and returns it, if it exists.
	 * Otherwise will construct one by loading properties with underlying
	 * provider.
	 * 
	 * @param name
	 *            the name of the value to cache
	 * @return color scheme
	 */
	public static ColorScheme get(String name) {
		return getOrCreate(name, false);
	}
}
