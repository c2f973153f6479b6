/*
 * Logs objects, or builds a message by appending objects and longs, then flushes.
 */
package unnamed;

public interface DebugLog extends LoggerHolder {
    public abstract void log(Object object);

    public abstract StringBuffer appendObject(Object object);

    public abstract StringBuffer appendLong(long l);

    public abstract void flush();
}
