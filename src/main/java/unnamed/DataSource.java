package unnamed;

import java.io.IOException;

/**
 * A source of data that is opened by URL.
 */
public interface DataSource {

   /**
    * create a connection to the given source.
    * @param anURL is the URL to the source.
    * @return true if everything went alright and reading can begin, else
    *         false.
    */
   public boolean open(String anURL);

   /**
    * reads data from the arbitrary connection.
    * @param aBuffer is where to store the bytes.
    * @return the number of bytes read.
    */
   public int read(final byte[] aBuffer) throws IOException;

   /**
    * close the connection
    */
   public void close();

   /**
    * @return number of bytes available.
    */
   public int available();
}
