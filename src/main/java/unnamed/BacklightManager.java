package unnamed;

/**
 * Decides whether the backlight should be on and tells its handler (an observer receiving the
 * event "on/off"). Modes: 1 keeps the light on; 2 switches it on for {@link #AUTO_TIMEOUT} ms after
 * each extendTimeout() (a voice prompt or a change on the guidance screen) and each key press
 * (userActivity()); 4, the standard, does so after each key press only. Any other mode leaves it
 * off.
 */
public final class BacklightManager extends EventSource implements TimerListener {

    /** How long mode 2 keeps the light on after the last extendTimeout(), in ms. */
    public static final long AUTO_TIMEOUT = 20000L;

    private static BacklightManager instance = null;

    private int mode = 4;
    private boolean lightOn = false;
    private static final int LEVEL = 100;
    private int timerId = 0;

    private BacklightManager() {
    }

    public static synchronized BacklightManager getInstance() {
        if (instance == null) {
            instance = new BacklightManager();
        }
        return instance;
    }

    /**
     * Makes handler the one that switches the lights (replacing the previous one) and sends it
     * the current state, if the phone lets it switch them.
     */
    public void setHandler(ActionListener handler) {
        synchronized (this) {
            if (BacklightHandler.current != null) {
                removeObserver(BacklightHandler.current);
            }
            BacklightHandler.current = handler;
            // on a phone without backlight control the controller only tells so (getMode -2)
            if (handler != null && !BacklightDownloadTask.isBacklightDisabled()) {
                addObserver(handler);
            }
            setChanged();
        }
        notifyObservers("on/off");
    }

    public void setMode(int mode) {
        synchronized (this) {
            this.mode = mode;
            TimerService.cancel(timerId);
            timerId = 0;
            lightOn = mode == 1 || mode == 2 || mode == 4;
            if (mode == 2 || mode == 4) {
                timerId = TimerService.schedule(AUTO_TIMEOUT, this, "Backlight");
            }
            setChanged();
        }
        notifyObservers("on/off");
    }

    /**
     * Back to the standard mode 4.
     */
    public void reset() {
        setMode(4);
    }

    /**
     * In mode 2 switches the light on (if it is off) and restarts its timeout; no effect in the
     * other modes.
     */
    public void extendTimeout() {
        restartTimeout(false);
    }

    /**
     * A key or pointer press: like extendTimeout(), and in mode 4 as well.
     */
    public void userActivity() {
        restartTimeout(true);
    }

    private void restartTimeout(boolean key) {
        synchronized (this) {
            if (mode != 2 && !(key && mode == 4)) {
                return;
            }
            if (!TimerService.reschedule(timerId, AUTO_TIMEOUT)) {
                timerId = TimerService.schedule(AUTO_TIMEOUT, this, "Backlight");
            }
            if (lightOn) {
                return;
            }
            lightOn = true;
            setChanged();
        }
        notifyObservers("on/off");
    }

    public void onTimer(int id) {
        synchronized (this) {
            if (id != timerId) {
                return;
            }
            timerId = 0;
            lightOn = false;
            setChanged();
        }
        notifyObservers("on/off");
    }

    public synchronized boolean isLightOn() {
        return lightOn;
    }

    /**
     * The light level (0 to 100) the handler switches the light on with.
     */
    public synchronized int getTimeout() {
        return LEVEL;
    }
}
