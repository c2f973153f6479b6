package unnamed;

import java.io.IOException;

/**
 * HelpAction.
 *
 */
public final class HelpAction extends Command implements EventHandler {

    /**
     * Returns the singleton, creating it on first use.
     */
    public static final synchronized Command getInstance() {
        // The class lock guarantees a single instance under concurrent first calls.
        if (instance == null) {
            instance = new HelpAction();
        }
        return instance;
    }

    private HelpAction() {

        super("Hilfe", (1000 - 20)); //$NON-NLS-1$

        // If an icon fails to load, the command keeps no icons and construction still succeeds.
        try {
            setIcons(ServiceRegistry.factory.loadImage("/M3-i_hilfe-ro.png"), //$NON-NLS-1$
                    ServiceRegistry.factory.loadImage("/M3-i_hilfe.png")); //$NON-NLS-1$
        } catch (IOException ex) {
            // do nothing
        }
    }

    private static Command instance = null;

    private HelpScreen helpPage = null;

    private volatile boolean loading = false;

    public void handleEvent(InteractionManager manager, int type, Object item) {
        // ignore everything

    }

    public void run() {
        // The help screen is created once, under the instance lock.
        synchronized (this) {
            if (helpPage == null) {
                helpPage = new HelpScreen();
                helpPage.setCallbackTarget((EventHandler) this);
            }
        }

        try {
            // With no active manager, the first run sets the flag, queues itself and still starts
            // the screen. The queued run clears the flag and returns, whether or not it finds a
            // manager.
            if (InteractionManager.getActiveManager() == null || loading) {
                // without an active manager, run once more later and skip that second run
                if (loading) {
                    loading = false;
                    return;
                }

                loading = true;
                DisplayManager.invokeLater(this);
            }
            InteractionManager.startInteraction(this.helpPage);
        } catch (AppException2 e) {
            e.printStackTrace();
        }
    }
}
