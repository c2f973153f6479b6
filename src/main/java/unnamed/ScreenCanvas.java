package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
*
********************************************************************************
Full screen canvas that forwards display, key and pointer events to registered handlers.
Timers turn a pointer press held past the click timeout into a held event, and limit drag events to one per 200 ms.
********************************************************************************
*
*/
public final class ScreenCanvas extends Canvas
    implements ScreenHost, TimerListener
{

    public ScreenCanvas(Display targetDisplay)
    {
        display = null;
        activeHandlers = new Vector(2, 2);
        passiveHandlers = new Vector(2, 2);
        offScreenGraphics = null;
        repaintRequested = false;
        clickTimerId = 0;
        dragTimerId = 0;
        repaintTimerId = 0;
        // Starts at Integer.MIN_VALUE. onTimer reads dragX and dragY only after pointerDragged has
        // stored a position, because only pointerDragged schedules the drag timer.
        dragX = 0x80000000;
        dragY = 0x80000000;
        clickX = 0;
        clickY = 0;
        // Stays 500 ms when no profile is loaded.
        clickTimeOut = 500;
        lastRepaintTime = 0L;
        hourGlassEnabled = false;
        hourGlassIcon = null;
        extraUserInput = null;
        repaintThread = null;
        fullScreenRepaint = false;
        lastFrameTime = 0L;
        if(targetDisplay == null)
            throw new NullPointerException();
        ConfigProperties configproperties = ResourceLoader2.loadChain(RouteFormatter.splitEscaped("/Display_default.profile", ',', '\\'));
        if(configproperties != null)
            clickTimeOut = configproperties.getInt("ui.clicktimeout.millis", 500);
        display = targetDisplay;
        offScreenGraphics = new GraphicsStateStack();
        setFullScreenMode(true);
        try
        {
            // Without the icon, setBusy still works; paint skips the hourglass while hourGlassIcon
            // is null.
            hourGlassIcon = ServiceRegistry.factory.loadImage("/i_sanduhr.png");
        }
        catch(IOException ioexception) { }
        start();
        // RepaintTrigger.request sends requests to the display set here, so clear() must not be
        // reached before this line.
        RepaintTrigger.attach(targetDisplay, this);
    }

// Adds a handler to the front of the active handlers, moving it there if it is passive.

    public void addHandler(UiCallback handler)
    {
        Object lock = getTag();
        synchronized(lock)
        {
            if(handler != null && !activeHandlers.contains(handler))
            {
                // activateHandler locks the same object again. Java monitors are reentrant, so this
                // does not block.
                if(passiveHandlers.contains(handler))
                    activateHandler(handler);
                else
                    activeHandlers.insertElementAt(handler, 0);
            }
        }
    }

// Makes this canvas the current displayable. When it already is, setting it again would only
// send a hide notification after the show and so stop the screen just shown.

    public void start() {
        if (display.getCurrent() != this) display.setCurrent(this);
    }

// Returns the screen size, the pointer and repeat event support and the number of colors.

    public TileInfo getView() {
        return new TileInfo(getWidth(), getHeight(), hasPointerEvents(), hasRepeatEvents(), display.numColors());
    }

// Removes a handler from both the active and the passive handlers.

    public void removeHandler(UiCallback handler)
    {
        Object lock = getTag();
        synchronized(lock)
        {
            if(handler != null)
            {
                activeHandlers.removeElement(handler);
                passiveHandlers.removeElement(handler);
            }
        }
    }

// Forwards the hide notification to all handlers.

    public void hideNotify()
    {
        repaintThread = Thread.currentThread();
        Object lock = getTag();
        synchronized(lock)
        {
            // Passive handlers are notified before active ones; show and size changes use the same
            // order.
            for(int i = 0, count = passiveHandlers.size(); i < count; i++)
                ((UiCallback)passiveHandlers.elementAt(i)).reset();

            for(int j = 0, count = activeHandlers.size(); j < count; j++)
                ((UiCallback)activeHandlers.elementAt(j)).reset();

            repaintIfRequested();
        }
        repaintThread = null;
    }

// Forwards a key press to the active handlers; key code -11 is passed on as -6.

    public void keyPressed(int keyCode)
    {
        if(keyCode == -11)
            keyCode = -6;
        repaintThread = Thread.currentThread();
        Object lock = getTag();
        synchronized(lock)
        {
            for(int i = 0, count = activeHandlers.size(); i < count; i++)
                ((UiCallback)activeHandlers.elementAt(i)).setSelected(keyCode);

            // Handlers call refresh() instead of repainting, so any number of refresh() calls
            // during one event lead to a single repaint request after all handlers have run.
            repaintIfRequested();
        }
        repaintThread = null;
    }

// Forwards a key release to the active handlers; key code -11 is passed on as -6.

    public void keyReleased(int keyCode)
    {
        if(keyCode == -11)
            keyCode = -6;
        repaintThread = Thread.currentThread();
        Object lock = getTag();
        synchronized(lock)
        {
            for(int i = 0, count = activeHandlers.size(); i < count; i++)
                ((UiCallback)activeHandlers.elementAt(i)).setOffset(keyCode);

            repaintIfRequested();
        }
        repaintThread = null;
    }

// Forwards a key repeat to the active handlers; key code -11 is passed on as -6.

    public void keyRepeated(int keyCode)
    {
        if(keyCode == -11)
            keyCode = -6;
        repaintThread = Thread.currentThread();
        Object lock = getTag();
        synchronized(lock)
        {
            for(int i = 0, count = activeHandlers.size(); i < count; i++)
                ((UiCallback)activeHandlers.elementAt(i)).setLimit(keyCode);

            repaintIfRequested();
        }
        repaintThread = null;
    }

// Draws all handlers. Passive handlers are drawn at most every 200 ms. When a capture is pending, drawing goes into an image whose pixels are passed to ScreenshotSaver.

    public void paint(Graphics g) {
        Image image = null;
        Graphics g1 = g;
        int i = 0;
        int j = 0;
        Object lock = getTag();
        synchronized(lock)
        {
            if(fullScreenRepaint)
            {
                // The capture image takes the clip size, so only the clipped area is saved. It is
                // drawn back at 0,0.
                i = g.getClipWidth();
                j = g.getClipHeight();
                image = Image.createImage(i, j);
                g1 = image.getGraphics();
                fullScreenRepaint = false;
            }
            try
            {
                offScreenGraphics.bind(g1);
                // Passive handlers are throttled. For example, a paint 50 ms after the last
                // passive paint skips them and schedules a timer for the remaining 150 ms. onTimer
                // then resets lastRepaintTime so the next paint draws them.
                if(System.currentTimeMillis() - lastRepaintTime >= 200L)
                {
                    for(int k = 0, count = passiveHandlers.size(); k < count; k++)
                        ((UiCallback)passiveHandlers.elementAt(k)).paint(offScreenGraphics);

                    lastRepaintTime = System.currentTimeMillis();
                } else
                {
                    // Each skipped paint schedules a new timer and keeps only its id, so onTimer
                    // reacts only to the one scheduled last.
                    repaintTimerId = TimerService.schedule(200L - (System.currentTimeMillis() - lastRepaintTime), this, null);
                }
                for(int l = 0, count = activeHandlers.size(); l < count; l++)
                    ((UiCallback)activeHandlers.elementAt(l)).paint(offScreenGraphics);

                if(extraUserInput != null)
                    extraUserInput.paint(offScreenGraphics);
                if(hourGlassEnabled && hourGlassIcon != null)
                    offScreenGraphics.drawImage(hourGlassIcon, getWidth() / 2, getHeight() / 2, 3);
            }
            catch(Exception exception)
            {
                // A failing handler is only logged. Handlers after it in the lists are not painted
                // in this frame, and unbind still runs.
                exception.printStackTrace();
            }
            finally
            {
                offScreenGraphics.unbind();
            }
        }
        // Saving and drawing the capture happen outside the handler lock.
        if(image != null)
        {
            // One int per pixel; for example, a 240 x 320 clip gives 76800 entries.
            int pixels[] = new int[i * j];
            image.getRGB(pixels, 0, i, 0, 0, i, j);
            ScreenshotSaver.saveScreenshot(pixels, i, j);
            g.drawImage(image, 0, 0, 0);
        }
    }

// Stores the drag position; while the drag timer runs, the event is passed on only when the timer fires.

    public void pointerDragged(int i, int j)
    {
        repaintThread = Thread.currentThread();
        // Drag state is guarded by this, not by the handler lock from getTag.
        synchronized(this)
        {
            dragX = i;
            dragY = j;
            // While the drag timer runs, only the latest position is kept. When the timer fires,
            // onTimer forwards that position even if no further drag arrived, and the next drag is
            // forwarded at once.
            if(dragTimerId != 0)
                return;
            dragTimerId = TimerService.schedule(200L, this, null);
        }
        Object lock = getTag();
        synchronized(lock)
        {
            for(int k = 0, count = activeHandlers.size(); k < count; k++)
                ((UiCallback)activeHandlers.elementAt(k)).setSize(i, j);

            repaintIfRequested();
        }
        repaintThread = null;
    }

// Starts the click timer and forwards the press to the active handlers.

    public void pointerPressed(int i, int j)
    {
        repaintThread = Thread.currentThread();
        synchronized(this)
        {
            // A second press while the click timer runs keeps the first press position.
            if(clickTimerId == 0)
            {
                clickTimerId = TimerService.schedule(clickTimeOut, this, null);
                clickX = i;
                clickY = j;
            }
        }
        Object lock = getTag();
        synchronized(lock)
        {
            for(int k = 0, count = activeHandlers.size(); k < count; k++)
                ((UiCallback)activeHandlers.elementAt(k)).setPosition(i, j);

            repaintIfRequested();
        }
        repaintThread = null;
    }

// Forwards the release; if the click timer has not fired yet, the release also counts as a click.

    public void pointerReleased(int i, int j)
    {
        repaintThread = Thread.currentThread();
        boolean clicked = false;
        int pendingId = 0;
        synchronized(this)
        {
            pendingId = clickTimerId;
            clickTimerId = 0;
        }
        // A pending timer means the press was shorter than clickTimeOut. Cancelling it prevents
        // pointerHeld, and handlers get drawLine after fillRect. After a held press only fillRect
        // is sent.
        if(pendingId != 0)
        {
            TimerService.cancel(pendingId);
            clicked = true;
        }
        Object lock = getTag();
        synchronized(lock)
        {
            for(int k = 0, count = activeHandlers.size(); k < count; k++)
            {
                UiCallback handler = (UiCallback)activeHandlers.elementAt(k);
                handler.fillRect(i, j);
                if(clicked)
                    handler.drawLine(i, j);
            }

            repaintIfRequested();
        }
        repaintThread = null;
    }

// Forwards the show notification to all handlers.

    public void showNotify() 
    {
        repaintThread = Thread.currentThread();
        Object lock = getTag();
        synchronized(lock)
        {
            for(int i = 0, count = passiveHandlers.size(); i < count; i++)
                ((UiCallback)passiveHandlers.elementAt(i)).refresh();

            for(int j = 0, count = activeHandlers.size(); j < count; j++)
                ((UiCallback)activeHandlers.elementAt(j)).refresh();

            repaintIfRequested();
        }
        repaintThread = null;
    }

// Sets the orientation flag (1 when wider than high) and forwards the new size to all handlers.

    public void sizeChanged(int i, int j)
    {
        repaintThread = Thread.currentThread();
        Object lock = getTag();
        synchronized(lock)
        {
            if(i > j)
                SyncedPair.setSharedCount(1);
            else
                SyncedPair.setSharedCount(0);
            for(int k = 0, count = passiveHandlers.size(); k < count; k++)
                ((UiCallback)passiveHandlers.elementAt(k)).moveTo(i, j);

            for(int l = 0, count = activeHandlers.size(); l < count; l++)
                ((UiCallback)activeHandlers.elementAt(l)).moveTo(i, j);

        }
        // Unlike the other events, no repaintIfRequested follows, so refresh() calls made here
        // wait for the next event.
        repaintThread = null;
    }

// Triggers a repaint if one was requested while handling an event.

    private void repaintIfRequested()
    {
        if(repaintRequested)
        {
            clear();
            repaintRequested = false;
        }
    }

// Returns the object that guards the handler lists.

    public Object getTag()
    {
        // Every handler list change, handler callback and paint synchronizes on activeHandlers, so
        // callbacks from keys, pointer, timers and paint never run at the same time.
        return activeHandlers;
    }

// Marks the display as needing a repaint after the current event.

    public void refresh()
    {
        repaintRequested = true;
    }

// Requests a repaint on the display thread.

    public void clear()
    {
        RepaintTrigger.request();
    }

// Handles the click, drag and repaint timers.

    public void onTimer(int timerId)
    {
        boolean clickElapsed = false;
        boolean dragElapsed = false;
        boolean repaintElapsed = false;
        int x = 0;
        int y = 0;
        synchronized(this)
        {
            if(timerId == clickTimerId)
            {
                clickElapsed = true;
                clickTimerId = 0;
                x = clickX;
                y = clickY;
            }
            else
            if(timerId == dragTimerId)
            {
                dragElapsed = true;
                dragTimerId = 0;
                x = dragX;
                y = dragY;
            }
            else
            if(timerId == repaintTimerId)
                repaintElapsed = true;
        }
        if(clickElapsed)
        {
            Object lock = getTag();
            synchronized(lock)
            {
                // Runs only if the press lasted clickTimeOut ms. The id was cleared above, so
                // a later release sends no click.
                for(int i = 0, count = activeHandlers.size(); i < count; i++)
                    ((UiCallback)activeHandlers.elementAt(i)).drawImage(x, y);

                repaintIfRequested();
            }
        } else
        if(dragElapsed)
        {
            Object tag = getTag();
            synchronized(tag)
            {
                for(int j = 0, count = activeHandlers.size(); j < count; j++)
                    ((UiCallback)activeHandlers.elementAt(j)).setSize(x, y);

                repaintIfRequested();
            }
        }
        // This clears the throttle and requests a paint, which draws the passive handlers.
        if(repaintElapsed)
        {
            lastRepaintTime = 0L;
            clear();
        }
    }

// Moves a passive handler to the front of the active handlers.

    public void activateHandler(UiCallback handler)
    {
        Object lock = getTag();
        synchronized(lock)
        {
            if(handler != null && passiveHandlers.contains(handler))
            {
                passiveHandlers.removeElement(handler);
                if(!activeHandlers.contains(handler))
                    activeHandlers.insertElementAt(handler, 0);
            }
        }
    }

// Moves an active handler to the front of the passive handlers.

    public void deactivateHandler(UiCallback handler)
    {
        Object lock = getTag();
        synchronized(lock)
        {
            if(handler != null && activeHandlers.contains(handler))
            {
                activeHandlers.removeElement(handler);
                if(!passiveHandlers.contains(handler))
                    passiveHandlers.insertElementAt(handler, 0);
            }
        }
    }

// Runs the runnable serially on the display thread.

    public void post(Runnable runnable)
    {
        display.callSerially(runnable);
    }

// Shows or hides the hourglass icon and repaints on change.

    public void setBusy(boolean busy)
    {
        // Repaints only when the state changes.
        if(hourGlassEnabled != busy)
        {
            hourGlassEnabled = busy;
            clear();
        }
    }

// Sets an extra handler that is painted after the active handlers.

    public void setHandler(UiCallback handler)
    {
        Object lock = getTag();
        synchronized(lock)
        {
            // Painted after the active handlers and below the hourglass; null removes it.
            extraUserInput = handler;
        }
    }

    private Display display;
    private final Vector activeHandlers;
    private final Vector passiveHandlers;
    private GraphicsStateStack offScreenGraphics;
    private volatile boolean repaintRequested;
    private volatile int clickTimerId;
    private volatile int dragTimerId;
    private volatile int repaintTimerId;
    private int dragX;
    private int dragY;
    private int clickX;
    private int clickY;
    private int clickTimeOut;
    private volatile long lastRepaintTime;
    private volatile boolean hourGlassEnabled;
    private LayoutInfo hourGlassIcon;
    private UiCallback extraUserInput;
    private volatile Thread repaintThread;
    private volatile boolean fullScreenRepaint;
    private long lastFrameTime;
}
