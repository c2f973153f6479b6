/*
 * Reads GPS bytes from a stream connection opened by URL and copies them into a ring buffer. open
 * checks access and records in status why it failed. isOpen reports whether an input stream
 * exists, read pulls one chunk per call, and close2 releases both handles.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.StreamConnection;

/**
 * GPS receiver read through a stream connection.
 */
public class GpsReceiver extends Provider {

    private InputStream input = null;
    private StreamConnection connection = null;
    // 0: no problem, 1: access check failed, 2: security exception
    private int status = 0;
    
    public boolean open(final String anUrl) { 
    	if (anUrl == null) return false;
      // A failed access check sets status 1 and makes no connection attempt.
      if (!NavigateUtils.gpsAccess.isAvailable()) {
         status = 1;
         return false;
      }
      try {
         connection = (StreamConnection) Connector.open(anUrl, Connector.READ);
         input = ((InputConnection)connection).openDataInputStream();
      } catch (IOException ioe) {
         return false;
      } catch (SecurityException e) {
         // After the restart request the method still reaches return true, so a true result alone
         // does not show that a stream exists; isOpen does.
         status = 2;
         ExecutionFramework.getInstance().restart("GPS-Verbindung (Bluetooth oder Lokalisierungsdienst) erforderlich! Wegweiser ben\u00f6tigt Zugang zu GPS. Aufgrund der momentanen Sicherheitseinstellungen ist dieser Zugang nicht m\u00f6glich.\n\nBitte starten Sie Wegweiser neu und erlauben Sie den Zugang.");
      } catch (Exception e) {
      }
      return true;
   }                        

   public void close2() {
      try {
         if (input != null) input.close();
      } catch (IOException ioe) {
      }
      // Closed separately so a failing input close still closes the connection.
      try {
         if (connection != null) connection.close();
      } catch (IOException ioe) {
      }
      input = null;
      connection = null;
   }

   public boolean isOpen() {
      return (input != null);
   }

   public void read(final RingBufferInputStream anInStream) throws IOException {
      if (!isOpen()) throw new IOException("Not connected");
      // Sized to the ring buffer's free space, so one read never delivers more than it can take;
      // end of stream or zero bytes adds nothing.
      final byte[] aBuffer = new byte[anInStream.freeSpace()];
      final int bytesRead = input.read(aBuffer);
      if (bytesRead > 0) {
         anInStream.write(aBuffer, bytesRead);
      }
   } 
   
   public int getStatus() {
      return status;
   }
}
