/*
 * Holds one string value with a loaded flag and a last-access time, and treats the value as
 * expired ten minutes after the last touch. setValue, getValue and markLoaded refresh the time,
 * while isValid checks it and clears the value on timeout. A shared static registry lets findById
 * return a loaded instance by id. Subclasses supply the type, length and byte form, and may react
 * through onInvalidate.
 */
package unnamed;

import java.util.Vector;

public abstract class CachedResource {

    /**
     * Starts with room for 5 entries and grows by 5; findById holds this vector's lock while
     * scanning it.
     */
    public static final Vector registry = new Vector(5, 5);
    public int id;

    private boolean loaded;
    private long lastAccessTime;
    private String value;

    public final void invalidate()
    {
        this.value = null;
        this.loaded = false;
        onInvalidate();
    }

    public final synchronized void markLoaded()
    {
        this.loaded = true;
        touch();
    }

    public final synchronized boolean isValid()
    {
        if (this.loaded) {
            // 600000 ms is ten minutes, and the limit is inclusive: touched at time t, the value
            // is still valid at exactly t + 600000.
            if (System.currentTimeMillis() <= this.lastAccessTime + 600000L) {
                return true;
            }

            // An expired entry is cleared here, which also runs the onInvalidate hook, and the
            // method then reports false.
            invalidate();
        }
        return false;
    }

    public final void setValue(String value)
    {
        this.value = value;
        touch();
    }

    public final String getValue()
    {
        touch();
        return this.value;
    }

    public void onInvalidate()
    {
    }

    public final synchronized void touch() {
        this.lastAccessTime = System.currentTimeMillis();
    }

    public void appendHeader(StringBuffer buffer)
    {
    }

    public boolean needsRefresh()
    {
        return false;
    }

    public final int getId()
    {
        return this.id;
    }

    public void readFrom(HttpRequest request)
    {
    }

    public abstract byte getType();

    public abstract int getLength();

    public abstract byte[] toBytes();

    public static final CachedResource findById(int id)
    {
        synchronized (registry) {
            for (int i = 0; i < registry.size(); i++) {
                CachedResource resource = (CachedResource)registry.elementAt(i);
                // Returns the first match in registry order; entries with the right id that are
                // not loaded are skipped, and null comes back when none match.
                if ((resource.getId() == id) && (resource.loaded)) {
                    return (CachedResource)registry.elementAt(i);
                }
            }
            return null;
        }
    }

    public void appendTo(StringBuffer buffer) {
        buffer.append(Defaults4.defaultLoader.get());
    }
}
