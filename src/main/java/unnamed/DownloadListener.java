/*
 * Callback given a URI, a temporary name and a status code, which may throw IOException back to
 * its caller.
 */
package unnamed;

import java.io.IOException;

public interface DownloadListener {
    public void onProgress(String uri, String tempName, int status)
                   throws IOException;

}
