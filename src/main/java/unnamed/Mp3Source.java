/*
 * Opens numbered sound resources from the class path via SoundResources.soundPaths, returning null
 * for an index outside that array.
 */
package unnamed;

import java.io.InputStream;

public class Mp3Source implements ResourceLoader {
    public InputStream openResource(int index) {
        try {
            return this.getClass().getResourceAsStream(SoundResources.soundPaths[index]);
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }

    public String getBasePath() {
        return "audio/mpeg";
    }
}
