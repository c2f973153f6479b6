package unnamed;

/**
 * The handler that currently switches the device backlight for the {@link BacklightManager}; set
 * by BacklightManager.setHandler, null until then.
 */
public final class BacklightHandler {

    public static ActionListener current = null;

    private BacklightHandler() {
    }
}
