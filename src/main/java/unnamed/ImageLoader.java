package unnamed;

import java.io.IOException;

/**
 * Loads images as {@link LayoutInfo} views; the shared instance is {@link ServiceRegistry#factory}.
 */
public interface ImageLoader {

	/**
	 * Loads the image with the given resource path.
	 *
	 * @throws IOException if the image cannot be read
	 */
	public LayoutInfo loadImage(String path) throws IOException;
}
