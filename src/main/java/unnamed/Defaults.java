package unnamed;

import java.io.InputStream;

/**
 * Static access to {@link ImageSource} and {@link FontSource}.
 *
 *
 * @see ImageSourceImpl
 * @see FontSourceImpl
 */
public interface Defaults {

    /**
     * Interface fields are implicitly static final: input stays null, and each source is built
     * once.
     */
    InputStream input = null;

    FontSource fontSource = new FontSourceImpl();
    ImageSource imageSource = new ImageSourceImpl();

    /** The GPS device search: Bluetooth receivers, plus the built-in GPS when present. */
    Listener listener = new BluetoothDeviceLister();
}
