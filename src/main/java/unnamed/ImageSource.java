package unnamed;

/**
 * Source of the images of the user interface; see {@link ImageLoader}.
 */
public interface ImageSource {
}
