/*
 * Writes a captured pixel array to a timestamped BMP file on a background worker and reports the
 * outcome as a toast. saveScreenshot wraps the pixels in a saver and posts it to the worker
 * thread. run builds the filename from the adjusted clock, flips the rows, encodes and writes the
 * file. In every case it then drops its references and shows the filename followed by a success or
 * error line.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class ScreenshotSaver implements Runnable {

    private int[] pixels = null;
    private int width = 0;
    private int height = 0;
    private FileConnection file;
    private OutputStream output;

    private ScreenshotSaver(int[] pixels, int width, int height) {
        this.pixels = pixels;
        this.width = width;
        this.height = height;
    }

    public void run() {
        StringBuffer filename = null;
        StringBuffer buff = new StringBuffer();
        try {
            String s = "file:///c:/other/";
            filename = new StringBuffer("screenshot-");
            long time = GlobalState.getAdjustedTime();
            Calendar calendar = Calendar.getInstance();
            // Calendar months are zero-based, hence the +1 below; a month of 3 and a day of 7
            // become -03-07.
            calendar.setTime(new Date(time));
            filename.append(calendar.get(Calendar.YEAR));
            appendPadded(filename, calendar.get(Calendar.MONTH) + 1, '-');
            appendPadded(filename, calendar.get(Calendar.DATE), '-');
            appendPadded(filename, calendar.get(Calendar.HOUR_OF_DAY), '_');
            appendPadded(filename, calendar.get(Calendar.MINUTE), '_');
            appendPadded(filename, calendar.get(Calendar.SECOND), '_');
            filename.append(".bmp");
            file = (FileConnection) Connector.open(s + filename.toString());
            if (!file.exists()) file.create();
            output = file.openOutputStream();
            int[] rowBuff = new int[pixels.length];
            // BMP stores rows bottom-up
            for (int i = 0; i < height; i++) {
                // With height 3, source row 0 lands in row 2 and row 2 in row 0; pixels must hold
                // width*height entries, otherwise the copy throws and the generic handler reports
                // it.
                System.arraycopy(pixels, i * width, rowBuff, (height - 1 - i) * width, width);
            }
            byte[] data = BmpEncoder.encodeBmp(rowBuff, width, height);
            output.write(data);
            output.flush();
            output.close();
            file.close();
            buff.append("\nerfolgreich gespeichert.");
        } catch (IOException e) {
            // Each handler closes whatever was opened, logs the error and puts it into the toast
            // text instead of the success line.
            closeQuietly();
            this.file = null;
            LoggerHolder.logger.appendObject("screenshot: IOException: ").append(e);
            LoggerHolder.logger.flush();
            buff.append("\n").append(e);
        } catch (SecurityException e) {
            closeQuietly();
            this.file = null;
            LoggerHolder.logger.appendObject("screenshot: SecurityException: ").append(e);
            LoggerHolder.logger.flush();
            buff.append("\n").append(e);
        } catch (Exception e) {
            closeQuietly();
            this.file = null;
            LoggerHolder.logger.appendObject("screenshot: Exception: ").append(e);
            LoggerHolder.logger.flush();
            buff.append("\n").append(e);
        } finally {
            // References are dropped so the pixel array can be collected; the toast shows the
            // filename first, then the result line.
            this.output = null;
            this.file = null;
            pixels = null;
            ServiceRegistry.handler.showToast(buff.insert(0, (Object) filename).toString(), 3000L);
        }
    }

    private void closeQuietly() {
        try {
            if (output != null) output.close();
        } catch (IOException e) {
        }
        try {
            if (file != null) file.close();
        } catch (IOException e) {
        }
    }

    /**
     * Writes the separator, then the value padded to two digits: 5 with '-' gives -05, 12 gives
     * -12.
     */
    private void appendPadded(StringBuffer buff, int val, char prefix) {
        buff.append(prefix);
        if (val < 10) buff.append('0');
        buff.append(val);
    }

    /**
     * The array is kept by reference and read when the worker runs the task, so the caller must
     * not change it before the save finishes.
     */
    public synchronized static void saveScreenshot(int[] rgbData, int width, int height) {
        WorkerThread.post(new ScreenshotSaver(rgbData, width, height));
    }

    public String toString() {
        return "Screenshot";
    }
}
