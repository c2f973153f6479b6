/*
 * Declares the operations a channel offers: modes that are set and cleared, attaching an entry
 * index to a MapLocation, accessors for count, limit, priority, index and state, enable, disable,
 * pause and resume controls, listener binding, and reads, polls and transfers, several of which
 * may throw DataException.
 */
package unnamed;

public interface ChannelControl {
    void setMode(int mode);

    void clearMode(int mode);

    void attach(int entryIndex, MapLocation state) throws DataException;


    void reset();

    int getState();

    int getCount();

    boolean isActive(int mapIndex);

    int readValue(int mapIndex) throws DataException;

    void setCount(int count);

    int readStatus() throws DataException;

    void setState(int state);

    int transfer(int left, MapLocation srcEntry, MapLocation dstEntry, boolean relative);

    int poll(boolean allowIdle) throws DataException;

    int getLimit();

    int getIndex();

    void enableChannel();

    void disableChannel();

    int getPriority();

    void bindListener(IndexListener listener);

    void setPriority(int priority);

    void setLimit(int limit);

    void pauseChannel();

    void resumeChannel();
}
