package unnamed;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.LocalDevice;

/**
 * The connection to the GPS receiver chosen in the settings (AppSettings.getSerial(): a btspp://
 * URL or jsr179:location) and what it delivers. The receiver is opened through
 * {@link LocationProviderFactory}; its positions arrive at the {@link GpsTracker}.
 * <ul>
 * <li>isAvailable: a receiver is chosen;</li>
 * <li>isConnected: the connection to it is open;</li>
 * <li>isFailed: the current position is valid (the receiver has a fix);</li>
 * <li>isSearching: connected, but without a valid position yet;</li>
 * <li>isPending: no connection and no attempt running, so retry() may start one;</li>
 * <li>isBluetoothOff: the receiver is a Bluetooth one and Bluetooth cannot be used.</li>
 * </ul>
 * When another receiver is saved in the settings, the connection to the one before is closed, so
 * that the next attempt opens the new one.
 */
public final class TokenChecker implements ActionListener {

    private Startable2 provider = null;
    /** URL of the receiver the provider was opened for. */
    private String providerUrl = null;
    private volatile boolean cleared = false;
    private final MeterReading reading = new MeterReading();

    public TokenChecker() {
        AppSettings.getInstance().addObserver(this);
    }

    public void onAction(EventSource source, Object data) {
        String url = AppSettings.getInstance().getSerial();
        final Startable2 old;
        synchronized (this) {
            if (provider == null || (url != null && url.equals(providerUrl))) {
                return;
            }
            old = provider;
            provider = null;
        }
        // closing a Bluetooth connection takes a second or more: not on the thread that saved
        WorkerThread.post(new Runnable() {
            public void run() {
                old.release();
            }
        });
    }

    public synchronized boolean isAvailable() {
        return AppSettings.getInstance().getSerial() != null;
    }

    public synchronized boolean isConnected() {
        if (provider == null) {
            return false;
        }
        int state = provider.getCount();
        // 1: GpsReceiverThread running or GpsTracker2 configured; 3: GpsTracker2 without fix
        return state == 1 || (state == 3 && !(provider instanceof Thread));
    }

    public boolean isFailed() {
        synchronized (reading) {
            GpsTracker.getInstance().copyStateTo(reading);
            return reading.isValid() && reading.isHighlighted();
        }
    }

    public boolean isSearching() {
        return isConnected() && !isFailed();
    }

    public synchronized boolean isPending() {
        if (provider == null) {
            return true;
        }
        if (isConnected()) {
            return false;
        }
        // a Bluetooth connection is being opened while its thread runs
        return !(provider instanceof Thread) || !((Thread) provider).isAlive();
    }

    public boolean isBluetoothOff() {
        String url = AppSettings.getInstance().getSerial();
        if (url == null || !url.startsWith("btspp")) {
            return false;
        }
        try {
            LocalDevice.getLocalDevice();
            return false;
        } catch (BluetoothStateException e) {
            return true;
        } catch (Throwable t) {
            // no Bluetooth API on this device
            return true;
        }
    }

    /**
     * Opens the chosen receiver again; an open connection is closed first. Without a chosen
     * receiver nothing is opened.
     */
    public void retry() {
        release();
        String url = AppSettings.getInstance().getSerial();
        if (url == null) {
            return;
        }
        Startable2 opened;
        try {
            opened = LocationProviderFactory.createProvider(url);
        } catch (IllegalArgumentException e) {
            LoggerHolder.logger.log("GPS: unsupported receiver " + url);
            return;
        }
        synchronized (this) {
            provider = opened;
            providerUrl = url;
        }
        opened.start();
    }

    /**
     * Closes the connection, so that the next attempt starts afresh (for example with another
     * receiver).
     */
    public void reset() {
        cleared = false;
        release();
    }

    /**
     * Ends a running waitFor at once (the user cancelled the wait).
     */
    public void clear() {
        cleared = true;
    }

    /**
     * Waits for the next stage: without a connection for the connection, with one for a valid
     * position.
     *
     * @return true if it was reached within timeout ms; false after the timeout or clear().
     */
    public boolean waitFor(long timeout) {
        cleared = false;
        boolean connection = !isConnected();
        long end = System.currentTimeMillis() + timeout;
        while (true) {
            if (connection ? isConnected() : isFailed()) {
                return true;
            }
            if (cleared || System.currentTimeMillis() >= end) {
                return false;
            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Tries to connect to the chosen receiver (opening it if no attempt runs) and waits up to
     * timeout ms for the connection.
     *
     * @return true if connected.
     */
    public boolean check(long timeout) {
        if (!isAvailable()) {
            return false;
        }
        if (isConnected()) {
            return true;
        }
        if (isPending()) {
            retry();
        }
        long end = System.currentTimeMillis() + timeout;
        while (!isConnected() && !isPending() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
            }
        }
        return isConnected();
    }

    private void release() {
        Startable2 old;
        synchronized (this) {
            old = provider;
            provider = null;
        }
        if (old != null) {
            old.release();
        }
    }
}
