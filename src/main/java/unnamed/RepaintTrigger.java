package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

/*
*
********************************************************************************
Coalesces repaint requests and runs them serially on the display thread.
********************************************************************************
*
*/
public final class RepaintTrigger
    implements Runnable
{

    private RepaintTrigger() {}

// Sets the display and the canvas to repaint.

    public static final void attach(Display targetDisplay, Canvas targetCanvas)
    {
        canvas = targetCanvas;
        display = targetDisplay;
    }

// Schedules a repaint unless one is already pending.

    public static final void request()
    {
        synchronized(INSTANCE)
        {
            // Requests that arrive while one is pending are dropped, since the pending run
            // repaints anyway.
            if(INSTANCE.pending)
                return;
            INSTANCE.pending = true;
        }
        display.callSerially(INSTANCE);
    }

// Repaints the canvas and waits for the repaint to finish.

    public void run()
    {
        synchronized(this)
        {
            // Cleared before repainting, so a request made during the repaint schedules another
            // run instead of being lost.
            pending = false;
        }
        canvas.repaint();
        // serviceRepaints blocks until the pending paint has finished.
        canvas.serviceRepaints();
    }

    private static Canvas canvas = null;
    private static Display display = null;
    private static final RepaintTrigger INSTANCE = new RepaintTrigger();
    private volatile boolean pending;

}
