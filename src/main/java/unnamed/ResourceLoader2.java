/*
 * Loads ConfigProperties from http or https URLs through Connector, or from classpath resources,
 * and caches the results by path. Locking on the interned path string keeps loads and evictions of
 * the same path from running at once. loadChain stacks several files into one child-to-parent
 * chain.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.io.Connector;

public final class ResourceLoader2 {

	private static Hashtable cache = new Hashtable(5);
    public static Class ownerClass;

    /**
     * Locks on the same interned string as load, so an eviction cannot interleave with a load of
     * that path.
     */
    public static void evict(String path) {
        synchronized (path.intern()) {
            cache.remove(path);
        }
    }

    /**
     * Null and blank entries are skipped, and so is any later entry that fails to load. The first
     * file that loads becomes the root. Each later one is copied, and the copy gets the chain so
     * far as its parent. For ["/a", "/b"] the result is a copy of b whose parent is a.
     */
    public static ConfigProperties loadChain(String[] paths)
    {
        ConfigProperties result = null;
        for (int i = 0; i < paths.length; i++) {
            if ((paths[i] != null) && (!paths[i].trim().equals("")))
            {
                if (result == null) {
                    result = load(paths[i]);
                } else {
                    ConfigProperties child = load(paths[i]);
                    if (child != null) {
                        // setParent is applied to the copy rather than to the object load returned
                        // from the cache.
                        child = child.copy();
                        child.setParent(result);
                        result = child;
                    }
                }
            }
        }
        return result;
    }

    public static ConfigProperties load(String path) {
        if (path == null) {
            throw new NullPointerException();
        }

        synchronized (path.intern()) {
            ConfigProperties properties = null;
            // Failed loads return null and are never cached, so the next call tries again.
            if (cache.containsKey(path)) {
                properties = (ConfigProperties)cache.get(path);
            }
            else {
                if ((path.startsWith("http://")) || (path.startsWith("https://")))
                    properties = loadFromNetwork(path);
                else {
                    properties = loadFromResource(path);
                }
                if (properties != null) {
                    cache.put(path, properties);
                }
            }
            return properties;
        }
    }

    private static ConfigProperties loadFromNetwork(String url) {
        InputStream stream = null;
        try {
            stream = Connector.openInputStream(url);
            ConfigProperties properties = new ConfigProperties();
            properties.load(stream);
            return properties;
        } catch (Exception e) {
        } finally {
            closeQuietly(stream);
        }
        return null;
    }

    private static ConfigProperties loadFromResource(String path)
    {
        // The owner class is resolved by its name on first use and then reused.
        Class owner = ownerClass == null ? (ownerClass = classForName("unnamed.ResourceLoader2")) : ownerClass;

        InputStream stream = owner.getResourceAsStream(path);
        if (stream == null) {
            return null;
        }
        ConfigProperties properties = new ConfigProperties();
        try {
            properties.load(stream);
        } catch (IOException e) {
            properties = null;
        } finally {
            closeQuietly(stream);
        }
        return properties;
    }

    private static void closeQuietly(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError.
     */
    public static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
