package unnamed;

/**
 * Receives notification of timer expiration.
 * 
 */
public interface TimerListener {
    /**
     * RouteCanvas compares tag with the id TimerService.schedule returned, to ignore stale timers.
     */
    public void onTimer(int tag);
}
