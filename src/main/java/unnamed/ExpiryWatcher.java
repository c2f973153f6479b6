package unnamed;

/**
 * A runnable singleton that records when its configured checker last
 * reported a negative result or failed.
 */
public final class ExpiryWatcher implements Runnable {

    private static long timeoutMillis = 5000;
    private static final ExpiryWatcher instance = new ExpiryWatcher();

    /**
     * Configures this watcher class.
     * 
     * @param	watcher		the checker that is invoked on each run.
     * @param	timeout		the number of milliseconds passed to the checker
     * 						and used by isRecent().
     */
    public static void configure(TokenChecker watcher, long timeout) {
    	validator = watcher;
    	timeoutMillis = timeout;
    }
    
    /**
     * Gets the sole instance of this class via the Singleton pattern.
     *
     * @return  the expiry watcher.
     */
    public static ExpiryWatcher getInstance() {
        return ExpiryWatcher.instance;
    }

    /**
     * The thread running variable.
     */
    private volatile boolean running = false;

    /**
     * The time the last check was recorded.
     */
    private volatile long lastCheckTime = 0L;
    
    private static TokenChecker validator = null;

    /**
     * Constructor.
     */
    private ExpiryWatcher() {
        super();
    }

    /**
     * Sets the running state.
     * 
     * @param	running		the running state to set.
     */
    public void setRunning(boolean running) {
    	this.running = running;
    }
    
    /**
     * Gets the running state.
     *
     * @return  <i>true</i> if running or <i>false</i> otherwise.
     */
    public boolean isRunning() {
        return this.running;
    }

    /**
     * Checks whether the last recorded check lies within the timeout.
     *
     * @return  <i>true</i> if the current time is no later than the last
     *          recorded check plus the timeout or <i>false</i> otherwise.
     */
    public synchronized boolean isRecent() {
        return System.currentTimeMillis() <= lastCheckTime + ExpiryWatcher.timeoutMillis;
    }

    /**
     * Invokes the checker and records the current time if it returns
     * <i>false</i> or throws an IllegalStateException, then clears the
     * running state.
     */
    public synchronized void run() {
        try {
        	boolean valid = this.validator.check(ExpiryWatcher.timeoutMillis);
        	if(!valid) {
        		// Record the time of this check.
        		this.lastCheckTime = System.currentTimeMillis();
        	}
        } catch(IllegalStateException ise) {
            this.lastCheckTime = System.currentTimeMillis();
        }
        this.running = false;
    }

}
