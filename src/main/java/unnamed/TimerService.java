package unnamed;

/**
 * One-shot timers, run by one timer thread over a {@link RequestQueue} of {@link TimeoutEvent}s.
 * schedule returns an id that is never 0, so callers can keep 0 for "no timer". When the delay
 * has passed, the listener's onTimer gets that id on the timer thread. A timer fires at most
 * once; a cancelled timer does not fire, and a rescheduled one fires only at its new time.
 */
public final class TimerService implements Runnable {

    private static final Object lock = new Object();
    private static final RequestQueue queue = new RequestQueue();
    private static TimerService runner = null;
    private static int lastId = 0;

    private boolean stopped = false;

    private TimerService() {
    }

    /**
     * Starts a timer that calls listener.onTimer(id) once after delay ms. A delay that has already
     * run out (0 or less) fires at once. The name only labels the timer in log messages.
     */
    public static int schedule(long delay, TimerListener listener, String name) {
        synchronized (lock) {
            if (++lastId == 0) {
                ++lastId;
            }
            queue.add(new TimeoutEvent(lastId, System.currentTimeMillis() + delay, listener, name));
            wake();
            return lastId;
        }
    }

    /**
     * Moves a pending timer so that it fires delay ms from now, under its old id.
     *
     * @return false if the timer has already fired or was cancelled; nothing is scheduled then.
     */
    public static boolean reschedule(int id, long delay) {
        synchronized (lock) {
            TimeoutEvent event = queue.removeById(id);
            if (event == null) {
                return false;
            }
            event.setDueTime(System.currentTimeMillis() + delay);
            queue.add(event);
            wake();
            return true;
        }
    }

    /**
     * @return true if the timer was pending and will now not fire; false if it had already fired,
     *         was cancelled before or never existed.
     */
    public static boolean cancel(int id) {
        synchronized (lock) {
            return queue.removeById(id) != null;
        }
    }

    /**
     * Cancels every pending timer and ends the timer thread. A later schedule starts a new one.
     */
    public static void cancelAll() {
        synchronized (lock) {
            while (queue.poll() != null) {
            }
            if (runner != null) {
                runner.stopped = true;
                runner = null;
                lock.notifyAll();
            }
        }
    }

    /**
     * @return true if the timer is still pending and fires within the next ms milliseconds.
     */
    public static boolean isWithin(int id, long ms) {
        synchronized (lock) {
            TimeoutEvent event = queue.removeById(id);
            if (event == null) {
                return false;
            }
            queue.add(event);
            return event.getDueTime() - System.currentTimeMillis() <= ms;
        }
    }

    /** Called with the lock held: starts the timer thread if needed, else wakes it. */
    private static void wake() {
        if (runner == null) {
            runner = new TimerService();
            Thread thread = new Thread(runner);
            thread.start();
        } else {
            lock.notifyAll();
        }
    }

    /**
     * Fires the due events in order of their due time. A listener error is logged, so it cannot
     * end the thread for the other timers.
     */
    public void run() {
        while (true) {
            TimeoutEvent due = null;
            synchronized (lock) {
                if (stopped) {
                    return;
                }
                TimeoutEvent next = queue.peek();
                long wait = next == null ? 0 : next.getDueTime() - System.currentTimeMillis();
                if (next != null && wait <= 0) {
                    due = queue.poll();
                } else {
                    try {
                        lock.wait(wait);
                    } catch (InterruptedException e) {
                    }
                }
            }
            if (due != null) {
                try {
                    due.getListener().onTimer(due.getEventId());
                } catch (Throwable t) {
                    String name = due.getName();
                    LoggerHolder.logger.log("Timer " + (name != null ? name : String.valueOf(due.getEventId())) + ": " + t);
                }
            }
        }
    }
}
