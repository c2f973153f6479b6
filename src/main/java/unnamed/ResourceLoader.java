/*
 * Opens numbered resources as input streams and reports a base path.
 */
package unnamed;

import java.io.InputStream;

public interface ResourceLoader {
    public InputStream openResource(int i);

    public String getBasePath();
}
