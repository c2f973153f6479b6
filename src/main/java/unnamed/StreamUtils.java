/*
 * Decompresses the first length bytes of an array through Decompressor and returns all output as
 * one array.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class StreamUtils {

   public static final byte[] readAll(final byte[] data, final int length) throws IOException {
      final ByteArrayOutputStream baos = new ByteArrayOutputStream();
      final ByteArrayInputStream bais = new ByteArrayInputStream(data, 0, length);
      final Decompressor dis = new Decompressor(bais);
      final byte[] temp = new byte[128];
      int totalCount = 0, count = 0;
      // Reads 128-byte chunks until a read returns 0 or less.
      while ((count = dis.read(temp)) > 0) {
         baos.write(temp, 0, count);
      }
      return baos.toByteArray();
   }
    
}
