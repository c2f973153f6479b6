package unnamed;

/**
 * A pending timer of the {@link TimerService}: its id, when it is due and whom to tell.
 * Events order by due time, the earliest first.
 */
public final class TimeoutEvent {

    private final int eventId;
    private final TimerListener listener;
    private final String name;
    private long dueTime;

    public TimeoutEvent(int eventId, long dueTime, TimerListener listener, String name) {
        this.eventId = eventId;
        this.dueTime = dueTime;
        this.listener = listener;
        this.name = name;
    }

    public int getEventId() {
        return eventId;
    }

    public long getDueTime() {
        return dueTime;
    }

    public void setDueTime(long dueTime) {
        this.dueTime = dueTime;
    }

    public TimerListener getListener() {
        return listener;
    }

    /**
     * @return the label given when the timer was scheduled; may be null.
     */
    public String getName() {
        return name;
    }

    /**
     * @return a negative number if this event is due before other, 0 if both are due at the same
     *         time, else a positive number.
     */
    public int compareTo(TimeoutEvent other) {
        if (dueTime < other.dueTime) {
            return -1;
        }
        return dueTime == other.dueTime ? 0 : 1;
    }
}
