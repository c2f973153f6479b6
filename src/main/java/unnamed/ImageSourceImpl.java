package unnamed;

/**
 * The image source of the application; images are loaded through {@link ServiceRegistry#factory}.
 */
public final class ImageSourceImpl implements ImageSource {
}
