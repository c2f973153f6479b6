package unnamed;

public abstract class BacklightDownloadTask extends InteractionManager {

    /**
     * @return {@code true} if the current handler is a controller reporting mode -2
     */
    public static final boolean isBacklightDisabled() {
        // Also returns false when no handler is set, since instanceof rejects null.
        if (!(BacklightHandler.current instanceof BacklightController)) {
            return false;
        }
        if (((BacklightController) BacklightHandler.current).getMode() == -2) {
            return true;
        }
        return false;
    }

    /**
     * Returns a fixed name, regardless of state.
     */
    public String toString() {
        return "BacklightDaemonDownload";
    }
}
