package unnamed;

/**
 * Default backlight handler, created once when the interface is initialised. It is handed to the
 * {@link BacklightManager} at start-up and switches the lights through the device API.
 */
public interface Defaults2 {

    public static final ActionListener defaultHandler = new BacklightController();
}
